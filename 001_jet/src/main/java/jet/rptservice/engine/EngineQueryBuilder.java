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
 * query refers to and the record limit.
 */
public class EngineQueryBuilder implements IQueryBuilder {
	protected JRptSetEngine engine;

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
		JDataSourceQuery query = factory.createDataSourceQuery(catalogKey);
		query.setDataSourceName(ds.getDataSourceName());
		query.setQueryName(ds.getQueryName());
		query.setWherePortion(engine.resolveWherePortion(dsc));
		query.setParameterValues(parameterValues(dataSetName));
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
