/*
 * Bridges report templates and universe metadata to the web layer with static methods that keep no
 * state of their own. It turns a data source definition into a DynamicQueryInfoImpl, and it builds
 * JNode trees of data sources, business views, categories, fields, parameters and on-the-fly
 * formulas and aggregations for the user. Those trees are filtered by the user's visible
 * permission and, where asked, by the names a data container uses. It also turns grouped map data
 * into nested, geocoded markers. For each report component it packages filter, sort, drill, screen
 * and business-view expressions, and it lists the components a refresh affects.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.SecurityService;
import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.api.LatLng;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.DContainerInfo;
import com.mirevo.web.beans.DContainerInfoImpl;
import com.mirevo.web.beans.DataSourceDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.GMapDataResult;
import com.mirevo.web.beans.GMapMarker;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.component.service.DynamicQueryInfoImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;

import guitools.toolkit.Unit;

import java.io.IOException;
import java.security.acl.Permission;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.convert.PropInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;
import jet.datasource.JRExternalQueryRunner;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.util.ReportTools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.Aggregation;
import jet.universe.businesslogic.impl.DataElement;

/**
 * Every method is static and works only on its arguments and on the report, universe and security
 * services they reach, so calls need no set-up order.
 */
@SuppressWarnings(value = { "boxing", "all" })
public class DataKit {
	private static final String KEY = "key";

	// Picks how queries will reach data from the definition's numeric type and wraps the result in
	// a DynamicQueryInfoImpl. Type 0 passes driver, URL, user and password through, and type 1
	// looks the URL up as a JNDI name. Types 2 to 7 read a ready object from params under the
	// definition's key: a DataSource, Connection, ResultSet, connection provider, external query
	// runner or result set provider. Any other type throws. Connections opened here are handed to
	// the wrapper and this method does not close them.
	public static IDynamicQueryInfo getDynamicQueryInfo(DataSourceDef dataSourceDef, Map params) throws WRException {
		Connection conn = null;
		DynamicQueryInfoImpl dynamicQueryInfo = null;

		int type = dataSourceDef.getType();
		//如果数据源是数据库类型
		if (type == 0) {
			dynamicQueryInfo = new DynamicQueryInfoImpl(dataSourceDef.getDriver(), dataSourceDef.getUrl(),
					dataSourceDef.getUid(), dataSourceDef.getPwd());
		} else if (type == 1) {
			// getJNDIDataSource returns null, without throwing, for an unfound name that already
			// starts with "java:", so this null check turns that case into an error.
			DataSource dataSource = getJNDIDataSource(dataSourceDef.getUrl());
			if (dataSource == null) {
				throw new WRException(524293, "Invalid JNDI name [ " + dataSourceDef.getUrl() + "].");
			}

			conn = null;
			// With a user id, the definition's credentials go to getConnection; without one, the
			// no-argument getConnection is used.
			if (dataSourceDef.getUid() != null) {
				try {
					conn = dataSource.getConnection(dataSourceDef.getUid(), dataSourceDef.getPwd());
				} catch (SQLException e) {
					throw new WRException(458754, e);
				}
			} else
				try {
					conn = dataSource.getConnection();
				} catch (SQLException e) {
					throw new WRException(458754, e);
				}
			dynamicQueryInfo = new DynamicQueryInfoImpl(conn);
		} else if (type == 3) {
			String key = dataSourceDef.getKey();
			// The value under the key must already be a Connection; any other object fails the
			// cast with ClassCastException before the null check is reached.
			conn = (Connection) params.get(key);
			if (conn == null) {
				throw new WRException(524293, "Connection is filtered in parsing action parameters. ["
						+ key + "]");
			}

			dynamicQueryInfo = new DynamicQueryInfoImpl(conn);
		} else if (type == 2) {
			String key = dataSourceDef.getKey();
			DataSource dataSource = (DataSource) params.get(key);
			if (dataSource == null) {
				throw new WRException(524293, "Datasource is filtered in parsing action parameters. ["
						+ key + "]");
			}

			// Unlike type 3, a new connection is opened from the supplied DataSource, and SQL
			// failures are wrapped the same way as in type 1.
			try {
				conn = dataSource.getConnection();
			} catch (SQLException e) {
				throw new WRException(458754, e);
			}
			dynamicQueryInfo = new DynamicQueryInfoImpl(conn);
		} else if (type == 5) {
			String key = dataSourceDef.getKey();
			ConnectionInfoProvider infoProvider = (ConnectionInfoProvider) params.get(key);
			if (infoProvider == null) {
				throw new WRException(524293,
						"Connection provider is filtered in parsing action parameters. [" + key + "]");
			}

			dynamicQueryInfo = new DynamicQueryInfoImpl(infoProvider);
		} else if (type == 6) {
			String key = dataSourceDef.getKey();
			JRExternalQueryRunner queryRunner = (JRExternalQueryRunner) params.get(key);
			if (queryRunner == null) {
				throw new WRException(524293,
						"JRExternalQueryRunner is filtered in parsing action parameters. [" + key + "]");
			}

			dynamicQueryInfo = new DynamicQueryInfoImpl(queryRunner);
		} else if (type == 4) {
			String key = dataSourceDef.getKey();
			ResultSet resultSet = (ResultSet) params.get(key);
			if (resultSet == null) {
				throw new WRException(524293, "ResultSet is filtered in parsing action parameters. ["
						+ key + "]");
			}

			dynamicQueryInfo = new DynamicQueryInfoImpl(resultSet);
		} else if (type == 7) {
			// The provider is passed on as found in params, without the null check that the other
			// keyed branches make.
			ResultSetProvidor resultSetProvidor = (ResultSetProvidor) params.get(dataSourceDef.getKey());
			dynamicQueryInfo = new DynamicQueryInfoImpl(resultSetProvidor);
		} else {
			throw new WRException(524293, "Invaild data source type [" + type + "].");
		}

		return dynamicQueryInfo;
	}

	// Resolves a JNDI name to a DataSource through a new InitialContext. A name that is not found
	// and lacks the "java:" prefix is retried under "java:comp/env/", so "jdbc/Sales" is looked up
	// again as "java:comp/env/jdbc/Sales". Other naming errors, a failed retry and a null name
	// throw WRException.
	public static DataSource getJNDIDataSource(String jndiResource) throws WRException {
		DataSource dataSource = null;
		InitialContext ctx = null;
		try {
			ctx = new InitialContext();
		} catch (NamingException e1) {
			throw new WRException(524293, "Naming service context initialize  error.");
		}
		if (jndiResource != null) {
			try {
				dataSource = (DataSource) ctx.lookup(jndiResource);
			} catch (NameNotFoundException ne) {
				if (!jndiResource.startsWith("java:")) {
					String pre = "java:comp/env/"; //$NON-NLS-1$
					try {
						dataSource = (DataSource) ctx.lookup(pre + jndiResource);
						return dataSource;
					} catch (NamingException e) {
						throw new WRException(524293, "Invalid JNDI name [ " + pre + jndiResource + "].");
					}
				}
			} catch(NamingException e) {
				throw new WRException(524293, "Invalid JNDI name [ " +  jndiResource + "].");
			}
		} else {
			throw new WRException(524293, "JNDI name is null.");
		}
		return dataSource;
	}

	// Finds the SQL type of the universe resource behind an element. Database fields and formulas
	// report it directly, and parameters report it through their value. Returns -1 when the
	// resource was not found or is none of these three kinds.
	private static final int getElementSqlType(DataElementInfo refElement, Scope refScope) {
		JetUResourceEntity resource = getResourceEntity(refElement, refScope);
		int sqlType = -1;

		if (resource instanceof JetUDBField) {
			sqlType = ((JetUDBField) resource).getSqlType();
		} else if (resource instanceof JetUParameter) {
			sqlType = ((JetUParameter) resource).getValue().getSqlType();
		} else if (resource instanceof JetUFormula) {
			sqlType = ((JetUFormula) resource).getSqlType();
		}

		return sqlType;
	}

