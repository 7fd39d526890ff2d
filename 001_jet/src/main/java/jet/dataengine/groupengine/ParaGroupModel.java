package jet.dataengine.groupengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;

/**
 * A group level of a parallel tree (the branches of a hierarchical data source): the group
 * models of each branch by branch name, and the branches whose records are grouped under this
 * level (its child branches). branchIndex is the branch the level belongs to.
 */
public class ParaGroupModel extends GroupModel {

	int branchIndex;
	LeafGroupList leafGroupList;
	private final Hashtable branchModels = new Hashtable();
	private final Vector childBranches = new Vector();

	public ParaGroupModel(DbColDesc preprocess, int branchIndex) {
		super(preprocess);
		this.branchIndex = branchIndex;
	}

	public int getType() {
		return PARA_GROUP_MODEL;
	}

	/** Adds a branch: the model its records are grouped from, and whether it is a child branch. */
	public void addBranch(String branchName, int branchIndex, GroupModel model, boolean child) {
		branchModels.put(branchName, model);
		if (child)
			childBranches.addElement(Integer.valueOf(branchIndex));
		LeafGroupModel leaf = model.getLeafModel();
		if (leafGroupList == null && leaf != null)
			leafGroupList = leaf.getLeafGroupList();
	}

	/** The group engine groups the branches' models too. */
	void setDataBuffer(DataBuffer dataBuffer) {
		super.setDataBuffer(dataBuffer);
		for (Enumeration e = branchModels.elements(); e.hasMoreElements();) {
			GroupModel model = (GroupModel) e.nextElement();
			if (model.dataBuffer != dataBuffer)
				model.setDataBuffer(dataBuffer);
		}
	}

	/** The group model of the named branch. */
	public GroupModel get(String branchName) {
		return (GroupModel) branchModels.get(branchName);
	}

	public boolean isChildBranch(int branchIndex) {
		return childBranches.contains(Integer.valueOf(branchIndex));
	}
}
