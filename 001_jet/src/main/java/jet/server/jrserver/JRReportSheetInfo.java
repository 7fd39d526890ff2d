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

    private boolean bursting;

    /** a report of the set as the engine describes it, with the parameters its bursting needs (or null) */
    public JRReportSheetInfo(jet.bean.ReportInfo info, Map params) {
        this(info.getRptName(), info.getDisplayName(), params);
        bursting = info.getBurstingSchemas() != null && info.getBurstingSchemas().length > 0;
    }

    /** whether the report is run by bursting (it has bursting schemas) */
    public boolean isBurstingReport() {
        return bursting;
    }
}