	// Resolves the universe resource that an element maps to. A fly formula carries its own
	// universe formula. A fly measure is followed to the element it is based on, found by
	// qualified display name in the scope; this is recursive, so a measure on a measure still
	// reaches a real resource. Anything else is looked up by mapping name in the database of the
	// scope's data source.
	private static final JetUResourceEntity getResourceEntity(DataElementInfo base, Scope baseScope) {
		JetUResourceEntity resource = null;
		if (base instanceof JetRptFlyFormula) {
			resource = ((JetRptFlyFormula) base).getJetUFormula();
		} else if (base instanceof JetRptFlyMeasure) {
			resource = getResourceEntity((DataElementInfo) baseScope
					.getBLNodeByQualifiedDisplayName(((JetRptFlyMeasure) base).getBasedFieldName()), baseScope);
		} else {
			resource = baseScope.getCatalog().getDatabase(baseScope.getDataSourceName())
					.getResourceByName(base.getRefMappingName());
		}

		return resource;
	}

	// Translates business element type codes 4, 5 and 7 into GROUP, AGGREGATION and DETAIL, the
	// same mapping that addCategoryNodes uses; every other code gives UNKNOWN.
	public static final int getResourceType(BLNode node) throws WRException {
		int resourceType = -1;

		switch (node.getElementType()) {
			case 4 :
				resourceType = ResourceTypes.GROUP.intType();

				break;
			case 5 :
				resourceType = ResourceTypes.AGGREGATION.intType();

				break;
			case 7 :
				resourceType = ResourceTypes.DETAIL.intType();

				break;
			default :
				resourceType = ResourceTypes.UNKNOWN.intType();

				break;
		}
		return resourceType;
	}

	// Resolves the named element in the data set, throwing if it is unknown, then reads its SQL
	// type from the database that the data set names in its current universe.
	public static final int getSqlType(String queryName, DataSet dataSet) throws WRException {
		int sqlType = -1;
		BLNode node = getBLNode(queryName, dataSet);
		String dataSourceName = dataSet.getDataSourceName();
		JetUDatabase database = dataSet.getCurrentUniverse().getDatabase(dataSourceName);

		sqlType = getBLNodeSQLType(database, node);

		return sqlType;
	}

	// The node must be a DataElement, or the cast throws ClassCastException. Returns -1 when the
	// database has no resource for the node's mapping name; otherwise the type comes from the
	// resource's column descriptor.
	public static int getBLNodeSQLType(JetUDatabase database, BLNode node) {
		int sqlType = -1;
		JetUResourceEntity res = database
				.getResourceByName(((DataElement) node).getRefMappingName());

		if (res != null) {
			sqlType = res.getColDesc().getSqlType();
		}
		return sqlType;
	}

	public static final String getBLDisplayName(String qualifiedName, DataSet dataSet) throws WRException {
		BLNode node = getBLNode(qualifiedName, dataSet);

		return node.getDisplayName();
	}

	// Never returns null: an unknown name becomes a WRException that carries the name.
	public static final BLNode getBLNode(String blQualifyName, DataSet dataSet) throws WRException {
		BLNode node = dataSet.getRefDataElement(blQualifyName);
		if (node == null) {
			throw new WRException(524298, "Unknown qualified name [" + blQualifyName + "]");
		}

		return node;
	}

	// Any exception from the scope lookup is wrapped under the same error code as a missing node,
	// so callers only need to handle WRException.
	public static final BLNode getBLNode(Scope scope, String qualifiedName) throws WRException {
		BLNode node = null;
		try {
			node = scope.getBLNodeByBLQualifyName(qualifiedName);
		} catch (Exception e) {
			throw new WRException(524298, e);
		}
		if (node == null) {
			throw new WRException(524298, "Unknown qualified name [" + qualifiedName + "] in Scope");
		}

		return node;
	}

	// Walks from the report set to the report named insName, then to the object named instName in
	// that report, and builds a scope from the data set that the object uses. The named object
	// must be a JetRptDataContainer or the cast fails.
	public static Scope getComponentDataScope(JetUUniverse universe, RptSetDirectInfo info, String insName, String instName) {
		JetRptReportSet rs = info.getReportSet();
		JetRptReport insReport = rs.getReport(insName);
		JetRptDataContainer rptDataContainer = (JetRptDataContainer) insReport
				.nameToObject(instName);

		DataSet dataSet = ObjectLogicFactory.getDataContainerLogic()
				.getUsedDataSet(rptDataContainer);
		Scope scope = buildBusinessScope(universe, insReport, dataSet
				.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(),
				dataSet.getDataResourceType());
		return scope;
	}

	// Thin factory over the Scope constructor; the other overload and getComponentDataScope both
	// go through it.
	public static Scope buildBusinessScope(JetUUniverse universe, JetRptReport insReport, String dsName,
			String queryName, String bName, int businessType) {
		Scope scope = new Scope(insReport, universe, dsName, queryName,
				bName, businessType);
		return scope;
	}

	// Unlike getComponentDataScope, takes the universe from the container's data set rather than
	// from the caller.
	public static Scope buildBusinessScope(JetRptDataContainer rptDataContainer) {
		DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(
				rptDataContainer);
		int businessType = dataSet.getDataResourceType();
		JetRptReport insReport = rptDataContainer.getRptReport();
		Scope scope = buildBusinessScope(dataSet.getCurrentUniverse(),
				insReport, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet
						.getBlName(), businessType);
		return scope;
	}

	// Turns the grouped map model into a tree of markers. The root group's sub-groups are
	// described by the level after the map's group model, which buildMarkers reads through getNext
	// before it walks them.
	public static GMapDataResult mergeGMapData(GMapDataModel model, GeoProxy gproxy, String contextHome) {
		GMapDataResult gmap = new GMapDataResult();
		
		WGroup rootGroup = model.getGroup();
		
		WGroupModel mapGroups = model.getGMapInfo().getGroupModel();
		gmap.setMarkers(buildMarkers(mapGroups, rootGroup, gproxy, mapGroups.getDetailMetaDatas(), contextHome));
		
		return gmap;
	}
	
