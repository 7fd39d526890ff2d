package jet.rptservice.pub;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * A report link as a linked report engine runs it: the object the link starts from, the report
 * set and report it goes to (the link's report name, "file#report"), whether the linked report
 * takes the main report's style, the parameter links and, per target component, the sub links
 * that filter it by the clicked record.
 */
public class LinkInfo {
	private String parentComponentName;
	private String rptSetName;
	private String rptName;
	private boolean transferStyle;
	private Vector paramLinks = new Vector();
	private Vector subLinkContainers = new Vector();

	public LinkInfo(JetRptObject sourceObj) {
		parentComponentName = sourceObj.getInstName();
		JetLink link = sourceObj instanceof JRObjectTemplate ? ((JRObjectTemplate) sourceObj).getLinkProperty() : null;
		String target = link == null ? null : link.getReportName();
		if (target != null && target.length() > 0) {
			int sharp = target.indexOf('#');
			rptSetName = sharp < 0 ? target : target.substring(0, sharp);
			rptName = sharp < 0 || sharp == target.length() - 1 ? null : target.substring(sharp + 1);
		}
		JetProperty style = sourceObj.nameToProperty("TransferStyle");
		transferStyle = style instanceof JetBoolean && ((JetBoolean) style).get();
		Vector children = sourceObj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptParamLink) {
				// the columns and operator the run reads, as the link sets them
				JetRptParamLink pl = (JetRptParamLink) child;
				pl.resolveNames();
				paramLinks.addElement(child);
			}
			else if (child instanceof JetRptSubLinkContainer)
				subLinkContainers.addElement(child);
		}
	}

	/** The instance name of the object the link starts from. */
	public String getParentComponentName() {
		return parentComponentName;
	}

	/** The report set file the link goes to. */
	public String getRptSetName() {
		return rptSetName;
	}

	/** The linked report: the one the link names when the set has it, else the set's current report. */
	public String getRptName(JetRptReportSet rptSet) {
		if (rptName != null && rptSet.getReport(rptName) != null)
			return rptName;
		return rptSet.getCurReportId();
	}

	/** The current view of the linked report. */
	public String getViewName(JetRptReportSet rptSet) {
		JetRptReport report = rptSet.getReport(getRptName(rptSet));
		return report == null ? null : report.getCurViewName();
	}

	public boolean isTransferStyle() {
		return transferStyle;
	}

	/** The JetRptParamLinks of the link. */
	public List getParamLinks() {
		return paramLinks;
	}

	/** The JetRptSubLinks that filter the target component; an empty list when none does. */
	public List getSubLinks(String dcName) {
		Vector result = new Vector();
		for (int i = 0; i < subLinkContainers.size(); i++) {
			JetRptSubLinkContainer c = (JetRptSubLinkContainer) subLinkContainers.elementAt(i);
			Vector targets = c.targetCompInst.get();
			if (targets != null && targets.contains(dcName)) {
				Vector links = c.getSubLinks();
				for (int j = 0; j < links.size(); j++)
					if (!result.contains(links.elementAt(j)))
						result.addElement((JetRptSubLink) links.elementAt(j));
			}
		}
		return result;
	}

	public String toString() {
		return "LinkInfo[" + parentComponentName + " -> " + rptSetName + "#" + rptName + "]";
	}
}
