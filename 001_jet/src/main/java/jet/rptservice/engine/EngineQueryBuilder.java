package jet.rptservice.engine;

import java.util.Enumeration;
import java.util.Hashtable;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.QueryOption;
import jet.dataservice.api.JQueryFactory;
import jet.formula.ParamDesc;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.IQueryBuilder;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;

/**
 * Builds the queries of a report set engine's data sets: a data source query of the catalog query
 * the data set names, with the where portion the run was given, the values of the parameters the
 * query refers to and the record limit; in a burst run, limited to the records of the data set's
 * data block. A run of saved data (RSD) reads the data set's saved rows instead.
 */
public class EngineQueryBuilder implements IQueryBuilder {
	protected JRptSetEngine engine;
	/** The parameter a data block's value is bound to in its data set's query. */
	private static final String BLOCK_VALUE = "JRS_DATA_BLOCK_VALUE";

	public EngineQueryBuilder(JRptSetEngine engine) {
		this.engine = engine;
	}

	public JRawDataQuery buildRawQuery(JQueryFactory factory, CatalogKey catalogKey, String dataSetName,
			ISortExpression sort, boolean needStatistic) throws JRScheduleException {
		DataSetCenter dsc = engine.getReportSetCenter().getDataSetCenter(dataSetName);
		if (dsc == null)
			throw new JRScheduleException(250009, new String[] { dataSetName }, null);
		JetRptDataSet ds = dsc.getDataSet();
		if (ds.getDataSourceName() == null || ds.getQueryName() == null)
			return null;
		// a run of saved data (RSD): the data set's saved rows
		jet.rptservice.pub.RSDInfoForSingleRptSet rsd = engine.getRSDInfoForRptSet();
		Object saved = rsd == null || rsd.getResultSet() == null ? null : rsd.getResultSet().get(dataSetName);
		if (saved instanceof java.sql.ResultSet) {
			jet.dataengine.api.query.JDynamicQuery query;
			try {
				query = factory.createDynammicQuery();
				query.setDataDescription(jet.dataengine.api.query.DataDescription.create((java.sql.ResultSet) saved,
						engine.getUniverse(), ds.getDataSourceName(), ds.getQueryName()));
			} catch (jet.dataengine.api.DSException e) {
				throw new JRScheduleException(e);
			}
			return query;
		}
		JDataSourceQuery query = factory.createDataSourceQuery(catalogKey);
		query.setDataSourceName(ds.getDataSourceName());
		query.setQueryName(ds.getQueryName());
		query.setWherePortion(engine.resolveWherePortion(dsc));
		ParameterValueList values = parameterValues(dataSetName);
		jet.dataengine.api.DataBlock block = dsc.getDataBlock();
		if (block != null && block.getValue() == null) {
			query.setPolicy(block.getFieldName() + " IS NULL");
		} else if (block != null) {
			// a burst run: only the records whose bursting field holds the block's value
			ParamDesc value = new ParamDesc(BLOCK_VALUE, "String", null, null, null, null, 0, 0, null, false);
			value.setValue(block.getValue().toString(), null);
			values.addParameterValue(value);
			query.setPolicy(block.getFieldName() + " = @" + BLOCK_VALUE);
		}
		query.setParameterValues(values);
		QueryOption option = new QueryOption();
		if (engine.getLimitedRecNum() > 0)
			option.setMaxRecords(engine.getLimitedRecNum());
		query.setOption(option);
		query.setInputStreamFactory(engine.getStreamFactory(ds.getDataSourceName(), ds.getQueryName()));
		return query;
	}

	/** The values of the parameters the data set's query refers to. */
	protected ParameterValueList parameterValues(String dataSetName) {
		ParameterValueList list = new ParameterValueList();
		String[] used = engine.getReportSetCenter().getUsedParamNamesInDataSet(dataSetName);
		Hashtable buff = engine.getParamsBuffer();
		for (int i = 0; used != null && buff != null && i < used.length; i++) {
			for (Enumeration e = buff.elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				if (o instanceof ParamDesc && used[i].equalsIgnoreCase(((ParamDesc) o).getName())) {
					list.addParameterValue((ParamDesc) o);
					break;
				}
			}
		}
		return list;
	}

	/** The stand-in data service builds no cube: crosstabs and charts read the raw data. */
	public JCubeQuery buildCubeQuery(JQueryFactory factory, String dataSetName) throws JRScheduleException {
		return null;
	}
}
