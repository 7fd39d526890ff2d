/*
 * Reads and edits report sets. It covers the portlet flag, the parameter order, a report's data
 * containers, building sets and reports, adding and removing reports, and embedding image files.
 * createBlankReportSet builds its report with createReport, then calls createNamingSystem before
 * it reads the report's instance name as the current report id; addReport keeps the same order.
 * setImageEmbeded walks the set's objects and rewrites each image property whose file it finds.
 */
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
        // One order serves every report, so only the set is read. The returned Vector is a new
        // copy, so callers may change it without touching the property.
        Vector order = reportSet == null ? null : reportSet.parameterOrder.get();
        // An order that is unset or empty both give null.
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
            // Data containers are searched too, so a nested container follows its parent in the
            // list.
            if (c instanceof jet.report.JetRptObject)
                addDataContainers((jet.report.JetRptObject) c, v);
        }
    }

    public JetRptReportSet createBlankReportSet() {
        JetRptReportSet reportSet = new JetRptReportSet();
        reportSet.setEditable();
        JetRptReport report = createReport();
        reportSet.add(report);
        reportSet.getDataSets();
        // The naming system is built after the report is added and before its instance name is
        // read for the current report id.
        reportSet.createNamingSystem();
        reportSet.setCurReportId(report.getInstName());
        return reportSet;
    }

    public List getSortParameters(JetRptReportSet reportSet, List reportNames, boolean withUnordered) {
        Vector v = new Vector();
        if (reportSet == null || reportNames == null)
            return v;
        boolean any = false;
        for (int i = 0; i < reportNames.size(); i++)
            any |= reportSet.getReport((String) reportNames.get(i)) != null;
        if (!any)
            return v;
        // The parameters belong to the set's catalog, shared by all of its reports.
        Vector catalog = new Vector();
        jet.universe.JetUUniverse u = reportSet.getUniverse();
        Vector params = u == null ? new Vector() : u.getParameters();
        for (int i = 0; i < params.size(); i++)
            catalog.addElement(((jet.universe.JetUResourceEntity) params.elementAt(i)).getResourceName());
        Vector order = reportSet.parameterOrder.get();
        for (int i = 0; order != null && i < order.size(); i++) {
            Object name = order.elementAt(i);
            // Ordered names are kept only if the catalog has them, or all of them when the set has
            // no catalog; repeats are dropped. For example, catalog [a,b,c] with order [c,x,a,c]
            // gives [c,a], and with withUnordered [c,a,b].
            if ((catalog.contains(name) || u == null) && !v.contains(name))
                v.addElement(name);
        }
        if (withUnordered) {
            for (int i = 0; i < catalog.size(); i++)
                if (!v.contains(catalog.elementAt(i)))
                    v.addElement(catalog.elementAt(i));
        }
        return v;
    }

    public JetRptReportSet createReportSet(jet.universe.JetUUniverse universe) {
        JetRptReportSet reportSet = new JetRptReportSet();
        reportSet.setEditable();
        if (universe != null)
            reportSet.setUniverse(universe);
        return reportSet;
    }

    public JetRptReport createReport() {
        JetRptReport report = new JetRptReport();
        report.setEditable();
        jet.report.JetRptReportBody body = new jet.report.JetRptReportBody();
        body.setEditable();
        report.add(body);
        return report;
    }

    public void addReport(JetRptReportSet reportSet, JetRptReport report) {
        reportSet.add(report);
        report.setReportset(reportSet);
        reportSet.createNamingSystem();
        String cur = reportSet.curReportId.get();
        // Only a set with no current report takes the added report as current; a later add leaves
        // it unchanged.
        if (cur == null || cur.length() == 0)
            reportSet.setCurReportId(report.getInstName());
    }

    public void setImageEmbeded(JetRptReportSet reportSet, String universeFilePath) {
        if (reportSet == null)
            return;
        // base is the absolute folder holding the catalog file. When the path is null, relative
        // image names stay relative to the process's working directory.
        java.io.File base = universeFilePath == null ? null : new java.io.File(universeFilePath).getAbsoluteFile().getParentFile();
        jet.util.TreeIterater it = new jet.util.TreeIterater(reportSet, false, true);
        Object o;
        while ((o = it.next()) != null) {
            if (!(o instanceof jet.controls.JetObject))
                continue;
            Vector props = ((jet.controls.JetObject) o).getPropertyList();
            for (int i = 0; props != null && i < props.size(); i++) {
                if (!(props.elementAt(i) instanceof jet.controls.JetImgProperty))
                    continue;
                jet.controls.JetImgProperty p = (jet.controls.JetImgProperty) props.elementAt(i);
                String name = p.get();
                // Empty names and images already marked embedded are skipped.
                if (name == null || name.length() == 0 || p.isImageEmbed())
                    continue;
                java.io.File f = new java.io.File(name);
                if (!f.isAbsolute() && base != null)
                    f = new java.io.File(base, name);
                // Only an existing regular file is embedded, and its resolved path replaces the
                // name. For example, "logo.png" with catalog "/r/u.cat" becomes "/r/logo.png".
                if (f.isFile()) {
                    p.setPath(f.getPath());
                    p.setImageEmbed(true);
                }
            }
        }
    }

	public void removeReport(jet.reportset.JetRptReportSet reportSet, jet.reportset.JetRptReport report) {
		// A null set or report does nothing.
		if (reportSet != null && report != null)
			reportSet.remove(report);
	}
}