	// Builds one marker for each sub-group of rootGroup. The WGroupModel chain runs one level
	// ahead of the group tree: mapGroups describes rootGroup and its next model describes the
	// sub-groups. Attribute values come from that level's properties, either fixed or read from
	// the first leaf detail record of the sub-group. Recursion passes markerGroups down so each
	// deeper level pairs with the following model, and it stops when no further model exists.
	private static List buildMarkers(WGroupModel mapGroups, WGroup rootGroup, GeoProxy gproxy, List detailMetaDatas, String contextHome) {
		
		WGroupModel markerGroups = mapGroups.getNext();

		List markerGroup = rootGroup.getSubGroups();
		List markers = new ArrayList();
		
		int groupNum = (markerGroup == null) ? 0 : markerGroup.size();
		for(int i = 0; i < groupNum; i++){
			GMapMarker marker = new GMapMarker();
			// The same attribute set applies to every marker at this level. It may be null, and
			// then only the group name and geocoded location are set.
			Properties maker = markerGroups.getAttributes();
			
			WGroup submarkerGroup = (WGroup)markerGroup.get(i);
			int sqlType = markerGroups.getGroupMetaData().getSqlType();
			// The group value is rendered by the level's SQL type, so a null value becomes an
			// empty string.
			String locationStr = value2UnFormattedlString(submarkerGroup.getGroupName(), sqlType);	//具体组属性值
			marker.setGroupName(locationStr);//具体组属性值
			
			// Data-driven attributes are read from this record, which is null when the sub-group
			// has no detail rows.
			WRecord record = firstLeafRecord(submarkerGroup);
			String name = (maker == null) ? null : getAttributeValue(maker, "Location", record, detailMetaDatas);
			// A blank Location attribute falls back to the group value, so a group value of
			// "Berlin" is then geocoded as it is.
			if(name == null || name.trim().length() == 0){
				name = locationStr;
			}
			marker.setLocationStr(name);
			
			// A geocoder IOException is wrapped in WRException and ends the whole build; a null
			// LatLng only leaves the marker without coordinates.
			try{
				if(name != null){//获取经纬度信息
					LatLng latlng = gproxy.getLocation(name);
					if(latlng != null)
						marker.setLocation(new float[]{latlng.getLatiude(), latlng.getLongitude()});
				}
			}
			catch(IOException ex){
				throw new WRException(1, ex);
			}	
			
			if(maker != null){
				marker.setInstance(maker.getProperty("instName"));
				
				String iconURL =  getAttributeValue(maker, "iconURL", record, detailMetaDatas);
				// An icon value containing ":" is treated as absolute and kept, and a blank one
				// clears the icon. Anything else is made relative to contextHome, so "img/pin.png"
				// with contextHome "/app" becomes "/app/img/pin.png".
				if(iconURL != null){//marker.iconURL
					if(iconURL.indexOf(":") != -1)
						marker.setIconURL(iconURL);
					else if(iconURL.trim().equals("")){//区分是否未设置，和相对路径（点标志）
						marker.setIconURL(null);
					}else
						marker.setIconURL(contextHome + "/" + iconURL);
				}
				
				String iconWStr = getAttributeValue(maker, "iconW", record, detailMetaDatas);
				// Width and height default to 12 when unset. A set value must parse as an integer,
				// or Integer.parseInt throws NumberFormatException, and it is converted to pixels
				// by Unit.convertUnitToPixel.
				int iconW = 12;
				if(iconWStr != null && iconWStr.trim().length() > 0)
					iconW = Unit.convertUnitToPixel(Integer.parseInt( iconWStr));//转化为像素
				
				String iconHStr = getAttributeValue(maker, "iconH", record, detailMetaDatas);
				int iconH = 12;
				if(iconHStr != null && iconHStr.trim().length() > 0)
					iconH = Unit.convertUnitToPixel(Integer.parseInt(iconHStr));//转化为像素
				
				marker.setIconDimension(new int[]{ iconW, iconH});
				
				String shadow =  getAttributeValue(maker,"shadowURL",record, detailMetaDatas);
				// Shadow URLs follow the same absolute-or-relative rule as icons but have no blank
				// case, so an empty value is also prefixed with contextHome and "/".
				if(shadow != null){//marker.shadowURL
					if(shadow.indexOf(":") != -1)
						marker.setShadowURL(shadow);
					else
						marker.setShadowURL(contextHome + "/" + shadow);
				}
				
				String shadowWStr = getAttributeValue(maker, "shadowW", record, detailMetaDatas);
				int shadowW = 12;
				if(shadowWStr != null && shadowWStr.trim().length() > 0)
					shadowW = Unit.convertUnitToPixel(Integer.parseInt(shadowWStr));//转化为像素
				
				String shadowHStr = getAttributeValue(maker, "shadowH", record, detailMetaDatas);
				int shadowH = 12;
				if(shadowHStr != null && shadowHStr.trim().length() > 0)
					shadowH = Unit.convertUnitToPixel(Integer.parseInt(shadowHStr));//转化为像素
				
				marker.setShadowDimension(new int[]{shadowW, shadowH});
				
				
				marker.setTitle(getAttributeValue(maker, "MarkTip", record, detailMetaDatas));//title
			}
			markers.add(marker);
			// Recursion happens only when another model level follows markerGroups; the child
			// markers come from this sub-group's own sub-groups.
			if(markerGroups.getNext() != null){
				marker.setChildren(buildMarkers(markerGroups, submarkerGroup, gproxy, detailMetaDatas, contextHome));
			}
		}
		return markers;
	}
	
	// A property "ChangeBy_<name>" names a column whose value in the record replaces the fixed
	// property; for example, ChangeBy_MarkTip=CITY makes the tip the record's CITY cell. Without
	// that property, the plain property is returned, or null when it is absent.
	private static String getAttributeValue(Properties markers, String name, WRecord record, List detailMetaDatas){
		String changeBy = null;
		String value = null;
		
		changeBy = markers.getProperty("ChangeBy_" + name);
		if(changeBy != null)
			value = columnValue(changeBy, detailMetaDatas, record);
		else
			value = markers.getProperty(name);
		
		return value;
	}
	// Descends through the first sub-group at each level until it reaches a leaf, then returns
	// that leaf's first detail record; any empty level yields null.
	private static WRecord firstLeafRecord(WGroup group){
		if(group.isLeafGroup()){
			List records = group.getDetailRecords();
			if(records != null && records.size() > 0 )
				return (WRecord)records.get(0);
			return null;
		}
		
		List subgroup = group.getSubGroups();
		if(subgroup != null && subgroup.size() > 0)
			return firstLeafRecord((WGroup)subgroup.get(0));
		
		return null;
	}
	// Finds the first metadata entry whose column name matches, ignoring case, and uses its
	// position as the cell index, so the metadata list must follow the record's cell order.
	// Returns null when no column matches.
	private static String columnValue(String columnName, List list, WRecord record){
		
		int columnIndex = -1;

		int max = (list == null) ? 0 : list.size();

		for (int i = 0; i < max; i++){
			WMetaData metaData = (WMetaData) list.get(i);

			if (!columnName.equalsIgnoreCase(metaData.getColumnName()))
				continue;
			columnIndex = i;

			break;
		}

		if (columnIndex == -1)
			return null;

		return value2UnFormattedlString(record.getCell(columnIndex), ((WMetaData)list.get(columnIndex)).getSqlType());
	}
	
	
	// Builds the resource tree for one data container, limited to what the container uses. A
	// DATASOURCE root holds one BUSINESS node, whose category, field and dynamic children are
	// filtered by permission and by the container's mapping names. A parameters node is added when
	// any parameter passes the same filter. The business node is displayed under the container's
	// instance name.
	public static JNode getComponentUsedResource(JetUUniverse universe, RptSetDirectInfo info, String insName, String instName, UserInfo userInfo){
		Scope scope = getComponentDataScope(universe, info, insName, instName);
		
		// A non-null set restricts the tree. An empty set, as returned on a template parse error,
		// lets no field or parameter through.
		HashSet userColumnSet = collectMappingNames(universe, info, scope, insName, instName);
		
		String queryName = scope.getQueryName();
		String dsName = scope.getDataSourceName();
		String bName = scope.getRCName();
		int businessType = scope.getScopeType();
		
		JNodeImpl resourceRoot = new JNodeImpl(ResourceTypes.DATASOURCE.intType(), dsName);
		resourceRoot.setDispName(dsName);
		JNodeImpl business = new JNodeImpl(ResourceTypes.BUSINESS.intType(), bName);
		business.setDataSourceName(dsName);
		business.setQueryName(queryName);
		business.setBusinessName(bName);
		business.setDataSourceType(businessType);
		business.setDispName(instName);
		business.setDescription(queryName + "." + bName);
		business.setAttribute("id",
				Tools.getUniqueID(new String[] { dsName, queryName, bName }).toString());
		resourceRoot.insertChild(business);
		JetUDatabase database = universe.getDatabase(dsName);
		JetUQueriable queriable = database.getQueriableByResourceName(queryName);
		JBusinessView bv = queriable.getBV();
		Permission permission = Permissions.P_VISIBLE;
		// hasDynamicResource is false here, so the dynamic section gets no add-formula or
		// add-aggregation action entries.
		addCategoryNodes(universe, info.getReportSet().getReport(insName), database, business, dsName, queryName, bv.getBLChildren(), userColumnSet, userInfo, permission, false);
		JNode param = buildParameterNodes(universe, dsName, userColumnSet);
		// buildParameterNodes always returns a node, so the size check keeps an empty parameters
		// entry out of the tree.
		if (param.size() > 0) {
			resourceRoot.insertChild(param);
		}
		return resourceRoot;
	}
	
