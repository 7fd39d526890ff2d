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

    public java.util.Vector getDataContainers(JetRptReport report) {
        java.util.Vector v = new java.util.Vector();
        if (report != null)
            addDataContainers(report, v);
        return v;
    }

    private static void addDataContainers(jet.report.JetRptObject o, java.util.Vector v) {
        java.util.Vector children = o.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object c = children.elementAt(i);
            if (c instanceof jet.report.JetRptDataContainer)
                v.addElement(c);
            if (c instanceof jet.report.JetRptObject)
                addDataContainers((jet.report.JetRptObject) c, v);
        }
    }

    public JetRptReportSet createBlankReportSet() {
        JetRptReportSet reportSet = new JetRptReportSet();
        reportSet.setEditable();
        JetRptReport report = new JetRptReport();
        report.setEditable();
        jet.report.JetRptReportBody body = new jet.report.JetRptReportBody();
        body.setEditable();
        report.add(body);
        reportSet.add(report);
        reportSet.getDataSets();
        reportSet.createNamingSystem();
        reportSet.setCurReportId(report.getInstName());
        return reportSet;
    }
}
