package jet.dataengine.groupengine;

import jet.connect.DbValue;

/**
 * A group of the leaf level: it keeps the positions of its records in the result buffer.
 */
public class LeafGroup extends GroupImpl {

	LeafGroup(GroupModel model, GroupImpl parent, DbValue groupValue) {
		super(model, parent, groupValue);
	}

	public int getGroupType() {
		return LEAF_GROUP;
	}
}