	// Builds the same tree as getComponentUsedResource without the usage filter. A null column set
	// keeps every permitted element and every parameter, and the business node shows the business
	// view's display name.
	public static JNode getComponentResource(JetUUniverse universe, RptSetDirectInfo info, String insName, String instName, UserInfo userInfo) {
		Scope scope = getComponentDataScope(universe, info, insName, instName);
		String queryName = scope.getQueryName();
		String dsName = scope.getDataSourceName();
		String bName = scope.getRCName();
		int businessType = scope.getScopeType();

		JNodeImpl resourceRoot = new JNodeImpl(ResourceTypes.DATASOURCE.intType(), dsName);
		resourceRoot.setDispName(dsName);
		JNodeImpl business = new JNodeImpl(ResourceTypes.BUSINESS.intType(), bName);
		business.setDataSourceName(dsName);
		business.setQueryName(queryName);
		business.setBusinessName(bName);
		business.setDataSourceType(businessType);
		business.setDescription(queryName + "." + bName);
		business.setAttribute("id",
				Tools.getUniqueID(new String[] { dsName, queryName, bName }).toString());
		resourceRoot.insertChild(business);
		JetUDatabase database = universe.getDatabase(dsName);
		JetUQueriable queriable = database.getQueriableByResourceName(queryName);
		JBusinessView bv = queriable.getBV();
		business.setDispName(bv.getDisplayName());
		Permission permission = Permissions.P_VISIBLE;
		addCategoryNodes(universe, info.getReportSet().getReport(insName), database, business, dsName, queryName, bv.getBLChildren(), null, userInfo, permission, false);
		JNode param = buildParameterNodes(universe, dsName, null);
		if (param.size() > 0) {
			resourceRoot.insertChild(param);
		}
		return resourceRoot;
	}
	
	// Recursively converts business-layer nodes into JNode children of node. Each element is first
	// checked against the user's permission. Types 4, 5 and 7 become GROUP, AGGREGATION and DETAIL
	// leaves with column metadata, type 3 becomes a CATEGORY filled by recursion, and any other
	// type is skipped. Only when node is a BUSINESS node are the report's dynamic formulas and
	// aggregations appended afterwards.
	private static void addCategoryNodes(JetUUniverse universe, JetRptReport insReport, JetUDatabase database, JNode node, String datasourceName, String queryName, BLNode[] blNodes, HashSet userColumnSet,
			UserInfo userInfo, Permission permission, boolean hasDynamicResource) {
		if (blNodes == null) {
			return;
		}
		String universeName = universe.getFullFileName();
		StringBuilder sb = new StringBuilder();
		for (BLNode blNode : blNodes) {
			String uniqueName = blNode.getBLQualifyName();
			// The key is built before the permission check, and one StringBuilder is reused for
			// every key in this call.
			String key = JNodeImpl.buildNodeKey(datasourceName, queryName, uniqueName, sb);
			// A permission lookup that throws counts as a denial, so the element is dropped; a
			// denied category is dropped with all its children.
			if (!checkDatasetPermission(universeName, userInfo.getUserID(), uniqueName, permission)) {
				continue;
			}
			String name = blNode.getDisplayName();
			if ((name == null) || (name.length() == 0)) {
				name = uniqueName;
			}
			String description = blNode.getComment();
			if ((description == null) || (description.length() == 0))
				description = uniqueName;
			int type = blNode.getElementType();
			JNodeImpl child;
			switch (type) {
				case 4 :
					child = new JNodeImpl(ResourceTypes.GROUP.intType());
					child.setAttribute("key", key);
					// Validates each leaf's mapping against the query; an invalid mapping marks
					// the child with error=1 but the child is still kept.
					buildColMeta(child, database, blNode, new String[] { queryName });
					break;
				case 5 :
					child = new JNodeImpl(ResourceTypes.AGGREGATION.intType());
					child.setAttribute("key", key);
					buildColMeta(child, database, blNode, new String[] { queryName });
					break;
				case 7 :
					child = new JNodeImpl(ResourceTypes.DETAIL.intType());
					child.setAttribute("key", key);
					buildColMeta(child, database, blNode, new String[] { queryName });
					break;
				case 3 :
					child = new JNodeImpl(ResourceTypes.CATEGORY.intType());
					child.setAttribute("key", key);
					// The recursive call passes false for hasDynamicResource, and since child is a
					// CATEGORY node the dynamic step is skipped there anyway.
					addCategoryNodes(universe, insReport, database, child, datasourceName, queryName, ((CategoryInfo) blNode).getBLChildren(),
							userColumnSet, userInfo, permission, false);
					break;
				default :
					continue;
			}

			child.setName(uniqueName);
			child.setValue(name);
			// Categories get no qualified display name or id; only leaves carry them.
			if (type != 3){
				child.setQualifyDispName(blNode.getQualifyDisplayName());
				child.setAttribute("id",
						Tools.getUniqueID(new String[] { datasourceName, queryName, uniqueName })
								.toString());
			}
			// A leaf is kept when userColumnSet is null or contains its qualified name. Categories
			// are tested after recursion, so child.size() counts the children that were kept; a
			// category left empty survives only if its own name is in the set.
			if ((userColumnSet == null) || (userColumnSet.contains(uniqueName)) || (type == 3 && child.size() > 0)) {
				node.insertChild(child);
			}
		}
		// Recursive calls end here because their node is a CATEGORY; the top-level call on a
		// business node goes on to add dynamic resources.
		if (node.getType() != ResourceTypes.BUSINESS.intType()) {
			return;
		}
		JNode dynamicResourceOfIns = node;
		// The scope is rebuilt from attributes on the business node, so callers must set data
		// source, query, business name and type on it before calling.
		Scope insScope = buildBusinessScope(universe, insReport, dynamicResourceOfIns.getDataSourceName(),
				dynamicResourceOfIns.getQueryName(), dynamicResourceOfIns.getBusinessName(),
				dynamicResourceOfIns.getDataSourceType());
		JNode dynamicResource = getReportDynamicResource(insScope, userColumnSet, hasDynamicResource);
		if (dynamicResource.size() > 0)
			dynamicResourceOfIns.insertChild(dynamicResource);
	}
	
