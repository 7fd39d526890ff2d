package jet.dataengine.groupengine;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * The leaf level of a chain of group models: its groups hold the records, and each one made is
 * kept in the level's leaf group list.
 */
public class LeafGroupModel extends GroupModel {

	private final LeafGroupList leafGroupList = new LeafGroupList(this);

	public LeafGroupModel(DbColDesc preprocess) {
		super(preprocess);
	}

	public int getType() {
		return LEAF_GROUP_MODEL;
	}

	public LeafGroupList getLeafGroupList() {
		return leafGroupList;
	}

	/** A new grouping starts with no leaf groups. */
	void finishInit() {
		leafGroupList.clear();
	}

	GroupImpl createGroup(GroupImpl parent, DbValue value) {
		LeafGroup group = new LeafGroup(this, parent, value);
		leafGroupList.addLeafGroup(group);
		return group;
	}
}
