package jet.report;

import jet.controls.JetColumnName;
import jet.controls.JetString;

/**
 * A field that shows the value of a data column (a field of the data set).
 */
public class JetRptDBField extends JetRptField {
	/** The data set field the field is grouped by, when it heads a group; empty otherwise. */
	public JetString groupByFld = new JetString(this, "GroupByField");

	public String getGroupByFld() {
		return groupByFld.get();
	}


	/** The data column the field shows, its business logic column, and the column it runs under. */
	public JetColumnName columnName = new JetColumnName(this, "ColumnName");
	public JetString blColumnName = new JetString(this, "BLColumnName");
	public JetString runtimeColumnName = new JetString(this, "RuntimeColumnName");
	/** The field value translation file of the column. */
	public JetString dataMappingFile = new JetString(this, "DataMappingFile");
	/** The fields its go-to-detail report shows: a JSON array of business view names (none: its category's). */
	public JetString detailFields = new JetString(this, "DetailFields");
	/** The column the field runs under, as the engine resolved it. */
	public transient String sNColumnName;


	public JetRptDBField() {
	}

	/** The type code of a DB field. */
	public int getObjectType() {
		return 258;
	}

	/**
	 * Whether the field shows a summary of its group's records: a column field placed in a group
	 * header or footer panel.
	 */
	public boolean beSummary() {
		for (Object p = getParent(); p != null; p = ((JetRptObject) p).getParent()) {
			if (p instanceof JetRptGroupHeaderPanel || p instanceof JetRptGroupFooterPanel)
				return true;
			if (!(p instanceof JetRptObject))
				break;
		}
		return false;
	}

	/** The filter options the viewer offers on the field (jet.controls.JetOptionList bits). */
	public jet.controls.JetOptionList filterOptions = new jet.controls.JetOptionList(this, "FilterOptions");

	/** Whether the field shows a summary (no filter is offered on it); see beSummary. */
	public boolean checkIsSummary() {
		return beSummary();
	}

	/** The column the field shows: the one a run resolved, else its column name. */
	public String getColumnName(jet.datastream.JRObjectResult result) {
		return sNColumnName != null ? sNColumnName : columnName.get();
	}
}