	// Lists the data source's parameters under a PARAMETERS node, which is returned even when
	// empty so that callers decide by size whether to attach it. A parameter is kept when
	// userColumnSet is null or holds its name in upper case, so a parameter named pCity matches
	// only an entry PCITY.
	private static JNode buildParameterNodes(JetUUniverse universe, String datasourceName, HashSet userColumnSet) {
		JNodeImpl parameterSet = new JNodeImpl(ResourceTypes.PARAMETERS.intType(), ResourceTypes.PARAMETERS.strType());
		parameterSet.setValue("Parameters");
		JetUDatabase database = universe.getDatabase(datasourceName);
		Vector vParameters = database.getParameters();

		if ((vParameters == null) || (vParameters.size() == 0)) {
			return parameterSet;
		}
		StringBuilder sb = new StringBuilder();
		int max = vParameters.size();
		for (int i = 0; i < max; i++) {
			JetUParameter parameter = (JetUParameter) vParameters.get(i);
			JNodeImpl parameterNode = new JNodeImpl(ResourceTypes.PARAMETER.intType());
			String parameterName = parameter.getResourceName();
			if ((userColumnSet == null) || 
					(userColumnSet.contains(parameterName.toUpperCase()))) {
				parameterNode.setDataSourceName(datasourceName);
				parameterNode.setName(parameterName);
				parameterNode.setValue(parameterName);
				parameterNode.setDescription(parameter.getInstName());
				DbColDesc colDesc = parameter.getColDesc();
				parameterNode.setAttribute("key",
						JNodeImpl.buildNodeKey(datasourceName, null, parameterName, sb));
				parameterNode.setSqlType(colDesc.getSqlType());
				int scale = colDesc.getScale();
				// A zero scale is left unset, and precision is set only when it is neither 0 nor
				// Integer.MAX_VALUE; buildColMeta applies the same rules.
				if (scale != 0) {
					parameterNode.setScale(scale);
				}
				int precision = colDesc.getPrecision();
				if ((precision != 2147483647) && (precision != 0)) {
					parameterNode.setPrecision(precision);
				}
				Vector enumValues = parameter.getValues();
				// A parameter whose column is a non-empty string reports valueSize 1; otherwise
				// valueSize is the count of its listed values, or 0 when it has none.
				boolean hasEnum = !parameter.column.get().equals("");
				if (hasEnum) {
					parameterNode.setAttribute("valueSize", Integer.toString(1));
				} else {
					if ((enumValues != null) && (enumValues.size() != 0)) {
						parameterNode.setAttribute("valueSize", Integer.toString(enumValues.size()));
					} else {
						parameterNode.setAttribute("valueSize", Integer.toString(0));
					}
				}
				parameterSet.insertChild(parameterNode);
			}

		}

		return parameterSet;
	}
	
	// Gathers the names that the container refers to. Each is normalized to its business-layer
	// qualified name when the scope resolves it, and is kept as it is otherwise. A template parse
	// error is logged and yields an empty set, which then filters everything out.
	private static HashSet collectMappingNames(JetUUniverse universe, RptSetDirectInfo info, Scope scope, String insName, String instName) {
		HashSet hashSet = new HashSet();
		ReportDirectInfo reportDirectInfo = null;
		try {
			reportDirectInfo = info.getReportDirectInfo(insName);
		} catch (JRTemplateParseException e) {
			Logger.logE(new WRException(327686, e));
			return hashSet;
		}
		Vector mappingNames = reportDirectInfo.getContainerDirectInfo(instName).getAllMappingNames();
		for (String mappingName : (Vector<String>) mappingNames) {
			BLNode node = scope.getBLNodeByBLQualifyName(mappingName);
			if (node != null) {
				hashSet.add(node.getBLQualifyName());
			} else {
				hashSet.add(mappingName);
			}
		}
		return hashSet;
	}
	
	// Asks the cube authorization manager of the universe whether the user holds the permission on
	// the resource. Any exception is logged as a warning and the answer is false.
	private static boolean checkDatasetPermission(String universeName, String user, String resource, Permission permission) {
		boolean ret = false;
		AuthorizeManager am = SecurityService.getInstance().getCubeAuthorizeManager(universeName);

		try {
			ret = am.checkPermission(user, resource, permission);
		} catch (Exception e) {
			Logger.logW(new WRException(262151, e));
		}

		return ret;
	}
	
	// Copies column metadata of the node's mapped resource onto atom: formula flags, format
	// pattern, SQL type, scale, precision and mapping name. For measures it also sets the
	// aggregate function, the base resource and the function's result type. When samplingQueryName
	// is given, its first entry is the query the mapping is checked against. A missing resource or
	// column descriptor sets error=1 and returns early, leaving the rest unset; those paths cast
	// atom to JNodeImpl.
	public static void buildColMeta(com.mirevo.webreport.beans.Atom atom, JetUDatabase database, BLNode node, String... samplingQueryName) {
		JetUResourceEntity resEntity = null;
		String mappingName;
		if ((node instanceof JetRptFlyFormula))
			mappingName = ((JetRptFlyFormula) node).getRefMappingName();
		else {
			mappingName = ((DataElement) node).getRefMappingName();
		}
		if ((samplingQueryName != null) && (samplingQueryName.length > 0)) {
			Vector v = new Vector();
			v.add(mappingName);
			boolean valid = false;
			// valid stays false when the check throws, so a failed check also marks the node as an
			// error.
			try {
				valid = database.checkIfMappingFldsValidToQuery(
						samplingQueryName[0], v);
			} catch (Exception e) {
				Logger.logW(new WRException(16711681, e));
			}
			if ((atom instanceof JNodeImpl) && (!valid)) {
				((JNodeImpl) atom).setAttribute("error", "1");
			}
		}
		resEntity = database.getResourceByName(mappingName);
		DbColDesc colDesc = null;

		if (resEntity == null) {
			Logger.logI("The JetUResourceEntity with mappingName \'" + mappingName + "\' cannot be found");
			((JNodeImpl) atom).setAttribute("error", "1");
			return;
		}
		if ((resEntity instanceof JetUFormula)) {
			atom.setF(true);
			atom.setCanSum(((JetUFormula) resEntity).canSummary());
		}
		colDesc = resEntity.getColDesc();
		if (colDesc == null) {
			Logger.logI("The DbColDesc with mappingName \'" + mappingName + "\' cannot be found");
			((JNodeImpl) atom).setAttribute("error", "1");
			return;
		}
		
		// Aggregations (type 5) get the data set logic's default format for their function.
		// Resource fields use their non-blank Format property, or else the default for the SQL
		// type. Other resources get no pattern here.
		if (node.getElementType() == 5) {
			String func = ((Aggregation) node).getAggFunction();
			atom.setFormatPattern(ObjectLogicFactory.getDataSetLogic()
					.getDefaultFormat(resEntity, func));
		} else if((resEntity instanceof JetUResourceField)) {
			PropInfo format = resEntity.getPropertyValue("Format");
			if ((format != null) && (format.getValue() != null)
					&& (format.getValue().toString().trim().length() != 0))
				atom.setFormatPattern(format.getValue().toString());
			else {
				atom.setFormatPattern(DataTypeUtils.getDefaultFormat(colDesc.getSqlType()));
			}
		}

		atom.setSqlType(colDesc.getSqlType());
		int scale = colDesc.getScale();
		if (scale != 0) {
			atom.setScale(scale);
		}
		int precision = colDesc.getPrecision();
		if ((precision != 2147483647) && (precision != 0)) {
			atom.setPrecision(precision);
		}
		atom.setMappingName(mappingName);
		// For measures, the SQL type set above is overwritten with the type that the aggregate
		// function yields over the column type, so this step must follow that setSqlType call.
		if ((node instanceof MeasureInfo)) {
			String func = ((MeasureInfo) node).getAggFunction();
			mappingName = ((MeasureInfo) node).getRefMappingName();
			atom.setAggFunction(func);
			atom.setAggBasedResource(mappingName);
			atom.setSqlType(Types.getFuncSqlType(func, colDesc.getSqlType()));
		}

	}
	/**
	 * starting point...entry of getting dynamic resource.
	 */
	public static JNode getReportDynamicResource(Scope scope, HashSet userColumnSet, boolean hasDynamicResource) {
		// Collects the scope's on-the-fly formulas and aggregations under a DYNAMIC node. Each
		// subset is attached only when non-empty; with hasDynamicResource true, each subset always
		// holds at least its action entry.
		JNodeImpl dynamicResourceSet = new JNodeImpl(ResourceTypes.DYNAMIC.intType(), ResourceTypes.DYNAMIC.strType());
		dynamicResourceSet.setValue("Dynamic Resource");
		JNode formulaSetNode = buildFormulaNodes(scope, userColumnSet, hasDynamicResource);
		if (formulaSetNode.size() > 0) {
			dynamicResourceSet.insertChild(formulaSetNode);
		}
		JNode aggregationSetNode = buildAggregationNodes(scope, userColumnSet, hasDynamicResource);
		if (aggregationSetNode.size() > 0) {
			dynamicResourceSet.insertChild(aggregationSetNode);
		}
		return dynamicResourceSet;
	}
	
