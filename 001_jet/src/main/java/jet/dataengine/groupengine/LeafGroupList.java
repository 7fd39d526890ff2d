package jet.dataengine.groupengine;

import java.util.Vector;

/**
 * The leaf groups of a group tree in the order they were made, with the leaf group model they
 * belong to. A record model's groupable: the group list its records are grouped by.
 */
public class LeafGroupList implements Cloneable {

	private final LeafGroupModel leafModel;
	private Vector leafGroups = new Vector();

	public LeafGroupList(LeafGroupModel leafModel) {
		this.leafModel = leafModel;
	}

	public LeafGroupModel getLeafModel() {
		return leafModel;
	}

	public Vector getLeafGroups() {
		return leafGroups;
	}

	void addLeafGroup(LeafGroup group) {
		leafGroups.addElement(group);
	}

	void clear() {
		leafGroups.removeAllElements();
	}

	/** A list of the same leaf model with the same groups, which grows apart from this one. */
	public Object clone() {
		LeafGroupList copy = new LeafGroupList(leafModel);
		copy.leafGroups = (Vector) leafGroups.clone();
		return copy;
	}
}
