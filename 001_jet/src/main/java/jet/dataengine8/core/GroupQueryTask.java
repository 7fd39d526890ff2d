package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;

/**
 * The task of a group query: it runs the task that fetches the rows (the depended task), whose
 * relation data the group engine (DataBuffer) then groups; getTotalRecord tells how many rows it
 * has. Its result is read without the task lock (see ATask.getResult), so the group engine may
 * read it while the task runs.
 */
public class GroupQueryTask extends ATask {

	private final ATask dependTask;

	public GroupQueryTask(String taskName, ATask dependTask) {
		super(taskName);
		this.dependTask = dependTask;
		this.isSingleThread = true;
	}

	protected void doTask() throws DSException, JRStopEngineException {
		dependTask.execute();
	}

	/** The rows of the depended task. */
	protected Object getCrroectResult() throws DSException, JRStopEngineException {
		return dependTask.getResult();
	}

	/** The number of rows to group, or -1 while there are none (or they can't be read). */
	public int getTotalRecord() {
		try {
			IRelationData data = (IRelationData) dependTask.getResult();
			return data == null ? -1 : data.createRowID().size();
		} catch (JRStopEngineException e) {
			return -1;
		} catch (DSException e) {
			return -1;
		}
	}

	protected int getQueryId() throws DSException {
		return -1;
	}

	protected void onCancel(jet.dataengine.listener.CancelEvent event) throws DSException {
		dependTask.cancel(event);
	}

	protected void onClose() throws DSException {
		dependTask.close();
	}
}
