package jet.report.table;

/**
 * A table column that shows the value of a group.
 */
public class JetRptTableGroupColumn extends JetRptTableColumn {

	public JetRptTableGroupColumn() {
	}

	/** The level of the group (0 the outermost) whose value the column shows. */
	public jet.controls.JetNumber bindGroupLevel = new jet.controls.JetNumber(this, "BindGroupLevel");

	public int getBindGroupLevel() {
		return bindGroupLevel.get();
	}

	public void setBindGroupLevel(int level) {
		bindGroupLevel.set(level);
	}
}
