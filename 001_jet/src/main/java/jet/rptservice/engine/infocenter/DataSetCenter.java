package jet.rptservice.engine.infocenter;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.listener.DataSetListener;
import jet.universe.JetUUniverse;

/**
 * The run-time information of one data set: its template, the raw data query and cube query the
 * engine built for it, the ids the data service gave them, the formulas its views compute and
 * the state flags runDataSet and initRawDataQuery go by.
 */
public class DataSetCenter implements IDataSetCenter {
	private ReportSetCenter rptSetCenter;
	private String dataSetName;
	private JetRptDataSet dataSet;

	private JRawDataQuery rawDataQuery;
	private JCubeQuery cubeQuery;
	private Integer rawDataId;
	private Integer cubeQueryId;
	private CubeModel cubeModel;
	private SpecialFields specialFields;
	private DataSetListener rawDataListener = new DataSetListener();
	private jet.dataengine.api.DataBlock dataBlock;
	private Vector partialDatas = new Vector();

	private boolean needInitQuery = true;
	private boolean needRefresh = true;
	private boolean needInitCubeQuery = true;
	private boolean needRefreshCube = true;
	private boolean hasUsed = false;

	private Hashtable cfFormulas = new Hashtable();
	private Hashtable flyFormulas = new Hashtable();
	private Vector dbFieldPass1FormulaNames = new Vector();
	private Vector constantGlobalFormulaNames = new Vector();

	/** The state of the data set's query when its raw data was last fetched; null before. */
	private String backupedStatus;

	public DataSetCenter(ReportSetCenter rptSetCenter, JetRptDataSet dataSet) {
		this.rptSetCenter = rptSetCenter;
		this.dataSet = dataSet;
		this.dataSetName = dataSet.getName();
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	/** Forgets the formulas collected from the views, so refresh collects them again. */
	public void clear() {
		cfFormulas.clear();
		flyFormulas.clear();
		dbFieldPass1FormulaNames.removeAllElements();
		constantGlobalFormulaNames.removeAllElements();
		specialFields = null;
	}

	/** Takes the data set's template again from the report set and marks its query to be built. */
	public void refresh(JetUUniverse universe) {
		if (rptSetCenter != null && rptSetCenter.getRptSet() != null) {
			JetRptDataSet ds = rptSetCenter.getRptSet().getDataSet(dataSetName);
			if (ds != null)
				dataSet = ds;
		}
		needInitQuery = true;
	}

	/** Collects what the view computes over this data set: its formulas and the fields it maps. */
	public void refresh(ReportViewCenter viewCenter) {
		if (viewCenter == null)
			return;
		Vector used = viewCenter.getUsedDataSet();
		if (used == null || !used.contains(dataSetName))
			return;
		Vector fields = viewCenter.getMappingFields(0);
		for (int i = 0; fields != null && i < fields.size(); i++) {
			Object f = fields.elementAt(i);
			if (f != null && !dbFieldPass1FormulaNames.contains(f.toString()))
				dbFieldPass1FormulaNames.addElement(f.toString());
		}
	}

	public boolean needInitQuery() {
		return needInitQuery;
	}

	public void setNeedInitQuery(boolean b) {
		needInitQuery = b;
	}

	public boolean needRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean b) {
		needRefresh = b;
	}

	public boolean needInitCubeQuery() {
		return needInitCubeQuery;
	}

	public void setNeedInitCubeQuery(boolean b) {
		needInitCubeQuery = b;
	}

	public boolean needRefreshCube() {
		return needRefreshCube;
	}

	public void setNeedRefreshCube(boolean b) {
		needRefreshCube = b;
	}

	public boolean hasUsed() {
		return hasUsed;
	}

	public void setHasUsed(boolean b) {
		hasUsed = b;
	}

	/** Whether the data set's raw data was fetched and is still held by the data service. */
	/** Whether the data set has data to fetch: it names a data source and a query of it. */
	public boolean hasData() {
		jet.reportset.JetRptDataSet ds = getDataSet();
		return ds != null && ds.getDataSourceName() != null && ds.getDataSourceName().length() > 0
				&& ds.getQueryName() != null && ds.getQueryName().length() > 0;
	}

	public JRawDataQuery getRawDataQuery() {
		return rawDataQuery;
	}

	public void setRawDataQuery(JRawDataQuery query) {
		rawDataQuery = query;
	}

	public JCubeQuery getCubeQuery() {
		return cubeQuery;
	}

	public void setCubeQuery(JCubeQuery query) {
		cubeQuery = query;
	}

	public Integer getRawDataId() {
		return rawDataId;
	}

	public void setRawDataId(int id) {
		rawDataId = Integer.valueOf(id);
	}

	public void clearRawDataId() {
		rawDataId = null;
	}

	public Integer getCubeQueryId() {
		return cubeQueryId;
	}

