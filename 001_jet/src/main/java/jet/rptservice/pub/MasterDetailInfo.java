package jet.rptservice.pub;

import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLinkContainer;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * A master-detail link as the detail engine runs it: the master object (whose link names the
 * detail report set and report, "file#report"), the data container the master's query belongs to,
 * the detail report and view, the detail components its sub links filter, and the detail
 * parameters its parameter links pass (upper-cased).
 */
public class MasterDetailInfo {
	private String parentComponentName;
	private String parentQueryDCName;
	private String detailRptSetName;
	private String detailRptName;
	private String detailViewName;
	private Vector targetCompName = new Vector();
	private Vector paraInDetail = new Vector();
	private java.util.Hashtable paramToMainColumn = new java.util.Hashtable();

	/**
	 * @throws JRScheduleException 250010 when there is no object or it links to no report
	 */
	public MasterDetailInfo(JetRptObject master) throws JRScheduleException {
		JetLink link = master instanceof JRObjectTemplate ? ((JRObjectTemplate) master).getLinkProperty() : null;
		if (link == null || !link.linkReport())
			throw new JRScheduleException(250010, new String[] { master == null ? null : master.getInstName() }, null);
		parentComponentName = master.getInstName();
		String target = link.getReportName();
		int sharp = target.indexOf('#');
		detailRptSetName = sharp < 0 ? target : target.substring(0, sharp);
		detailRptName = sharp < 0 || sharp == target.length() - 1 ? null : target.substring(sharp + 1);
		Vector children = master.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptParamLink) {
				JetRptParamLink pl = (JetRptParamLink) child;
				String name = pl.subColumn.get();
				if (name != null && name.length() > 0 && !paraInDetail.contains(name.toUpperCase()))
					paraInDetail.addElement(name.toUpperCase());
				String main = pl.mainColumn.get();
				if (name != null && name.length() > 0 && main != null && main.length() > 0)
					paramToMainColumn.put(name.toUpperCase(), main);
			} else if (child instanceof JetRptSubLinkContainer) {
				Vector targets = ((JetRptSubLinkContainer) child).targetCompInst.get();
				for (int j = 0; targets != null && j < targets.size(); j++)
					if (!targetCompName.contains(targets.elementAt(j)))
						targetCompName.addElement(targets.elementAt(j));
			}
		}
	}

	public String getParentComponentName() {
		return parentComponentName;
	}

	public String getParentQueryDCName() {
		return parentQueryDCName;
	}

	public void setParentQueryDCName(String dcName) {
		parentQueryDCName = dcName;
	}

	public String getDetailRptSetName() {
		return detailRptSetName;
	}

	public String getDetailRptName() {
		return detailRptName;
	}

	public void setDetailRptName(String rptName) {
		detailRptName = rptName;
	}

	public String getDetailViewName() {
		return detailViewName;
	}

	public void setDetailViewName(String viewName) {
		detailViewName = viewName;
	}

	/** The instance names of the detail components the master's record filters. */
	public Vector getTargetCompName() {
		return targetCompName;
	}

	/** The detail report's parameters the master passes values to, upper-cased. */
	public Vector getParaInDetail() {
		return paraInDetail;
	}

	public String toString() {
		return "MasterDetailInfo[" + parentComponentName + " -> " + detailRptSetName + "#" + detailRptName + "/"
				+ detailViewName + "]";
	}

	/** The master's column whose value a detail parameter (upper-cased name) takes; the parameter's own name when no link names one. */
	public String getMainColumn(String param) {
		String c = param == null ? null : (String) paramToMainColumn.get(param.toUpperCase());
		return c == null ? param : c;
	}
}
