package jet.export.relayout.table;

import jet.datastream.DSGroup;

/**
 * A group marker among a table's rows (type GROUP): where a group of the table starts or ends,
 * so that the exporters can write the group's summaries there.
 */
public class LogicGroup extends LogicObj {

	private final DSGroup group;

	public LogicGroup(DSGroup group) {
		this.group = group;
	}

	public int getType() {
		return GROUP;
	}

	public DSGroup getGroup() {
		return group;
	}

	public int getX() {
		return group.getX();
	}

	public int getY() {
		return group.getY();
	}
}
