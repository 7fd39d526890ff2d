/*
 * Gathers business-view names from a universe's queriables, loads and refreshes report parameters
 * through the wrapped engine's catalog, and tells whether a report set is a portlet report set.
 * getQueryParams gives the sorted parameter list with show values filled in. ParamValueChanged
 * then takes that list when one value changes, and returns only the dependent parameters, reloaded
 * by fillParamValues. The static methods load and free their own universe or report set; the
 * instance methods all depend on the engine field.
 */
package jet.util;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.ReportEnv;
import jet.bean.JREngine;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.ReportTools;
import jet.universe.DataCollection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.JBusinessLogic;

public class EngineTools
{
	/**
	 * Engine whose catalog feeds parameter lookups; getQueryParams returns null when it is null,
	 * while getModifyDate and fillParamValues use it without a check.
	 */
	private JREngine engine;

	public EngineTools(JREngine engine) {
		this.engine = engine;
	}
	


	/**
	 * Loads the universe by name without the cache; a load failure is printed and yields an empty
	 * vector, and a loaded universe is freed once the names are collected.
	 */
	public static Vector getBVs(String universeName)
	{
		Vector vec = new Vector();
		
		JetUUniverse universe = null;

		ReportEnv.checkEnv(new Object(), null, 1);
		try{
			universe = JetUUniverse.LoadNoCache(universeName);
		}catch(Exception e){
			e.printStackTrace();
		}
		if (universe != null)
		{
			Vector dbNames = universe.getAllDatabaseNames();
			for (int i = 0; i < dbNames.size(); i++)
			{
				Vector quriables = new Vector();
				String dbName = (String)dbNames.elementAt(i);
				quriables = universe.getQueriables(dbName);
				// getQueryables may return null for a database, which the loop treats as having no
				// queriables.
				for (int j = 0; quriables != null && j < quriables.size(); j++)
				{
					JetUQueriable queriable = (JetUQueriable)quriables.elementAt(j);
					JBusinessLogic bl = toBusinessLogic(queriable);
					if (bl == null)
						continue;
					vec.add(bl.getName());
				}
			}

			universe.free();			
			universe = null;
		}
		
		return vec;
	}

	/**
	 * Same walk as the overload above, but the universe belongs to the caller and is not freed
	 * here; a null universe gives an empty vector.
	 */
	public static Vector getBVs(JetUUniverse universe)
	{
		Vector vec = new Vector();
		
		if (universe == null)
			return vec;
		
		Vector dbNames = universe.getAllDatabaseNames();
		for (int i = 0; i < dbNames.size(); i++)
		{
			Vector quriables = new Vector();
			String dbName = (String)dbNames.elementAt(i);
			quriables = universe.getQueriables(dbName);
			for (int j = 0; quriables != null && j < quriables.size(); j++)
			{
				JetUQueriable queriable = (JetUQueriable)quriables.elementAt(j);
				JBusinessLogic bl = toBusinessLogic(queriable);
				if (bl == null)
					continue;
				vec.add(bl.getName());
			}
		}

		return vec;
	}

	
	/**
	 * Only the four listed queriable kinds carry business logic; any other kind, or null, yields
	 * null so the callers skip it.
	 */
	private static JBusinessLogic toBusinessLogic(JetUQueriable queriable)
	{
		if (queriable == null)
			return null;
			
		if (queriable instanceof JetUQuery )
			return ((JetUQuery )queriable).getBL();
		if (queriable instanceof JetUProcedure)
			return ((JetUProcedure )queriable).getBL();
		if (queriable instanceof JetUFileQuery )
			return ((JetUFileQuery )queriable).getBL();
		if (queriable instanceof JetUUserDataSource)
			return ((JetUUserDataSource )queriable).getBL();
				
		return null;
	}
	
	public ParamDesc[] getQueryParams(String bvName, String provider) throws Exception
	{
		return getQueryParams(bvName, provider, null);
	}

	/**
	 * Parameters are sorted before show values are filled; the two-argument overload passes a null
	 * driver config through to getShowValue.
	 */
	public ParamDesc[] getQueryParams(String bvName, String provider,JdbcDriversConfig config) throws Exception
	{
		if (engine == null)
			return null;
			
		ParameterTools tool = ParameterTools.getInstance();
		ParamDesc[] params = ParameterTools.getInstance().getParamsInQuery(engine.getCatalog(), bvName, provider);
		params = tool.sort(params);
		
		tool.getShowValue(params, engine.getCatalog(), bvName, provider,config);
		return params;
	}

