package jet.report.table;

/**
 * A table column that shows the value of a group.
 */
public class JetRptTableGroupColumn extends JetRptTableColumn {

	public JetRptTableGroupColumn() {
	}

	/** A column showing the data of the group at the level. */
	public JetRptTableGroupColumn(String bindDataName, int groupLevel) {
		setBindDataName(bindDataName);
		bindGroupLevel.set(groupLevel);
	}

	/** A column showing the value of the group. */
	public JetRptTableGroupColumn(JetRptTableGroup group) {
		bindGroupLevel.set(group.getGroupLevel());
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
