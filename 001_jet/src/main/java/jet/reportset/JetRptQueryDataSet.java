/*
 * Holds a data set bound to a named query within a data source, with both names kept as
 * properties. Resource lookups, SQL types and resource-kind checks all ask the current universe
 * with that data source and query pair. getIndecialMap adds the two property names after the
 * parent's index entries and caches the map in a static field, built once under a lock on the
 * runtime class.
 */
package jet.reportset;

import java.util.HashMap;

import jet.connect.DbColDesc;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.universe.JetUCloneable;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class JetRptQueryDataSet extends JetRptDataSet
{
	JetString dataSourceProp;
	JetString queryNameProp;
    public JetRptQueryDataSet ()
	{
		initProperties();
		setDatasetType(1);
		setMappingListType(1);
		super.initialize();
	}

	/**
	 * Unlike the no-argument constructor, this one takes the mapping list type from the caller,
	 * sets data resource type 0 and does not call super.initialize().
	 */
	public JetRptQueryDataSet (int pMappingListType)
	{
		initProperties();
		setDatasetType(1);
		setMappingListType(pMappingListType);
        setDataResourceType(0);
	}

	public String getQueryName()
	{
		return queryNameProp.get();
	}
	public void setQueryName(String pQueryName)
	{
		queryNameProp.set(pQueryName);
	}

	public Object getResourceByName(String pName)
	{
		return getCurrentUniverse( ).getResourceByName(dataSourceProp.get(), queryNameProp.get(), pName);
	}
    public DbColDesc getSQLType(String pResourceName)
    {
        return getCurrentUniverse( ).getSQLType(dataSourceProp.get(),queryNameProp.get(), pResourceName);
    }
    public boolean isSummary(String pResourcenName)
    {
        // The resource kind is told by the class of the universe's result: JetUSummary here,
        // JetUFormula and JetUCloneable below; a name that resolves to nothing gives false.
        JetUResourceEntity res = (JetUResourceEntity) getResourceByName(pResourcenName);
        return res == null ? false : res instanceof JetUSummary;
    }
    public boolean isFormula (String pResourceName)
    {
        JetUResourceEntity res = (JetUResourceEntity) getResourceByName(pResourceName);
        return res == null ? false : res instanceof JetUFormula;
    }
    public boolean isColumn (String pResourceName)
    {
        JetUResourceEntity res = (JetUResourceEntity) getResourceByName(pResourceName);
        return res == null ? false : res instanceof JetUCloneable;
    }
	public String getInstancePrefix()
	{
		return "QueryDataSet";
	}
	public String getDataSourceName()
	{
		return dataSourceProp.get();
	}
	public void setDataSourceName(String pDSName)
	{
		dataSourceProp.set(pDSName);
	}

	private static volatile HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null)
		{
			synchronized (this.getClass())
			{
				// Checked again under the lock so two threads that both saw null still build the
				// map only once.
				if (indecialMapCache == null)
				{
					HashMap indecialMap = new HashMap();
					HashMap parentMap = super.getIndecialMap();
					indecialMap.putAll(parentMap);
					// Indices continue after the parent's entries: with 8 parent entries, dsName
					// becomes 8 and queryName 9.
					int i = parentMap.size();
					indecialMap.put("dsName", new Integer(i++));
					indecialMap.put("queryName", new Integer(i++));

					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

	private void initProperties()
	{
		// The data source starts as "Data Source 1"; the query name gets no default here.
		dataSourceProp = new JetString(this, "dsName", "Data Source 1");
		queryNameProp = new JetString(this, "queryName");

		queryNameProp.setEditFlag(2);
		queryNameProp.setEditorType(jet.controls.JetProperty.QUERY_EDITOR);
        queryNameProp.setCanChangeByOthers(false);
		dataSourceProp.setEditFlag(2);
		dataSourceProp.setEditorType(jet.controls.JetProperty.DATASOURCE_EDITOR);
        dataSourceProp.setCanChangeByOthers(false);
	}
}
