/*
 * Builds and queries a tree of data-container descriptions for a report. Each node binds one
 * JetRptDataContainer to the data set it uses and copies that data set's type, source, query and
 * BL settings. initialize creates a ParseResource from those settings and feeds it the node's
 * mapping fields and BL columns. The get* methods then read formula, field, parameter, dimension
 * and measure names from that engine and, when their flag is true, merge the same lists from every
 * child node below. Data-set nodes are looked up through the root, and the data-set based getters
 * see parsed results only after initializeDataSets has prepared those nodes.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

public class DataContainerInfo {
	/**
	 * Top node of the tree. getDataSetNode and getAllDataSetNodes delegate to it, and they read
	 * the local dataSetNodes only when root points to this instance.
	 */
	private DataContainerInfo root;
	private DataContainerInfo parent;
	/**
	 * Child nodes whose lists are merged in when a getter's containCurrent flag is true; addChild
	 * keeps each entry once.
	 */
	private Vector children = new Vector();
	private DataSet dataSet;
	private JetUUniverse universe;
	private boolean inheritData = false;
	/**
	 * Stays -1 when bindContainer finds no used data set. initialize treats the value 3 as a
	 * hierarchical data set and casts the data set to JetRptHDSDataSet.
	 */
	private int datasetType = -1;
	protected JetRptDataContainer container = null;
	private IReport report = null;
	/**
	 * Created by initialize. Until then every engine-based getter starts from an empty Vector.
	 */
	protected ParseResource parseEngine = null;
	protected Vector mappingFlds = new Vector();
	protected Vector blColumnNames = new Vector();
	protected Vector namesInReturnValue = new Vector();
	protected Vector groupParams = new Vector();
	/**
	 * Must stay an ArrayList, since getComponentFmlNames and addComponentFmls cast it in order to
	 * clone it.
	 */
	protected List componentFmls = new ArrayList();
	
	private List subLinkMappingNames = new Vector();
	
	private String queryName = null;
	private String dataSourceName = null;

	protected String modelingName = null;
	private String blName = "";
	/**
	 * Zero selects the plain mapping path in initialize and DataSetNode.prepare. Any other value
	 * also parses BL columns and adds BL-referenced names in
	 * getDataContainerReferencedMappingFlds.
	 */
	private int dataResourceType = 0;
	
	/**
	 * Snapshot of the engine's parameter buffer, taken at the end of initialize.
	 */
	Hashtable paramsBuff = null;
	/**
	 * Keyed by DataSet, so lookups rely on the data set's equals and hashCode. Filled by
	 * addDataSetNode and addDataSetMappingName.
	 */
	private Map dataSetNodes = new HashMap();


	/**
	 * Resolves the universe through the container's report and its report set. If either of those
	 * is missing, the universe is bound as null.
	 */
	public DataContainerInfo(JetRptDataContainer dc) {
		JetRptReport report = JetRptReport.getReport(dc);
		JetRptReportSet reportset = report == null ? null : (JetRptReportSet)report.getReportset();
		JetUUniverse universe = reportset == null ? null : (JetUUniverse)reportset.getUniverse();
		
		bindContainer(universe, report, dc);
	}

	public DataContainerInfo(JetUUniverse universe_, IReport report, JetRptDataContainer dc) {
		bindContainer(universe_, report, dc);
	}

	/**
	 * Without a used data set the node keeps datasetType -1, dataResourceType 0, an empty blName
	 * and null query and source names. The container, universe and report are stored either way.
	 */
	private void bindContainer(JetUUniverse universe_, IReport report, JetRptDataContainer dc) {
		this.container = dc;
		this.universe = universe_;

		dataSet = (JetRptDataSet)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);

		if (dataSet != null) {
			datasetType = dataSet.getDatasetType();
			inheritData = dc.dataInherit.get();			
			dataSourceName = dataSet.getDataSourceName();
			queryName = dataSet.getQueryName();
			dataResourceType = dataSet.getDataResourceType();
			blName = dataSet.getBlName();
		}
		
		this.report = report;
	}
	
	/**
	 * Starts from the engine's formula names and, when containCurrent is true, recursively merges
	 * each child's result while dropping names already present. A node with [A, B] and a child
	 * with [B, C] returns [A, B, C]. Children are merged into whatever Vector the engine returned.
	 */
	public Vector getFmlNames(boolean containCurrent) {
		Vector ret = parseEngine == null ? new Vector() : parseEngine.getFmlNames();
	
		if(!containCurrent) {
			return ret;
		}
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 ) {
			return ret;
		}

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getFmlNames(containCurrent));
		}
		return ret;
	}
	
	/**
	 * Reads from data-set nodes rather than the engine. With containCurrent true it merges the
	 * formula names of every node the root holds, skipping unprepared nodes. Otherwise it returns
	 * the list for this container's own data set, or an empty list if that node is missing or
	 * unprepared.
	 */
	public List getDataSetFmlNames(boolean containCurrent) {
		List ret = new ArrayList();
		
		if (containCurrent) {
			List dataSets = getAllDataSetNodes();
			if (dataSets == null) {
				// Returns null rather than an empty list when no root has been set.
				return null;
			}
						
			for (Iterator itr = dataSets.iterator(); itr.hasNext();) {
				DataSetNode node = (DataSetNode) itr.next();
				if (node.parseResource == null) {
					continue;
				}				
				mergeLists(ret, node.parseResource.getFmlNames());
			}
		} else {		
			DataSetNode node = getDataSetNode(getDataSet());
			if (node != null && node.parseResource != null) {
				return node.parseResource.getFmlNames();
			}
		}
		
		return ret;		
	}

	/**
	 * Same recursion as getFmlNames, applied to the engine's BL-referenced formula names.
	 */
	public Vector getBLRefFmlNames(boolean containCurrent) {
		Vector ret = parseEngine == null ? new Vector() : parseEngine.getBlRefFmlNames();
	
		if(!containCurrent)
			return ret;
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getBLRefFmlNames(containCurrent));
		}
		return ret;
	}	

	/**
	 * Same recursion pattern, applied to the engine's database field names.
	 */
	public Vector getDbFields(boolean containCurrent) {
		Vector ret = parseEngine == null ? new Vector() : parseEngine.getHtDbFieldNames();
	
		if(!containCurrent)
			return ret;
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getDbFields(containCurrent));
		}		
		return ret;
	}
	
	public Vector getBlRefDbFieldNames(boolean containCurrent) {
		Vector ret = parseEngine == null ? new Vector() : parseEngine.getBlRefHtDbFieldNames();
	
		if(!containCurrent)
			return ret;
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getBlRefDbFieldNames(containCurrent));
		}		
		return ret;
		
	}
	
	/**
	 * Field-name counterpart of getDataSetFmlNames, with the same null, empty and single-node
	 * cases.
	 */
	public List getDataSetDbFields(boolean containCurrent) {
		List ret = new ArrayList();
		
		if (containCurrent) {
			List dataSets = getAllDataSetNodes();
			if (dataSets == null) {
				return null;
			}
						
			for (Iterator itr = dataSets.iterator(); itr.hasNext();) {
				DataSetNode node = (DataSetNode) itr.next();
				if (node.parseResource == null) {
					continue;
				}
				
				mergeLists(ret, node.parseResource.getHtDbFieldNames());
			}
		} else {		
			DataSetNode node = getDataSetNode(getDataSet());
			if (node != null && node.parseResource != null) {
				return node.parseResource.getHtDbFieldNames();
			}
		}
		
		return ret;		
	}

	/**
	 * Collects the engine's getHtDbFields list and recurses into children in the same way as
	 * getDbFields.
	 */
	public Vector getEntityForDbFields(boolean containCurrent) {
		Vector ret = parseEngine == null ? new Vector() : parseEngine.getHtDbFields();
	
		if(!containCurrent)
			return ret;
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getEntityForDbFields(containCurrent));
		}
		
		return ret;
	}
	
	/**
	 * Appends each element of kid that is not already in parent, keeping first-seen order.
	 * contains uses equals, so merging [A, B] into [B, C] gives [B, C, A]. A null kid adds
	 * nothing.
	 */
	private void mergeLists(List parent, List kid) {		
		if (parent == null) {
			parent = kid;
		}
		
		if (kid == null) {
			return;
		}
		
		int size = kid.size();
		for (int i=0; i<size; i++) {
			Object child = kid.get(i);
			if(!parent.contains(child)) {
				parent.add(child);
			}
		}		
	}
	
	/**
	 * Same recursion pattern over the engine's return-value parameters; the engine's result is
	 * cast to Vector.
	 */
	public Vector getParamNamesInReturnValue(boolean containCurrent) {
		Vector ret = parseEngine == null ? new Vector() : (Vector)parseEngine.getReturnValueParams();
		
		if(!containCurrent)
			return ret;
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getParamNamesInReturnValue(containCurrent));
		}		
		return ret;
	}
	
	/**
	 * Merges the parameter buffer of each prepared data-set node into one Hashtable, so for a
	 * shared key the node iterated later wins. The non-recursive form returns the own node's
	 * buffer itself, or an empty table.
	 */
	public Map getDataSetParameters(boolean containCurrent) {
		Hashtable ret = new Hashtable();
		if (containCurrent) {
			List dataSets = getAllDataSetNodes();
			if (dataSets == null) {
				// Returns null when no root has been set.
				return null;
			}
						
			for (Iterator itr = dataSets.iterator(); itr.hasNext();) {
				DataSetNode node = (DataSetNode) itr.next();
				if (node.parseResource == null) {
					continue;
				}
				
				mergeMaps(ret, node.parseResource.getParamsBuff());
			}
		} else {		
			DataSetNode node = getDataSetNode(getDataSet());
			if (node != null && node.parseResource != null) {
				return node.parseResource.getParamsBuff();
			}
		}
		
		return ret;
	}
	
	public Hashtable getParameters(boolean containCurrent, boolean useVisibleParams) {
		return getParameters(containCurrent, useVisibleParams, true);
	}
	
	/**
	 * Combines the BL-referenced and ordinary parameters of this subtree. If useVisibleParams is
	 * set it also adds query parameters. The wizard path merges the queryParams of data-set nodes
	 * into a fresh table; the other path merges directParams straight into ret and then merges
	 * that result into ret again. Entries added later overwrite earlier ones with the same key.
	 */
	public Hashtable getParameters(boolean containCurrent, boolean useVisibleParams, boolean isWizard) {
		
		Hashtable ret = collectParameters(containCurrent);
		if (useVisibleParams) {
			Hashtable queryParams = null;
			if (isWizard) {
				queryParams = getQueryParameters(this, containCurrent, new Hashtable(), true);
			} else {
				queryParams = getDirectQueryParameters(this, containCurrent, ret, true);
			}
			
			mergeMaps(ret, queryParams);
		}
		
		return ret;
	}
	
	/**
	 * Returns the table collectParameters builds, with no query parameters added.
	 */
	public Hashtable getBLRefParamters(boolean containCurrent) {
		
		return collectParameters(containCurrent);
	}
	
	/**
	 * BL-referenced parameters go in first and the ordinary parameter buffer is merged over them,
	 * so on a shared key the ordinary value wins. Child subtrees are merged afterwards and
	 * override this node's entries for any keys they share.
	 */
	private Hashtable collectParameters(boolean containCurrent) {
		Hashtable ret = new Hashtable();		
		
		if(parseEngine != null) {
			Map map = parseEngine.getBlRefParamsBuff();

			for (Iterator it = map.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				ret.put(key, map.get(key));
			}
			mergeMaps(ret, parseEngine.getParamsBuff());
		}
	
		if(!containCurrent)
			return ret;
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeMaps(ret, kid.collectParameters(containCurrent));
		}			
		
		return ret;
	}
	
	/**
	 * With containCurrent true, merges the queryParams of every node held by dcInfo's root into
	 * ret and returns ret. Otherwise it returns the own node's queryParams as stored. That table
	 * stays null until the node has been prepared and its query parsed, and null is also returned
	 * when there is no such node.
	 */
	public Hashtable getQueryParameters(DataContainerInfo dcInfo, boolean containCurrent, Hashtable ret, boolean isWizard) {
		
		if (containCurrent) {
			List dataSets = dcInfo.getAllDataSetNodes();
			if (dataSets == null) {
				return null;
			}
						
			for (Iterator itr = dataSets.iterator(); itr.hasNext();) {
				DataSetNode node = (DataSetNode) itr.next();
				
				mergeMaps(ret, node.queryParams);
			}
		} else {		
			DataSetNode node = dcInfo.getDataSetNode(dcInfo.getDataSet());
			if (node != null) {
				return node.queryParams;
			}
			return null;
		}
		
		return ret;
	}
	
	/**
	 * Same shape as getQueryParameters but over directParams, which map upper-cased parameter
	 * names to their descriptions.
	 */
	public Hashtable getDirectQueryParameters(DataContainerInfo dcInfo, boolean containCurrent, Hashtable ret, boolean isWizard) {
		
		if (containCurrent) {
			List dataSets = dcInfo.getAllDataSetNodes();
			if (dataSets == null) {
				return null;
			}
						
			for (Iterator itr = dataSets.iterator(); itr.hasNext();) {
				DataSetNode node = (DataSetNode) itr.next();
				
				mergeMaps(ret, node.directParams);
			}
		} else {		
			DataSetNode node = dcInfo.getDataSetNode(dcInfo.getDataSet());
			if (node != null) {
				return node.directParams;
			}
			return null;
		}
		
		return ret;
	}

	/**
	 * Copies every entry of kid into parent with put, so kid's values replace parent's for equal
	 * keys: merging {X=1} into {X=0, Y=2} gives {X=1, Y=2}. Keys are cast to String, and a null
	 * kid adds nothing.
	 */
	private void mergeMaps(Map parent, Map kid) {		
		if (parent == null) {
			parent = kid;
		}
		
		if (kid == null) {
			return;
		}
		
		for (Iterator itr = kid.keySet().iterator(); itr.hasNext();) {
			String key = (String) itr.next();
			parent.put(key, kid.get(key));
		}		
	}
	
	/**
	 * The result is the mappingFlds field itself. This node's data-set mapping names and, with
	 * containCurrent, each child's names are added into it, so the field still holds them after
	 * the call.
	 */
	public Vector getMappingNames(boolean containCurrent) {
		Vector ret = mappingFlds;
		
		DataSetNode node = getDataSetNode(dataSet);
		if (node != null){
			mergeLists(ret, node.mappingNames);
		}
		if(!containCurrent)  {
			return ret;
		} 
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getMappingNames(containCurrent));
		}		
		return ret;
	}	
	
	/**
	 * Returns the blColumnNames field itself, with child names added into it when containCurrent
	 * is true.
	 */
	public Vector getBlColumnNames(boolean containCurrent) {
		Vector ret = blColumnNames;

		if(!containCurrent)  {
			return ret;
		} 
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getBlColumnNames(containCurrent));
		}		
		return ret;
	}
	
	/**
	 * Gathers formula names, database field names and upper-cased parameter keys into a new Vector
	 * without duplicates. Parameters come through the wizard path of getParameters.
	 */
	public Vector getAllResourcNames(boolean containCurrent) {
		Vector ret = new Vector();
		mergeLists(ret, getFmlNames(containCurrent));
		mergeLists(ret, getDbFields(containCurrent));
		mergeLists(ret, toUpperKeys(getParameters(containCurrent, true)));
		return ret;
	}
	
	/**
	 * BL-referenced counterpart of getAllResourcNames: field names, then formula names, then
	 * upper-cased BL parameter keys.
	 */
	public Vector getAllBLRefResourcNames(boolean containCurrent) {
		Vector ret = new Vector();
		mergeLists(ret, getBlRefDbFieldNames(containCurrent));
		mergeLists(ret, getBLRefFmlNames(containCurrent));
		mergeLists(ret, toUpperKeys(getBLRefParamters(containCurrent)));
		return ret;
	}
	
	public Vector getChildren() {
		return children;
	}
	
	/**
	 * Ignores a child that is already present by equals, so each node is listed once.
	 */
	protected void addChild(DataContainerInfo kid) {
		if (children.contains(kid))
			return;

		children.addElement(kid);
	}

	public DataSet getDataSet() {
		return dataSet;
	}
	
	protected JetUUniverse getUniverse() {
		return universe;
	}
	
	protected IReport getReport() {
		return report;
	}

	public boolean isInheritData() {
		return inheritData;
	}
	public DataContainerInfo getParent() {
		return parent;
	}
	protected void setParent(DataContainerInfo parent) {
		this.parent = parent;
	}
	
	/**
	 * Merges BL column names into the Vector from getMappingNames. That Vector is the mappingFlds
	 * field, so the BL column names stay in it too.
	 */
	public Vector getResourceNames(boolean containCurrent) {
		
		Vector ret = getMappingNames(containCurrent);
		mergeLists(ret,  getBlColumnNames(containCurrent));

		return ret;
	}
	
	public JetRptDataContainer getDataContainer() {
		return container;
	}
	
	/**
	 * Upper-cased keys of the engine's dimension table, recursing into children when
	 * containCurrent is true. The detail-info and measure getters below follow the same pattern.
	 */
	public Vector getDimensionNames(boolean containCurrent) {
		Vector ret = parseEngine == null ? new Vector() : toUpperKeys(parseEngine.htDimension);
	
		if(!containCurrent)
			return ret;
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getDimensionNames(containCurrent));
		}		
		return ret;
	}
	
	public Vector getDetailInfoNames(boolean containCurrent) {
		Vector ret = parseEngine == null ? new Vector() : toUpperKeys(parseEngine.htDetailInfo);
	
		if(!containCurrent)
			return ret;
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getDetailInfoNames(containCurrent));
		}		
		return ret;		
	}
	
	public Vector getMeasureNames(boolean containCurrent) {
		Vector ret = parseEngine == null ? new Vector() : toUpperKeys(parseEngine.htMesures);
	
		if(!containCurrent)
			return ret;
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getMeasureNames(containCurrent));
		}		
		return ret;		
	}
	
	/**
	 * Keys are upper-cased with the default locale, so keys that differ only in case give repeated
	 * entries: {ab, AB} gives [AB, AB]. Callers that merge through mergeLists drop the repeat.
	 */
	private Vector toUpperKeys(Map table) {
		Vector vector = new Vector();
		for (Iterator it = table.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			vector.add(key.toUpperCase());
		}
		
		return vector;
	}
 
    /**
     * Returns true if the data of Parent are inherited to child,
     * otherwise false.
     */
	protected boolean isInherit() {
		return inheritData;
	}
	
	/**
     * Returns the dataset type of the used data set, or -1 if there is none.
     */
	protected int getDatasetType() {
		return datasetType;
	}
	
	/**
     * Returns the query name of the used data set.
     */
	protected String getuQueryName() {
		return queryName;
	}
	
	/**
     * Returns the datasource name.
     */
	protected String getDataSourceName() {
		return dataSourceName;
	}

	/**
	 * Returns mappingFlds itself. Unlike getMappingNames it adds no data-set mapping names, only
	 * the names of child nodes when containCurrent is true.
	 */
	public List getDataContainerMappingFlds(boolean containCurrent) {
		Vector ret = mappingFlds;	
	
		if(!containCurrent)
			return ret;
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getDataContainerMappingFlds(containCurrent));
		}
		
		return ret;	
	}
	
	/**
	 * Starts from all resource names of this subtree when the engine exists and adds BL-referenced
	 * names when the data set's resource type is non-zero. With containCurrent true it then also
	 * merges each child's result. The data set must be set here, since its resource type is read
	 * directly.
	 */
	public List getDataContainerReferencedMappingFlds(boolean containCurrent) {
		Vector ret = parseEngine == null ? new Vector() : getAllResourcNames(containCurrent);
		
		if (dataSet.getDataResourceType() != 0) {
			mergeLists(ret, getAllBLRefResourcNames(containCurrent));
		}
		
		if(!containCurrent)
			return ret;
		
		Vector myChildren = getChildren();
		if (myChildren.size() == 0 )
			return ret;

		for (int i=0; i< myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo)myChildren.elementAt(i);
			mergeLists(ret, kid.getDataContainerReferencedMappingFlds(containCurrent));
		}		
		
		return ret;
	}	
	
	protected void initialize() {
		if(datasetType == 3)
		{
			Hashtable table = ((JetRptHDSDataSet)dataSet).getFields();
			Hashtable toFlds = null;
			if(table != null && table.size() > 0)	//we do not use the user modified metadata currently
			{
				toFlds =  new Hashtable();
				Enumeration enumt = table.keys();
				while (enumt.hasMoreElements()) {
					String fldName = (String) enumt.nextElement();
					Object fld = table.get(fldName);
					if(toFlds == null)
					{
						toFlds = new Hashtable();
					}
					toFlds.put(fldName.toUpperCase(), fld);
				}
			}
		}
		
		// The engine is built once and reused on later calls. It receives namesInReturnValue
		// before any parsing is done.
		if(parseEngine == null) {
			parseEngine = new ParseResource(universe, report, dataSourceName, queryName, blName, dataResourceType);
			parseEngine.setNamesInReturnValue(namesInReturnValue);
		}

		// For non-zero resource types the BL columns are parsed first, and mapping fields only if
		// there are any. Type 0 always parses mapping fields, even an empty list.
		if (dataResourceType != 0) {
			parseEngine.parseBlColumns(blColumnNames);
			if (mappingFlds != null && mappingFlds.size() > 0) {
				parseEngine.parseMappingNames(mappingFlds);
			}
		} else {
			parseEngine.parseMappingNames(mappingFlds);
		}
		// For a type 3 data set, the hierarchical data source is looked up by source and query
		// name and its parameters are put in the engine buffer. This step needs a non-null
		// universe.
		if(datasetType == 3) {
		   JetUHierDataSource hds =(JetUHierDataSource) universe.getQueriableByResourceName(dataSourceName, queryName);
		   parseEngine.putParamInHDSToBuf(hds);
		}
		
		paramsBuff = parseEngine.getParamsBuff();
	}

	/**
	 * Prepares every data-set node stored on this instance. The lookups read only the root's map,
	 * so this matters when called on the root.
	 */
	protected void initializeDataSets() {		
		if (dataSetNodes == null) {
			return;
		}
		
		for (Iterator itr = dataSetNodes.keySet().iterator(); itr.hasNext();) {
			DataSet ds = (DataSet) itr.next();			
			DataSetNode node = (DataSetNode) dataSetNodes.get(ds);
			node.prepare();
		}
	}

	public DataContainerInfo getRoot() {
		return root;
	}

	protected void setRoot(DataContainerInfo root) {
		this.root = root;
	}

	protected void addSubLinkMappingName(String mappingName) {
		if (subLinkMappingNames == null) {
			return;
		}
		
		if (!subLinkMappingNames.contains(mappingName)) {
			subLinkMappingNames.add(mappingName);
		}
	}
	
	public List getSubLinkMappingNames() {
		return subLinkMappingNames;
	}
	
	/**
	 * All dataSets in a DC are attached to his or her root
	 */
	private List getAllDataSetNodes() {
		// Returns a copy of the root's node list, and null for a node with no root set. Relies on
		// the root's own root field pointing to itself.
		if (this == root && dataSetNodes != null) {
			return new ArrayList(dataSetNodes.values());
		} else if (root != null) {
			return root.getAllDataSetNodes();
		}
		
		return null;
	}
	
	/**
	 * Same delegation to root as getAllDataSetNodes. Returns null when no root is set or the root
	 * has no node for ds.
	 */
	private DataSetNode getDataSetNode(DataSet ds) {
		if (this == root && dataSetNodes != null) {
			return (DataSetNode) dataSetNodes.get(ds);
		}
		
		if (root != null) {
			return root.getDataSetNode(ds);
		}
		return null;
	}
	
	/**
	 * Looks up ds through the root and creates a node only when none is found. The new node goes
	 * into this instance's own map, which the lookups read only when this instance is the root. A
	 * null data set is ignored, and so is a null name at the node.
	 */
	protected void addDataSetMappingName(DataSet ds, String mappingName) {
		if (ds == null) {
			return;
		}
		
		DataSetNode node = getDataSetNode(ds);
		if (node == null) {
			node = new DataSetNode(ds.getCurrentUniverse(), ds);
			dataSetNodes.put(ds, node);
		}
		
		node.addMappingName(mappingName);
	}
	
	/**
	 * Registers ds without a mapping name, using the same root lookup and local storage as
	 * addDataSetMappingName.
	 */
	protected void addDataSetNode(DataSet ds) {
		if (ds == null) {
			return;
		}
		
		DataSetNode node = getDataSetNode(ds);
		
		if (node == null) {
			node = new DataSetNode(ds.getCurrentUniverse(), ds);
			dataSetNodes.put(ds, node);
		}
	}
	
	/**
	 * Per-data-set state: the mapping names collected for that data set, a ParseResource built
	 * from the data set's own source, query and BL settings, and the parameters found by parsing
	 * its query.
	 */
	private class DataSetNode {
		private JetUUniverse universe;
		private IReport report;
		private DataSet dataSet;
		private ParseResource parseResource = null;
		private List mappingNames = new ArrayList();
		
		/**
		 * Upper-cased query parameter names mapped to JetUParameter descriptions. Stays null until
		 * parseQueryParameters completes.
		 */
		private Hashtable directParams = null;
		/**
		 * Parameter buffer of a ParseResource fed with the query's parameter names.
		 */
		private Hashtable queryParams = null;
		
		DataSetNode(JetUUniverse universe, DataSet dataSet) {
			this.universe = universe;
			this.dataSet = dataSet;
		}
		
		private void addMappingName(String mappingName) {
			if (mappingName == null) {
				return;
			}
			
			if (!mappingNames.contains(mappingName)) {
				mappingNames.add(mappingName);
			}
		}
		
		private void parseParameters(String tableName, String whereClause, String procName) {			
			parseQueryParameters(universe, dataSet, tableName, whereClause, procName);
		}
		
		/**
		 * Asks a query parser for the parameter names of the data set's query, choosing the call
		 * by query kind: SQL, procedure, UDS or HDS. A DSException while creating the parser is
		 * logged and ends the method. One while reading names is logged and leaves the names null,
		 * which also returns early, so both tables keep their previous values.
		 */
		private void parseQueryParameters(JetUUniverse universe, DataSet ds, String reservedTblname, String reservedWhereClause, String reservedStoredProcName)
	    {
			Vector ret = new Vector();

			if(ds == null)
	    		return;

			String tblname = null;
			String whereclause = null;

	    	String[] _paramNames = null;
			String dataSourceName = ds.getDataSourceName();
			String queryName = ds.getQueryName();
			
			// Without both a source name and a query name there is nothing to parse.
			if (dataSourceName == null || queryName == null) {
				return;
			}
			
			IParseParametersForQuery getParameters = null;

			try {
				getParameters = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName, queryName);
			} catch (DSException e) {
				JRLog.error(3, 3215001, e);
				return;
			}
			
			if (getParameters.isSQLQuery()) {
				try {
					if(whereclause != null)
						_paramNames = getParameters.getParameterNamesInSqlQueryByWherePortionName(whereclause , reservedStoredProcName );
					else
						_paramNames = getParameters.getParameterNamesInSqlQueryByWherePortionString(tblname, reservedStoredProcName );
				} catch (DSException e) {
					JRLog.error(3, 3215002, e);
				}
			}
			else if (getParameters.isProcedureQuery()) {
				_paramNames = getParameters.getParameterNamesInProcedureQuery();
			}
			else if (getParameters.isUDSQuery()) {
				try {
					_paramNames = getParameters.getParameterNamesInUDSQuery();
				} catch (DSException e) {
					JRLog.error(3, 3215007, e);
				}
			}
			else if (getParameters.isHDSQuery()) {
				try {
					_paramNames = getParameters.getParameterNamesInHDSQuery();
				} catch (DSException e) {
					JRLog.error(3, 3215007, e);
				}
			}

			if(_paramNames == null)
				return;

			// Duplicates are dropped, so [P1, P2, P1] becomes [P1, P2].
			for(int i = 0; i< _paramNames.length; i++)
			{
				if(!ret.contains(_paramNames[i]))
				{
					ret.addElement(_paramNames[i]);
				}
			}

			// A separate ParseResource resolves these names, and its parameter buffer becomes
			// queryParams.
			ParseResource parseResource = new ParseResource(universe, report, dataSourceName, queryName, dataSet.getBlName(), dataSet.getDataResourceType());
			parseResource.parseMappingNames(ret);
			queryParams = parseResource.getParamsBuff();
			
			directParams = new Hashtable();
			if(ds != null) {
				// Only names that the data set resolves to a JetUParameter get an entry, keyed by
				// the upper-cased name.
				for(int i = 0; i< ret.size(); i++)
				{
					Object obj = ds.getResourceByName((String)ret.elementAt(i));
					if(obj instanceof JetUParameter)
						directParams.put(((String)ret.elementAt(i)).toUpperCase(), ((JetUParameter)obj).getParamDesc());
				}
			}
		}
		
		/**
		 * Builds the node's ParseResource once, without a report, and parses its mapping names by
		 * the same resource-type rule as initialize. It then parses the query parameters. A node
		 * with no data set is left untouched.
		 */
		private void prepare() {
			if (dataSet == null) {
				return;
			}
			
			if (parseResource == null) {
				parseResource = new ParseResource(universe, null, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType());
			}
			
			if (dataSet.getDataResourceType() != 0) {
				if (mappingNames != null && mappingNames.size() > 0) {
					parseResource.parseMappingNames(mappingNames);
				}
			} else {
				parseResource.parseMappingNames(mappingNames);
			}
			
			parseParameters(null, null, null);
		}
	}

	/**
	 * Maps each container to a shallow copy of its component formula list, so adding to or
	 * removing from the returned lists leaves the nodes' lists unchanged. With containCurrent true
	 * every descendant is added through addComponentFmls.
	 */
	public Map getComponentFmlNames(boolean containCurrent) {		
		Map ret = new HashMap();
		ret.put(container, ((ArrayList) componentFmls).clone());
		
		if (!containCurrent) {
			return ret;
		}
		
		Vector myChildren = getChildren();
		for (int i = 0; i < myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo) myChildren.elementAt(i);
			addComponentFmls(ret, kid);
		}		
		
		return ret;
	}

	/**
	 * Walks the whole subtree depth-first. A container met twice keeps the copy written last.
	 */
	private void addComponentFmls(Map map, DataContainerInfo dcinfo) {
		map.put(dcinfo.container, ((ArrayList) dcinfo.componentFmls).clone());
		
		Vector myChildren = dcinfo.getChildren();
		for (int i = 0; i < myChildren.size(); i++) {
			DataContainerInfo kid = (DataContainerInfo) myChildren.elementAt(i);
			addComponentFmls(map, kid);
		}
	}
}
