package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What the template says directly about one data container, before any full parse: its data set,
 * data source, query and business view, the scope its names resolve in, the mapping names its
 * objects use (mapping name -> Vector of MappingNamesourceDesc), the special keys of charts and
 * maps (key -> one {mapping name, descriptor} pair or a Vector of them), the parameter names of
 * its parameter links, the mapping names in its filters and the charts and maps that need the
 * special treatment. Special keys are the object's instance name + strDelim + one of CHART_*.
 */
public class DataContainerDirectInfo {
	public static final String strDelim = "\u0007";
	public static final String CHART_SERIES_NAME = "SeriesName";
	public static final String CHART_CATEGORY_NAME = "CategoryName";
	public static final String CHART_VALUE = "Value";
	public static final String CHART_SERIES_SORTBY = "SeriesSortBy";
	public static final String CHART_CATEGORY_SORTBY = "CategorySortBy";

	private String instName;
	private String dataSetName;
	private String dataSourceName;
	private String queryName;
	private String blName;
	private int dataSetType;
	private int scopeType;
	private Hashtable mappingNameDescs = new Hashtable();
	private Hashtable keyToSpecMappNameSourceDescs = new Hashtable();
	private Vector pNameInParamLink = new Vector();
	private Vector allMappingNamesInFilter = new Vector();
	private Vector specialDealObjInstNames = new Vector();

	public DataContainerDirectInfo(String instName, String dataSetName, String dataSourceName, String queryName,
			String blName, int dataSetType, int scopeType) {
		this.instName = instName;
		this.dataSetName = dataSetName;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.blName = blName;
		this.dataSetType = dataSetType;
		this.scopeType = scopeType;
	}

	public String getInstName() {
		return instName;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getBLName() {
		return blName;
	}

	public int getDataSetType() {
		return dataSetType;
	}

	public int getScopeType() {
		return scopeType;
	}

	/** Every mapping name the container uses: those of its objects, then those only in its filters; each once. */
	public Vector getAllMappingNames() {
		Vector v = new Vector();
		for (java.util.Enumeration e = mappingNameDescs.keys(); e.hasMoreElements();)
			v.addElement(e.nextElement());
		for (int i = 0; i < allMappingNamesInFilter.size(); i++)
			if (!v.contains(allMappingNamesInFilter.elementAt(i)))
				v.addElement(allMappingNamesInFilter.elementAt(i));
		return v;
	}

	public Hashtable getMappingNameDescs() {
		return mappingNameDescs;
	}

	/**
	 * Records that an object of the container uses the mapping name.
	 */
	public void addMappingNameDesc(String mappingName, Object desc) {
		Vector descs = (Vector) mappingNameDescs.get(mappingName);
		if (descs == null) {
			descs = new Vector();
			mappingNameDescs.put(mappingName, descs);
		}
		descs.addElement(desc);
	}

	public Hashtable getKeyToSpecMappNameSourceDescs() {
		return keyToSpecMappNameSourceDescs;
	}

	public void setSpecMappNameSourceDesc(String objInstName, String propKey, Object pairOrPairs) {
		keyToSpecMappNameSourceDescs.put(objInstName + strDelim + propKey, pairOrPairs);
		if (!specialDealObjInstNames.contains(objInstName))
			specialDealObjInstNames.addElement(objInstName);
	}

	public Vector getPNameInParamLink() {
		return pNameInParamLink;
	}

	public Vector getAllMappingNamesInFilter() {
		return allMappingNamesInFilter;
	}

	public Vector getSpecialDealObjInstNames() {
		return specialDealObjInstNames;
	}
}
