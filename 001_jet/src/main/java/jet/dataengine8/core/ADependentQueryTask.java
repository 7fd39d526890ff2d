package jet.dataengine8.core;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;

/**
 * A query task that works on the result of another task (the depended task): it fails when the
 * depended task fails and is canceled when it is canceled; canceling it cancels the depended task.
 * The depended task belongs to whoever made it (it may feed several tasks), so it is not closed here.
 */
public abstract class ADependentQueryTask extends AQueryTask {

	protected final AQueryTask dependTask;

	protected ADependentQueryTask(String taskName, JQuery query, DataEngineOption option, AQueryTask dependTask) {
		super(taskName, query, option);
		this.dependTask = dependTask;
		dependTask.addListener(new JQueryListener() {
			public void complete(QueryEvent event) {
			}

			public void error(QueryEvent event) {
				dependTaskError(event);
			}

			public void cancel(QueryEvent event) {
				try {
					ADependentQueryTask.this.cancel(new CancelEvent(event.getSource()));
				} catch (DSException e) {
					log.debug("when the depend task is canceled, cancel current task fail.", e);
				}
			}
		});
	}

	/** The constant formula values of the depended task's records. */
	public DbValue[] getConstantFormulaValues() {
		return dependTask.getConstantFormulaValues();
	}

	protected void onCancel(CancelEvent event) throws DSException {
		if (!dependTask.isEnd() && !dependTask.isClosed())
			dependTask.cancel(event);
	}

	protected void onClose() throws DSException {
	}
}
