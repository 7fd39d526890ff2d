package jet.rptengine.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * Which filter controls filter which data containers of a report: the report direct info's table
 * from data container instance name to its filter controls, and the reverse.
 */
public class FcWithDcManager {

	private JetUUniverse universe;
	private JetRptReport report;
	private Hashtable dcToFcs = new Hashtable();

	public FcWithDcManager(JetUUniverse universe, JetRptReport report, Hashtable dcToFilterControls) {
		this.universe = universe;
		this.report = report;
		if (dcToFilterControls != null)
			dcToFcs.putAll(dcToFilterControls);
	}

	/** The filter controls that filter the data container (a List), or null. */
	public List getFilterControls(String dcInstName) {
		return (List) dcToFcs.get(dcInstName);
	}

	/** The instance names of the data containers that the filter control filters. */
	public Vector getDataContainers(Object filterControl) {
		Vector v = new Vector();
		for (Enumeration e = dcToFcs.keys(); e.hasMoreElements();) {
			Object dc = e.nextElement();
			List fcs = (List) dcToFcs.get(dc);
			if (fcs != null && fcs.contains(filterControl))
				v.addElement(dc);
		}
		return v;
	}

	/** Whether any filter control filters the data container. */
	public boolean hasFilterControls(String dcInstName) {
		List fcs = getFilterControls(dcInstName);
		return fcs != null && !fcs.isEmpty();
	}
}
