package jet.rptservice.engine;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.ParamDesc;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;

/**
 * Puts a raw data query a caller made in place of a data set's own, with the given parameter
 * values; the data set then fetches with it on its next run.
 */
public class DataSetQueryBuilder extends EngineQueryBuilder {

	public DataSetQueryBuilder(JRptSetEngine engine) {
		super(engine);
	}

	public void resetRawDataQuery(String dataSetName, JRawDataQuery query, Hashtable params)
			throws JRScheduleException {
		DataSetCenter dsc = engine.getReportSetCenter().getDataSetCenter(dataSetName);
		if (dsc == null)
			throw new JRScheduleException(250009, new String[] { dataSetName }, null);
		if (query instanceof JDataSourceQuery && params != null) {
			ParameterValueList list = new ParameterValueList();
			for (Enumeration e = params.elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				if (o instanceof ParamDesc)
					list.addParameterValue((ParamDesc) o);
			}
			((JDataSourceQuery) query).setParameterValues(list);
		}
		if (dsc.getRawDataId() != null && engine.getDataService() != null)
			engine.getDataService().closeQuery(dsc.getRawDataId().intValue());
		dsc.clearRawDataId();
		dsc.setRawDataQuery(query);
		dsc.setNeedInitQuery(false);
		dsc.setNeedRefresh(true);
	}
}
