package jet.rptservice.pub;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * What the full parse of a report template found, per data container, beside the report's
 * direct information.
 */
public class ReportFullInfo {
	private ReportDirectInfo reportDirectInfo;
	private Hashtable containerFullInfos = new Hashtable();

	public ReportFullInfo(ReportDirectInfo reportDirectInfo) {
		this.reportDirectInfo = reportDirectInfo;
	}

	public void setContainerFullInfo(String dataContainerName, DataContainerFullInfo info) {
		containerFullInfos.put(dataContainerName, info);
	}

	public DataContainerFullInfo getContainerFullInfo(String dataContainerName) {
		return (DataContainerFullInfo) containerFullInfos.get(dataContainerName);
	}

	/** The group parameters of all data containers, each once. */
	public Vector getAllGroupParams() {
		Vector all = new Vector();
		for (Enumeration e = containerFullInfos.elements(); e.hasMoreElements();) {
			Vector params = ((DataContainerFullInfo) e.nextElement()).getGroupParams();
			for (int i = 0; i < params.size(); i++) {
				if (!all.contains(params.elementAt(i)))
					all.addElement(params.elementAt(i));
			}
		}
		return all;
	}
}
