package jet.reportLogic.objectLogic;

import java.util.List;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * Logic on a whole report set.
 */
public interface ReportSetLogic {
    /** whether the report set is made to run in a portlet */
    public boolean isPortletReportSet(JetRptReportSet reportSet);

    /**
     * the parameter names in the order the report set shows them (one order for all its reports,
     * so the report may be null); null when no order is set
     */
    public List getSortParameters(JetRptReportSet reportSet, JetRptReport report);

    /** the data containers (JetRptDataContainer) of the report (view), in document order */
    public java.util.Vector getDataContainers(JetRptReport report);

    /** A new report set holding one empty report (a report body) as its current report. */
    public JetRptReportSet createBlankReportSet();
}
