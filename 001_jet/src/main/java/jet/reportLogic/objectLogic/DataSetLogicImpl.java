package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.reportset.DataSet;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * The logic of data sets over the catalog model: a data set's query is found in its catalog by
 * data source and query name; the parameters are the @names of its SQL that name catalog
 * parameters.
 */
public class DataSetLogicImpl implements DataSetLogic {

	private static JetUQueriable getQueriable(DataSet ds) {
		JetUUniverse u = ds == null ? null : ds.getCurrentUniverse();
		return u == null ? null : u.getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
	}

	public JBusinessLogic getBusinessLogic(DataSet dataSet) {
		return getBusinessLogic(getQueriable(dataSet));
	}

	public JBusinessLogic getBusinessLogic(JetUQueriable queriable) {
		return queriable instanceof JetUQuery ? ((JetUQuery) queriable).getBL() : null;
	}

	public Vector getParameterNamesInDataset(DataSet dataSet) {
		Vector names = new Vector();
		JetUQueriable q = getQueriable(dataSet);
		String s = q instanceof JetUQuery ? ((JetUQuery) q).getSQL() : null;
		JetUUniverse u = dataSet == null ? null : dataSet.getCurrentUniverse();
		for (int i = s == null ? -1 : s.indexOf('@'); i >= 0; i = s.indexOf('@', i + 1)) {
			int e = i + 1;
			while (e < s.length() && (Character.isLetterOrDigit(s.charAt(e)) || s.charAt(e) == '_'))
				e++;
			String name = s.substring(i + 1, e);
			JetUResourceEntity r = u.getResourceByName(dataSet.getDataSourceName(), name);
			if (r instanceof JetUParameter && !names.contains(name))
				names.addElement(name);
		}
		return names;
	}

	public Vector getUsedParameterNames(DataSet dataSet) {
		return getParameterNamesInDataset(dataSet);
	}

	public jet.universe.businesslogic.BLNode getRefDataElement(DataSet dataSet, String name) {
		JBusinessLogic bl = dataSet == null ? null : getBusinessLogic(dataSet);
		return bl == null ? null : bl.get(name);
	}

	public java.util.Hashtable getParametersInDataset(DataSet dataSet, boolean cascade) {
		java.util.Hashtable params = new java.util.Hashtable();
		Vector names = getParameterNamesInDataset(dataSet);
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			JetUResourceEntity r = dataSet.getCurrentUniverse().getResourceByName(dataSet.getDataSourceName(), name);
			while (r instanceof JetUParameter && !params.containsKey(name)) {
				params.put(name, r);
				JetUParameter p = (JetUParameter) r;
				if (!cascade || !p.isCascading.get() || p.previousLevel.get() == null || p.previousLevel.get().length() == 0)
					break;
				name = p.previousLevel.get();
				r = dataSet.getCurrentUniverse().getResourceByName(dataSet.getDataSourceName(), name);
			}
		}
		return params;
	}

	public jet.universe.JetUDatabase getDatabase(JetUQueriable queriable) {
		Object p = queriable;
		while (p instanceof jet.controls.JetObject && !(p instanceof jet.universe.JetUDatabase))
			p = ((jet.controls.JetObject) p).getParent();
		return (jet.universe.JetUDatabase) p;
	}

	public String getQueryName(JetUQueriable queriable) {
		return queriable == null ? null : queriable.getResourceName();
	}

	public jet.universe.businesslogic.JBusinessView getBusinessView(JetUUniverse universe, String dataSourceName, String queryName) {
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		return q == null ? null : q.getBV();
	}

	/**
	 * The SQL type of the values a field shows: the type of the catalog resource (text when it is
	 * not a catalog entity), as the aggregate function turns it.
	 */
	private static int sqlTypeOf(Object resource, String aggFunc) {
		int type = resource instanceof JetUResourceEntity ? ((JetUResourceEntity) resource).getColDesc().sqlType
				: java.sql.Types.VARCHAR;
		return aggFunc == null ? type : com.mirevo.api.datatypes.Types.getFuncSqlType(aggFunc, type);
	}

	private static Object resourceOf(DataSet ds, String mappingName) {
		JetUUniverse u = ds == null ? null : ds.getCurrentUniverse();
		return u == null ? null : u.getResourceByName(ds.getDataSourceName(), ds.getQueryName(), mappingName);
	}

	public String getDefaultFormat(DataSet dataSet, String mappingName, String aggFunc) {
		return getDefaultFormat(resourceOf(dataSet, mappingName), aggFunc);
	}

	public String getDefaultFormat(Object resource, String aggFunc) {
		return com.mirevo.datatypes.DataTypeUtils.getDefaultFormat(sqlTypeOf(resource, aggFunc));
	}

	public String getDefaultHAlignment(DataSet dataSet, String mappingName, String aggFunc) {
		return getDefaultHAlignment(resourceOf(dataSet, mappingName), aggFunc);
	}

	public String getDefaultHAlignment(Object resource, String aggFunc) {
		return jet.naming.EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[com.mirevo.datatypes.DataTypeUtils
				.getDefaultHAlignment(sqlTypeOf(resource, aggFunc))];
	}

	public String getDefaultVAlignment(DataSet dataSet, String mappingName, String aggFunc) {
		return getDefaultVAlignment(resourceOf(dataSet, mappingName), aggFunc);
	}

	public String getDefaultVAlignment(Object resource, String aggFunc) {
		return jet.naming.EnumerationConstant.ALIGNMENT_VER_STR_NAMES[com.mirevo.datatypes.DataTypeUtils
				.getDefaultVAlignment(sqlTypeOf(resource, aggFunc))];
	}

	public int getFuncSqlType(String function, int sqlType) {
		return com.mirevo.api.datatypes.Types.getFuncSqlType(function, sqlType);
	}
}
