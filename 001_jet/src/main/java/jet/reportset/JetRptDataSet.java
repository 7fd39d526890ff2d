package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptContainer;
import jet.universe.JetUUniverse;

/**
 * The base of the data sets of a report set (query and on-demand data sets). The data set
 * belongs to the report set, whose catalog (universe) resolves its names.
 */
public class JetRptDataSet extends JetRptContainer implements DataSet {

	JetNumber datasetTypeProp = new JetNumber(this, "DatasetType");
	JetNumber mappingListTypeProp = new JetNumber(this, "MappingListType");
	JetNumber dataResourceTypeProp = new JetNumber(this, "DataResourceType");
	JetString catalogNameProp = new JetString(this, "CatalogName");
	/** The business view the data set is made from; none (null) for a data set over a query. */
	JetString blNameProp = new JetString(this, "BLName", null);
	JetNumber mappingListSrcProp = new JetNumber(this, "MappingListSrc");
	JetVector additionalNamesProp = new JetVector(this, "AdditionalNames", new Vector());

	/** The record security entry the data set's records are filtered by (empty: none). */
	public JetString secuName = new JetString(this, "SecurityName");
	public jet.controls.JetBoolean isAlphabeticOrder = new jet.controls.JetBoolean(this, "AlphabeticOrder");

	/** The data set's filter, and the filter applied before it (the pre-filter). */
	private transient IExpression iExpression;
	private transient IExpression preIExpression;

	private transient JetUUniverse universe;

	public JetRptDataSet() {
	}

	/** A new data set stays unnamed: the report set's naming system gives it a name of its own. */
	protected void initialize() {
	}

	public String getName() {
		return getInstName();
	}

	public int getDatasetType() {
		return datasetTypeProp.get();
	}

	public void setDatasetType(int t) {
		datasetTypeProp.set(t);
	}

	public int getMappingListType() {
		return mappingListTypeProp.get();
	}

	public void setMappingListType(int t) {
		mappingListTypeProp.set(t);
	}

	public int getDataResourceType() {
		return dataResourceTypeProp.get();
	}

	public void setDataResourceType(int t) {
		dataResourceTypeProp.set(t);
	}

	public String getCatalogName() {
		return catalogNameProp.get();
	}

	public void setCatalogName(String s) {
		catalogNameProp.set(s);
	}

	public String getBlName() {
		return blNameProp.get();
	}

	public void setBlName(String s) {
		blNameProp.set(s);
	}

	/** Where the data set's mapping list comes from (a source kind code). */
	public int getMappingListSrc() {
		return mappingListSrcProp.get();
	}

	public String getDataSourceName() {
		return null;
	}

	public String getQueryName() {
		return null;
	}

	public boolean isHDS() {
		return false;
	}

	public Object getResourceByName(String name) {
		return null;
	}

	/** The column a business element of the data set's query maps to; any other name as it is. */
	public String getRefMappingName(String name) {
		jet.universe.businesslogic.BLNode e = getRefDataElement(name);
		return e instanceof jet.universe.businesslogic.DataElementInfo
				? ((jet.universe.businesslogic.DataElementInfo) e).getRefMappingName() : name;
	}

	public boolean isAlphabeticOrder() {
		return isAlphabeticOrder.get();
	}

	/** The column level security the catalog puts on the data set's columns; null when none. */
	private transient jet.acl.JetAcl acl;

	public jet.acl.JetAcl getAcl() throws JSecurityEntryException {
		return acl;
	}

	public void setAcl(jet.acl.JetAcl acl) {
		this.acl = acl;
	}

	/** Whether the data set's records are filtered by a record security entry. */
	public boolean hasRecSec() {
		String s = secuName.get();
		return s != null && s.length() > 0;
	}

	public IExpression getIExpression() {
		return iExpression;
	}

	/** The filter (the flag asks for it with its names resolved; it is kept resolved). */
	public IExpression getIExpression(boolean resolved) {
		return iExpression;
	}

	public void setIExpression(IExpression e) throws ConditionException {
		iExpression = e;
	}

	public IExpression getPreIExpression(boolean resolved) {
		return preIExpression;
	}

	public void setPreIExpression(IExpression e) throws ConditionException {
		preIExpression = e;
	}

	/** Sets the pre-filter to the expression of the info (none for null). */
	public void setPreIExpression(jet.reportLogic.objectInfo.IExpressionInfo info) throws ConditionException {
		setPreIExpression(info == null ? null : info.getIExp());
	}

	public Vector getAdditionalNames() {
		return additionalNamesProp.get();
	}

	public void addAdditionalMappingName(String s) {
		if (!getAdditionalNames().contains(s))
			additionalNamesProp.add(s);
	}

	public void deleteAdditionalMappingName(String s) {
		additionalNamesProp.remove(s);
	}

	/** The catalog of the report set this data set belongs to (or the one set on it). */
	public JetUUniverse getCurrentUniverse() {
		if (universe != null)
			return universe;
		for (Object p = getParent(); p instanceof jet.controls.JetObject; p = ((jet.controls.JetObject) p).getParent())
			if (p instanceof JetRptReportSet)
				return ((JetRptReportSet) p).getUniverse();
		return null;
	}

	public void setCurrentUniverse(JetUUniverse u) {
		universe = u;
	}

	public String getInstancePrefix() {
		return "DataSet";
	}

	/** Copies into the first data set the data set properties of the second. */
	public static void copyProperties(JetRptDataSet to, JetRptDataSet from) {
		jet.controls.JetObject.copyProperties(to, from);
	}

	private static volatile HashMap indecialMapCache;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (JetRptDataSet.class) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap(super.getIndecialMap());
					int i = map.size();
					map.put("DatasetType", new Integer(i++));
					map.put("MappingListType", new Integer(i++));
					map.put("DataResourceType", new Integer(i++));
					map.put("CatalogName", new Integer(i++));
					map.put("BLName", new Integer(i++));
					map.put("MappingListSrc", new Integer(i++));
					map.put("AdditionalNames", new Integer(i++));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * The names of the report views (DHTML views) of the report set that lay this data set out:
	 * those holding a data container over it.
	 */
	public Vector getDHTMLViews() {
		Vector views = new Vector();
		Object p = getParent();
		while (p != null && !(p instanceof JetRptReportSet))
			p = p instanceof jet.controls.JetObject ? ((jet.controls.JetObject) p).getParent() : null;
		Vector reports = p == null ? null : ((JetRptReportSet) p).getReports();
		for (int i = 0; reports != null && i < reports.size(); i++) {
			JetRptReport r = (JetRptReport) reports.elementAt(i);
			if (laysOut(r))
				views.addElement(r.getInstName());
		}
		return views;
	}

	private boolean laysOut(Object o) {
		if (o instanceof jet.report.JetRptDataContainer) {
			JetRptDataSet ds = ((jet.report.JetRptDataContainer) o).getDataSet();
			if (ds == this || ds != null && ds.getName() != null && ds.getName().equals(getName()))
				return true;
		}
		Vector ch = o instanceof jet.controls.JetObject ? ((jet.controls.JetObject) o).getChildren() : null;
		for (int i = 0; ch != null && i < ch.size(); i++)
			if (laysOut(ch.elementAt(i)))
				return true;
		return false;
	}
}