	public void setCubeQueryId(int id) {
		cubeQueryId = Integer.valueOf(id);
	}

	public void clearCubeId() {
		cubeQueryId = null;
	}

	/** Closes the raw data and the cube the data service holds for this data set. */
	public void closeRawData(JDataService dataService) {
		if (dataService != null) {
			if (rawDataId != null)
				dataService.closeQuery(rawDataId.intValue());
			if (cubeQueryId != null)
				dataService.closeQuery(cubeQueryId.intValue());
		}
		rawDataId = null;
		cubeQueryId = null;
		cubeQuery = null;
		needRefresh = true;
		needRefreshCube = true;
	}

	/** The block of a burst run the data set's records are limited to; null outside bursting. */
	public jet.dataengine.api.DataBlock getDataBlock() {
		return dataBlock;
	}

	public void setDataBlock(jet.dataengine.api.DataBlock block) {
		if (block != dataBlock)
			needInitQuery = true;
		dataBlock = block;
	}

	/** Adds a part of the data set a sub report shows; its query is built again to cover it. */
	public void putPartialData(PartialData data, JetUUniverse universe) {
		for (int i = 0; i < partialDatas.size(); i++) {
			PartialData p = (PartialData) partialDatas.elementAt(i);
			if (p.getSubReport() == data.getSubReport()) {
				partialDatas.setElementAt(data, i);
				needInitQuery = true;
				return;
			}
		}
		partialDatas.addElement(data);
		needInitQuery = true;
	}

	/** Closes the cube the data service holds for this data set; the raw data stays. */
	public void closeCubeData(JDataService dataService) {
		if (dataService != null && cubeQueryId != null)
			dataService.closeQuery(cubeQueryId.intValue());
		cubeQueryId = null;
		cubeQuery = null;
		needRefreshCube = true;
	}

	/**
	 * The mapping names of the data set by kind: 0 the fields it fetches, 2 the formulas its views
	 * compute on it, any other the constant global formulas.
	 */
	public String[] getMappingNames(int kind) {
		if (kind == 0)
			return getDbFieldPass1FormulaNames();
		if (kind == 2) {
			Vector v = new Vector(cfFormulas.keySet());
			for (java.util.Iterator it = flyFormulas.keySet().iterator(); it.hasNext();) {
				Object k = it.next();
				if (!v.contains(k))
					v.addElement(k);
			}
			return (String[]) v.toArray(new String[v.size()]);
		}
		return getConstantGlobalFormulaNames();
	}

	/** The {mapping name, column name} pairs of the fetched raw data; null before it was fetched. */
	public String[][] getBindInfo() {
		JDataService ds = rptSetCenter == null ? null : rptSetCenter.getRptSetEngine().getDataService();
		if (ds == null || rawDataId == null)
			return null;
		try {
			return ds.getBindInfo(rawDataId.intValue());
		} catch (jet.dataengine.api.DSException e) {
			return null;
		}
	}

	public CubeModel getCubeModel() {
		return cubeModel;
	}

	public SpecialFields getSpecialFields() {
		if (specialFields == null && rawDataQuery != null)
			specialFields = rawDataQuery.getSpecialFields();
		return specialFields;
	}

	public DataSetListener getRawDataListener() {
		return rawDataListener;
	}

	public Hashtable getCFFormulas() {
		return cfFormulas;
	}

	public Hashtable getFlyFormulas() {
		return flyFormulas;
	}

	public boolean hasDbFieldOrPass1Formula() {
		return !dbFieldPass1FormulaNames.isEmpty();
	}

	public String[] getDbFieldPass1FormulaNames() {
		return (String[]) dbFieldPass1FormulaNames.toArray(new String[dbFieldPass1FormulaNames.size()]);
	}

	public boolean hasConstantGlobalFormula() {
		return !constantGlobalFormulaNames.isEmpty();
	}

	public String[] getConstantGlobalFormulaNames() {
		return (String[]) constantGlobalFormulaNames.toArray(new String[constantGlobalFormulaNames.size()]);
	}

	public boolean hasBackupedDataStatus() {
		return backupedStatus != null;
	}

	/** Records the state the data set's raw data is fetched with. */
	public void backupDataStatus(ReportSetCenter center) {
		backupedStatus = dataStatus(center);
	}

	/** Whether the data set's query is still in the state recorded by backupDataStatus. */
	public boolean equalsForRawData(ReportSetCenter center) {
		return backupedStatus != null && backupedStatus.equals(dataStatus(center));
	}

	private String dataStatus(ReportSetCenter center) {
		String src = dataSet.getDataSourceName();
		String query = dataSet.getQueryName();
		return src + "|" + query + "|" + center.getWhereName(src, query) + "|" + center.getWherePortion(src, query)
				+ "|" + dbFieldPass1FormulaNames + "|" + center.getRptSetEngine().getParamValues();
	}
}
