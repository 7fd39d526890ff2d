package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * Logic on a whole report set, read from the report set's properties.
 */
class ReportSetLogicImpl implements ReportSetLogic {

    public boolean isPortletReportSet(JetRptReportSet reportSet) {
        return reportSet != null && reportSet.portlet.get();
    }

    public List getSortParameters(JetRptReportSet reportSet, JetRptReport report) {
        Vector order = reportSet == null ? null : reportSet.parameterOrder.get();
        if (order == null || order.isEmpty())
            return null;
        return new Vector(order);
    }
}
