package jet.dataengine8.core;

import java.sql.ResultSet;

import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

/**
 * The task of a raw data query: it reads the query's records into a relation pool. It reads the
 * records of a dynamic query described by an open JDBC result set (the columns of the result set
 * are the attributes, the query option's max records caps them); other kinds of query give
 * error 1088. Its result is the pool (IRelationData).
 */
public class RawDataQueryTask extends AQueryTask {

	private AQueryInfo queryinfo;
	private Relation4ResultSetPool pool;
	private final FetchMessage fetchMessage = new FetchMessage();

	public RawDataQueryTask(JRawDataQuery query, DataEngineOption option) throws DSException {
		super("RawDataQueryTask" + query.getQueryId(), query, option);
		// the pool's readers don't wait for rows, so the records are all read before execute returns
		isSingleThread = true;
		ResultSet rs = getResultSet();
		AttributeContainer container = new AttributeContainer();
		RelationMetaData metaData = RelationMetaDataFactory.create("", rs, container);
		for (int i = 1; i <= metaData.getColumnCount(); i++)
			container.add(metaData.getAttribute(i));
		queryinfo = new AQueryInfo(container);
		RelationOption relationOption = new RelationOption();
		if (query.getQueryOption() != null && query.getQueryOption().getMaxRecords() != -1)
			relationOption.setMaxRecords((int) query.getQueryOption().getMaxRecords());
		pool = new Relation4ResultSetPool(rs, null, query.getJavaFormula(), container, relationOption,
				constantFormulaValues, false, fetchMessage);
	}

	private ResultSet getResultSet() throws DSException {
		if (query instanceof JDynamicQuery) {
			DataDescription dd = ((JDynamicQuery) query).getDataDescription();
			if (dd != null && (dd.getType() & DataDescription.RESULT_SET) != 0 && dd.getResultSet() != null)
				return dd.getResultSet();
		}
		throw new DSException(1088, new Object[] {String.valueOf(query.getQueryType())});
	}

	/** The attributes of the query's records. */
	public AQueryInfo getQueryinfo() {
		return queryinfo;
	}

	protected void doTask() throws DSException, JRStopEngineException {
		pool.fetchData();
	}

	protected Object getCrroectResult() throws DSException, JRStopEngineException {
		return pool;
	}

	protected void onCancel(CancelEvent event) throws DSException {
		if (pool != null)
			pool.cancel(event);
	}

	protected void onClose() throws DSException {
		if (pool != null) {
			pool.close();
			pool = null;
		}
	}
}
