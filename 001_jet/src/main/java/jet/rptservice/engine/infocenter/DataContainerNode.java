package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptDataSet;

/**
 * A node of a report view's tree of bound data containers. The root has no container of its own;
 * each node keeps its children, its level, the data set of its container, the unbound containers
 * merged into it, the subreports it holds and the parameters its queries use. A root that has
 * called createIndexTable finds any node of its tree by name without a walk.
 */
public class DataContainerNode {
	private String containerName;
	private int level;
	private JetRptDataSet dataSet;
	private DataContainerNode parent;
	private Vector children = new Vector();
	private Vector mergedSubDcInstNames = new Vector();
	private Vector subRptInstNames = new Vector();
	private Vector usedParamNames = new Vector();
	private Vector noDataSourceParams = new Vector();
	// parameter name -> List of the query names that group on it
	private HashMap groupParamInfos = new HashMap();
	private Hashtable indexTable;

	public DataContainerNode(String containerName) {
		this.containerName = containerName;
	}

	public String getContainerName() {
		return containerName;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(JetRptDataSet dataSet) {
		this.dataSet = dataSet;
	}

	/**
	 * Starts a name index on this node; the nodes added below it afterwards are entered in it.
	 */
	public void createIndexTable() {
		indexTable = new Hashtable();
		Vector all = new Vector();
		getDescendant(all);
		for (int i = 0; i < all.size(); i++) {
			DataContainerNode node = (DataContainerNode) all.elementAt(i);
			indexTable.put(node.getContainerName(), node);
		}
	}

	public void addChildren(DataContainerNode child) {
		child.parent = this;
		children.addElement(child);
		DataContainerNode root = this;
		while (root.parent != null)
			root = root.parent;
		if (root.indexTable != null) {
			Vector added = new Vector();
			child.getDescendant(added);
			for (int i = 0; i < added.size(); i++) {
				DataContainerNode node = (DataContainerNode) added.elementAt(i);
				root.indexTable.put(node.getContainerName(), node);
			}
		}
	}

	public DataContainerNode[] getChildren() {
		DataContainerNode[] result = new DataContainerNode[children.size()];
		children.copyInto(result);
		return result;
	}

	public void addMergedSubDcInstName(String dcInstName) {
		if (!mergedSubDcInstNames.contains(dcInstName))
			mergedSubDcInstNames.addElement(dcInstName);
	}

	public String[] getSubRptInstNames() {
		return (String[]) subRptInstNames.toArray(new String[subRptInstNames.size()]);
	}

	/**
	 * Adds this node and then all nodes below it, parents before children.
	 */
	public void getDescendant(Vector result) {
		result.addElement(this);
		for (int i = 0; i < children.size(); i++)
			((DataContainerNode) children.elementAt(i)).getDescendant(result);
	}

	/**
	 * Finds the node of the container in this subtree by walking it; null if there is none.
	 */
	public DataContainerNode findNodeByName(String name) {
		if (name == null)
			return null;
		if (name.equals(containerName))
			return this;
		for (int i = 0; i < children.size(); i++) {
			DataContainerNode found = ((DataContainerNode) children.elementAt(i)).findNodeByName(name);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Finds the node of the container through the name index when there is one.
	 */
	public DataContainerNode getNode(String name) {
		if (name == null)
			return null;
		if (indexTable != null)
			return (DataContainerNode) indexTable.get(name);
		return findNodeByName(name);
	}

	/**
	 * The parameters used by the queries of this subtree, each once, in order of first use.
	 */
	public List getAllUsedParamName() {
		return collectParamNames(false);
	}

	/**
	 * The parameters of this subtree that take their values from no data source.
	 */
	public List getNoDataSourceParameters() {
		return collectParamNames(true);
	}

	private List collectParamNames(boolean noDataSource) {
		Vector result = new Vector();
		Vector all = new Vector();
		getDescendant(all);
		for (int i = 0; i < all.size(); i++) {
			DataContainerNode n = (DataContainerNode) all.elementAt(i);
			Vector names = noDataSource ? n.noDataSourceParams : n.usedParamNames;
			for (int j = 0; j < names.size(); j++)
				if (!result.contains(names.elementAt(j)))
					result.addElement(names.elementAt(j));
		}
		return result;
	}

	/**
	 * Parameter name -> List of query names, merged over this subtree.
	 */
	public Map getGroupParamInfos() {
		HashMap result = new HashMap();
		Vector all = new Vector();
		getDescendant(all);
		for (int i = 0; i < all.size(); i++) {
			Map infos = ((DataContainerNode) all.elementAt(i)).groupParamInfos;
			for (Iterator it = infos.keySet().iterator(); it.hasNext();) {
				String paramName = (String) it.next();
				List queries = (List) result.get(paramName);
				if (queries == null) {
					queries = new ArrayList();
					result.put(paramName, queries);
				}
				for (Iterator q = ((List) infos.get(paramName)).iterator(); q.hasNext();) {
					Object queryName = q.next();
					if (!queries.contains(queryName))
						queries.add(queryName);
				}
			}
		}
		return result;
	}

	/**
	 * A copy of this subtree; the data sets are shared, the lists are copied.
	 */
	public DataContainerNode cloneIt() {
		DataContainerNode copy = new DataContainerNode(containerName);
		copy.level = level;
		copy.dataSet = dataSet;
		copy.mergedSubDcInstNames = new Vector(mergedSubDcInstNames);
		copy.subRptInstNames = new Vector(subRptInstNames);
		copy.usedParamNames = new Vector(usedParamNames);
		copy.noDataSourceParams = new Vector(noDataSourceParams);
		for (Iterator it = groupParamInfos.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			copy.groupParamInfos.put(key, new ArrayList((List) groupParamInfos.get(key)));
		}
		if (indexTable != null)
			copy.indexTable = new Hashtable();
		for (int i = 0; i < children.size(); i++)
			copy.addChildren(((DataContainerNode) children.elementAt(i)).cloneIt());
		if (copy.indexTable != null)
			copy.indexTable.put(containerName, copy);
		return copy;
	}

	public String toString() {
		return "DataContainerNode[" + containerName + ", level " + level + ", children " + children.size() + "]";
	}
}
