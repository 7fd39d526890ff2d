/*
 * Builds JNode resource trees from catalog metadata, manages on-the-fly formulas and measures for
 * a report scope, and converts database values to and from their web forms. Tree building starts
 * at getReportResource or getComponentUsedResource. From there buildCatalogNode and
 * addFormulaNodes recurse over business-view children, drop nodes the user may not see or that are
 * outside an optional name set, and attach a Dynamic Resource subtree. That subtree is built from
 * a Scope, which carries the report, catalog, data source, query and business name that the
 * fly-formula logic and resolveResource read. Other helpers build query connection info, look up
 * JNDI data sources, fetch column values through the data service, and turn grouped map data into
 * nested markers with geocoded locations. The static fields are constants only, so calls share no
 * state.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.SecurityService;
import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.api.LatLng;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.util.StringUtil;
import com.mirevo.webreport.DContainerInfo;
import com.mirevo.webreport.DContainerInfoImpl;
import com.mirevo.webreport.FieldDataResult;
import com.mirevo.webreport.GMapDataResult;
import com.mirevo.webreport.GMapMarker;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WDbValueImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.DataSourceDef;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.PreDefinedFilterDef;
import com.mirevo.webreport.beans.SecurityDef;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.DynamicQueryInfoImpl;
import com.mirevo.webreport.service.StructuredEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.builder.RawDataQueryBuilder;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import guitools.toolkit.Unit;

import java.io.IOException;
import java.security.acl.Permission;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.controls.JetString;
import jet.convert.PropInfo;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;
import jet.datasource.JRExternalQueryRunner;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.BusinessEntityInfo;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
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
import jet.universe.JetUAcl;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.Aggregation;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.DbValueComparer;

public final class DataKit {

   public static final String PROVIDER = "con_provider"; //$NON-NLS-1$

   /**
    * Separator placed between data source, query and business names. getFlyResourceKey joins them
    * as "DS1.Q1.Amount", and catalog nodes use it as "query.business" for descriptions.
    */
   public static final String DEM = "."; //$NON-NLS-1$

   /**
    * Attribute name under which every element, parameter, formula and aggregation node stores the
    * key built by JNodeImpl.buildNodeKey.
    */
   private static final String KEY_ATTR = "key"; //$NON-NLS-1$

   /**
    * Date-time pattern used by changeToInStr for timestamp values; it keeps milliseconds, so
    * sub-second parts survive the round trip to text.
    */
   private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS"; //$NON-NLS-1$

   /**
    * Date pattern with a zone designator used by changeToInStr; that method empties the zone
    * strings of its formatter before formatting with it.
    */
   private static final String ZONE_DATE_PATTERN = "yyyy-MM-dd z"; //$NON-NLS-1$

   /**
    * Only type 2 builds a tree, which is a catalog tree filtered by the visible permission. Any
    * other type falls through the switch and returns null, so callers must handle a null root.
    */
   public static JNode getReportResource(JetUUniverse iCatalog,
         JetRptReport report, int type, UserInfo userInfo) {
      JNode root = null;
      switch (type) {
      case 2:
         root = buildCatalogNode(iCatalog, report, type, userInfo, Permissions.P_VISIBLE);
         break;
      }
      return root;
   }

   /**
    * Builds catalog, then data source, then business view, then element nodes. A data source that
    * ends with no visible business view is left out of the root, and so are its parameters.
    */
   private static JNode buildCatalogNode(JetUUniverse iCatalog,
         JetRptReport report, int type, UserInfo userInfo, Permission permission) {
      final JNodeImpl root = new JNodeImpl(ResourceTypes.CATALOG.intType(), iCatalog.name.get());
      // The catalog file path is the key hasPermission uses to pick the cube authorize manager for
      // every ACL check in this tree.
      final String aclFilePath = iCatalog.getFullFileName();
      final Vector databases = iCatalog.getAllDatabases();
      if (databases == null)
         return root;
      final int len = databases.size();
      for (int i = 0; i < len; i++) {
         final JetUDatabase db = (JetUDatabase) databases.get(i);
         final String dataSrc = db.name.get();
         final JNodeImpl dataSourceNode = new JNodeImpl(ResourceTypes.DATASOURCE.intType(), dataSrc);
         final Vector queriables = db.getQueriables();
         // A database with no queriables is skipped before its node is inserted, so it never
         // appears under the root.
         if (queriables == null)
            continue;
         final int querySize = queriables.size();
         for (int j = 0; j < querySize; j++) {
            final JetUQueriable queriable = (JetUQueriable) queriables.get(j);
            final JBusinessView bv = queriable.getBV();
            // Queriables without a business view have nothing to show and are skipped.
            if (bv == null)
               continue;
            // A business view the user lacks permission for is skipped whole. None of its elements
            // or formulas are built, even if some of them would pass their own check.
            if (!hasPermission(aclFilePath, userInfo.getUserID(), bv.getBLQualifyName(), permission))
               continue;
            final String query = queriable.getResourceName();
            final JNodeImpl queryNode = new JNodeImpl(ResourceTypes.BUSINESS.intType());
            queryNode.setDataSourceName(dataSrc);
            queryNode.setQueryName(query);
            queryNode.setDataSourceType(type);

            String businessName = bv.getBLQualifyName();
            String businessDispName = bv.getDisplayName();
            // Falls back to the qualified name when the display name is null or empty, so the node
            // always has a visible label.
            businessDispName = (businessDispName != null && businessDispName.length() != 0) ? businessDispName
                  : businessName;
            String businessDesc = bv.getComment();
            businessDesc = (businessDesc != null && businessDesc.length() != 0) ? businessDesc
                  : (query + DEM + businessName);
            queryNode.setName(businessName);
            queryNode.setBusinessName(businessName);
            queryNode.setValue(businessDispName);
            // The id is derived by Tools.getUniqueID from data source, query and business name, so
            // the same view gets the same id on every build.
            queryNode.setAttribute("id", //$NON-NLS-1$
                  Tools.getUniqueID(new String[] { dataSrc, query, businessName }).toString());
            // getPreDefinedFilter returns null when the view has no prefilters, and the attribute
            // is only set when there is a JSON array to store.
            String filters = getPreDefinedFilter(iCatalog, dataSrc, query, businessName);
            if (filters != null)
               queryNode.setAttribute("filters", filters); //$NON-NLS-1$
            dataSourceNode.insertChild(queryNode);
            // Passes condition true so the Dynamic Resource subtree gets the Add Formula and Add
            // Aggregation entries, and a null name set so every permitted element is included.
            addFormulaNodes(iCatalog, report, db, queryNode, dataSrc, query, bv.getBLChildren(), null, userInfo,
                  permission, true);
         }
         // The parameter node is built with no name filter. It is attached only when it has
         // parameters and this data source already holds at least one business node.
         JNode parameterNode = buildParameterNode(iCatalog, dataSrc, null);
         if (parameterNode.size() > 0 && dataSourceNode.size() > 0)
            dataSourceNode.insertChild(parameterNode);
         if (dataSourceNode.size() > 0)
            root.insertChild(dataSourceNode);
      }

      return root;
   }

   /**
    * Adds one node per permitted business-view child under parentNode, recursing into categories.
    * When parentNode is a business node, it then appends the Dynamic Resource subtree for that
    * business view. includeNodes, when not null, limits which qualified names are added; condition
    * decides whether the Add placeholders appear.
    */
   private static void addFormulaNodes(JetUUniverse iCatalog, JetRptReport report, JetUDatabase db, JNode parentNode,
         String dataSrc, String query, BLNode[] children, HashSet includeNodes, UserInfo userInfo,
         Permission permission, boolean condition) {
      if (children == null)
         return;

      String aclFilePath = iCatalog.getFullFileName();

      StringBuilder builder = new StringBuilder();
      for (BLNode child : children) {
         String businessName = child.getBLQualifyName();
         // The key is built before the permission check with one StringBuilder reused for every
         // child; buildNodeKey receives that builder on each call.
         String key = JNodeImpl.buildNodeKey(dataSrc, query, businessName, builder);
         // A child the user may not see is skipped along with its whole subtree, because recursion
         // into categories happens only further down.
         if (!hasPermission(aclFilePath, userInfo.getUserID(), businessName, permission))
            continue;
         String businessDispName = child.getDisplayName();
         businessDispName = (businessDispName != null && businessDispName.length() != 0) ? businessDispName
               : businessName;
         String businessDesc = child.getComment();
         businessDesc = (businessDesc != null && businessDesc.length() != 0) ? businessDesc : businessName;
         // Element types outside the four handled cases reach the default branch and continue, so
         // no node is created or inserted for them.
         int type = child.getElementType();
         JNodeImpl childNode;
         // element types: 3 category, 4 dimension, 5 measure, 7 detail
         switch (type) {
         case 5:
            childNode = new JNodeImpl(ResourceTypes.AGGREGATION.intType());
            childNode.setAttribute(KEY_ATTR, key);
            // The query name is passed so buildColMeta checks that the mapping is valid for this
            // query and marks the node with error "1" when it is not.
            DataKit.buildColMeta(childNode, db, child, query);
            break;
         case 4:
            childNode = new JNodeImpl(ResourceTypes.GROUP.intType());
            childNode.setAttribute(KEY_ATTR, key);
            DataKit.buildColMeta(childNode, db, child, query);
            break;
         case 7:
            childNode = new JNodeImpl(ResourceTypes.DETAIL.intType());
            childNode.setAttribute(KEY_ATTR, key);
            DataKit.buildColMeta(childNode, db, child, query);
            break;
         case 3:
            childNode = new JNodeImpl(ResourceTypes.CATEGORY.intType());
            childNode.setAttribute(KEY_ATTR, key);
            // A category recurses with its own node as parent and condition false. That recursion
            // stops before the dynamic-resource step because a category node is not of the
            // business type.
            BLNode[] subChildren = ((CategoryInfo) child).getBLChildren();
            addFormulaNodes(iCatalog, report, db, childNode, dataSrc, query, subChildren, includeNodes, userInfo,
                  permission, false);
            break;
         default:
            continue;
         }
         childNode.setName(businessName);
         childNode.setValue(businessDispName);
         // Categories get neither a qualified display name nor an id; only leaf elements carry
         // them.
         if (type != 3) {
            childNode.setQualifyDispName(child.getQualifyDisplayName());
            childNode.setAttribute("id", //$NON-NLS-1$
                  Tools.getUniqueID(new String[] { dataSrc, query, businessName }).toString());
         }
         // With no filter every node is inserted. Otherwise a node must be named in the set, or be
         // a category that ended up with children. With includeNodes {"Sales.Amount"}, the
         // category holding Amount is kept, and a sibling category with no listed child is
         // dropped.
         if (includeNodes == null || includeNodes.contains(businessName)
               || (type == 3 && childNode.size() > 0)) {
            parentNode.insertChild(childNode);
         }
      }

      // Only the business-level call builds dynamic resources, so the recursive calls for
      // categories return here after adding their children.
      if (parentNode.getType() != ResourceTypes.BUSINESS.intType())
         return;

      JNode parent = parentNode;
      // The scope is built from the data source, query, business name and type the caller stored
      // on the business node. Those setters must run before this method is called.
      Scope scope = DataKit.buildBusinessScope(iCatalog, report, parent.getDataSourceName(), parent.getQueryName(),
            parent.getBusinessName(), parent.getDataSourceType());
      JNode formulaNode = DataKit.getReportDynamicResource(scope, includeNodes,
            condition);
      // The Dynamic Resource node is attached only when it holds at least one child set.
      if (formulaNode.size() > 0)
         parent.insertChild(formulaNode);
   }

   /**
    * Always returns a Parameters node, empty when the database has no parameters or none pass the
    * filter. When includeNodes is given, a parameter is kept only if the set holds its name in
    * upper case.
    */
   private static JNode buildParameterNode(JetUUniverse iCatalog, String dataSrc, HashSet includeNodes) {
      final JNodeImpl parameterNode = new JNodeImpl(ResourceTypes.PARAMETERS.intType(),
            ResourceTypes.PARAMETERS.strType());
      parameterNode.setValue("Parameters"); //$NON-NLS-1$

      JetUDatabase db = iCatalog.getDatabase(dataSrc);

      final Vector parameters = db.getParameters();
      if (parameters == null || parameters.size() == 0) {
         return parameterNode;
      }
      StringBuilder builder = new StringBuilder();
      final int len = parameters.size();
      for (int i = 0; i < len; i++) {
         final JetUParameter parameter = (JetUParameter) parameters.get(i);
         final JNodeImpl paramNode = new JNodeImpl(ResourceTypes.PARAMETER.intType());

         String paramName = parameter.getResourceName();

         // The name is upper-cased before the lookup, so "region" matches only when the set
         // contains "REGION".
         if (includeNodes != null && !includeNodes.contains(paramName.toUpperCase()))
            continue;
         paramNode.setDataSourceName(dataSrc);
         paramNode.setName(paramName);
         paramNode.setValue(paramName);
         paramNode.setDescription(parameter.getInstName());

         DbColDesc dbColDesc = parameter.getColDesc();

         String key = JNodeImpl.buildNodeKey(dataSrc, null, paramName, builder);
         paramNode.setAttribute(KEY_ATTR, key);
         paramNode.setSqlType(dbColDesc.getSqlType());

         // A scale of 0 is left unset. A precision of 0 or Integer.MAX_VALUE is treated as
         // unspecified and also left unset.
         int param = dbColDesc.getScale();
         if (param != 0)
            paramNode.setScale(param);
         param = dbColDesc.getPrecision();
         if (param != Integer.MAX_VALUE && param != 0)
            paramNode.setPrecision(param);

         Vector values = parameter.getValues();
         // valueSize is 1 when the parameter is bound to a column (a non-empty column property).
         // Otherwise it is the number of listed values, and 0 when there are none. A parameter
         // with three listed values and no column gets "3".
         boolean isUseColumn = false;
         if (!parameter.column.get().equals(""))
            isUseColumn = true;
         if (isUseColumn)
            paramNode.setAttribute("valueSize", Integer.toString(1)); //$NON-NLS-1$
         else if (values != null && values.size() != 0)
            paramNode.setAttribute("valueSize", Integer.toString(values.size())); //$NON-NLS-1$
         else
            paramNode.setAttribute("valueSize", Integer.toString(0)); //$NON-NLS-1$
         parameterNode.insertChild(paramNode);
      }
      return parameterNode;
   }

   /**
    * Any exception thrown by checkPermission is logged as a warning and the result stays false, so
    * a failed check hides the resource rather than showing it.
    */
   private static boolean hasPermission(String aclFilePath, String userId, String businessName, Permission permission) {
      AuthorizeManager ami = SecurityService.getInstance().getCubeAuthorizeManager(aclFilePath);
      boolean hasPermission = false;
      try {
         hasPermission = ami.checkPermission(userId, businessName, permission);
      } catch (Exception e) {
         Logger.logW(new WRException(262151, e));
      }
      return hasPermission;
   }

   /**
    * Copies column metadata onto a node or bean: SQL type, format pattern, scale, precision,
    * mapping name and, for measures, the aggregate function and its base. The mapping name comes
    * from the fly formula itself or from the DataElement it maps to.
    */
   public static void buildColMeta(Atom dataBean, JetUDatabase db, BLNode child, String... query) {

      String mappingName = null;
      if (child instanceof JetRptFlyFormula)
         mappingName = ((JetRptFlyFormula) child).getRefMappingName();
      else
         mappingName = ((DataElement) child).getRefMappingName();
      boolean available = false;
      // When a query name is given, only the first one is used to check that the mapping can be
      // queried. An exception during the check leaves available false, and a JNodeImpl bean is
      // then marked with error "1".
      if (query != null && query.length > 0) {
         Vector mappingNames = new Vector();
         mappingNames.add(mappingName);
         try {
            available = db.checkIfMappingFldsValidToQuery(query[0], mappingNames);
         } catch (Exception e) {
            Logger.logW(new WRException(16711681, e));
         }
         if (dataBean instanceof JNodeImpl && !available)
            ((JNodeImpl) dataBean).setAttribute("error", "1"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      // When the resource or its column descriptor cannot be found, the bean is marked with error
      // "1" and all other metadata is left unset.
      JetUResourceEntity res = db.getResourceByName(mappingName);
      DbColDesc dbColDesc = null;
      if (res != null) {
         // canSum is copied only from formula resources; other resources leave the bean's default.
         if (res instanceof JetUFormula)
            dataBean.setCanSum(((JetUFormula) res).canSummary());

         dbColDesc = res.getColDesc();
         if (dbColDesc == null) {
            Logger.logI("The DbColDesc with mappingName '" + mappingName + "' cannot be found"); //$NON-NLS-1$ //$NON-NLS-2$
            ((JNodeImpl) dataBean).setAttribute("error", "1"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
         }

         // element type 5 is a measure (aggregation)
         if (child.getElementType() == 5) {
            String strFunction = ((Aggregation) child).getAggFunction();
            dataBean.setFormatPattern(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(res, strFunction));
         } else if (res instanceof JetUResourceField) {
            PropInfo prop = res.getPropertyValue("Format"); //$NON-NLS-1$
            String strFormat = null;
            if (prop != null && prop.getValue() != null && prop.getValue().toString().trim().length() != 0)
               strFormat = prop.getValue().toString();
            else
               strFormat = DataTypeUtils.getDefaultFormat(dbColDesc.getSqlType());
            dataBean.setFormatPattern(strFormat);
         }

         // The column's SQL type is set first. For measures it is then replaced by the result type
         // of the aggregate function, so the bean reports what the aggregate yields.
         dataBean.setSqlType(dbColDesc.getSqlType());

         // Same rule as for parameters: scale 0 and precision 0 or Integer.MAX_VALUE count as
         // unspecified.
         int param = dbColDesc.getScale();
         if (param != 0)
            dataBean.setScale(param);
         param = dbColDesc.getPrecision();
         if (param != Integer.MAX_VALUE && param != 0)
            dataBean.setPrecision(param);

         dataBean.setMappingName(mappingName);

         if (child instanceof MeasureInfo) {
            String agg = ((MeasureInfo) child).getAggFunction();
            String basedRefMappingName = ((MeasureInfo) child).getRefMappingName();
            dataBean.setAggFunction(agg);
            dataBean.setAggBasedResource(basedRefMappingName);
            dataBean.setSqlType(Types.getFuncSqlType(agg, dbColDesc.getSqlType()));
         }
      } else {
         Logger.logI("The JetUResourceEntity with mappingName '" + mappingName + "' cannot be found"); //$NON-NLS-1$ //$NON-NLS-2$
         ((JNodeImpl) dataBean).setAttribute("error", "1"); //$NON-NLS-1$ //$NON-NLS-2$
      }
   }

   /**
    * Returns the SQL type of the catalog resource the node maps to, or -1 when that resource or
    * its column descriptor is missing. The node must be a DataElement for the cast to succeed.
    */
   public static int getBLNodeSQLType(JetUDatabase db, BLNode node) {
      int type = -1;

      DataElement de = (DataElement) node;
      String mappingName = de.getRefMappingName();
      JetUResourceEntity res = db.getResourceByName(mappingName);
      if (res != null && res.getColDesc() != null)
         type = res.getColDesc().getSqlType();

      return type;
   }

   /**
    * Builds a data source node holding one business node for the component's data set, limited to
    * the names the component uses. condition is false, so no Add placeholders appear. The business
    * node is labelled with the component name rather than the view's display name.
    */
   public static JNode getComponentUsedResource(JetUUniverse iCatalog, RptSetDirectInfo info, String instanceName,
         String compName, UserInfo userInfo) {
      final Scope scope = DataKit.getComponentDataScope(iCatalog, info, instanceName, compName);
      // An empty set here hides every element. That is different from null, which includes
      // everything.
      HashSet includeNodes = collectUsedNames(iCatalog, info, scope, instanceName, compName);

      String dataSrc = scope.getDataSourceName();
      String query = scope.getQueryName();
      String rcName = scope.getRCName();
      int resourseType = scope.getScopeType();
      JNodeImpl rsNode = new JNodeImpl(ResourceTypes.DATASOURCE.intType(), dataSrc);
      rsNode.setDispName(dataSrc);
      JNodeImpl rcNode = new JNodeImpl(ResourceTypes.BUSINESS.intType(), rcName);
      rcNode.setDataSourceName(dataSrc);
      rcNode.setQueryName(query);
      rcNode.setBusinessName(rcName);
      rcNode.setDataSourceType(resourseType);
      rcNode.setDispName(compName);
      rcNode.setDescription(query + DataKit.DEM + rcName);
      rcNode.setAttribute(
            "id", //$NON-NLS-1$
            Tools.getUniqueID(new String[] { dataSrc, query, rcName })
                  .toString());
      rsNode.insertChild(rcNode);
      JetUDatabase db = iCatalog.getDatabase(dataSrc);
      JetUQueriable queriable = db.getQueriableByResourceName(query);
      JBusinessView lightBV = queriable.getBV();
      // The report is taken from the report set by instance name so the scope built inside
      // addFormulaNodes sees that report's on-the-fly formulas.
      addFormulaNodes(iCatalog, info.getReportSet().getReport(instanceName), db, rcNode,
            dataSrc, query, lightBV.getBLChildren(), includeNodes, userInfo, Permissions.P_VISIBLE, false);
      // Parameters are filtered by the same name set; see buildParameterNode for its upper-case
      // rule.
      JNode paramNode = buildParameterNode(iCatalog, dataSrc, includeNodes);
      if (paramNode.size() > 0)
         rsNode.insertChild(paramNode);
      return rsNode;
   }

   /**
    * Returns a Dynamic Resource node with a Formulas child and an Aggregations child, each
    * attached only when non-empty. With condition true each set holds its Add placeholder, so both
    * are always attached and addFormulaNodes always inserts the subtree.
    */
   public static JNode getReportDynamicResource(Scope scope, HashSet includeNodes,
         boolean condition) {
      JNodeImpl rdNode = new JNodeImpl(ResourceTypes.DYNAMIC.intType(),
            ResourceTypes.DYNAMIC.strType());
      rdNode.setValue("Dynamic Resource"); //$NON-NLS-1$

      JNode formulaSetNode = buildFormulaNode(scope, includeNodes, condition);
      if (formulaSetNode.size() > 0)
         rdNode.insertChild(formulaSetNode);

      JNode aggSetNode = buildAggregationNode(scope, includeNodes, condition);
      if (aggSetNode.size() > 0)
         rdNode.insertChild(aggSetNode);
      return rdNode;
   }

   /**
    * The Add Formula placeholder goes first when condition is true. Then one node follows for each
    * fly formula in the scope whose business column name passes the optional name filter.
    */
   private static JNode buildFormulaNode(Scope scope, HashSet includeNodes,
         boolean condition) {
      JNodeImpl formulasetNode = new JNodeImpl(ResourceTypes.FORMULASET.intType(),
            ResourceTypes.FORMULASET.strType());
      formulasetNode.setValue("Formulas"); //$NON-NLS-1$
      if (condition) {
         JNodeImpl formulaNode = new JNodeImpl(ResourceTypes.ADDFORMULA.intType(),
               ResourceTypes.ADDFORMULA.strType());
         formulaNode.setValue("&lt;Add Formula...&gt;"); //$NON-NLS-1$
         formulasetNode.insertChild(formulaNode);
      }
      // Reads the raw formula objects rather than the info list, because each node also needs the
      // underlying JetUFormula for its group-by and canSum attributes.
      List formulas = getFlyFormulas(scope);
      if (formulas == null || formulas.isEmpty()) {
         return formulasetNode;
      }
      StringBuilder builder = new StringBuilder();
      for (Iterator i = formulas.iterator(); i.hasNext();) {
         JetRptFlyFormula formula = (JetRptFlyFormula) i.next();
         FlyFormulaInfo info = getFlyFormulaInfo(formula, scope);
         if (includeNodes != null && !includeNodes.contains(info.getBusinessColumnName()))
            continue;
         JNodeImpl node = new JNodeImpl(ResourceTypes.FORMULA.intType(), info
               .getBusinessColumnName());
         String qualifyDisplayName = info.getBusinessQualifyDisplayName();
         node.setQualifyDispName(qualifyDisplayName);
         node.setValue(qualifyDisplayName);
         node.setDescription(node.getInstName());
         node.setAttribute("exp", info.getFormulaExpression()); //$NON-NLS-1$
         // formula type 103 marks a group-by formula
         node.setAttribute("groupBy", Boolean.toString(ReportTools.getFormulaType(scope.getCatalog(), //$NON-NLS-1$
               scope.getDataSourceName(), formula.getJetUFormula()) == 103));
         node.setSqlType(info.getSqlType());
         node.setMappingName(info.getMappingName());
         // The key uses the scope's data source and query, so formulas from different queries do
         // not collide even with equal column names.
         String key = JNodeImpl.buildNodeKey(scope.getDataSourceName(), scope.getQueryName(),
               info.getBusinessColumnName(), builder);
         node.setAttribute(KEY_ATTR, key);
         node.setDataSourceName(scope.getDataSourceName());
         node.setQueryName(scope.getQueryName());
         // Formulas get the default format for their SQL type; unlike catalog fields, no per-field
         // Format property is read.
         node.setFormatPattern(DataTypeUtils.getDefaultFormat(info.getSqlType()));
         node.setAttribute("canSum", String.valueOf(formula.getJetUFormula().canSummary())); //$NON-NLS-1$
         // The id hashes four parts, the rc name and display name included, unlike catalog
         // elements which use three. Renaming a formula therefore changes its id.
         node.setAttribute("id", //$NON-NLS-1$
               Tools.getUniqueID(new String[] { scope.getDataSourceName(), scope.getQueryName(), scope.getRCName(),
                     info.getBusinessDisplayName() }).toString());
         formulasetNode.insertChild(node);
      }

      return formulasetNode;
   }

   /**
    * Same layout as buildFormulaNode but for fly measures. Each node records the base field's
    * qualified display name in "base" and the aggregate function name in "func".
    */
   private static JNode buildAggregationNode(Scope scope, HashSet includeNodes,
         boolean condition) {
      JNodeImpl aggregatesetNode = new JNodeImpl(ResourceTypes.AGGREGASET.intType(),
            ResourceTypes.AGGREGASET.strType());
      aggregatesetNode.setValue("Aggregations"); //$NON-NLS-1$
      if (condition) {
         JNodeImpl aggregaNode = new JNodeImpl(ResourceTypes.ADDAGGREGA.intType(),
               ResourceTypes.ADDAGGREGA.strType());
         aggregaNode.setValue("&lt;Add Aggregation...&gt;"); //$NON-NLS-1$

         aggregatesetNode.insertChild(aggregaNode);
      }
      // Each entry is already a FlyMeasureInfo, so its SQL type is the aggregate result type
      // computed by fillMeasureInfo.
      List measureList = getFlyMeasureInfos(scope);

      if (measureList == null || measureList.isEmpty()) {
         return aggregatesetNode;
      }
      StringBuilder builder = new StringBuilder();
      for (Iterator i = measureList.iterator(); i.hasNext();) {
         FlyMeasureInfo info = (FlyMeasureInfo) i.next();
         if (includeNodes != null && !includeNodes.contains(info.getBusinessColumnName()))
            continue;

         JNodeImpl node = new JNodeImpl(ResourceTypes.AGGREGATION.intType(), info
               .getBusinessColumnName());
         String qualifyDisplayName = info.getBusinessQualifyDisplayName();
         node.setQualifyDispName(qualifyDisplayName);
         node.setValue(qualifyDisplayName);
         node.setDescription(node.getInstName());
         node.setAttribute("base", info.getBasedQualifyDisplayName()); //$NON-NLS-1$
         node.setAttribute("func", info.getAggFunctionName()); //$NON-NLS-1$
         node.setSqlType(info.getSqlType());
         String key = JNodeImpl.buildNodeKey(scope.getDataSourceName(), scope.getQueryName(),
               info.getBusinessColumnName(), builder);
         node.setAttribute(KEY_ATTR, key);
         node.setFormatPattern(DataTypeUtils.getDefaultFormat(info.getSqlType()));
         node.setAttribute("id", //$NON-NLS-1$
               Tools.getUniqueID(new String[] { scope.getDataSourceName(), scope.getQueryName(), scope.getRCName(),
                     info.getBusinessDisplayName() }).toString());
         aggregatesetNode.insertChild(node);
      }

      return aggregatesetNode;
   }

   /**
    * Wraps each fly formula of the scope in a FlyFormulaInfo. Returns null when the logic returns
    * no list; entries whose info is null are skipped.
    */
   private static List getFlyFormulaInfos(Scope scope) {
      Vector reflexFormulas = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
      if (reflexFormulas == null)
         return null;
      List flyFormulas = new ArrayList();
      for (Iterator it = reflexFormulas.iterator(); it.hasNext();) {
         JetRptFlyFormula flyFormula = (JetRptFlyFormula) it.next();
         FlyFormulaInfo formulaInfo = getFlyFormulaInfo(flyFormula, scope);
         if (formulaInfo != null)
            flyFormulas.add(formulaInfo);
      }

      return flyFormulas;
   }

   private static List getFlyFormulas(Scope scope) {
      return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
   }

   /**
    * Wraps each fly measure of the scope in a FlyMeasureInfo. Returns null when the logic returns
    * no list, so callers must test for null as well as empty.
    */
   private static List getFlyMeasureInfos(Scope scope) {
      Vector reflexMeasures = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyMeasureList(scope);
      if (reflexMeasures == null)
         return null;
      List flyFormulas = new ArrayList();
      for (Iterator it = reflexMeasures.iterator(); it.hasNext();) {
         JetRptFlyMeasure flyMeasure = (JetRptFlyMeasure) it.next();
         FlyMeasureInfo flyMeasureInfo = getFlyMeasureInfo(flyMeasure, scope);
         if (flyMeasureInfo != null)
            flyFormulas.add(flyMeasureInfo);
      }

      return flyFormulas;
   }

   /**
    * Returns null for a null formula. The constructor takes the scope's rc name and type plus the
    * formula's names and expression, and fillFlyFormulaInfo adds the values read from the
    * underlying JetUFormula.
    */
   public static final FlyFormulaInfo getFlyFormulaInfo(JetRptFlyFormula source, Scope scope) {
      if (source == null)
         return null;

      FlyFormulaInfo info = new FlyFormulaInfo(scope.getRCName(), scope.getScopeType(),
            source.getBLQualifyName(), source.getDisplayName(), source
                  .getFormulaExpression());
      fillFlyFormulaInfo(info, source, scope);
      return info;
   }

   private static final void fillFlyFormulaInfo(FlyFormulaInfo info, JetRptFlyFormula source, Scope scope) {

      // SQL type and group-by flag come from the wrapped JetUFormula, not from the fly formula
      // itself.
      info.setBusinessQualifyDisplayName(source.getQualifiedDisplayName());

      info.setContainer(scope.getScopeType());

      info.setSqlType(source.getJetUFormula().getSqlType());

      info.setGroupBy(source.getJetUFormula().isGroupBy());

      info.setMappingName(source.getMappingName());
   }

   /**
    * Returns null for a null measure. Otherwise the measure gets the same fill as a catalog
    * measure, plus its base field name.
    */
   public static final FlyMeasureInfo getFlyMeasureInfo(JetRptFlyMeasure source, Scope scope) {
      if (source == null)
         return null;

      FlyMeasureInfo info = new FlyMeasureInfo(scope.getRCName(), scope.getScopeType(),
            source.getBLQualifyName(), source.getDisplayName(), source
                  .getAggFunction());
      fillFlyMeasureInfo(info, source, scope);
      return info;
   }

   private static final void fillFlyMeasureInfo(FlyMeasureInfo info, JetRptFlyMeasure source, Scope scope) {
      fillMeasureInfo(info, source, scope);

      // The base field name is stored as the based qualified display name; resolveResource looks
      // up a fly measure's base by that same string.
      info.setBasedQualifyDisplayName(source.getBasedFieldName());
   }

   @SuppressWarnings("unused")
private static final void fillMeasureInfo(jet.reportLogic.objectInfo.MeasureInfo info, MeasureInfo source, Scope scope) {
      if (source == null)
         return;

      info.setBusinessQualifyDisplayName(source.getQualifyDisplayName());

      info.setContainer(scope.getScopeType());
      int baseSqlType = DataKit.resolveSqlType(source, scope);
      info.setBaseSqlType(baseSqlType);

      info.setSqlType(ObjectLogicFactory.getDataSetLogic().getFuncSqlType(source.getAggFunction(), baseSqlType));

      info.setMappingName(source.getRefMappingName());
   }

   @SuppressWarnings("unused")
private static final void fillDimensionInfo(BusinessEntityInfo info, DimensionInfo source, Scope scope) {
      if (source == null)
         return;

      info.setBusinessQualifyDisplayName(source.getQualifyDisplayName());

      info.setContainer(scope.getScopeType());

      info.setSqlType(DataKit.resolveSqlType(source, scope));

      info.setMappingName(source.getRefMappingName());
   }

   @SuppressWarnings("unused")
private static final void fillDetailInfo(BusinessEntityInfo info, DetailInformation source, Scope scope) {
      if (source == null)
         return;

      info.setBusinessQualifyDisplayName(source.getQualifyDisplayName());

      info.setContainer(scope.getScopeType());

      info.setSqlType(DataKit.resolveSqlType(source, scope));

      info.setMappingName(source.getRefMappingName());
   }

   /**
    * Adds a formula through the on-the-fly logic and returns its info. A parse failure, a
    * duplicate display name and any other failure each become a WRException with its own code. The
    * specific catches must stay ahead of the generic Exception catch to keep those codes apart.
    */
   public static FlyFormulaInfo insertDynamicFormula(Scope scope, String formulaName,
         String formulaExpression) throws WRException {
      OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

      JetRptFlyFormula reflexFormula = null;
      try {
         reflexFormula = logic.addOnTheFlyFormula(scope, formulaName, formulaExpression);
         return getFlyFormulaInfo(reflexFormula, scope);
      } catch (ParseFormulaFailedException e) {
         throw new WRException(524299, e, e.toString());
      } catch (DisplayNameAlreadyExistsException e) {
         throw new WRException(524300, e, formulaName);
      } catch (Exception e) {
         throw new WRException(16711681, e);
      }
   }

   /**
    * Renames and re-expresses the formula identified by business column name. It maps errors like
    * insertDynamicFormula, reporting the new name on a duplicate.
    */
   public static FlyFormulaInfo updateDynamicFormula(Scope scope, String businessColumnName,
         String newFormulaName, String formulaExpression) throws WRException {
      OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

      JetRptFlyFormula reflexFormula = null;
      try {
         reflexFormula = logic.modifyOnTheFlyFormula(scope, businessColumnName,
               newFormulaName, formulaExpression);
         return getFlyFormulaInfo(reflexFormula, scope);
      } catch (ParseFormulaFailedException e) {
         throw new WRException(524299, e, e.toString());
      } catch (DisplayNameAlreadyExistsException e) {
         throw new WRException(524300, e, newFormulaName);
      } catch (Exception e) {
         throw new WRException(16711681, e);
      }
   }

   /**
    * Returns true on success and throws on any failure, so a false result never occurs.
    */
   public static boolean deleteDynamicFormula(Scope scope, String businessColumnName)
         throws WRException {
      OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

      try {
         logic.delOnTheFlyFormula(scope, businessColumnName);
         return true;
      } catch (Exception e) {
         throw new WRException(16711681, e);
      }

   }

   /**
    * Measures have no expression to parse, so only the duplicate-name case gets its own error
    * code.
    */
   public static FlyMeasureInfo insertDynamicMeasure(Scope scope, String measureName,
         String basedFieldName, String aggFunction) throws WRException {
      OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

      JetRptFlyMeasure reflexMeasure = null;
      try {
         reflexMeasure = logic.addOnTheFlyMeasure(scope, measureName, basedFieldName, aggFunction);
         return getFlyMeasureInfo(reflexMeasure, scope);
      } catch (DisplayNameAlreadyExistsException e) {
         throw new WRException(524300, e, measureName);
      } catch (Exception e) {
         throw new WRException(16711681, e);
      }
   }

   /**
    * Updates name, base field and function in one call, then returns the refreshed info. A
    * duplicate new name is reported with that name.
    */
   public static FlyMeasureInfo updateDynamicMeasure(Scope scope, String businessColumnName,
         String newMeasureName, String basedFieldName, String aggFunction) throws WRException {
      OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

      JetRptFlyMeasure reflexMeasure = null;
      try {
         reflexMeasure = logic.modifyOnTheFlyMeasure(scope, businessColumnName,
               newMeasureName, basedFieldName, aggFunction);
         return getFlyMeasureInfo(reflexMeasure, scope);
      } catch (DisplayNameAlreadyExistsException e) {
         throw new WRException(524300, e, newMeasureName);
      } catch (Exception e) {
         throw new WRException(16711681, e);
      }
   }

   /**
    * Returns true on success; any failure from the logic is wrapped in a WRException.
    */
   public static boolean deleteDynamicMeasure(Scope scope, String businessColumnName)
         throws WRException {
      OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

      try {
         logic.delOnTheFlyMeasure(scope, businessColumnName);
         return true;
      } catch (Exception e) {
         throw new WRException(16711681, e);
      }
   }

   /**
    * Inverts the existence check, so true means the name is still free in this scope.
    */
   public static boolean checkDynamicResouceName(Scope scope, String flyResouceName)
         throws WRException {
      OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

      try {
         return !logic.checkOnTheFlyFormulaMeasureDisplayNameExists(scope, flyResouceName);
      } catch (Exception e) {
         throw new WRException(16711681, e);
      }
   }

   /**
    * Returns true when the expression parses and throws otherwise, with parse errors carrying
    * their own code and message.
    */
   public static boolean checkDynamicResourceGrammar(Scope scope, String flyFormulaName,
         String formulaExpression) throws WRException {
      OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
      try {
         logic.checkOnTheFlyFormulaGrammar(scope, flyFormulaName, formulaExpression);
         return true;
      } catch (ParseFormulaFailedException e) {
         throw new WRException(524299, e, e.toString());
      } catch (Exception e) {
         throw new WRException(16711681, e);
      }
   }

   /**
    * Collects the names a component uses. Each mapping name is replaced by the qualified name of
    * the business node it resolves to in the scope, or kept as is when it resolves to nothing. A
    * template parse failure is logged and yields an empty set, which then hides every element.
    */
   private static HashSet collectUsedNames(JetUUniverse iCatalog, RptSetDirectInfo info,
         Scope scope, String instanceName, String compName) {
      HashSet includeNodes = new HashSet();
      ReportDirectInfo reportDirectInfo = null;
      try {
         reportDirectInfo = info.getReportDirectInfo(instanceName);
      } catch (JRTemplateParseException e) {
         Logger.logE(new WRException(327686, e));
         return includeNodes;
      }
      Vector names = reportDirectInfo.getContainerDirectInfo(compName).getAllMappingNames();
      for (Iterator iter = names.iterator(); iter.hasNext();) {
         String mappingName = (String) iter.next();
         BLNode node = scope.getBLNodeByBLQualifyName(mappingName);
         if (node != null)
            includeNodes.add(node.getBLQualifyName());
         else
            includeNodes.add(mappingName);
      }
      return includeNodes;
   }

   /**
    * Returns one container info per name from getAllDataContainerNames, in the same order. The
    * first failure aborts the whole list.
    */
   public static Collection getDataContainerInfos(JetUUniverse iCatalog, RptSetDirectInfo info,
         String rptSetInstanceName, String instanceName, UserInfo userInfo, Map properties) throws WRException {
      List containerInfos = new ArrayList();
      Collection containerNames = getAllDataContainerNames(info, instanceName);
      for (Iterator it = containerNames.iterator(); it.hasNext();) {
         String containerName = (String) it.next();
         containerInfos.add(getDataContainerInfo(iCatalog, info, rptSetInstanceName,
               instanceName, containerName, userInfo, properties));
      }
      return containerInfos;
   }

   /**
    * Lists the data containers of a report that have a data set and sit inside a matching
    * component container; the rest are skipped. Containers are looked up through the report set by
    * name, and a template parse failure is rethrown.
    */
   public static Collection getAllDataContainerNames(RptSetDirectInfo info, String instanceName) throws WRException {
      List resList = new ArrayList();
      JetRptReportSet jrs = info.getReportSet();
      ReportDirectInfo reportDirectInfo = null;
      try {
         reportDirectInfo = info.getReportDirectInfo(instanceName);
      } catch (JRTemplateParseException e) {
         throw new WRException(327686, e);
      }
      String[] dataContainerNames = reportDirectInfo.getAllDataContainerName();
      if (dataContainerNames == null)
         return resList;
      for (String dcName : dataContainerNames) {
         JetRptDataContainer dataContainer = (JetRptDataContainer) jrs.nameToObject(dcName);

         DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
         //check if the report container belongs to a component container.
         //only report DataContainers that are used in component containers are collected. 
         JetRptObject parent = TemplateKit.getMatchedParentComponent(dataContainer,TemplateKit.DCs);
         if (ds == null || parent==null)
            continue;
         resList.add(dcName);
      }
      return resList;
   }

   /**
    * Describes one data container: its data source, query and business view, the resource tree it
    * uses, its data-set filter, and sortability. The optional properties map may hold maps under
    * "comp.filters", "comp.sorts", "comp.drillfilters", "comp.screenfilters" and "comp.bvfilters",
    * each keyed by component name.
    */
   public static DContainerInfo getDataContainerInfo(JetUUniverse iCatalog, RptSetDirectInfo info,
         String rptSetInstanceName, String instanceName, String compName, UserInfo userInfo, Map properties)
         throws WRException {
      JetRptDataContainer jetDataContainer = (JetRptDataContainer) info.getReportSet()
            .getReport(instanceName).nameToObject(compName);
      DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(jetDataContainer);
      DContainerInfoImpl containerInfoImpl = new DContainerInfoImpl(jetDataContainer.getClass().getName(), compName);
      containerInfoImpl.setRptSetResourceName(rptSetInstanceName);
      containerInfoImpl.setRptSheetInstanceName(instanceName);
      String dispName = jetDataContainer.getDisplayName();
      // Falls back to the component name when the display name is null or blank.
      if (dispName == null || dispName.trim().length() == 0)
         dispName = compName;
      containerInfoImpl.setDispName(dispName);

      containerInfoImpl.setDataSourceName(ds.getDataSourceName());
      containerInfoImpl.setQueryName(ds.getQueryName());
      containerInfoImpl.setBusinessName(ds.getBlName());
      containerInfoImpl.setDataSourceType(ds.getDataResourceType());
      containerInfoImpl.setUsedDataResource(getComponentUsedResource(iCatalog, info, instanceName, compName, userInfo));
      // The data set and container are handed to ExpressionKit so it can resolve field references
      // while translating filter, sort and drill expressions.
      Map depend = new HashMap();
      depend.put(ExpressionKit.DEPEND_DATASET, ds);
      depend.put(ExpressionKit.DEPEND_DC, jetDataContainer);

      IExpression iFilterExp = null;
      try {
         iFilterExp = ds.getIExpression();
      } catch (ConditionException e) {
         throw new WRException(327684, e);
      }

      // The data set's own filter becomes the business filter. A "comp.bvfilters" entry further
      // down replaces it with whatever that map holds for this component.
      if (iFilterExp != null)
         containerInfoImpl.setBusinessFilterExpression(ExpressionKit.transIExpression(iFilterExp, depend));
      containerInfoImpl.setIsFilterable(true);

      if (properties != null && properties.containsKey("comp.filters")) { //$NON-NLS-1$
         Map filters = (Map) properties.get("comp.filters"); //$NON-NLS-1$
         IExpression exp = (IExpression) filters.get(compName);
         if (exp != null)
            containerInfoImpl.setFilterExpression(ExpressionKit.transIExpression(exp, depend));
      }
      // Charts and crosstabs are flagged as not sortable; every other container is sortable. A
      // "comp.sorts" entry is still applied to them.
      if (jetDataContainer instanceof JetRptChartPlatform
            || jetDataContainer instanceof JetRptCTCrossTab) {
         containerInfoImpl.setIsSortable(false);
      } else {
         containerInfoImpl.setIsSortable(true);
      }
      if (properties != null && properties.containsKey("comp.sorts")) { //$NON-NLS-1$
         Map sorts = (Map) properties.get("comp.sorts"); //$NON-NLS-1$
         JetRptSortContainer sort = (JetRptSortContainer) sorts.get(compName);
         if (sort != null)
            containerInfoImpl.setSortExpression(ExpressionKit.transSortExpression(sort, depend));
      }
      if (properties != null && properties.containsKey("comp.drillfilters")) { //$NON-NLS-1$
         Map drillFilters = (Map) properties.get("comp.drillfilters"); //$NON-NLS-1$
         DrillFilterInfo drill = (DrillFilterInfo) drillFilters.get(compName);
         if (drill != null)
            containerInfoImpl.setDrillExpression(ExpressionKit.transDrillFilter(drill, jetDataContainer));
      }
      if (properties != null && properties.containsKey("comp.screenfilters")) { //$NON-NLS-1$
         Map screenFilters = (Map) properties.get("comp.screenfilters"); //$NON-NLS-1$
         // Screen expressions are stored as given, without translation, unlike the filter, sort
         // and drill entries above.
         containerInfoImpl.setScreenExpression((Expression) screenFilters.get(compName));
      }
      if (properties != null && properties.containsKey("comp.bvfilters")) { //$NON-NLS-1$
         Map bvFilters = (Map) properties.get("comp.bvfilters"); //$NON-NLS-1$
         containerInfoImpl.setBusinessFilterExpression((Expression) bvFilters.get(compName));
      }

      return containerInfoImpl;
   }

   /**
    * Returns the SQL type of the resolved resource: a database field's type, a parameter's current
    * value type, or a formula's type. It returns -1 when nothing resolves or the resource is of
    * another kind.
    */
   private static final int resolveSqlType(DataElementInfo dei, Scope scope) {
      JetUResourceEntity resource = resolveResource(dei, scope);
      int retType = -1;
      if (resource instanceof JetUDBField)
         retType = ((JetUDBField) resource).getSqlType();
      else if (resource instanceof JetUParameter)
         retType = ((JetUParameter) resource).getValue().getSqlType();
      else if (resource instanceof JetUFormula)
         retType = ((JetUFormula) resource).getSqlType();

      return retType;
   }

   /**
    * A fly formula resolves to its own JetUFormula. A fly measure resolves its base by qualified
    * display name and recurses, so a measure built on a measure is followed down to a catalog
    * resource. Anything else is looked up in the scope's database by mapping name.
    */
   private static final JetUResourceEntity resolveResource(DataElementInfo dei, Scope scope) {
      JetUResourceEntity retval = null;
      if (dei instanceof JetRptFlyFormula) {
         retval = ((JetRptFlyFormula) dei).getJetUFormula();
      } else if (dei instanceof JetRptFlyMeasure) {
         Object base = scope.getBLNodeByQualifiedDisplayName(((JetRptFlyMeasure) dei).getBasedFieldName());
         // A base name the scope cannot resolve leaves the result null, and resolveSqlType then
         // gives -1.
         if (base != null)
            retval = resolveResource((DataElementInfo) base, scope);
      } else {
         retval = scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(
               dei.getRefMappingName());
      }
      return retval;
   }

   /**
    * Maps an element type to a resource type for the three leaf kinds that have one; categories
    * and any other type give UNKNOWN.
    */
   public static final int getResourceType(final BLNode blNode) throws WRException {
      int result = -1;
      switch (blNode.getElementType()) {
      case 7:
         result = ResourceTypes.DETAIL.intType();
         break;
      case 4:
         result = ResourceTypes.GROUP.intType();
         break;
      case 5:
         result = ResourceTypes.AGGREGATION.intType();
         break;
      default:
         result = ResourceTypes.UNKNOWN.intType();
      }
      return result;
   }

   /**
    * Resolves the name through the data set, then reads the SQL type from the data set's current
    * universe. An unknown name throws from getBLNode, and an unresolved resource gives -1.
    */
   public static final int getSqlType(final String qualifyName, final DataSet dataSet) throws WRException {
      int result = -1;
      BLNode blNode = getBLNode(qualifyName, dataSet);
      String dataSrc = dataSet.getDataSourceName();
      JetUDatabase db = dataSet.getCurrentUniverse().getDatabase(dataSrc);
      result = getBLNodeSQLType(db, blNode);
      return result;
   }

   public static final String getBLDisplayName(final String qualifywith, final DataSet dataSet) throws WRException {
      return getBLNode(qualifywith, dataSet).getDisplayName();
   }

   /**
    * Lookup through the data set's referenced elements. An unknown name throws rather than
    * returning null, so callers can chain on the result.
    */
   public static final BLNode getBLNode(final String qualifyName, final  DataSet dataSet) throws WRException {
      BLNode result = dataSet.getRefDataElement(qualifyName);
      if (result == null)
         throw new WRException(524298, "Unknown qualified name [" + qualifyName + "]"); //$NON-NLS-1$ //$NON-NLS-2$
      return result;
   }

   /**
    * Both a lookup exception and a null result become a WRException with the same code, so callers
    * see one failure for an unknown name.
    */
   public static final BLNode getBLNode(final Scope scope, final String qualifyName) throws WRException {
      BLNode result = null;
      try {
         result = scope.getBLNodeByBLQualifyName(qualifyName);
      } catch (Exception e) {
         throw new WRException(524298, e);
      }

      if (result == null)
         throw new WRException(524298, "Unknown qualified name [" + qualifyName + "] in Scope"); //$NON-NLS-1$ //$NON-NLS-2$
      return result;

   }

   /**
    * Builds the scope for a component from the data set its container uses, within the named
    * report of the report set.
    */
   public static Scope getComponentDataScope(JetUUniverse iCatalog, RptSetDirectInfo info, String instanceName,
         String compName) {
      JetRptReport report = info.getReportSet().getReport(instanceName);
      JetRptDataContainer jetDataContainer = (JetRptDataContainer) (report
            .nameToObject(compName));
      DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(jetDataContainer);
      return buildBusinessScope(iCatalog, report, ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(), ds
            .getDataResourceType());
   }

   public static Scope buildBusinessScope(JetUUniverse iCatalog, JetRptReport report, String dataSrc, String query,
         String rcName, int restype) {
      return new Scope(report, iCatalog, dataSrc, query, rcName, restype);
   }

   /**
    * Same scope as above, but the catalog comes from the data set's current universe and the
    * report from the container.
    */
   public static Scope buildBusinessScope(JetRptDataContainer dataContainer) {
      DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
      int restype = ds.getDataResourceType();
      JetRptReport report = dataContainer.getRptReport();
      return buildBusinessScope(ds.getCurrentUniverse(), report, ds.getDataSourceName(), ds.getQueryName(), ds
            .getBlName(), restype);
   }

   /**
    * Returns one SecurityDef per ACL of the data source, holding only the ACL's resource name and
    * description, in ACL order.
    */
   public static List getSecurityPolicies(JetUUniverse iCatalog, String dataSrc) {
      List policies = new ArrayList();
      JetUDatabase jDatabase = iCatalog.getDatabase(dataSrc);

      Vector acls = jDatabase.getAcls();
      SecurityDef policy;
      int size = acls.size();
      for (int i = 0; i < size; i++) {
         policy = new SecurityDef();
         JetUAcl acl = (JetUAcl) acls.get(i);
         policy.setPolicyName(acl.getResourceName());
         policy.setPolicyDescription(acl.getDesc());
         policies.add(policy);
      }

      return policies;
   }

   /**
    * A null value or the text "NULL" in any letter case gives an SQL null. A column of this type
    * therefore cannot carry the literal word null through this method.
    */
   public static DbValue makeDbValue(String columnName, String value, int type, int prec, int scale) {
      DbValue dbValue = DbValue.makeDbValue(new DbColDesc(columnName, type, prec, scale, 2));
      if (value != null && !value.equalsIgnoreCase("NULL")) //$NON-NLS-1$
         dbValue.setValue(value);
      else
         dbValue.setNull();
      return dbValue;
   }

   public static DbValueComparer makeDbValueComparer(String columnName, DbValue dbValue) {
      DbValueComparer comparer = new DbValueComparer();
      comparer.columnName = columnName;
      comparer.value = dbValue;
      return comparer;
   }

   /**
    * Formats a value as text by its formula data type, using the default parameter locale for
    * numbers and money. A null value gives "", and an unhandled type is logged and also gives "".
    * With an English locale the integer 1234567 becomes "1,234,567".
    */
   public static String changeToInStr(DbValue dbValue) {
      Locale locale = ParamDesc.defaultLocale;
      String sValue = ""; //$NON-NLS-1$
      if (dbValue == null || dbValue.isNull())
         return sValue;
      int fml_type = DataTypeDef.SqlToFml(dbValue.getSqlType(), dbValue.isCurrency());
      // formula data types: 1 int, 2 number, 3 money, 4 bool, 5 string, 6 date, 7 time, 8 date time
      switch (fml_type) {
      case 1:
         sValue = new String(NumberFormat.getNumberInstance(locale).format(
               ((DbNumber) dbValue).longValue()));
         break;
      case 2:
         sValue = new String(NumberFormat.getNumberInstance(locale).format(
               ((DbNumber) dbValue).doubleValue()));
         break;
      case 3:
         sValue = new String(NumberFormat.getCurrencyInstance(locale).format(
               ((DbDecimal) dbValue).value));
         break;
      case 4:
         sValue = new String(((DbBit) dbValue).value ? "TRUE" : "FALSE"); //$NON-NLS-2$//$NON-NLS-1$
         break;
      case 5:
         sValue = ((DbChar) dbValue).value;
         break;
      case 6:
         // A new formatter is built on every call. Its zone strings are emptied before the date is
         // formatted with the zone designator.
         SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ZONE_DATE_PATTERN);
         DateFormatSymbols dfs = simpleDateFormat.getDateFormatSymbols();
         dfs.setZoneStrings(new String[0][0]);
         simpleDateFormat.setDateFormatSymbols(dfs);
         sValue = simpleDateFormat.format(((DbDate) dbValue).getDate());
         break;
      case 7:
         // The time is wrapped in java.sql.Time, whose string form is hours, minutes and seconds
         // only.
         sValue = new Time(((DbTime) dbValue).value).toString();
         break;
      case 8:
         // Timestamps use the millisecond pattern in the JVM default time zone, unlike the
         // locale-based number formatting above.
         sValue = new SimpleDateFormat(TIMESTAMP_PATTERN).format(((DbTimestamp) dbValue).toUtilDate());
         break;
      default:
         Logger.logW(new WRException(16711681, "Unknow parameter type " + fml_type)); //$NON-NLS-1$

      }
      return sValue;
   }

   /**
    * Returns the values of one business-view column by running a raw query for the column it maps
    * to. An empty model comes back when the column is not a data element, or when it maps to a
    * formula, UDS, procedure or formula-query field. The adapter's "column" property is
    * overwritten with the mapping name, which the data service reads when building the result.
    */
   public static ValuesDataModel getColumnValues(AbstractEngine engine, String dataSrc, String query,
         AdapterInfo adapterInfo) throws WRException {
      JetUUniverse iCatalog = engine.getWebReport().getCatalog();
      String columnName = adapterInfo.getProperty("column"); //$NON-NLS-1$
      BLNode node = iCatalog.getDatabase(dataSrc).getQueriableByResourceName(query).getBV().get(columnName);
      if (node == null || !(node instanceof DataElement))
         return new ValuesDataModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public List getValues() {
               return new ArrayList();
            }

            @Override
            public List getUnAvailableValues() {
               return null;
            }

            @Override
            public List getAvailableIndexs() {
               return null;
            }
         };

      String mappingName = ((DataElement) node).getRefMappingName();
      JetUResourceEntity entiry = iCatalog.getMaterialByName(dataSrc, mappingName);
      if (entiry instanceof JetUFormula || entiry instanceof JetUUDSField || entiry instanceof JetUProcField
            || entiry instanceof JetUFmlQueryField)
         return new ValuesDataModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public List getValues() {
               return new ArrayList();
            }

            @Override
            public List getUnAvailableValues() {
               return null;
            }

            @Override
            public List getAvailableIndexs() {
               return null;
            }
         };

      adapterInfo.getProperties().setProperty("column", mappingName); //$NON-NLS-1$
      RawDataQueryBuilder builder = new RawDataQueryBuilder();
      JDataService dataService = engine.getServiceContext().getDataService();
      JRawDataQuery query2 = builder.buildRawDataQuery(engine, dataSrc, query);
      // id stays -1 until the query has been sent, so the finally block closes only queries that
      // were started.
      int id = -1;
      try {
         query2.setMappingNames(new String[] { mappingName });
         dataService.sendQuery(query2);
         id = query2.getQueryId();
         // The adapter info decides what model the data service builds; the cast assumes it
         // returns a ValuesDataModel for this adapter.
         ValuesDataModel result = (ValuesDataModel) dataService.getResult(new int[] { id }, adapterInfo);
         return result;
      } catch (DSException e) {
         // Data-service errors are logged and answered with an empty model, while an engine stop
         // is rethrown so the request ends.
         Logger.logW(new WRException(458753, e));
         return new ValuesDataModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public List getValues() {
               return new ArrayList();
            }

            @Override
            public List getUnAvailableValues() {
               return null;
            }

            @Override
            public List getAvailableIndexs() {
               return null;
            }
         };
      } catch (JRStopEngineException e) {
         throw new WRException(327691, e);
      } finally {
         if (id != -1)
            dataService.closeQuery(id);
      }

   }

   /**
    * Returns the business view's predefined filters as a JSON array string, or null when there are
    * none. A filter whose condition cannot be read is logged and left out entirely. A filter with
    * no expression is kept with only its names.
    */
   public static String getPreDefinedFilter(JetUUniverse iCatalog, String dataSourceName, String queryResourceName,
         String businessName) throws WRException {
      List filters = new ArrayList();
      PreDefinedFilterDef filterDef;
      // ExpressionKit reads catalog, database and business view from this map to resolve names
      // while translating each filter.
      Map depend = new HashMap();
      depend.put(ExpressionKit.DEPEND_CATALOG, iCatalog);

      JetUDatabase db = iCatalog.getDatabase(dataSourceName);
      depend.put(ExpressionKit.DEPEND_DATABASE, db);

      JetUQueriable queriable = db.getQueriableByResourceName(queryResourceName);
      JBusinessView bv = queriable.getBV();
      depend.put(ExpressionKit.DEPEND_BV, bv);
      FilterInfo[] filterInfoArray = bv.getPrefilterInfo();
      int len = (filterInfoArray == null) ? 0 : filterInfoArray.length;
      for (int i = 0; i < len; i++) {
         FilterInfo filterInfo = filterInfoArray[i];
         filterDef = new PreDefinedFilterDef();
         filterDef.setDispName(filterInfo.getTitle());
         filterDef.setName(filterInfo.getName());

         IExpression filter = null;
         try {
            filter = filterInfo.getFilter();
         } catch (ConditionException e) {
            Logger.logE(new WRException(327684, e));
            continue;
         }

         if (filter != null)
            filterDef.setExp(ExpressionKit.transIExpression(filter, depend));
         filters.add(filterDef);

      }

      String json = null;
      try {
         if (filters.size() != 0)
            json = JSONArray.listToJSONArray(filters).toString();
      } catch (JSONException e) {
         throw new WRException(196608, e);
      }

      return json;
   }

   /**
    * Builds query connection info from a data source definition by type. Type 0 uses driver, URL,
    * user and password. Type 1 opens a connection from a JNDI data source. Type 2 opens one from a
    * DataSource stored under the definition's key. Types 3 to 7 hand over a Connection, ResultSet,
    * connection provider, external query runner or result-set provider stored under that key. Any
    * other type throws.
    */
   public static IDynamicQueryInfo getDynamicQueryInfo(DataSourceDef dataSourceDef, Properties properties)
         throws WRException {
      IDynamicQueryInfo connInfo;
      int type = dataSourceDef.getType();
      if (type == 0) {
         connInfo = new DynamicQueryInfoImpl(dataSourceDef.getDriver(), dataSourceDef.getUrl(),
               dataSourceDef.getUid(), dataSourceDef.getPwd());
      } else if (type == 1) {
         // For JNDI the URL field holds the JNDI name. A null lookup result means the name was not
         // found even after the java:comp/env/ retry.
         DataSource ds = getJNDIDataSource(dataSourceDef.getUrl());
         if (ds == null)
            throw new WRException(524293, "Invalid JNDI name [ " + dataSourceDef.getUrl() + "]."); //$NON-NLS-1$ //$NON-NLS-2$
         Connection con = null;
         // Credentials are passed only when a user id is set; the password may then be null.
         if (dataSourceDef.getUid() != null)
            try {
               con = ds.getConnection(dataSourceDef.getUid(), dataSourceDef
                     .getPwd());
            } catch (SQLException e) {
               throw new WRException(458754, e);
            }
         else
            try {
               con = ds.getConnection();
            } catch (SQLException e) {
               throw new WRException(458754, e);
            }
         connInfo = new DynamicQueryInfoImpl(con);
      } else if (type == 3) {
         String key = dataSourceDef.getKey();
         // For types 2 to 6 the object is taken from the request properties by the definition's
         // key, and a missing entry throws with that key in the message.
         Connection con = (Connection) properties.get(key);
         if (con == null)
            throw new WRException(524293, "Connection is filtered in parsing action parameters. [" + key + "]"); //$NON-NLS-2$//$NON-NLS-1$
         connInfo = new DynamicQueryInfoImpl(con);
      } else if (type == 2) {
         String key = dataSourceDef.getKey();
         DataSource datasource = (DataSource) properties.get(key);
         if (datasource == null)
            throw new WRException(524293, "Datasource is filtered in parsing action parameters. [" //$NON-NLS-1$
                  + key + "]"); //$NON-NLS-1$
         Connection con = null;
         try {
            con = datasource.getConnection();
         } catch (SQLException e) {
            throw new WRException(458754, e);
         }
         connInfo = new DynamicQueryInfoImpl(con);
      } else if (type == 5) {
         String key = dataSourceDef.getKey();
         ConnectionInfoProvider provider = (ConnectionInfoProvider) properties.get(key);
         if (provider == null)
            throw new WRException(524293, "Connection provider is filtered in parsing action parameters. [" //$NON-NLS-2$//$NON-NLS-1$
                  + key + "]"); //$NON-NLS-1$
         connInfo = new DynamicQueryInfoImpl(provider);
      } else if (type == 6) {
         String key = dataSourceDef.getKey();
         JRExternalQueryRunner queryRunner = (JRExternalQueryRunner) properties.get(key);
         if (queryRunner == null)
            throw new WRException(524293, "JRExternalQueryRunner is filtered in parsing action parameters. [" //$NON-NLS-2$//$NON-NLS-1$
                  + key + "]"); //$NON-NLS-1$
         connInfo = new DynamicQueryInfoImpl(queryRunner);
      } else if (type == 4) {
         String key = dataSourceDef.getKey();
         ResultSet resultSet = (ResultSet) properties.get(key);
         if (resultSet == null)
            throw new WRException(524293, "ResultSet is filtered in parsing action parameters. [" //$NON-NLS-1$
                  + key + "]"); //$NON-NLS-1$
         connInfo = new DynamicQueryInfoImpl(resultSet);
      } else if (type == 7) {
         ResultSetProvidor resultSetProvidor = (ResultSetProvidor) properties.get(dataSourceDef.getKey());
         connInfo = new DynamicQueryInfoImpl(resultSetProvidor);
      } else {
         throw new WRException(524293, "Invaild data source type [" + type + "]."); //$NON-NLS-1$ //$NON-NLS-2$
      }
      return connInfo;
   }

   /**
    * Looks up a JNDI data source. A name that is not found and does not start with "java:" is
    * retried under the component environment, so "jdbc/Sales" becomes "java:comp/env/jdbc/Sales".
    * A null name or any other naming error throws.
    */
   public static DataSource getJNDIDataSource(String jndi) throws WRException {
      DataSource ds = null;
      InitialContext initcontext = null;
      try {
         initcontext = new InitialContext();
      } catch (NamingException e) {
         throw new WRException(524293, "Naming service context initialize  error."); //$NON-NLS-1$
      }
      if (jndi != null) {
         try {
            ds = (DataSource) initcontext.lookup(jndi);
         } catch (NameNotFoundException e) {
            if (!jndi.startsWith("java:")) { //$NON-NLS-1$
               String realJNDIName = "java:comp/env/" + jndi; //$NON-NLS-1$
               try {
                  ds = (DataSource) initcontext.lookup(realJNDIName);
               } catch (NamingException e1) {
                  throw new WRException(524293, "Invalid JNDI name [ " + realJNDIName + "]."); //$NON-NLS-1$ //$NON-NLS-2$
               }
            }

         } catch (NamingException e) {
            throw new WRException(524293, "Invalid JNDI name [ " + jndi + "]."); //$NON-NLS-1$ //$NON-NLS-2$
         }
      } else {
         throw new WRException(524293, "JNDI name is null."); //$NON-NLS-1$
      }
      return ds;
   }

   /**
    * True only for the permission values 15, 31 and 63; any other value gives false.
    */
   public static boolean isDataLevel(int permission) {
      boolean allowed = false;
      switch (permission) {
      case 15:
      case 31:
      case 63:
         allowed = true;
         break;
      }
      return allowed;
   }

   /**
    * Reads a system field of the current report and returns its format with a value. Type 1 gives
    * the engine's user name as VARCHAR. Types 6 and 7 turn the catalog resource's last-modify time
    * into a DATE or TIME. Other types return the empty value with no SQL type set.
    */
   public static FieldDataResult getSystemFieldValue(String instanceName,
         StructuredEngine engine) {
      FieldDataResult result = new FieldDataResult();
      WebReport web = engine.getWebReport();
      JetRptSystemField systemField = (JetRptSystemField) web.getJetRptSet().getCurReport().nameToObject(
            instanceName);
      JetString json = (JetString) systemField.getPropertyByName("Format"); //$NON-NLS-1$
      result.setFormat((String) json.getObject());
      ReportInfoImpl ri = web.getReportInfo();
      int type = systemField.fieldType.intValue();
      WDbValueImpl value = new WDbValueImpl();
      result.setValue(value);
      // system field types: 1 user, 6 date, 7 time
      switch (type) {
      case 1:
         value.setString(((AbstractEngine) engine).getUserName());
         result.setSqlType(java.sql.Types.VARCHAR);
         break;
      case 6:
         value.setDate(new java.sql.Date(ri.getCatalogResourceDef().getLastModify()));
         result.setSqlType(java.sql.Types.DATE);
         break;
      case 7:
         value.setTime(new java.sql.Time(ri.getCatalogResourceDef().getLastModify()));
         result.setSqlType(java.sql.Types.TIME);
         break;
      default:
         break;
      }
      return result;
   }

   /**
    * Returns the current value of the parameter a parameter field shows, read from the engine's
    * parameter buffer. A multi-value parameter without all values selected yields a list typed by
    * its first value, with no type set when the list is empty. A fully selected one yields the
    * single string "All". A single-value parameter yields its one value.
    */
   public static FieldDataResult getParamFieldValue(String instanceName,
         StructuredEngine engine) {

      FieldDataResult result = new FieldDataResult();
      JetRptParameterField field = (JetRptParameterField) engine.getWebReport().getJetRptSet().getCurReport().nameToObject(
            instanceName);
      JetString json = (JetString) field.getPropertyByName("Format"); //$NON-NLS-1$
      result.setFormat((String) json.getObject());
      WDbValueImpl value = new WDbValueImpl();
      String paramName = field.param.get();

      Map paramBuf = ((AbstractEngine) engine).getParamBuf();
      ParamDesc paramDesc = (ParamDesc) paramBuf.get(paramName);
      DbValue dbValue = paramDesc.getValue();
      if (paramDesc.isMultipleValue()) {
         if (!paramDesc.isAllSelected()) {
            // Multi-value parameters hold their values in an fArray, whose value array is read in
            // order.
            DbValue[] values = ((fArray) dbValue).value;
            List list = new ArrayList();
            for (DbValue value2 : values)
               list.add(createWDbValue(value2));
            if (values.length > 0)
               result.setSqlType(values[0].getSqlType());
            result.setValues(list);
         } else {
            value.setString("All"); //$NON-NLS-1$
            result.setSqlType(java.sql.Types.VARCHAR);
            result.setValue(value);
         }
      } else {
         result.setValue(createWDbValue(dbValue));
         result.setSqlType(dbValue.getSqlType());
      }
      return result;
   }

   /**
    * Converts a database value into its web form. null gives null, an SQL null gives a value
    * flagged null, and an array gives its string form flagged as array. Other values are copied
    * through the setter matching their SQL type; a type not listed leaves the new value unset.
    */
   public static WDbValue createWDbValue(DbValue dbValue) {
      if (dbValue == null)
         return null;
      WDbValueImpl wdbValue = new WDbValueImpl();
      if (dbValue.isNull()) {
         wdbValue.setNull(true);
         return wdbValue;
      }
      if (dbValue instanceof DbArray) {
         wdbValue.setArray(true);
         wdbValue.setString(((DbArray) dbValue).toString());
         return wdbValue;
      }

      switch (dbValue.getSqlType()) {
      // Every character and CLOB type is read as a DbChar, so the value object must be of that
      // class for these types.
      case java.sql.Types.CHAR:
      case java.sql.Types.NCHAR:
      case java.sql.Types.LONGVARCHAR:
      case java.sql.Types.LONGNVARCHAR:
      case java.sql.Types.VARCHAR:
      case java.sql.Types.NVARCHAR:
      case java.sql.Types.CLOB:
         wdbValue.setString(((DbChar) dbValue).get());
         break;
      case java.sql.Types.BIT:
         wdbValue.setString(((DbBit) dbValue).toString());
         break;
      case java.sql.Types.INTEGER:
         wdbValue.setInt(((DbInteger) dbValue).get());
         break;
      case java.sql.Types.TINYINT:
         wdbValue.setInt(((DbTinyInt) dbValue).get());
         break;
      case java.sql.Types.SMALLINT:
         wdbValue.setInt(((DbSmallInt) dbValue).get());
         break;
      case java.sql.Types.BIGINT:
         wdbValue.setLong(((DbBigInt) dbValue).get());
         break;
      case java.sql.Types.NUMERIC:
         wdbValue.setBigDecimal(((DbDecimal) dbValue).get());
         break;
      case java.sql.Types.DECIMAL:
         wdbValue.setBigDecimal(((DbDecimal) dbValue).get());
         break;

      case java.sql.Types.REAL:
         wdbValue.setFloat(((DbReal) dbValue).get());
         break;

      case java.sql.Types.FLOAT:
      case java.sql.Types.DOUBLE:
         wdbValue.setDouble(((DbDouble) dbValue).get());
         break;

      case java.sql.Types.BINARY:
         wdbValue.setBytes(((DbBinary) dbValue).get());
         break;
      case java.sql.Types.LONGVARBINARY:
         wdbValue.setBytes(((DbBinary) dbValue).get());
         break;
      case java.sql.Types.BLOB:
         wdbValue.setBytes(((DbBinary) dbValue).get());
         break;

      case java.sql.Types.DATE:
         wdbValue.setDate(((DbDate) dbValue).getDate());
         break;
      case java.sql.Types.TIME:
         wdbValue.setTime(((DbTime) dbValue).getTime());
         break;
      case java.sql.Types.TIMESTAMP:
         wdbValue.setTimestamp(((DbTimestamp) dbValue).getTimestamp());
         break;

      default:
         break;
      }
      return wdbValue;
   }

   /**
    * Joins the three names with the separator, so ("DS1", "Q1", "Amount") gives "DS1.Q1.Amount". A
    * null part is appended as "null".
    */
   public static String getFlyResourceKey(String dataSrc, String query, String businessName) {
      StringBuilder sb = new StringBuilder();
      sb.append(dataSrc).append(DataKit.DEM).append(query).append(DataKit.DEM).append(businessName);
      return sb.toString();
   }

   /**
    * Turns grouped map data into markers: the top group's subgroups become the first level, driven
    * by the group model chain and the detail column metadata.
    */
   public static GMapDataResult mergeGMapData(GMapDataModel model, GeoProxy proxy) {

      GMapDataResult result = new GMapDataResult();
      WGroup group = model.getGroup();
      WGroupModel gmodel = model.getGMapInfo().getGroupModel();
      result.setMarkers(buildMarkers(gmodel, group, proxy, gmodel
            .getDetailMetaDatas()));
      return result;
   }

   /**
    * Each subgroup of group becomes one marker. The marker's attributes and group SQL type come
    * from the next model in the chain, the level those subgroups belong to. Recursion continues
    * while that model has a further level, giving each marker its child markers.
    */
   private static List buildMarkers(WGroupModel groupModel, WGroup group,
         GeoProxy proxy, List detailMetas) {
      WGroupModel nextModel = groupModel.getNext();
      List groups = group.getSubGroups();
      List markers = new ArrayList();
      int len = groups == null ? 0 : groups.size();
      for (int i = 0; i < len; i++) {
         GMapMarker marker = new GMapMarker();
         WGroup sGroup = (WGroup) groups.get(i);
         Properties properties = nextModel.getAttributes();
         int sqlType = nextModel.getGroupMetaData().getSqlType();
         // The group name is the unformatted text of the group value, so a numeric group 42 gives
         // "42" rather than a locale-formatted string.
         String gname = DataKit.value2UnFormattedlString(sGroup.getGroupName(), sqlType);
         marker.setGroupName(gname);

         // Attributes bound to a column take their value from the first detail record under this
         // subgroup, found by descending first subgroups.
         WRecord record = findFirstRecord(sGroup);
         String key = "Location"; //$NON-NLS-1$
         String location = properties == null ? null
               : DataKit.resolveAttribute(properties, key, record, detailMetas);
         // A missing or blank location falls back to the group name, so a group named "Paris" is
         // geocoded by that name.
         if (location == null || location.trim().length() == 0)
            location = gname;
         marker.setLocationStr(location);
         try {
            if (location != null) {
               LatLng latLng = proxy.getLocation(location);
               // The location is stored as a float pair of latitude then longitude. A geocoding
               // I/O failure is wrapped in a WRException that ends the whole build.
               if (latLng != null)
                  marker.setLocation(new float[] { (float) latLng
                        .getLatiude(), (float) latLng.getLongitude() });
            }
         } catch (IOException e) {
            throw new WRException(1, e);
         }
         if (properties != null) {
            marker.setInstance(properties.getProperty("instName"));
            key = "iconURL"; //$NON-NLS-1$
            String iconURL = DataKit.resolveAttribute(properties, key, record, detailMetas);
            if (iconURL != null)
               if (iconURL.indexOf(":") != -1) { //$NON-NLS-1$
                  marker.setIconURL(iconURL);
               } else {
                  marker.setIconURL(iconURL);
               }
            key = "iconW"; //$NON-NLS-1$
            // Icon and shadow sizes default to 12 and are used as is. A given value is parsed as
            // an integer and passed through Unit.convertUnitToPixel, and text that is not an
            // integer throws NumberFormatException.
            int iconW = 12;
            String ibS = DataKit.resolveAttribute(properties, key, record, detailMetas);
            if (ibS != null && ibS.trim().length() > 0)
               iconW = Unit.convertUnitToPixel(Integer.parseInt(ibS));
            key = "iconH"; //$NON-NLS-1$
            int iconH = 12;
            ibS = DataKit.resolveAttribute(properties, key, record, detailMetas);
            if (ibS != null && ibS.trim().length() > 0)
               iconH = Unit.convertUnitToPixel(Integer.parseInt(ibS));
            marker.setIconDimension(new int[] { iconW, iconH });
            key = "shadowURL"; //$NON-NLS-1$
            String shadowURL = DataKit.resolveAttribute(properties, key, record, detailMetas);
            if (shadowURL != null) {
               if (shadowURL.indexOf(":") != -1) { //$NON-NLS-1$
                  marker.setShadowURL(shadowURL);
               } else {
                  marker.setShadowURL(shadowURL);
               }
            }
            key = "shadowW"; //$NON-NLS-1$
            int shadowW = 12;
            ibS = DataKit.resolveAttribute(properties, key, record, detailMetas);
            if (ibS != null && ibS.trim().length() > 0)
               shadowW = Unit.convertUnitToPixel(Integer.parseInt(ibS));
            key = "shadowH"; //$NON-NLS-1$
            int shadowH = 12;
            ibS = DataKit.resolveAttribute(properties, key, record, detailMetas);
            if (ibS != null && ibS.trim().length() > 0)
               shadowH = Unit.convertUnitToPixel(Integer.parseInt(ibS));
            marker.setShadowDimension(new int[] { shadowW, shadowH });
            key = "MarkTip"; //$NON-NLS-1$
            String title = DataKit.resolveAttribute(properties, key, record, detailMetas);
            marker.setTitle(title);
         }
         markers.add(marker);
         if (nextModel.getNext() != null) {
            marker.setChildren(buildMarkers(nextModel, sGroup, proxy, detailMetas));
         }
      }
      return markers;

   }

   /**
    * When a "ChangeBy_" property exists for the key, the value is read from the column it names in
    * the given record. Otherwise the static property is used. With ChangeBy_Location set to
    * "City", each marker's location is the City cell of its first record.
    */
   private static String resolveAttribute(Properties properties, String key,
         WRecord record, List detailMetas) {
      String value = null;
      String changeBy = properties.getProperty("ChangeBy_" + key); //$NON-NLS-1$
      if (changeBy != null) {
         value = formatCellByColumn(changeBy, detailMetas, record);
      } else {
         value = properties.getProperty(key);
      }
      return value;
   }

   /**
    * Returns plain text for a value without display formatting. Null values give "". An array's
    * string form loses its first and last character, so "[a, b]" gives "a, b". Any other type's
    * non-blank string form is returned directly; otherwise the type's own getter is used, and an
    * unknown type gives null.
    */
   public static String value2UnFormattedlString(WDbValue value, int sqlType) {
      if (value == null)
         return ""; //$NON-NLS-1$
      if (value.isNull())
         return ""; //$NON-NLS-1$
      if (value.isArray()) {
         String str = value.getString();
         return str.substring(1, str.length() - 1);
      }
      // Only VARCHAR, CHAR and BIT skip this shortcut, so other types reach the typed switch below
      // only when their string form is null or blank.
      if (sqlType != java.sql.Types.VARCHAR && sqlType != java.sql.Types.CHAR
            && sqlType != java.sql.Types.BIT && value.getString() != null
            && value.getString().trim().length() > 0)
         return value.getString();
      String retS = null;
      String format = StringUtil.getDefaultFormatPattern(sqlType);
      switch (sqlType) {
      case java.sql.Types.CHAR:
      case java.sql.Types.NCHAR:
      case java.sql.Types.LONGVARCHAR:
      case java.sql.Types.LONGNVARCHAR:
      case java.sql.Types.VARCHAR:
      case java.sql.Types.NVARCHAR:
      case java.sql.Types.CLOB:
         retS = value.getString();
         break;
      case java.sql.Types.BIT:
         retS = value.getString();
         break;
      case java.sql.Types.INTEGER:
      case java.sql.Types.TINYINT:
      case java.sql.Types.SMALLINT:
         retS = String.valueOf(value.getInt());
         break;
      case java.sql.Types.BIGINT:
         retS = String.valueOf(value.getLong());
         break;
      case java.sql.Types.NUMERIC:
      case java.sql.Types.DECIMAL:
         retS = String.valueOf(value.getBigDecimal());
         break;
      case java.sql.Types.REAL:
         retS = String.valueOf(value.getFloat());
         break;
      case java.sql.Types.FLOAT:
      case java.sql.Types.DOUBLE:
         retS = String.valueOf(value.getDouble());
         break;
      case java.sql.Types.DATE:
      case java.sql.Types.TIME:
      case java.sql.Types.TIMESTAMP:
         // Dates, times and timestamps all use the default pattern for the given SQL type and read
         // the value through getDate.
         retS = new SimpleDateFormat(format).format(value.getDate());
         break;
      }

      return retS;
   }

   /**
    * Follows the first subgroup down to a leaf and returns that leaf's first detail record, or
    * null when any group on the way is empty.
    */
   private static WRecord findFirstRecord(WGroup group) {
      if (group.isLeafGroup()) {
         List records = group.getDetailRecords();
         if (records != null && records.size() > 0)
            return (WRecord) records.get(0);
         return null;
      } else {
         List subGroups = group.getSubGroups();
         if (subGroups != null && subGroups.size() > 0)
            return findFirstRecord((WGroup) subGroups.get(0));
         return null;
      }
   }

   /**
    * Finds the column by case-insensitive name; the first match wins. It returns that cell's
    * unformatted text, or null when the column is absent or there is no record.
    */
   private static String formatCellByColumn(String columnName,
         List detailMetas, WRecord record) {
      int index = -1;
      int len = detailMetas == null ? 0 : detailMetas.size();
      for (int i = 0; i < len; i++) {
         if (columnName
               .equalsIgnoreCase(((WMetaData) detailMetas.get(i)).getColumnName())) {
            index = i;
            break;
         }
      }
      if (index == -1 || record == null)
         return null;
      WDbValue value = record.getCell(index);
      WMetaData metaData = (WMetaData) detailMetas.get(index);
      int sqlType = metaData.getSqlType();
      String cellValue = value2UnFormattedlString(value, sqlType);
      return cellValue;
   }

}
