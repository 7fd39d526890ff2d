/*
 * Holds a data set bound to an on-demand query: a data source name, a query name and a list of
 * join names kept as named properties. Resource lookups pass the data source and query pair to the
 * current universe, and getIndecialMap adds the three property names to the parent's index map,
 * cached in one static field.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRptOnDemandDataSet extends JetRptDataSet
{
	JetString dataSourceProp;
	JetString onDemandQueryProp;
	JetVector joinNamesProp;

	public JetRptOnDemandDataSet()
	{
		// Properties are built first so the fields exist before the type setters and
		// super.initialize() run.
		initProperties();
		setDatasetType(4);
		setMappingListType(1);
        setDataResourceType(0);
		super.initialize();
	}

	public String getOnDemandQueryName()
	{
		return onDemandQueryProp.get();
	}
	public void setOnDemandQueryName(String pName)
	{
		onDemandQueryProp.set(pName);
	}
	public Vector getJoinNames()
	{
		return joinNamesProp.get();
	}
	public void addJoinName(String pName)
	{
		// Skips names already present, so the join list holds each name at most once.
		if (!getJoinNames().contains(pName))
			joinNamesProp.add(pName);
	}
	public void deleteJoinName(String pName)
	{
		joinNamesProp.remove(pName);
	}

    public Object getResourceByName(String pResourceName)
    {
        String currMappedDataSource = dataSourceProp.get();
        // Resolves the name within the data source and on-demand query currently set.
        return getCurrentUniverse().getResourceByName(currMappedDataSource,
                                                      onDemandQueryProp.get(),
                                                      pResourceName);
    }
    
	public String getInstancePrefix()
	{
		return "OnDemandDataSet";
	}
	public String getDataSourceName()
	{
		return dataSourceProp.get();
	}
	public void setDataSourceName(String pDSName)
	{
		dataSourceProp.set(pDSName);
	}
	/**
	 * The generic query name accessors delegate to the on-demand query property, so both read and
	 * write the same value.
	 */
	public String getQueryName()
	{
		return getOnDemandQueryName();
	}
	public void setQueryName(String pQueryName)
	{
		setOnDemandQueryName(pQueryName);
	}

	private static volatile HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null)
		{
			synchronized (this.getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap indecialMap = new HashMap();
					HashMap parentMap = super.getIndecialMap();
					indecialMap.putAll(parentMap);
					// New indices continue after the parent's entries: with 10 parent entries,
					// dsName gets 10, onDemandQueryName 11 and joinNames 12.
					int i = parentMap.size();
					indecialMap.put("dsName", new Integer(i++));
					indecialMap.put("onDemandQueryName", new Integer(i++));
					indecialMap.put("joinNames", new Integer(i++));

					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}
	private void initProperties()
	{
		// The data source defaults to "Data Source 1"; both names get edit flag 2, their own
		// editor type and setCanChangeByOthers(false).
		dataSourceProp = new JetString(this, "dsName", "Data Source 1");
		onDemandQueryProp = new JetString(this, "onDemandQueryName");
		joinNamesProp = new JetVector(this, "joinNames");

		onDemandQueryProp.setEditFlag(2);
		onDemandQueryProp.setEditorType(jet.controls.JetProperty.QUERY_EDITOR);
        onDemandQueryProp.setCanChangeByOthers(false);
		dataSourceProp.setEditFlag(2);
		dataSourceProp.setEditorType(jet.controls.JetProperty.DATASOURCE_EDITOR);
		dataSourceProp.setCanChangeByOthers(false);
	}
}
