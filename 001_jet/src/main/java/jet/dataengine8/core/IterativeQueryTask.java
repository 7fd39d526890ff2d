package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

/**
 * A query task that narrows the records of the depended task once more with a filter (one step of
 * an iteration over the same records): its result is the filtered records, and getOrgResult the
 * records before the filter. Without a filter both are the depended task's records.
 */
public class IterativeQueryTask extends ADependentQueryTask {

	private final JRawDataQuery rawQuery;
	private final IExpression filter;
	private RelationConditionTool conditionTool;
	private IRelationData orgResult;
	private IRelationData result;

	public IterativeQueryTask(JRawDataQuery query, DataEngineOption option, AQueryTask task, IExpression filter) {
		super("IterativeQueryTask" + query.getQueryId(), query, option, task);
		this.rawQuery = query;
		this.filter = filter;
		isSingleThread = true;
	}

	protected void doTask() throws DSException, JRStopEngineException {
		dependTask.execute();
		orgResult = (IRelationData) dependTask.getResult();
		if (filter == null || orgResult == null) {
			result = orgResult;
			return;
		}
		JRelationMetaData metaData = orgResult.getMetaData();
		AttributeContainer container = new AttributeContainer();
		for (int i = 0; i < metaData.getColumnCount(); i++)
			container.add(metaData.getAttribute(i + 1));
		conditionTool = RelationConditionTool.getInstance(filter, container, rawQuery.getJavaFormula(),
				rawQuery.getSpecialFields());
		if (isCanceled())
			return;
		result = conditionTool.doAction(orgResult);
	}

	/** The depended task's records, before this task's filter. */
	public IRelationData getOrgResult() {
		return orgResult;
	}

	protected Object getCrroectResult() throws DSException, JRStopEngineException {
		return result;
	}

	protected void onCancel(CancelEvent event) throws DSException {
		super.onCancel(event);
		if (conditionTool != null)
			conditionTool.cancel(event);
	}

	protected void onClose() throws DSException {
		super.onClose();
		if (result != null && result != orgResult)
			result.close();
		result = null;
		orgResult = null;
	}
}
