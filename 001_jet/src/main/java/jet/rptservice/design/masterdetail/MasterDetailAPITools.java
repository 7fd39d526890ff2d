package jet.rptservice.design.masterdetail;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;

/**
 * Builds what a detail report steps through its master with: the executors over the records of
 * the master's group the detail was opened from, and the search made after the master ran again.
 */
public class MasterDetailAPITools {

	/**
	 * The executor of a detail opened from a record of the master's object: it steps through the
	 * records of the group the path leads to in the tree, starting at the clicked record.
	 */
	public static ActiveMastDetailExecutor createActiveExecutor(Group[] trees, int treeIndex, int[][] path,
			JetRptObject object, JetRptDataContainer container, JRecord record) throws JRScheduleException {
		if (trees == null || treeIndex < 0 || treeIndex >= trees.length || trees[treeIndex] == null)
			throw new JRScheduleException(new IllegalArgumentException("no group tree " + treeIndex + " for "
					+ (object == null ? null : object.getInstName())));
		Group group;
		try {
			group = path == null ? trees[treeIndex] : trees[treeIndex].peek(path, true);
		} catch (jet.dataengine.api.DSException e) {
			throw new JRScheduleException(e);
		}
		if (group == null)
			group = trees[treeIndex];
		int[] positions = group.allRecords();
		int index = 0;
		for (int i = 0; record != null && positions != null && i < positions.length; i++)
			if (positions[i] == record.getPosition()) {
				index = i;
				break;
			}
		return new ActiveMastDetailExecutor(group.getDbBuffer(), positions, index);
	}

	/**
	 * What remains of a detail's executor when its master closes: the records it stepped through
	 * then, read through the master's query cursor (the executor's own when there is none).
	 */
	public static InactiveMastDetailExecutor createInactiveExecutor(Group[] trees, JetRptObject object,
			JetRptDataContainer container, ActiveMastDetailExecutor active, JDbBufferCursor queryCursor)
			throws JRScheduleException {
		if (active == null)
			throw new JRScheduleException(new IllegalStateException("no master executor for "
					+ (object == null ? null : object.getInstName())));
		return new InactiveMastDetailExecutor(queryCursor != null ? queryCursor : active.getCursor(),
				(int[]) active.getPositions().clone(), active.getIndex());
	}

	/** The search for the record among all records of the master's first group tree after a new run. */
	public static SearchInfo createSearchInfo(Group[] trees, JetRptObject object, JetRptDataContainer container,
			JDbBufferCursor queryCursor, JRecord record) throws JRScheduleException {
		if (trees == null || trees.length == 0 || trees[0] == null)
			return null;
		return new SearchInfo(queryCursor != null ? queryCursor : trees[0].getDbBuffer(), trees[0].allRecords(), record);
	}
}
