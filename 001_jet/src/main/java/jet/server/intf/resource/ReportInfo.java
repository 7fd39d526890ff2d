package jet.server.intf.resource;

/**
 * A report's version: the report file and the catalog it runs on.
 */
public interface ReportInfo extends ResourceInfo {
    public String getReportFile();

    public void setReportFile(String file);

    public String getCatalog();

    public void setCatalog(String catalog);
}
