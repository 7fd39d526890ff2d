package jet.server.api.http;

/**
 * The report server as the HTTP side sees it.
 */
public interface HttpRptServer {
}
