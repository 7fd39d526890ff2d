package jet.report.table;

/**
 * A table column that shows detail fields.
 */
public class JetRptTableDetailColumn extends JetRptTableColumn {

	public JetRptTableDetailColumn() {
	}

	/** A column showing the data. */
	public JetRptTableDetailColumn(String bindDataName) {
		setBindDataName(bindDataName);
	}
}
