package jet.rptservice.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;

/**
 * Finds the sub reports of a view that run the same report of the same report set: they share
 * that report's data, so each is marked shared.
 */
public class SubRptShareTool {

	public void initSubRptShareInfo(JetRptReport rpt, ReportViewCenter viewCenter) {
		SubReportInfo root = viewCenter.getSubRptInfo();
		if (root == null)
			return;
		Hashtable byKey = new Hashtable();
		PreOrderIterator it = new PreOrderIterator(root);
		if (it.hasNext())
			it.next();
		while (it.hasNext()) {
			SubReportInfo info = (SubReportInfo) it.next();
			String key = info.getSubRptSetName() + "#" + info.getRptName();
			Vector v = (Vector) byKey.get(key);
			if (v == null)
				byKey.put(key, v = new Vector());
			v.addElement(info);
			if (v.size() > 1)
				for (int i = 0; i < v.size(); i++)
					((SubReportInfo) v.elementAt(i)).setShared(true);
		}
	}
}
