package jet.server.jrc.resource;

import jet.server.intf.resource.ReportInfo;

/**
 * A report's version: the report file (its real path) and its catalog.
 */
public class ReportInfoImpl extends ResourceInfoImpl implements ReportInfo {
    private String catalog;

    public int getResourceType() { return 2; }
    public String getReportFile() { return realPath; }
    public void setReportFile(String file) { realPath = file; }
    public String getCatalog() { return catalog; }
    public void setCatalog(String catalog) { this.catalog = catalog; }
}
