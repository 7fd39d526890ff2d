package jet.ie;

import java.util.Vector;

/**
 * Where each sub report of a saved result (RSD) sits: entries {parent index, report, view, sub
 * report instance, index} (see RSDInfo.addIndexOfParentIndex).
 */
public class IndexInfos implements java.io.Serializable {
	private Vector infos = new Vector();

	public void setInfos(Vector v) {
		infos = v == null ? new Vector() : v;
	}

	public Vector getInfos() {
		return infos;
	}
}