	// Lists the scope's on-the-fly formulas under a FORMULASET node, optionally headed by an
	// add-formula action whose label is HTML-escaped. A formula is kept when userColumnSet is null
	// or holds its business column name. Each kept formula carries its expression, SQL type,
	// mapping name, key, default format and summability, plus an id built from data source, query,
	// business name and display name.
	private static JNode buildFormulaNodes(Scope scope, HashSet userColumnSet, boolean hasDynamicResource) {
		JNodeImpl formulaSetNode = new JNodeImpl(ResourceTypes.FORMULASET.intType(), ResourceTypes.FORMULASET.strType());
		formulaSetNode.setValue("Formulas");
		if (hasDynamicResource) {
			JNodeImpl action = new JNodeImpl(ResourceTypes.ADDFORMULA.intType(), ResourceTypes.ADDFORMULA.strType());
			action.setValue("&lt;Add Formula...&gt;");
			formulaSetNode.insertChild(action);
		}
		List list = getFormulaList(scope);
		if ((list == null) || (list.isEmpty())) {
			return formulaSetNode;
		}
		StringBuilder sb = new StringBuilder();
		for (JetRptFlyFormula formula : (List<JetRptFlyFormula>) list) {
			FlyFormulaInfo info = getFlyFormulaInfo(formula, scope);
			if ((userColumnSet != null) && (!userColumnSet.contains(info.getBusinessColumnName())))
				continue;
			JNodeImpl formulaNode = new JNodeImpl(ResourceTypes.FORMULA.intType(), info.getBusinessColumnName());
			String disName = info.getBusinessQualifyDisplayName();
			formulaNode.setQualifyDispName(disName);
			formulaNode.setValue(disName);
			formulaNode.setDescription(formulaNode.getInstName());
			formulaNode.setAttribute("exp", info.getFormulaExpression());
			// groupBy is "true" only when ReportTools classifies the formula as type 103.
			formulaNode.setAttribute("groupBy", Boolean.toString((ReportTools.getFormulaType(scope.getCatalog(), scope.getDataSourceName(), ((JetRptFlyFormula) formula).getJetUFormula()) == 103)));
			formulaNode.setSqlType(info.getSqlType());
			formulaNode.setMappingName(info.getMappingName());
			formulaNode.setAttribute("key",
					JNodeImpl.buildNodeKey(scope.getDataSourceName(), scope.getQueryName(), info.getBusinessColumnName(), sb));
			formulaNode.setDataSourceName(scope.getDataSourceName());
			formulaNode.setQueryName(scope.getQueryName());
			formulaNode.setFormatPattern(DataTypeUtils.getDefaultFormat(info.getSqlType()));
			formulaNode.setAttribute("canSum", String.valueOf(((JetRptFlyFormula) formula)
					.getJetUFormula().canSummary()));
			formulaNode.setAttribute("id", Tools.getUniqueID(new String[] { scope.getDataSourceName(),
					scope.getQueryName(), scope.getRCName(), info.getBusinessDisplayName() }).toString());
			
			
			formulaSetNode.insertChild(formulaNode);
		}
		return formulaSetNode;
	}

	// Mirrors buildFormulaNodes for on-the-fly measures. It adds the base element's qualified
	// display name and the aggregate function name as attributes, with the same filtering and key
	// and id rules.
	private static JNode buildAggregationNodes(Scope scope, HashSet userColumnSet, boolean hasDynamicResource) {
		JNodeImpl aggregationSetNode = new JNodeImpl(ResourceTypes.AGGREGASET.intType(), ResourceTypes.AGGREGASET.strType());
		aggregationSetNode.setValue("Aggregations");
		if (hasDynamicResource) {
			JNodeImpl action = new JNodeImpl(ResourceTypes.ADDAGGREGA.intType(), ResourceTypes.ADDAGGREGA.strType());

			action.setValue("&lt;Add Aggregation...&gt;");
			aggregationSetNode.insertChild(action);
		}

		List list = getMeasureInfos(scope);
		if ((list == null) || (list.isEmpty())) {
			return aggregationSetNode;
		}
		StringBuilder sb = new StringBuilder();
		for (FlyMeasureInfo info : (List<FlyMeasureInfo>) list) {
			if ((userColumnSet != null) && (!userColumnSet.contains(info.getBusinessColumnName())))
				continue;
			JNodeImpl aggregationNode = new JNodeImpl(ResourceTypes.AGGREGATION.intType(), info.getBusinessColumnName());
			String disName = info.getBusinessQualifyDisplayName();
			aggregationNode.setQualifyDispName(disName);
			aggregationNode.setValue(disName);
			aggregationNode.setDescription(aggregationNode.getInstName());
			aggregationNode.setAttribute("base", info.getBasedQualifyDisplayName());
			aggregationNode.setAttribute("func", info.getAggFunctionName());
			aggregationNode.setSqlType(info.getSqlType());
			aggregationNode.setAttribute("key",
					JNodeImpl.buildNodeKey(scope.getDataSourceName(), scope.getQueryName(), info.getBusinessColumnName(), sb));
			aggregationNode.setFormatPattern(DataTypeUtils.getDefaultFormat(info.getSqlType()));
			aggregationNode.setAttribute("id", Tools.getUniqueID(new String[] { scope.getDataSourceName(),
					scope.getQueryName(), scope.getRCName(), info.getBusinessDisplayName() }).toString());

			aggregationSetNode.insertChild(aggregationNode);
		}
		return aggregationSetNode;
	}
	
	/**
	 * 包装计算项的基本信息
	 */
	public static final FlyFormulaInfo getFlyFormulaInfo(JetRptFlyFormula fly, Scope scope) {
		// Returns null for null input; otherwise combines the scope's business name and type with
		// the formula's names and expression, and fillFormulaInfo completes the rest.
		if (fly == null) {
			return null;
		}
		FlyFormulaInfo info = new FlyFormulaInfo(scope.getRCName(), scope.getScopeType(), 
				fly.getBLQualifyName(), fly.getDisplayName(), fly.getFormulaExpression());
		fillFormulaInfo(info, fly, scope);
		return info;
	}

	// The SQL type and group-by flag come from the formula's underlying universe formula.
	private static final void fillFormulaInfo(FlyFormulaInfo info, JetRptFlyFormula fly, Scope scope) {
		info.setBusinessQualifyDisplayName(fly.getQualifiedDisplayName());
		info.setContainer(scope.getScopeType());
		info.setSqlType(fly.getJetUFormula().getSqlType());
		info.setGroupBy(fly.getJetUFormula().isGroupBy());
		info.setMappingName(fly.getMappingName());
	}

