package jet.report;

import jet.universe.JetUUniverse;

/**
 * The top panel of a report template: the report as loaded from its file, with the path it was
 * loaded from and the catalog its data comes from.
 */
public class JetRptReportPanel extends JetRptDataContainer {

	private transient String path;
	private transient DataSourceInfo dataSource = new DataSourceInfo();

	/** The catalog the report's queries run on. */
	public static class DataSourceInfo {
		private JetUUniverse universe;

		public void setUniverse(JetUUniverse u) {
			universe = u;
		}
	}

	public void setPath(String p) {
		path = p;
	}

	public DataSourceInfo getDataSource() {
		return dataSource;
	}
}
