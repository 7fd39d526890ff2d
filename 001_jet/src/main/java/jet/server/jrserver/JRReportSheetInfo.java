package jet.server.jrserver;

import java.util.Map;

/**
 * A report of a report set and the sheet of it a task runs, with the parameter values the sheet
 * is run with (or null).
 */
public class JRReportSheetInfo implements java.io.Serializable {
    private String report;
    private String sheetName;
    private Map params;

    public JRReportSheetInfo(String report, String sheetName, Map params) {
        this.report = report;
        this.sheetName = sheetName;
        this.params = params;
    }

    public String getReport() {
        return report;
    }

    public String getSheetName() {
        return sheetName;
    }

    public Map getParams() {
        return params;
    }
}