	public static final FlyMeasureInfo getFlyMeasureInfo(JetRptFlyMeasure fly, Scope scope) {
		// A null measure gives null, which getMeasureInfos leaves out.
		if (fly == null) {
			return null;
		}
		FlyMeasureInfo info = new FlyMeasureInfo(scope.getRCName(), scope.getScopeType(),
				fly.getBLQualifyName(), fly.getDisplayName(),
				fly.getAggFunction());
		fillMeasureInfo(info, fly, scope);
		return info;
	}

	private static final void fillMeasureInfo(FlyMeasureInfo info, JetRptFlyMeasure fly, Scope scope) {	
		fillMeasureBase(info, fly, scope);
		info.setBasedQualifyDisplayName(fly.getBasedFieldName());
	}

	// Fills a measure description from the report-level measure. The base SQL type comes from
	// getElementSqlType, which follows fly measures to their base. The result type comes from the
	// data set logic for the measure's aggregate function applied to that base type. An unresolved
	// base passes -1 on to getFuncSqlType.
	private static final void fillMeasureBase(jet.reportLogic.objectInfo.MeasureInfo node, MeasureInfo refBL,
			Scope baseScope) {
		if (refBL == null) {
			return;
		}
		node.setBusinessQualifyDisplayName(refBL.getQualifyDisplayName());
		node.setContainer(baseScope.getScopeType());
		int sqlType = getElementSqlType(refBL, baseScope);
		node.setBaseSqlType(sqlType);
		node.setSqlType(ObjectLogicFactory.getDataSetLogic().getFuncSqlType(refBL
				.getAggFunction(), sqlType));
		node.setMappingName(refBL.getRefMappingName());
	}
	
	private static List getFormulaList(Scope scope) {
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
				.getJetRptFlyFormulaList(scope);
	}
	
	// Wraps each on-the-fly measure as a FlyMeasureInfo. A null list from the logic stays null,
	// while an empty one gives an empty list; buildAggregationNodes treats both the same way.
	private static List getMeasureInfos(Scope scope) {
		Vector list = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
				.getJetRptFlyMeasureList(scope);
		if (list == null) {
			return null;
		}
		ArrayList out = new ArrayList();
		for (JetRptFlyMeasure measure : (Vector<JetRptFlyMeasure>) list) {
			FlyMeasureInfo info = getFlyMeasureInfo(measure, scope);
			if (info != null)
				out.add(info);
		}
		return out;
	}
	
	// Lists the report's data container names whose objects have a used data set and a matching
	// parent component among TemplateKit.DCs. A parse error throws WRException; a report without
	// containers gives an empty list.
	public static Collection getAllDataContainerNames(RptSetDirectInfo info, String reportName) throws WRException {
		List list = new ArrayList();
		JetRptReportSet rs = info.getReportSet();
		ReportDirectInfo reportDirectInfo = null;
		try {
			reportDirectInfo = info.getReportDirectInfo(reportName);
		} catch (JRTemplateParseException ex) {
			throw new WRException(327686,ex);
		}
		String[] dataContainerNames = reportDirectInfo.getAllDataContainerName();
		if (dataContainerNames == null) {
			return list;
		}

		for (String rptContainerName : dataContainerNames) {
			// Names are resolved on the whole report set, not on the report named reportName.
			JetRptDataContainer rptDataContainer = (JetRptDataContainer) rs.nameToObject(rptContainerName);
			DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(rptDataContainer);
			JetRptObject component = TemplateKit.getMatchedParentComponent(rptDataContainer, TemplateKit.DCs);
			if ((dataSet != null) && (component != null)) {
				list.add(rptContainerName);
			}
		}
		return list;
	}

	// Builds a DbValue for a column descriptor. A null value, or the text "NULL" in any case such
	// as "null", becomes SQL null; anything else is set as given and left to DbValue to interpret.
	public static DbValue makeDbValue(String column, String value, int sqlType, int precision, int scale) {
		DbValue dv = DbValue.makeDbValue(new DbColDesc(column, sqlType, precision, scale, 2));

		if ((value != null) && (!value.equalsIgnoreCase("NULL")))
			dv.setValue(value);
		else {
			dv.setNull();
		}
		return dv;
	}

	// Renders a value as plain text by SQL type, without display formatting. Null references and
	// null values give an empty string, and arrays lose the first and last characters of their
	// string form, so "[1, 2]" becomes "1, 2".
	public static String value2UnFormattedlString(WDbValue value, int sqlType) {
		if (value == null)
			return "";

		if (value.isNull())
			return "";

		if (value.isArray()) {
			String data = value.getString();
			return data.substring(1, data.length() - 1);
		}

		// For types other than 12, 1 and -7, a non-blank getString result is returned at once. The
		// switch below runs only for those three types, or when the string form is null or blank.
		if (((sqlType != 12) && (sqlType != 1) && (sqlType != -7))
				&& (value.getString() != null) && (value.getString().trim().length() > 0))
			return value.getString();

		// The default pattern is used only for types 91, 92 and 93, through SimpleDateFormat;
		// types not listed in the switch reach default and return null.
		String pattern = StringUtil.getDefaultFormatPattern(sqlType);
		String strValue = null;
		switch (sqlType) {
			case -9 :
			case -16 :
			case 12 :
			case 1 :
			case -1 :
			case -15 :
			case 2005 :
				strValue = value.getString();
				break;
			case 3 :
			case 2 :
				strValue = value.getBigDecimal() + "";
				break;
			case 5 :
			case 4 :
			case -6 :
				strValue = value.getInt() + "";
				break;
			case -5 :
				strValue = value.getLong() + "";
				break;
			case 6 :
			case 7 :
				strValue = value.getFloat() + "";
				break;
			case 8 :
				strValue = value.getDouble() + "";
				break;
			case 91 :
			case 92 :
			case 93 :
				strValue = new SimpleDateFormat(pattern).format(value.getDate());
				break;
			case -7 :
				strValue = value.getString();
				break;
			default :
				break;
		}

		return strValue;
	}
	
	// Only business type 2 builds a tree, which covers the whole universe; every other type
	// returns null.
	public static JNode getReportResource(JetUUniverse universe, JetRptReport insReport, int businessType,
			UserInfo userInfo) {
		JNode resource = null;
		switch (businessType) {
			case 2 :
				resource = buildUniverseNode(universe, insReport, businessType, userInfo, Permissions.P_VISIBLE);
				break;
		}
		return resource;
	}

