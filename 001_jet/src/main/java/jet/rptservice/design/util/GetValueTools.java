package jet.rptservice.design.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.reportset.DataSet;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;

/**
 * Reads formula values from the engine for the design service: the values of the named
 * formulas (columns) of a data set's fetched records.
 */
public class GetValueTools {

	/**
	 * The values of the formulas over the data set's records, from record index start (0 based),
	 * count records: formula name to a Vector of values (null values kept as null are skipped by
	 * Hashtable, so a Vector holds them). A formula the records lack is left out.
	 */
	public static Hashtable getFormulaValueList(JRptSetEngine engine, DataSet set, String[] formulaNames,
			int start, int count) throws DSException {
		Hashtable values = new Hashtable();
		if (engine == null || set == null || formulaNames == null || formulaNames.length == 0)
			return values;
		DataSetCenter dsc = engine.getReportSetCenter().getDataSetCenter(set.getName());
		if (dsc == null || dsc.getRawDataId() == null)
			return values;
		try {
			ResultSet rs = engine.getDataService().getDataResult(dsc.getRawDataId().intValue());
			int[] cols = new int[formulaNames.length];
			for (int i = 0; i < formulaNames.length; i++) {
				try {
					cols[i] = rs.findColumn(formulaNames[i]);
					values.put(formulaNames[i], new Vector());
				} catch (SQLException e) {
					cols[i] = -1;
				}
			}
			int row = 0;
			while (rs.next() && row < start + count) {
				if (row++ < start)
					continue;
				for (int i = 0; i < cols.length; i++)
					if (cols[i] > 0)
						((Vector) values.get(formulaNames[i])).add(rs.getObject(cols[i]));
			}
		} catch (SQLException e) {
			throw new DSException(0, e);
		} catch (JRStopEngineException e) {
			throw new DSException(0, e);
		}
		return values;
	}
}
