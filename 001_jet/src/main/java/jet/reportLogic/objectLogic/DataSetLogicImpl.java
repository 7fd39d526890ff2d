/*
 * Resolves a data set's query in its catalog (the universe) by data source and query name, then
 * reads the query's business logic, business view, parameters and child resources from the catalog
 * tree. Default formats and alignments all come from one SQL type, worked out by sqlTypeOf from
 * the catalog resource and an optional aggregate function. Business-logic names are first turned
 * into mapping names through DataElementInfo, and mapping names are looked up in the query before
 * the data source. Parent and child walks over JetObject trees find databases, data containers and
 * business-logic elements. The class keeps no state besides a constant list of style property
 * names.
 */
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

	/**
	 * Gives null when the data set or its universe is null; otherwise gives whatever the
	 * universe's lookup by data source and query name returns, which may also be null.
	 */
	private static JetUQueriable getQueriable(DataSet ds) {
		JetUUniverse u = ds == null ? null : ds.getCurrentUniverse();
		return u == null ? null : u.getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
	}

	public JBusinessLogic getBusinessLogic(DataSet dataSet) {
		return getBusinessLogic(getQueriable(dataSet));
	}

	/**
	 * Only a JetUQuery carries business logic, so other queriable kinds and null both give null.
	 */
	public JBusinessLogic getBusinessLogic(JetUQueriable queriable) {
		return queriable instanceof JetUQuery ? ((JetUQuery) queriable).getBL() : null;
	}

	/**
	 * A null data set gives an empty vector rather than null. Otherwise the names come from
	 * ResourceTool for the same universe, data source and query, copied into a new Vector that the
	 * caller may change.
	 */
	public Vector getParameterNamesInDataset(DataSet dataSet) {
		if (dataSet == null)
			return new Vector();
		return new Vector(java.util.Arrays.asList(jet.reportLogic.objectLogic.resourceLogic.ResourceTool.getQueryParamNames(
				dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName())));
	}

	public Vector getUsedParameterNames(DataSet dataSet) {
		return getParameterNamesInDataset(dataSet);
	}

	public jet.universe.businesslogic.BLNode getRefDataElement(DataSet dataSet, String name) {
		JBusinessLogic bl = dataSet == null ? null : getBusinessLogic(dataSet);
		return bl == null ? null : bl.get(name);
	}

	/**
	 * A null data set is safe here because it yields no names, so the loop never touches it. Each
	 * name is looked up at data-source level, and any name that is not a JetUParameter is skipped.
	 * Example: names ["City"], where City cascades with previousLevel "State" and State does not
	 * cascade; cascade true gives {City, State}, cascade false gives {City}.
	 */
	public java.util.Hashtable getParametersInDataset(DataSet dataSet, boolean cascade) {
		java.util.Hashtable params = new java.util.Hashtable();
		Vector names = getParameterNamesInDataset(dataSet);
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			JetUResourceEntity r = dataSet.getCurrentUniverse().getResourceByName(dataSet.getDataSourceName(), name);
			// The containsKey test ends the chain once it reaches a parameter that is already in
			// the table. This stops a previousLevel cycle from looping forever and skips work that
			// an earlier chain has done.
			while (r instanceof JetUParameter && !params.containsKey(name)) {
				params.put(name, r);
				JetUParameter p = (JetUParameter) r;
				// The chain stops when cascading is off, when the parameter does not cascade, or
				// when it names no previous level.
				if (!cascade || !p.isCascading.get() || p.previousLevel.get() == null || p.previousLevel.get().length() == 0)
					break;
				// The name is replaced so that the next put keys the previous level under its own
				// name.
				name = p.previousLevel.get();
				r = dataSet.getCurrentUniverse().getResourceByName(dataSet.getDataSourceName(), name);
			}
		}
		return params;
	}

	/**
	 * Climbs parents until it reaches a JetUDatabase; when the chain runs out at a null parent,
	 * the result is null.
	 */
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
		// Any resource that is not a catalog entity, null included, counts as text. A non-null
		// aggFunc replaces the column type with the type that function yields.
		int type = resource instanceof JetUResourceEntity ? ((JetUResourceEntity) resource).getColDesc().sqlType
				: java.sql.Types.VARCHAR;
		return aggFunc == null ? type : com.mirevo.api.datatypes.Types.getFuncSqlType(aggFunc, type);
	}

	/**
	 * Looks only in the query. The universe overload further down also falls back to the data
	 * source.
	 */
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

	/**
	 * DataTypeUtils gives an alignment constant that is used as an index into the name table, so
	 * the result is the alignment's name and not its number.
	 */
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

	/** The style properties a field takes from the resource it shows. */
	private static final String[] FIELD_STYLE_PROPS = { "FontFace", "FontSize", "Bold", "Italic", "Underline",
			"Foreground", "Background" };

	/**
	 * A resource that is not a JetObject, or a null propNames, gives an empty table. Properties
	 * the resource lacks, or whose unit string is null, are skipped, which also keeps null values
	 * out of the Hashtable, since its put rejects them. With onlySet, empty strings are skipped as
	 * well.
	 */
	public java.util.Hashtable getFieldStyleProps(Object resource, Vector propNames, boolean onlySet) {
		java.util.Hashtable props = new java.util.Hashtable();
		if (!(resource instanceof jet.controls.JetObject) || propNames == null)
			return props;
		for (int i = 0; i < propNames.size(); i++) {
			String name = (String) propNames.elementAt(i);
			jet.controls.JetProperty p = ((jet.controls.JetObject) resource).nameToProperty(name);
			String v = p == null ? null : p.toUnitString();
			if (v == null || (onlySet && v.length() == 0))
				continue;
			props.put(name, v);
		}
		return props;
	}

	/**
	 * Properties the field lacks are skipped. The Hashtable's key order is unspecified, so the
	 * properties are set in no fixed order.
	 */
	public void setFieldStyleProps(jet.report.JetRptField field, java.util.Hashtable props) {
		if (field == null || props == null)
			return;
		for (java.util.Enumeration e = props.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			jet.controls.JetProperty p = field.nameToProperty(name);
			Object v = props.get(name);
			if (p != null && v != null)
				p.setUnitValue(v.toString());
		}
	}

	/**
	 * Style properties are copied first. The format is set only when the type has a default, so
	 * otherwise the field keeps its existing format; both alignments are always overwritten.
	 */
	public void setFieldStyle(Object resource, String aggFunc, jet.report.JetRptField field) {
		if (field == null)
			return;
		// onlySet is true so that empty values on the resource do not blank the field's own font
		// or colours.
		Vector names = new Vector(java.util.Arrays.asList(FIELD_STYLE_PROPS));
		setFieldStyleProps(field, getFieldStyleProps(resource, names, true));
		String format = getDefaultFormat(resource, aggFunc);
		if (format != null)
			field.format.set(format);
		field.HAlignment.set(getDefaultHAlignment(resource, aggFunc));
		field.VAlignment.set(getDefaultVAlignment(resource, aggFunc));
	}

	public Vector getDataContainers(jet.reportset.JetRptDataSet dataSet) {
		Vector found = new Vector();
		if (dataSet == null)
			return found;
		Object root = dataSet;
		// Climbs to the topmost JetObject with no parent, so containers anywhere in the report set
		// are searched, not only those below the data set.
		while (root instanceof jet.controls.JetObject && ((jet.controls.JetObject) root).getParent() != null)
			root = ((jet.controls.JetObject) root).getParent();
		collectContainers(root, dataSet, found);
		return found;
	}

	/**
	 * Depth-first walk that matches containers by identity (==) with the data set. A matching
	 * container is kept and its children are still searched, so nested containers are found too.
	 */
	private static void collectContainers(Object node, jet.reportset.JetRptDataSet dataSet, Vector found) {
		if (node instanceof jet.report.JetRptDataContainer
				&& ((jet.report.JetRptDataContainer) node).getDataSet() == dataSet)
			found.addElement(node);
		if (!(node instanceof jet.controls.JetContainable))
			return;
		Vector c = ((jet.controls.JetContainable) node).getChildren();
		for (int i = 0; c != null && i < c.size(); i++)
			collectContainers(c.elementAt(i), dataSet, found);
	}

	/**
	 * Lookup order: when fromBl, the node of the business view if that view is a JBusinessLogic
	 * and the node is a catalog entity; then the query's resource; then the data source's
	 * resource. Whatever is found goes through sqlTypeOf, so a miss, a null universe or a null
	 * name all give VARCHAR.
	 */
	public int getDataSqlType(JetUUniverse universe, String dataSourceName, String queryName, boolean fromBl,
			String name) {
		if (universe == null || name == null)
			return java.sql.Types.VARCHAR;
		Object r = null;
		if (fromBl) {
			jet.universe.businesslogic.JBusinessView bv = getBusinessView(universe, dataSourceName, queryName);
			// The double cast lets a business view be searched by name only when it is also a
			// business logic; any other view leaves r null.
			Object node = bv instanceof JBusinessLogic ? ((JBusinessLogic) (Object) bv).get(name) : null;
			if (node instanceof JetUResourceEntity)
				r = node;
		}
		if (r == null)
			r = universe.getResourceByName(dataSourceName, queryName, name);
		// This fallback is the same two-argument lookup getParametersInDataset uses, so names of
		// data-source-level resources such as parameters are found too.
		if (r == null)
			r = universe.getResourceByName(dataSourceName, name);
		return sqlTypeOf(r, null);
	}

	/**
	 * Walks up from the field, keeping the innermost group panel and stopping at the first data
	 * container. A group panel above that container is never considered.
	 */
	public int getDataSqlTypeForGroupName(JetUUniverse universe, jet.reportset.JetRptReport report,
			jet.report.JetRptSystemField field) {
		jet.report.JetRptGroupPanel group = null;
		jet.report.JetRptDataContainer container = null;
		for (Object p = field.getParent(); p instanceof jet.controls.JetObject; p = ((jet.controls.JetObject) p).getParent()) {
			if (group == null && p instanceof jet.report.JetRptGroupPanel)
				group = (jet.report.JetRptGroupPanel) p;
			if (p instanceof jet.report.JetRptDataContainer) {
				container = (jet.report.JetRptDataContainer) p;
				break;
			}
		}
		if (group == null)
			return java.sql.Types.VARCHAR;
		// With no container the data source and query names stay null. The universe falls back to
		// the report's when none is passed.
		DataSet dataSet = container == null ? null : ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
		boolean bl = isFromBl(group);
		// The column is the group's BLColumnName when isFromBl holds, and otherwise its GroupBy
		// value.
		return getDataSqlType(universe != null ? universe : report == null ? null : report.getUniverse(),
				dataSet == null ? null : dataSet.getDataSourceName(), dataSet == null ? null : dataSet.getQueryName(), bl,
				bl ? group.blColumnName.get() : group.groupBy.get());
	}

	/**
	 * Offers only the default format, so the vector is empty when the type has none.
	 */
	public Vector getDataFormat(Object resource, String aggFunc) {
		Vector formats = new Vector();
		String f = getDefaultFormat(resource, aggFunc);
		if (f != null)
			formats.addElement(f);
		return formats;
	}

	/**
	 * Reads the property by name so that any JetRptObject can be tested. A null, empty or
	 * whitespace-only value counts as not from business logic.
	 */
	public boolean isFromBl(jet.report.JetRptObject group) {
		jet.controls.JetProperty p = group == null ? null : group.nameToProperty("BLColumnName");
		String v = p == null ? null : p.toUnitString();
		return v != null && v.trim().length() > 0;
	}

	/**
	 * The lookup is delegated to a new Scope. A report that is not a JetRptReport is passed to it
	 * as a null view.
	 */
	public jet.universe.businesslogic.BLNode getRefDataElementByBLQualifyName(JetUUniverse universe,
			jet.ireport.IReport report, String dataSourceName, String queryName, String blName, int scopeType, String name) {
		if (name == null)
			return null;
		jet.reportset.JetRptReport view = report instanceof jet.reportset.JetRptReport ? (jet.reportset.JetRptReport) report : null;
		return new jet.report.onTheFlyFormula.Scope(view, universe, dataSourceName, queryName, blName, scopeType)
				.getBLNodeByBLQualifyName(name);
	}

	public JetUResourceEntity getResourceEntity(JetUUniverse universe, jet.ireport.IReport report,
			String dataSourceName, String queryName, String blName, int scopeType,
			jet.universe.businesslogic.DataElementInfo element) {
		if (element == null || universe == null)
			return null;
		// An element that is itself a catalog entity is its own resource; any other element is
		// resolved through its mapping name.
		if (element instanceof JetUResourceEntity)
			return (JetUResourceEntity) element;
		String mapping = element.getRefMappingName();
		JetUResourceEntity r = mapping == null ? null : universe.getResourceByName(dataSourceName, queryName, mapping);
		// A hit in the query wins. A null mapping gives null, and a query miss falls back to the
		// data source.
		return r != null || mapping == null ? r : universe.getResourceByName(dataSourceName, mapping);
	}

	/**
	 * When bl is set, the scope resolves the name to a node, and the node's kind picks the
	 * resolution: a data element through its mapping, an on-the-fly formula through its catalog
	 * formula, a catalog entity as itself, anything else null. When bl is unset, only the query is
	 * searched, with no data-source fallback.
	 */
	public JetUResourceEntity getResourceEntity(JetUUniverse universe, jet.ireport.IReport report,
			String dataSourceName, String queryName, String blName, int scopeType, String name, boolean bl) {
		if (name == null || universe == null)
			return null;
		if (bl) {
			jet.universe.businesslogic.BLNode node = getRefDataElementByBLQualifyName(universe, report, dataSourceName,
					queryName, blName, scopeType, name);
			if (node instanceof jet.universe.businesslogic.DataElementInfo)
				return getResourceEntity(universe, report, dataSourceName, queryName, blName, scopeType,
						(jet.universe.businesslogic.DataElementInfo) node);
			if (node instanceof jet.report.onTheFlyFormula.JetRptFlyFormula)
				return getResourceEntity(universe, report, dataSourceName, queryName, blName, scopeType,
						(jet.report.onTheFlyFormula.JetRptFlyFormula) node);
			return node instanceof JetUResourceEntity ? (JetUResourceEntity) node : null;
		}
		return universe.getResourceByName(dataSourceName, queryName, name);
	}

	public JetUResourceEntity getResourceEntity(JetUUniverse universe, jet.ireport.IReport report,
			String dataSourceName, String queryName, String blName, int scopeType,
			jet.report.onTheFlyFormula.JetRptFlyFormula formula) {
		return formula == null ? null : formula.getJetUFormula();
	}

	public Vector getResourceNames(jet.reportset.JetRptDataSet dataSet) {
		return resourceNames(dataSet, 0);
	}

	public Vector getDbFieldNames(jet.reportset.JetRptDataSet dataSet) {
		return resourceNames(dataSet, 1);
	}

	public Vector getFormulaNames(jet.reportset.JetRptDataSet dataSet) {
		return resourceNames(dataSet, 2);
	}

	/** The resource names of the query: all (kind 0), data fields only (1) or formulas only (2). */
	private static Vector resourceNames(DataSet dataSet, int kind) {
		Vector names = new Vector();
		JetUQueriable q = getQueriable(dataSet);
		Vector c = q instanceof jet.controls.JetObject ? ((jet.controls.JetObject) q).getChildren() : null;
		// Children are taken in order, and children that are not resources are skipped. A data
		// field is any resource that is neither a formula, a parameter nor a summary, and a kind
		// outside 0 to 2 yields an empty vector. Example: children [Name field, Total formula, P
		// parameter] give kind 0 all three, kind 1 Name and kind 2 Total.
		for (int i = 0; c != null && i < c.size(); i++) {
			if (!(c.elementAt(i) instanceof JetUResourceEntity))
				continue;
			JetUResourceEntity r = (JetUResourceEntity) c.elementAt(i);
			boolean formula = r instanceof jet.universe.JetUFormula;
			boolean field = !formula && !(r instanceof JetUParameter) && !(r instanceof jet.universe.JetUSummary);
			if (kind == 0 || (kind == 1 && field) || (kind == 2 && formula))
				names.addElement(r.getResourceName());
		}
		return names;
	}

	public Vector getBlColumnNamesForDbField(jet.reportset.JetRptDataSet dataSet) {
		return blColumnNames(dataSet, getDbFieldNames(dataSet));
	}

	public Vector getBlColumnNamesForFml(jet.reportset.JetRptDataSet dataSet) {
		return blColumnNames(dataSet, getFormulaNames(dataSet));
	}

	/**
	 * The result follows the order of the business-logic elements, not of the resource names.
	 * Names match case-insensitively, each element is added at most once, and an element with a
	 * null mapping name never matches.
	 */
	private Vector blColumnNames(jet.reportset.JetRptDataSet dataSet, Vector resourceNames) {
		Vector names = new Vector();
		Vector nodes = getAllBlNodes(getBusinessLogic(dataSet));
		for (int i = 0; i < nodes.size(); i++) {
			// This cast depends on getAllBlNodes returning only DataElementInfo objects.
			jet.universe.businesslogic.DataElementInfo e = (jet.universe.businesslogic.DataElementInfo) nodes.elementAt(i);
			for (int j = 0; j < resourceNames.size(); j++)
				if (((String) resourceNames.elementAt(j)).equalsIgnoreCase(e.getRefMappingName())) {
					names.addElement(e.getBLQualifyName());
					break;
				}
		}
		return names;
	}

	public Vector getAllBlNodes(JBusinessLogic bl) {
		Vector nodes = new Vector();
		if (bl != null)
			collectElements(bl, nodes);
		return nodes;
	}

	/**
	 * Pre-order walk: each element is added before its own children are searched, so elements
	 * nested in elements are collected too. Categories and other JetObjects are only passed
	 * through.
	 */
	private static void collectElements(jet.controls.JetObject parent, Vector nodes) {
		Vector c = parent.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			Object o = c.elementAt(i);
			if (o instanceof jet.universe.businesslogic.DataElementInfo)
				nodes.addElement(o);
			if (o instanceof jet.controls.JetObject)
				collectElements((jet.controls.JetObject) o, nodes);
		}
	}

	public JBusinessLogic getBusinessLogic(JetUUniverse universe, String dataSourceName, String queryName) {
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		return getBusinessLogic(q);
	}

	/** The catalog resource a business-logic element refers to in the query of the data source. */
	private static Object resourceOf(JetUUniverse universe, String dataSourceName, String queryName, String mappingName) {
		// Looks in the query first and falls back to the data source, so a mapping that names a
		// data-source-level resource still resolves.
		if (universe == null || mappingName == null)
			return null;
		Object r = universe.getResourceByName(dataSourceName, queryName, mappingName);
		return r != null ? r : universe.getResourceByName(dataSourceName, mappingName);
	}

	/**
	 * Only a measure applies its aggregate function; any other element gives its resource's raw
	 * column type. A null scope leaves the data source and query names null for the lookup.
	 */
	public int getDataSqlType(JetUUniverse universe, jet.report.onTheFlyFormula.Scope scope,
			jet.universe.businesslogic.DataElementInfo element) {
		if (element == null)
			return java.sql.Types.VARCHAR;
		Object r = resourceOf(universe, scope == null ? null : scope.getDataSourceName(),
				scope == null ? null : scope.getQueryName(), element.getRefMappingName());
		String agg = element instanceof jet.universe.businesslogic.MeasureInfo
				? ((jet.universe.businesslogic.MeasureInfo) element).getAggFunction() : null;
		return sqlTypeOf(r, agg);
	}

	public String getDataFormat(JetUUniverse universe, String dataSourceName, String queryName, String aggFunc,
			String mappingName) {
		return getDefaultFormat(resourceOf(universe, dataSourceName, queryName, mappingName), aggFunc);
	}

	/**
	 * blName only switches the business-logic lookup on; the business logic always comes from the
	 * query, whatever blName holds. A column that does not resolve to a data element is taken as a
	 * mapping name as it is.
	 */
	public Vector getDataFormat(jet.reportset.JetRptReport view, JetUUniverse universe, String dataSourceName,
			String queryName, String blName, int resourceType, String column, boolean olap) {
		String mapping = column;
		String agg = null;
		JBusinessLogic bl = blName == null ? null : getBusinessLogic(universe, dataSourceName, queryName);
		Object node = bl == null || column == null ? null : bl.get(column);
		if (node instanceof jet.universe.businesslogic.DataElementInfo) {
			mapping = ((jet.universe.businesslogic.DataElementInfo) node).getRefMappingName();
			if (node instanceof jet.universe.businesslogic.MeasureInfo)
				agg = ((jet.universe.businesslogic.MeasureInfo) node).getAggFunction();
		}
		return getDataFormat(resourceOf(universe, dataSourceName, queryName, mapping), agg);
	}

	/**
	 * When fromBl, a name that resolves to a data element is swapped for its mapping name. A null
	 * propNames means the full FIELD_STYLE_PROPS list, and the resource is then looked up in the
	 * query before the data source.
	 */
	public java.util.Hashtable getFieldStyleProps(JetUUniverse universe, String dataSourceName, String queryName,
			String name, boolean onlySet, Vector propNames, boolean fromBl) {
		String mapping = name;
		if (fromBl) {
			JBusinessLogic bl = getBusinessLogic(universe, dataSourceName, queryName);
			Object node = bl == null || name == null ? null : bl.get(name);
			if (node instanceof jet.universe.businesslogic.DataElementInfo)
				mapping = ((jet.universe.businesslogic.DataElementInfo) node).getRefMappingName();
		}
		Vector names = propNames != null ? propNames : new Vector(java.util.Arrays.asList(FIELD_STYLE_PROPS));
		return getFieldStyleProps(resourceOf(universe, dataSourceName, queryName, mapping), names, onlySet);
	}
}