	// Builds a CATALOG tree of the universe with one DATASOURCE for each database. Each data
	// source holds one BUSINESS node for every query whose business view exists and is visible to
	// the user, and addCategoryNodes fills each with action entries for adding formulas and
	// aggregations. Databases with no queriables are left out, and a data source is kept only when
	// it is non-empty.
	private static JNode buildUniverseNode(JetUUniverse universe, JetRptReport insReport, int businessType,
			UserInfo userInfo, Permission permission) {
		JNodeImpl universeNode = new JNodeImpl(ResourceTypes.CATALOG.intType(), universe.name.get());
		String universeName = universe.getFullFileName();

		Vector vAllDatabases = universe.getAllDatabases();
		if (vAllDatabases == null) {
			return universeNode;
		}
		int max = vAllDatabases.size();
		for (int i = 0; i < max; i++) {
			JetUDatabase database = (JetUDatabase) vAllDatabases.get(i);
			String datasourceName = database.name.get();
			JNodeImpl datasource = new JNodeImpl(ResourceTypes.DATASOURCE.intType(), datasourceName);
			Vector vQueriables = database.getQueriables();
			if (vQueriables != null) {
				int max2 = vQueriables.size();
				for (int j = 0; j < max2; j++) {
					JetUQueriable queriable = (JetUQueriable) vQueriables.get(j);
					JBusinessView bv = queriable.getBV();
					if (bv == null)
						continue;
					if (!checkDatasetPermission(universeName, userInfo.getUserID(), 
							bv.getBLQualifyName(), permission)) {
						continue;
					}
					String queryName = queriable.getResourceName();
					JNodeImpl business = new JNodeImpl(ResourceTypes.BUSINESS.intType());
					business.setDataSourceName(datasourceName);
					business.setQueryName(queryName);
					business.setDataSourceType(businessType);
					String uniqueName = bv.getBLQualifyName();
					String name = bv.getDisplayName();
					if ((name == null) || (name.length() == 0)) {
						name = uniqueName;
					}
					String description = bv.getComment();
					if ((description == null) || (description.length() == 0)) {
						description = queryName + "." + uniqueName;
					}

					business.setName(uniqueName);
					business.setBusinessName(uniqueName);
					business.setValue(name);
					business.setAttribute("id",
							Tools.getUniqueID(new String[] { datasourceName, queryName, uniqueName })
									.toString());
					datasource.insertChild(business);
					BLNode[] blNodes = bv.getBLChildren();
					// Passing true adds the add-formula and add-aggregation actions to the dynamic
					// section; a null column set keeps every permitted element.
					addCategoryNodes(universe, insReport, database, business, datasourceName, queryName, blNodes, null, userInfo, permission, true);
				}
				JNode param = buildParameterNodes(universe, datasourceName, null);
				// The size check runs before param is inserted, so it counts business nodes only,
				// and a data source without visible views gets no parameters.
				if ((param.size() > 0) && (datasource.size() > 0)) {
					datasource.insertChild(param);
				}
				if (datasource.size() > 0) {
					universeNode.insertChild(datasource);
				}
			}
		}
		return universeNode;
	}
	
	// Builds a DContainerInfo for every name returned by getAllDataContainerNames, in that order.
	@SuppressWarnings("unchecked")
	public static Collection getDataContainerInfos(JetUUniverse universe, RptSetDirectInfo info, String sessionKey,
			String insName, UserInfo userInfo, Map params) throws WRException {
		ArrayList result = new ArrayList();
		Collection allDataContainerNames = getAllDataContainerNames(info, insName);
		for (String instName : (Collection<String>) allDataContainerNames) {
			result.add(getDataContainerInfo(universe, info, sessionKey, insName, instName, userInfo, params));
		}
		return result;
	}
	
	// Describes one data container for the client: display name, data source, query, business view
	// and type, the used resource tree, and its filter, sort, drill, screen and business-view
	// expressions. The data set's own expression is converted first. Entries under the comp.* keys
	// in params, each a map keyed by instName, then add to or override it.
	public static DContainerInfo getDataContainerInfo(JetUUniverse universe, RptSetDirectInfo info,
			String sessionKey, String insName, String instName, UserInfo userInfo, Map params) throws WRException {
		DContainerInfoImpl containerInfo = null;
		JetRptReportSet rs = info.getReportSet();
		JetRptDataContainer rptDataContainer = (JetRptDataContainer) rs.getReport(insName).nameToObject(
				instName);
		DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(rptDataContainer);
		containerInfo = new DContainerInfoImpl(rptDataContainer.getClass().getName(), instName);

		containerInfo.setRptSetResourceName(sessionKey);
		containerInfo.setRptSheetInstanceName(insName);

		// A blank display name falls back to the instance name.
		String dispName = rptDataContainer.getDisplayName();
		if ((dispName == null) || (dispName.trim().length() == 0)) {
			dispName = instName;
		}

		containerInfo.setDispName(dispName);
		containerInfo.setDataSourceName(dataSet.getDataSourceName());
		containerInfo.setQueryName(dataSet.getQueryName());
		containerInfo.setBusinessName(dataSet.getBlName());
		containerInfo.setDataSourceType(dataSet.getDataResourceType());
		JNode resource = getComponentUsedResource(universe, info, insName, instName, userInfo);
		containerInfo.setUsedDataResource(resource);

		// ExpressionKit reads the data set and the container from this map when it translates
		// expressions.
		Map clauseMap = new HashMap();
		clauseMap.put(ExpressionKit.DEPEND_DATASET, dataSet);
		clauseMap.put(ExpressionKit.DEPEND_DC, rptDataContainer);
		IExpression iexp = null;
		try {
			iexp = dataSet.getIExpression();
		} catch (ConditionException e) {
			throw new WRException(327684, e);
		}
		if (iexp != null) {
			Expression exp = ExpressionKit.transIExpression(iexp, clauseMap);
			containerInfo.setBusinessFilterExpression(exp);
		}

		containerInfo.setIsFilterable(true);
		// The comp.filters map must hold IExpression values, or the cast fails.
		if ((params != null) && (params.containsKey("comp.filters"))) {
			IExpression filter = (IExpression) ((Map) params.get("comp.filters")).get(instName);
			if (filter != null) {
				Expression exp = ExpressionKit.transIExpression(filter, clauseMap);
				containerInfo.setFilterExpression(exp);
			}
		}

		// Charts and crosstabs are marked unsortable, while every container stays filterable.
		boolean isSortable = true;
		if (((rptDataContainer instanceof JetRptChartPlatform)) || ((rptDataContainer instanceof JetRptCTCrossTab))) {
			isSortable = false;
		}
		containerInfo.setIsSortable(isSortable);
		if ((params != null) && (params.containsKey("comp.sorts"))) {
			JetRptSortContainer sortSet = (JetRptSortContainer) ((Map) params.get("comp.sorts")).get(instName);
			if (sortSet != null) {
				Expression exp = ExpressionKit.transSortExpression(sortSet, clauseMap);
				containerInfo.setSortExpression(exp);
			}
		}
		if ((params != null) && (params.containsKey("comp.drillfilters"))) {
			// Drill filters are translated against the container itself rather than through the
			// clause map.
			DrillFilterInfo filter = (DrillFilterInfo) ((Map) params.get("comp.drillfilters")).get(instName);
			if (filter != null) {
				Expression exp = ExpressionKit.transDrillFilter(filter, rptDataContainer);
				containerInfo.setDrillExpression(exp);
			}
		}
		// The screen expression is set whenever the key exists, to null when instName has no
		// entry.
		if ((params != null) && (params.containsKey("comp.screenfilters"))) {
			Expression filter = (Expression) ((Map) params.get("comp.screenfilters")).get(instName);
			containerInfo.setScreenExpression(filter);
		}
		// This step runs last and replaces the business filter taken from the data set above, with
		// null when this container has no entry.
		if ((params != null) && (params.containsKey("comp.bvfilters"))) {
			Expression filter = (Expression) ((Map) params.get("comp.bvfilters")).get(instName);
			containerInfo.setBusinessFilterExpression(filter);
		}
		return containerInfo;
	}
	
	// Collects every component that a refresh affects: the data container names, then the instance
	// names of the report's filter controls. A parse error throws WRException.
	public static List getAllRefreshComponents(RptSetDirectInfo info, String insName) {
		List result = new ArrayList();
		result.addAll(getAllDataContainerNames(info, insName));
		ReportDirectInfo reportDirectInfo = null;
		try {
			reportDirectInfo = info.getReportDirectInfo(insName);
		} catch (JRTemplateParseException ex) {
			throw new WRException(327686,ex);
		}
		List filterList = reportDirectInfo.getAllFilterControl();
		if (filterList == null) {
			return result;
		}
		for (JetRptFilterControl filter: (List<JetRptFilterControl>) filterList) {
			result.add(filter.getInstName());
		}
		return result;
	}
}
