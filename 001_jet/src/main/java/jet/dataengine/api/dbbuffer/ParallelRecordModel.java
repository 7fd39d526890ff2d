package jet.dataengine.api.dbbuffer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The record models of the branches of a parallel buffer (the branches of a hierarchical data
 * source), in branch index order with their names. isParallel is false when the branches are
 * read as one (a single branch).
 */
public class ParallelRecordModel {

	private final Vector branchNames = new Vector();
	private final RecordModelInfo[] subRecordModels;
	private final boolean parallel;

	public ParallelRecordModel(String[] branchNames, RecordModelInfo[] subRecordModels, boolean parallel) {
		for (int i = 0; i < branchNames.length; i++)
			this.branchNames.addElement(branchNames[i]);
		this.subRecordModels = subRecordModels;
		this.parallel = parallel;
	}

	public boolean isParallel() {
		return parallel;
	}

	public Vector getBranchNames() {
		return branchNames;
	}

	public RecordModelInfo[] getSubRecordModels() {
		return subRecordModels;
	}

	/** The group list of each grouped branch, by branch name. */
	public Hashtable getGroupables() {
		Hashtable groupables = new Hashtable();
		for (int i = 0; i < subRecordModels.length; i++) {
			Object groupable = subRecordModels[i].getGroupable();
			if (groupable != null)
				groupables.put(branchNames.elementAt(i), groupable);
		}
		return groupables;
	}
}
