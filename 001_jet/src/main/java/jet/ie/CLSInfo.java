package jet.ie;

import java.util.Vector;

/**
 * The column level security of a data set as a saved result (RSD) keeps it: whether columns are
 * filtered, whether every column is denied, and the denied columns.
 */
public class CLSInfo implements java.io.Serializable {
	private boolean doCLS;
	private boolean denyAll;
	private Vector deniedColumns;

	public CLSInfo(boolean doCLS, boolean denyAll, Vector deniedColumns) {
		this.doCLS = doCLS;
		this.denyAll = denyAll;
		this.deniedColumns = deniedColumns == null ? new Vector() : deniedColumns;
	}
}
