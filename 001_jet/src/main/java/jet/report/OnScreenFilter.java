package jet.report;

/**
 * An on-screen filter of a report template: a filter control shown with the report whose selected
 * values filter the data containers it applies to.
 */
public class OnScreenFilter extends JetRptFilterControl {

	public OnScreenFilter() {
	}

	/**
	 * One column an on-screen filter's values apply to: the data source, query or business view
	 * and the column, with the name the column has at run time.
	 */
	public static interface OSFEntry {
		public String getCatalogName();

		public void setCatalogName(String catalogName);

		public String getDataSourceName();

		public String getQueryName();

		public String getBLName();

		public int getDataResourceType();

		public String getColumnName();

		public String getBLColumnName();

		public String getRuntimeColumnName();

		public void setRuntimeColumnName(String runtimeColumnName);
	}
}
