/*
 * Answers questions about a report by walking its object tree. It gathers data sets, sub reports
 * and data fields, opens the report set a sub report names, and parses bursting schemas from the
 * report's BurstingSchemas text. hasRecSecInSubReport combines getAllSubReport, getSubOrLinkReport
 * and getUsedDataSet, so it loads each sub report's set from disk. schemaEntries turns the
 * property into trimmed, non-blank lines, and both isBurstingReport and getBurstingSchema read
 * them.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;

/**
 * The logic of reports over the template model. A report's bursting schemas are the lines of its
 * "BurstingSchemas" property, each "name|bursting data sets|shared data sets|recipient data
 * source|recipient query" with the data sets separated by commas.
 */
public class ReportLogicImpl implements ReportLogic {

	public List getUsedDataSet(JetRptReport report) {
		Vector v = new Vector();
		if (report == null)
			return v;
		// The report's own data set comes first, then those of data containers in depth-first
		// child order. add drops nulls and repeats, so each data set appears once.
		add(v, report.getDataSet());
		collectDataSets(report, v);
		return v;
	}

	private static void add(Vector v, JetRptDataSet ds) {
		if (ds != null && !v.contains(ds))
			v.addElement(ds);
	}

	private static void collectDataSets(JetRptObject o, Vector v) {
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object c = children.elementAt(i);
			if (c instanceof JetRptDataContainer)
				add(v, ((JetRptDataContainer) c).getDataSet());
			// The walk continues into data containers as well, so data sets of nested containers
			// are found too.
			if (c instanceof JetRptObject)
				collectDataSets((JetRptObject) c, v);
		}
	}

	public List getAllSubReport(JetRptReport report) {
		Vector v = new Vector();
		if (report != null)
			collectSubReports(report, v);
		return v;
	}

	private static void collectSubReports(JetRptObject o, Vector v) {
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object c = children.elementAt(i);
			// A sub report is collected but not searched, so sub reports inside it are not listed;
			// every other object is searched recursively.
			if (c instanceof JetRptSubReport)
				v.addElement(c);
			else if (c instanceof JetRptObject)
				collectSubReports((JetRptObject) c, v);
		}
	}

	public JetRptReport getSubOrLinkReport(JetRptSubReport subReport) {
		JetRptReport owner = JetRptReport.getReport(subReport);
		JetRptReportSet ownerSet = owner == null ? null : owner.getReportset();
		String set = subReport.reportSet.get();
		if (set == null || set.length() == 0)
			return null;
		// A relative report set name is resolved against the owner set's path. An absolute name,
		// or an owner with no set or path, is used as given.
		String path = ownerSet == null || ownerSet.getPath() == null || new java.io.File(set).isAbsolute() ? set
				: new java.io.File(ownerSet.getPath(), set).getPath();
		try {
			JetRptReportSet rs = ReportTools.loadReportSet(path, null, true, ownerSet == null ? null : ownerSet.getUniverse());
			String rpt = subReport.report.get();
			// An empty report name picks the loaded set's current report.
			return rs.getReport(rpt != null && rpt.length() > 0 ? rpt : rs.getCurReportId());
		} catch (Exception e) {
			return null;
		}
	}

	public boolean hasRecSecInSubReport(JetRptReport report) {
		List subs = getAllSubReport(report);
		for (int i = 0; i < subs.size(); i++) {
			JetRptReport sub = getSubOrLinkReport((JetRptSubReport) subs.get(i));
			if (sub == null)
				continue;
			List ds = getUsedDataSet(sub);
			for (int j = 0; j < ds.size(); j++)
				if (((JetRptDataSet) ds.get(j)).hasRecSec())
					return true;
		}
		return false;
	}

	public boolean isBurstingReport(JetRptReport report) {
		return !schemaEntries(report).isEmpty();
	}

	public BurstingSchema getBurstingSchema(JetRptReport report, String name) {
		Vector entries = schemaEntries(report);
		for (int i = 0; i < entries.size(); i++) {
			// Appending four bars and splitting with limit -1 guarantees at least five fields. For
			// example, "s1|a,b" becomes ["s1","a,b","","","",""], so f[3] is empty and no
			// recipient schema is made. Names match exactly, and the first matching line wins.
			String[] f = (entries.elementAt(i) + "||||").split("\\|", -1);
			if (f[0].equals(name))
				return new BurstingSchema(f[0], names(f[1]), names(f[2]),
						f[3].length() == 0 ? null : new BurstingRecipientSchema(f[3], f[4]));
		}
		return null;
	}

	private static Vector schemaEntries(JetRptReport report) {
		Vector v = new Vector();
		String all = report == null ? null : report.burstingSchemas.get();
		String[] lines = all == null ? new String[0] : all.split("\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].trim().length() > 0)
				v.addElement(lines[i].trim());
		return v;
	}

	private static String[] names(String list) {
		// A blank list gives an empty array; otherwise each entry is trimmed, so " a , b" gives
		// ["a","b"].
		if (list.trim().length() == 0)
			return new String[0];
		String[] s = list.split(",");
		for (int i = 0; i < s.length; i++)
			s[i] = s[i].trim();
		return s;
	}

	public JetRptReport deepDupReportWithName(JetRptReport report) {
		if (report == null)
			return null;
		JetRptReport copy = (JetRptReport) report.deepDupWithName();
		// The copy is attached to the original's report set, so it stays in the same set.
		copy.setReportset(report.getReportset());
		return copy;
	}

	public java.util.List getAllRptDBFields(jet.reportset.JetRptReport report) {
		java.util.List fields = new java.util.ArrayList();
		jet.util.TreeIterater it = new jet.util.TreeIterater(report, false, false);
		for (Object o; (o = it.next()) != null;)
			if (o instanceof jet.report.JetRptDBField)
				fields.add(o);
		return fields;
	}
}