	/**
	 * Matches the changed parameter by case-insensitive name; a null name, an unknown name or no
	 * dependents all return null. A null valName falls back to the parameter's default, and a
	 * failed setValue is printed but the dependents are still refreshed.
	 */
	public ParamDesc[] ParamValueChanged(String paramName, String valName, ParamDesc[] params)
	{
		ParamDesc param = null;
		if (paramName != null)
		{
			boolean found = false;
			for (int i = 0; i < params.length; i++)
			{
				if (params[i].name.equalsIgnoreCase(paramName))
				{
					param = params[i];
					found = true;
					break;
				}
			}
			if (!found)
				return null;
		}
		if (valName == null && param != null)
			valName = param.getDefaultValue(); 

		if (param == null)
			return null;

		try
		{
			param.setValue(valName, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Vector referedBy = param.getReferedBy();
		if (referedBy == null || referedBy.isEmpty())
			return null;
		ParamDesc[] fpars = new ParamDesc[referedBy.size()];

		for (int i = 0; i < referedBy.size(); i++)
		{
			fpars[i] = (ParamDesc)referedBy.get(i);
		}
		// Dependents are sorted the same way as the full list in getQueryParams.
		fpars = ParameterTools.getInstance().sort(fpars);

		fillParamValues(fpars, param, params);
		return fpars;
	}
	
  	/**
  	 * Reloads each dependent's value list from its import SQL; the lookup table of every
  	 * parameter, keyed by upper-cased name, lets the query resolve values of other parameters.
  	 */
  	private void fillParamValues(ParamDesc[] params, ParamDesc changedParam, ParamDesc[] allParams)
	{
		Vector[] dbValue;
		DataCollection dataCollection = new DataCollection();
		Hashtable paramList = new Hashtable();
		for (int i = 0; i < allParams.length; i++)
		{
			paramList.put(allParams[i].getName().toUpperCase(), allParams[i]);
		}
		
		for (int j = 0; j < params.length; j++)
		{
			ParamDesc param = (ParamDesc) params[j];
			// With no changed parameter, lists that already hold values are kept as they are;
			// otherwise every list is reloaded.
			if (changedParam == null && param.isValuesNotEmpty())
			{
				continue;
			}
			try
			{
				String sql = param.getImportSql();
				// Only column-based parameters with non-blank import SQL are queried.
				if (!param.isColumn() || sql == null || sql.trim().length() == 0)
					continue;
				
				Vector columnNames = param.getColumns();
				String[] fields = new String[columnNames == null ? 0
						: columnNames.size()];
				for (int i = fields.length - 1; i >= 0; i--)
				{
					fields[i] = (String) columnNames.elementAt(i);
				}
				// Element 0 holds the values and an optional element 1 the display values, which
				// otherwise equal the values.
				dbValue = dataCollection.getResultSet(
						engine.getCatalog(),
						param,
						paramList);
				param.setValues(dbValue[0], Locale.getDefault());
				if (dbValue.length > 1)
				{
					param.setShowValues(dbValue[1]);
				}
				else
				{
					param.setShowValues(dbValue[0]);
				}
				// An empty result clears the current value to ""; a non-empty one selects the
				// first entry as default.
				if (dbValue[0].isEmpty())
					param.setValue("", Locale.getDefault());
				if (dbValue[0] != null && !dbValue[0].isEmpty())
					param.setDefaultIndex(0);
			}
			catch (Exception e)
			{
				// a parameter whose values cannot be loaded is left unchanged
			}
		}
	}
  	
	public Date getModifyDate()
	{
		// Uses the catalog file, or the report file when the catalog name is empty; a missing file
		// gives lastModified 0, so the date is the epoch.
		String strPath =  engine.getCatName() == null || engine.getCatName().length() == 0
				?engine.getReportName(): engine.getCatName(); 

		File f = new File(strPath);
		return new Date(f.lastModified());
	}

	/**
	 * check whether the report set is a portlet report set
	 * @param universeName String
	 * @param reportSetName String
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean isPortletReportSet(String universeName,
											 String reportSetName) throws Exception
	{
		// The universe is freed in finally even when the check throws.
		JetUUniverse universe = ReportTools.loadUniverse(
				universeName);
		try
		{
			return isPortletReportSet(universe, reportSetName);
		}
		finally
		{
			universe.free();
		}
	}

	/**
	 * check whether the report set is a portlet report set
	 * @param universe JetUUniverse
	 * @param reportSetName String
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean isPortletReportSet(JetUUniverse universe,
											 String reportSetName) throws Exception
	{
		// The loaded report set is given the universe before the logic check and is freed
		// afterwards whether or not the check succeeds.
		JetRptReportSet jrs = ReportTools.loadReportSet(reportSetName,
				null, true, universe);
		try
		{
			jrs.setUniverse(universe);
			boolean b = ObjectLogicFactory.getReportSetLogic().isPortletReportSet(jrs);
			return b;
		}
		finally
		{
			jrs.free();
			jrs = null;
		}
	}
}
