package jet.server.api.http;

import jet.server.api.ResourceManager;

/**
 * The report server as its HTTP side sees it.
 */
public interface HttpRptServer {
    public ResourceManager getResourceManager();

    /** the manager of cached query results (a jet.server.crd.ExtCRDManager) */
    public Object getCRDManager();

    /** the users' preferences */
    public jet.server.api.UserPreferenceManager getUserPreferenceManager();

    /** the manager of reports run on demand (a jet.server.jrserver.JROndemandReportManager) */
    public Object getOndemandReportManager();

    /** the users' sessions of the HTTP side, with who may sign in */
    public HttpUserSessionManager getHttpUserSessionManager();
}
