package jet.reportLogic.objectInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * How the parameters of a report view reach its subreports: which parameters are passed into
 * which subreports (by subreport name), the group fields each subreport offers a passed parameter,
 * the parameters the subreports declare, and those the subreports' links use.
 */
public class SubRptParamInfo {
	/** parameter name to the Vector of the subreports it is passed into */
	private Hashtable paramToSubRpt = new Hashtable();
	/** subreport name to a Hashtable of parameter name to the Vector of its group fields */
	private Hashtable subRptAvlGrp = new Hashtable();
	/** the parameter names the subreports declare */
	private Vector subRptParams = new Vector();
	/** the parameter names the subreports' links use */
	private Vector subRptLinkParams = new Vector();

	/** records that a parameter is passed into a subreport, offering it the given group fields (or null) */
	public void addParamToSubRpt(String paramName, String subRptName, Vector avlGroupFields) {
		Vector v = (Vector) paramToSubRpt.get(paramName);
		if (v == null) {
			v = new Vector();
			paramToSubRpt.put(paramName, v);
		}
		if (!v.contains(subRptName))
			v.addElement(subRptName);
		if (avlGroupFields != null) {
			Hashtable grps = (Hashtable) subRptAvlGrp.get(subRptName);
			if (grps == null) {
				grps = new Hashtable();
				subRptAvlGrp.put(subRptName, grps);
			}
			grps.put(paramName, avlGroupFields);
		}
	}

	public void addSubRptParam(String paramName) {
		if (!subRptParams.contains(paramName))
			subRptParams.addElement(paramName);
	}

	public void addSubRptLinkParam(String paramName) {
		if (!subRptLinkParams.contains(paramName))
			subRptLinkParams.addElement(paramName);
	}

	public Map getParamToSubRpt() {
		return paramToSubRpt;
	}

	public Hashtable getSubRptAvlGrp() {
		return subRptAvlGrp;
	}

	public List getSubRptParams() {
		return subRptParams;
	}

	public List getSubRptLinkParams() {
		return subRptLinkParams;
	}

	/** One info holding all of the given ones (null entries skipped); never null. */
	public static SubRptParamInfo merge(List infos) {
		SubRptParamInfo r = new SubRptParamInfo();
		for (int i = 0; infos != null && i < infos.size(); i++) {
			SubRptParamInfo info = (SubRptParamInfo) infos.get(i);
			if (info == null)
				continue;
			for (Enumeration e = info.paramToSubRpt.keys(); e.hasMoreElements();) {
				String p = (String) e.nextElement();
				Vector subs = (Vector) info.paramToSubRpt.get(p);
				for (int j = 0; j < subs.size(); j++) {
					String sub = (String) subs.elementAt(j);
					Hashtable grps = (Hashtable) info.subRptAvlGrp.get(sub);
					r.addParamToSubRpt(p, sub, grps == null ? null : (Vector) grps.get(p));
				}
			}
			for (int j = 0; j < info.subRptParams.size(); j++)
				r.addSubRptParam((String) info.subRptParams.elementAt(j));
			for (int j = 0; j < info.subRptLinkParams.size(); j++)
				r.addSubRptLinkParam((String) info.subRptLinkParams.elementAt(j));
		}
		return r;
	}

	public String toString() {
		return "SubRptParamInfo[paramToSubRpt=" + paramToSubRpt + ", subRptParams=" + subRptParams
				+ ", subRptLinkParams=" + subRptLinkParams + "]";
	}
}
