/*
 * Helpers that turn report-engine objects (fields, pictures, charts, crosstabs, parameter
 * descriptors) into web-layer beans for parameters and links, and turn link beans back into engine
 * sub-links and parameter links. getLinkDef is the main entry: it sends fields and pictures
 * through createLinkDef and charts through parseLinkDef. For report links it loads the linked
 * report, then buildLinkedConditions, buildConditionExpression and buildParameterExpression pair
 * columns of the current data container with resources of the linked report as AND expressions of
 * binary conditions. buildLinkSubLinkContainers, buildLinkSubLinks and buildLinkParameters read
 * those expressions back in the same operand order: sub atom first, main atom second. The shared
 * static set dataContainerTypes decides which ancestor counts as a link's source data container.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.beans.LinkConditionDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.web.beans.OperatorMapper;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.beans.ParameterInfoImpl;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Pair;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.web.vfs.VFile;
import com.mirevo.webreport.service.util.CatalogWrapper;
import com.mirevo.webreport.service.util.ReportsWrapper;

import guitools.toolkit.Unit;

import java.io.File;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.parameter.runtime.ParameterRuntime;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ExternalBLNodeInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;

public class TemplateKit {
   /**
    * These type names are what getComponentType returns for the matching engine classes; any class
    * without the marker maps to TYPE_UNKNOWN.
    */
   public static final String TYPE_UNKNOWN = "UNKNOWN";
   public static final String TYPE_CROSSTAB = "CTCrossTab";
   public static final String TYPE_CHART = "ChartPlatform";
   public static final String TYPE_NEWTABLE = "NewTable";
   public static final String TYPE_GMAP = "GMap";
   private static final String jetRptMarker = ".JetRpt";
   /**
    * Seven characters are skipped past the marker, so the substring begins right after "JetRpt".
    */
   private static final int jetRptMarkerLength = ".JetRpt".length();
   /**
    * Filled once by the static initializer with the four data container type names;
    * getMatchedParentComponent uses it to find a link's source data container.
    */
   public static HashSet dataContainerTypes = new HashSet();
   /**
    * Refers to the same HashSet as dataContainerTypes, so a change through either name is seen
    * through both.
    */
   public static HashSet DCs = dataContainerTypes;

   /**
    * Takes the text after the last ".JetRpt" in the runtime class name, e.g.
    * jet.report.chart.JetRptChartPlatform gives "ChartPlatform" and
    * jet.report.table.JetRptNewTable gives "NewTable". Only the exact class counts, so a subclass
    * with its own name yields its own suffix.
    */
   public static String getComponentType(JetRptObject object) {
      String type = "UNKNOWN";
      String className = object.getClass().getName();
      int markerIndex = className.lastIndexOf(".JetRpt");
      if (markerIndex != -1) {
         type = className.substring(markerIndex + jetRptMarkerLength);
      }

      return type;
   }

   /**
    * A null array yields null at once; otherwise the names are turned into a set and the search is
    * done by the Set overload.
    */
   public static JetRptObject getMatchedParentComponent(JetRptObject object, String[] types) {
      return types == null ? null : getMatchedParentComponent(object, Tools.stringArrayToSet(types));
   }

   /**
    * Walks from the object itself up through its parents and returns the first one whose component
    * type is in the set. The walk ends at the first JetRptReport, which is never tested itself,
    * and null is returned if nothing matched before it.
    */
   public static JetRptObject getMatchedParentComponent(JetRptObject object, Set types) {
      while(!(object instanceof JetRptReport)) {
         if (types.contains(getComponentType(object))) {
            return object;
         }

         object = (JetRptObject)object.getParent();
      }

      return null;
   }

   /**
    * The scheduling exception from the factory is wrapped in a WRException carrying a fixed error
    * code and the original cause.
    */
   public static RptSetDirectInfo getRptSetDirectInfo(JetRptReportSet reportSet) throws WRException {
      try {
         return RptSetInfoFactory.createRptSetDirectInfo(reportSet);
      } catch (JRScheduleException e) {
         throw new WRException(327682, e);
      }
   }

   /**
    * Builds a web parameter bean from an engine descriptor, with display strings rendered for the
    * given locale; a null descriptor gives null.
    */
   public static ReportParameter makeReportParameter(ParamDesc desc, Locale locale) {
      if (desc == null) {
         return null;
      } else {
         ParameterInfo info = extractParameterInfo(desc);
         ReportParameterImpl parameter = new ReportParameterImpl(info);
         parameter.setAvailableValues(desc.getDisplayValues(locale));
         // With this column setting the shown values become the display list; otherwise both lists
         // hold the same locale display values.
         if (desc.getBeColumn() == 4) {
            parameter.setAvailableDispValues(desc.getShowValues());
         } else {
            parameter.setAvailableDispValues(desc.getDisplayValues(locale));
         }

         DbValue value = desc.getValue();
         // A multi-value parameter with "all" selected gets no current values at all; otherwise
         // each element of the fArray is added in order. A single-value parameter always gets
         // exactly one current value, even if the underlying value is empty.
         if (desc.isMultipleValue()) {
            if (!desc.isAllSelected()) {
               DbValue[] values = ((fArray)value).value;

               for(DbValue item : values) {
                  parameter.addCurrentValue(desc.getDisplayValue(item, locale));
               }
            }
         } else {
            parameter.addCurrentValue(desc.getDisplayValue(value, locale));
         }

         int sqlType = info.getSqlType();
         // DATE, TIME and TIMESTAMP
         if (sqlType == 91 || sqlType == 92 || sqlType == 93) {
            String formatPattern = info.getFormatPattern();
            // The default pattern is set only when the descriptor had no format, so an explicit
            // format is kept as it is.
            if (formatPattern == null || formatPattern.trim().length() == 0) {
               parameter.setFormatPattern(getDefaultDateFormat(sqlType, locale));
            }

            List availableDispValues = parameter.getAvailableDispValues();
            // The display pattern is guessed from the first available display value alone, by
            // matching it against StringUtil.date_patterns; an empty list or blank first value
            // leaves it unset.
            if (availableDispValues != null && availableDispValues.size() > 0) {
               String firstValue = (String)availableDispValues.get(0);
               if (firstValue != null && firstValue.trim().length() > 0) {
                  parameter.setDispPattern(StringUtil.findFormat(StringUtil.date_patterns, firstValue));
               }
            }
         }

         return parameter;
      }
   }

   /**
    * Builds a pattern from the JDK's locale formats: LONG style for dates, MEDIUM for times, and
    * LONG date with MEDIUM time for timestamps. Any other SQL type gives the empty string.
    */
   public static String getDefaultDateFormat(int sqlType, Locale locale) {
      String pattern = "";
      switch(sqlType) {
      case 91:
         // The cast holds only when the locale's DateFormat is a SimpleDateFormat, which the JDK's
         // own providers return.
         SimpleDateFormat dateFormat = (SimpleDateFormat)DateFormat.getDateInstance(1, locale);
         DateFormatSymbols symbols = dateFormat.getDateFormatSymbols();
         symbols.setZoneStrings(new String[0][0]);
         dateFormat.setDateFormatSymbols(symbols);
         dateFormat.setTimeZone(TimeZone.getDefault());
         pattern = dateFormat.toPattern();
         break;
      case 92:
         pattern = ((SimpleDateFormat)DateFormat.getTimeInstance(2, locale)).toPattern();
         break;
      case 93:
         SimpleDateFormat dateTimeFormat = (SimpleDateFormat)DateFormat.getDateTimeInstance(1, 2, locale);
         dateTimeFormat.setTimeZone(TimeZone.getDefault());
         pattern = dateTimeFormat.toPattern();
      }

      return pattern;
   }

   /**
    * Copies the descriptor's flags into a ParameterInfoImpl and then lets query dependencies
    * override the cascading links. A parameter that others refer to is marked cascading with the
    * first referrer as its next level, and one that imports others gets the first import as its
    * previous level.
    */
   public static ParameterInfo extractParameterInfo(ParamDesc desc) {
      ParameterInfoImpl info = new ParameterInfoImpl(desc.getName());
      info.setSqlType(ParameterInfoImpl.mapSqlType(desc.getType()));
      info.setFormatPattern(desc.getFormat());
      info.setPromptText(desc.getPrompt());
      info.setAllowMultiple(desc.isMultipleValue());
      info.setAllowAll(desc.isAllowAll());
      info.setAllowTypein(desc.isAllowTypeIn());
      info.setIsAllSelected(desc.isAllSelected());
      info.setIsCascading(desc.isCascading());
      info.setNextCascadingName(desc.getNextLevel());
      info.setPrevCascadingName(desc.getPreviousLevel());
      // Elements of this vector are cast to ParamDesc, while those of getImportParams below are
      // cast to String, so the two lists hold different kinds.
      Vector referedBy = getReferedBy(desc);
      if (referedBy != null && referedBy.size() > 0) {
         info.setIsCascading(true);
         info.setNextCascadingName(((ParamDesc)referedBy.get(0)).getName());
      }

      Vector importParams = getImportParams(desc);
      if (importParams != null && importParams.size() > 0) {
         info.setPrevCascadingName((String)importParams.get(0));
      }

      info.setDataSource(desc.getDataSource());
      // Uses the descriptor's own cascading flag, not the value possibly forced to true above, so
      // a parameter cascading only through query references is not marked anonymous.
      info.setIsAnonymous(desc.isCascading() && !desc.isSetAsParameter());
      info.setColumn(desc.isColumn());
      return info;
   }

   /**
    * Lists the column pairs (business-logic name, plain name) used by an object's link; parameter
    * links also carry the sub column in the pair's extra slot. Only fields and pictures have
    * sub-links and parameter links, so a chart, an object of another type or an empty link gives
    * an empty list.
    */
   public static List getLinkColumnNames(JetRptObject object) {
      ArrayList columnNames = new ArrayList();
      JetLink link = null;
      List subLinkContainers = null;
      List paramLinks = null;
      if (object instanceof JetRptField) {
         JetRptField field = (JetRptField)object;
         link = field.getLinkProperty();
         subLinkContainers = field.getSubLinkContainers();
         paramLinks = field.getParameterLinks();
      } else if (object instanceof JetRptPicture) {
         JetRptPicture picture = (JetRptPicture)object;
         link = picture.getLinkProperty();
         subLinkContainers = picture.getSubLinkContainers();
         paramLinks = picture.getParameterLinks();
      } else if (object instanceof JetRptChartPlatform) {
         link = (JetLink)((JetRptChartPlatform)object).getLinkProperty();
      }

      if (link != null && !link.isEmpty()) {
         if (subLinkContainers != null) {
            Iterator containerIterator = subLinkContainers.iterator();

            while(containerIterator.hasNext()) {
               JetRptSubLinkContainer container = (JetRptSubLinkContainer)containerIterator.next();
               List subLinks = container.getSubLinks();
               if (subLinks != null) {
                  Iterator subLinkIterator = subLinks.iterator();

                  while(subLinkIterator.hasNext()) {
                     JetRptSubLink subLink = (JetRptSubLink)subLinkIterator.next();
                     // Sub-link pairs carry no extra value, which is how callers can tell them
                     // apart from parameter-link pairs.
                     String blMainColumn = subLink.blMainColumn.get();
                     String mainColumn = subLink.mainColumn.get();
                     columnNames.add(new Pair(blMainColumn, mainColumn));
                  }
               }
            }
         }

         if (paramLinks != null) {
            Iterator paramLinkIterator = paramLinks.iterator();

            while(paramLinkIterator.hasNext()) {
               JetRptParamLink paramLink = (JetRptParamLink)paramLinkIterator.next();
               String blMainColumn = paramLink.blMainColumn.get();
               String mainColumn = paramLink.mainColumn.get();
               // A missing business-logic name with a bracketed main column is resolved through
               // the crosstab anchor list, matching the value case-insensitively; this lookup
               // treats the object as a field.
               if ((blMainColumn == null || blMainColumn.trim().length() == 0) && mainColumn != null && mainColumn.startsWith("[")) {
                  blMainColumn = findInstByValue((JetRptField)object, mainColumn);
               }

               Pair pair = new Pair(blMainColumn, mainColumn);
               String subColumn = paramLink.blSubColumn.get();
               // The business-logic sub column wins; the plain sub column is used only when it is
               // blank.
               if (subColumn == null || subColumn.trim().length() == 0) {
                  subColumn = paramLink.subColumn.get();
               }

               pair.extra = subColumn;
               columnNames.add(pair);
            }
         }
      }

      return columnNames;
   }

   /**
    * Gives the same pair shape as the object overload, but read from a LinkDef's expressions. Each
    * condition child is a binary expression whose second operand is the main atom; parameter
    * children also use their first operand, the sub atom, whose instance name goes into extra.
    */
   public static List getLinkColumnNames(LinkDef linkDef) {
      ArrayList columnNames = new ArrayList();
      Iterator conditionIterator = linkDef.getLinkedContditions().iterator();

      int count;
      while(conditionIterator.hasNext()) {
         LinkConditionDef condition = (LinkConditionDef)conditionIterator.next();
         List expressions = condition.getConditionExpression().getExpressions();
         count = expressions == null ? 0 : expressions.size();

         for(int i = 0; i < count; ++i) {
            Expression expression = (Expression)expressions.get(i);
            Atom mainAtom = ((Expression)expression.getExpressions().get(1)).getAtom();
            Pair pair = new Pair(mainAtom.getInstName(), mainAtom.getMappingName());
            columnNames.add(pair);
         }
      }

      Expression parameterExpression = linkDef.getParameterExpression();
      if (parameterExpression != null) {
         List expressions = parameterExpression.getExpressions();
         count = expressions == null ? 0 : expressions.size();

         for(int i = 0; i < count; ++i) {
            Expression expression = (Expression)expressions.get(i);
            List operands = expression.getExpressions();
            Atom subAtom = ((Expression)operands.get(0)).getAtom();
            Atom mainAtom = ((Expression)operands.get(1)).getAtom();
            Pair pair = new Pair(mainAtom.getInstName(), mainAtom.getMappingName());
            pair.extra = subAtom.getInstName();
            columnNames.add(pair);
         }
      }

      return columnNames;
   }

   /**
    * Turns each linked condition back into an engine sub-link container, one per condition in
    * iteration order, holding its target component names and its sub-links. A LinkDef without
    * conditions gives an empty list, not null.
    */
   public static List buildLinkSubLinkContainers(LinkDef linkDef) {
      ArrayList containers = new ArrayList();
      Collection conditions = linkDef.getLinkedContditions();
      if (conditions == null) {
         return containers;
      } else {
         Iterator conditionIterator = conditions.iterator();

         while(conditionIterator.hasNext()) {
            JetRptSubLinkContainer container = new JetRptSubLinkContainer();
            LinkConditionDef condition = (LinkConditionDef)conditionIterator.next();
            Iterator nameIterator = condition.getLinkedComponentNames().iterator();

            while(nameIterator.hasNext()) {
               String componentName = (String)nameIterator.next();
               container.addTargetComponetInstName(componentName);
            }

            List subLinks = buildLinkSubLinks(condition.getConditionExpression());
            Iterator subLinkIterator = subLinks.iterator();

            while(subLinkIterator.hasNext()) {
               JetRptSubLink subLink = (JetRptSubLink)subLinkIterator.next();
               container.add(subLink);
            }

            containers.add(container);
         }

         return containers;
      }
   }

   /**
    * Reverses buildConditionExpression: each child of the AND expression becomes one editable
    * sub-link, with operand 0 as the sub column and operand 1 as the main column. The operator
    * name is mapped back to the engine operator with OperatorMapper.getOpByName.
    */
   public static List buildLinkSubLinks(Expression expression) {
      ArrayList subLinks = new ArrayList();
      if (expression == null) {
         return subLinks;
      } else {
         List expressions = expression.getExpressions();
         int count = expressions != null ? expressions.size() : 0;

         for(int i = 0; i < count; ++i) {
            JetRptSubLink subLink = new JetRptSubLink();
            // The sub-link is made editable before its properties are set below.
            subLink.setEditable();
            Expression condition = (Expression)expressions.get(i);
            List operands = condition.getExpressions();
            String operator = OperatorMapper.getOpByName(condition.getOP());
            Atom subAtom = ((Expression)operands.get(0)).getAtom();
            Atom mainAtom = ((Expression)operands.get(1)).getAtom();
            subLink.operator.set(operator);
            subLink.blSubColumn.set(subAtom.getInstName());
            subLink.subColumn.set(subAtom.getMappingName());
            subLink.blMainColumn.set(mainAtom.getInstName());
            String condRef = mainAtom.getCondRef();
            // A condition reference holds the main column as it was stored on the original
            // sub-link, so it is restored first; only without one is the atom's mapping name used.
            if (condRef != null && condRef.trim().length() != 0) {
               subLink.mainColumn.set(mainAtom.getCondRef());
            } else {
               subLink.mainColumn.set(mainAtom.getMappingName());
            }

            subLinks.add(subLink);
         }

         return subLinks;
      }
   }

   /**
    * Does the same as buildLinkSubLinks for parameter links: operand 0 fills the sub columns and
    * operand 1 the main columns. A null expression gives an empty list.
    */
   public static List buildLinkParameters(Expression expression) {
      ArrayList paramLinks = new ArrayList();
      if (expression == null) {
         return paramLinks;
      } else {
         List expressions = expression.getExpressions();
         int count = expressions != null ? expressions.size() : 0;

         for(int i = 0; i < count; ++i) {
            JetRptParamLink paramLink = new JetRptParamLink();
            paramLink.setEditable();
            Expression condition = (Expression)expressions.get(i);
            List operands = condition.getExpressions();
            String operator = OperatorMapper.getOpByName(condition.getOP());
            Atom subAtom = ((Expression)operands.get(0)).getAtom();
            Atom mainAtom = ((Expression)operands.get(1)).getAtom();
            paramLink.operator.set(operator);
            paramLink.blSubColumn.set(subAtom.getInstName());
            paramLink.subColumn.set(subAtom.getMappingName());
            String condRef = mainAtom.getCondRef();
            // Both branches store the same business-logic main column; only the plain main column
            // differs, taking the condition reference when one is present.
            if (condRef != null && condRef.trim().length() > 0) {
               paramLink.blMainColumn.set(mainAtom.getInstName());
               paramLink.mainColumn.set(mainAtom.getCondRef());
            } else {
               paramLink.blMainColumn.set(mainAtom.getInstName());
               paramLink.mainColumn.set(mainAtom.getMappingName());
            }

            paramLinks.add(paramLink);
         }

         return paramLinks;
      }
   }

   /**
    * Asks the crosstab logic for the resources a link on this field may use and splits the list
    * into parallel instance and value lists. For example, a list [i1, v1, i2, v2] gives insts [i1,
    * i2] and values [v1, v2].
    */
   public static LinkAnchorDef getCrosstabLinkAnchorDef(JetRptField field) {
      List resources = ObjectLogicFactory.getCrosstabLogic().getAvailableRscListForLink(field, true);
      LinkAnchorDef anchorDef = new LinkAnchorDef();
      int size = resources.size();

      // the list holds instance name and value in turn
      for(int i = 0; i < size; i += 2) {
         String inst = (String)resources.get(i);
         String value = (String)resources.get(i + 1);
         anchorDef.addInst(inst);
         anchorDef.addValue(value);
      }

      return anchorDef;
   }

   /**
    * Returns the instance paired with the first value equal to the given text, ignoring case, or
    * null when none matches. It relies on getCrosstabLinkAnchorDef filling insts and values at the
    * same positions. The anchor list is fetched again on every call.
    */
   private static String findInstByValue(JetRptField field, String value) {
      LinkAnchorDef anchorDef = getCrosstabLinkAnchorDef(field);
      List values = anchorDef.getValues();
      List insts = anchorDef.getInsts();
      int count = values == null ? 0 : values.size();

      for(int i = 0; i < count; ++i) {
         String candidate = (String)values.get(i);
         if (candidate.equalsIgnoreCase(value)) {
            return (String)insts.get(i);
         }
      }

      return null;
   }

   /**
    * Converts typographic points to layout units through inches at 72 points per inch; for
    * example, 36 points is 0.5 inch before conversion.
    */
   public static int Point2Unit(int points) {
      double inches = (double)points / 72.0;
      int units = Unit.convertInchToUnit(inches);
      return units;
   }

   /**
    * The named object is looked up in the report and its property map keys are tested; the name
    * must resolve to an object for the lookup to succeed.
    */
   public static boolean validateProperty(String propertyName, String objectName, JetRptReport report) {
      Set propertyNames = ((JetRptObject)report.nameToObject(objectName)).getProperties().keySet();
      return propertyNames.contains(propertyName);
   }

   /**
    * Builds the LinkDef for a field, a picture or a chart. chartAxis is read only for charts;
    * missing or empty varargs means axis 0. Fields and pictures take their default target
    * component and target frame from their own properties. A chart gets frame 2 when its target
    * property is "_self", otherwise 0, and never has a default linked component.
    */
   public static LinkDef getLinkDef(ReportInfoImpl reportInfo, JetRptObject object, VFile file, int... chartAxis) throws WRException {
      LinkDef linkDef = null;
      String defaultTarget = null;
      int targetFrame = -1;
      if (object instanceof JetRptField) {
         JetRptField field = (JetRptField)object;
         JetLink link = field.getLinkProperty();
         defaultTarget = field.getDefaultTargetCompInst();
         targetFrame = field.linkURLTargetFrame.intValue();
         linkDef = createLinkDef(reportInfo, object, link, file, field.getSubLinkContainers(), field.getParameterLinks());
         // After the common link is built, a database field adds its business-logic column. A
         // crosstab aggregate field takes it from its aggregate info, together with the aggregate
         // function.
         if (object instanceof JetRptDBField) {
            JetRptDBField dbField = (JetRptDBField)object;
            if (dbField instanceof JetRptCTAggField) {
               JetRptCTAggInfo aggInfo = ((JetRptCTAggField)dbField).getAggInfo();
               linkDef.setBlColumnName(aggInfo.blColumnName.get());
               linkDef.setFunc(aggInfo.aggFunc.get());
            } else {
               linkDef.setBlColumnName(dbField.blColumnName.get());
            }
         }
      } else if (object instanceof JetRptPicture) {
         JetRptPicture picture = (JetRptPicture)object;
         JetLink link = picture.getLinkProperty();
         defaultTarget = picture.getDefaultTargetCompInst();
         targetFrame = picture.linkURLTargetFrame.intValue();
         linkDef = createLinkDef(reportInfo, object, link, file, picture.getSubLinkContainers(), picture.getParameterLinks());
      } else if (object instanceof JetRptChartPlatform) {
         int axis = 0;
         if (chartAxis != null && chartAxis.length > 0) {
            axis = chartAxis[0];
         }

         String linkPropertyName;
         String targetPropertyName;
         // Axis 1 reads the X link properties, axis 2 the Z ones, and any other value, 0 included,
         // the plain HyperLink pair.
         switch(axis) {
         case 1:
            linkPropertyName = "XHyperLink";
            targetPropertyName = "XHyperLinkTarget";
            break;
         case 2:
            linkPropertyName = "ZHyperLink";
            targetPropertyName = "ZHyperLinkTarget";
            break;
         default:
            linkPropertyName = "HyperLink";
            targetPropertyName = "HyperLinkTarget";
         }

         defaultTarget = "";
         JetRptChartPlatform chart = (JetRptChartPlatform)object;
         if ("_self".equalsIgnoreCase(chart.getProperty(targetPropertyName).getValue().toString())) {
            targetFrame = 2;
         } else {
            targetFrame = 0;
         }

         // The chart stores its link as text in a property, so it is parsed rather than built from
         // a JetLink.
         linkDef = parseLinkDef(reportInfo, object, chart.getProperty(linkPropertyName).getValue().toString());
         linkDef.setChartAxis(axis);
      }

      linkDef.setTarget(targetFrame);
      // A blank default target is stored as null, so an empty string never reaches the LinkDef as
      // a component name.
      linkDef.setDefaultLinkedComponent(defaultTarget.trim().length() > 0 ? defaultTarget : null);
      return linkDef;
   }

   /**
    * Creates a LinkDef named after the object and records the nearest data-container ancestor as
    * its source. Only a non-empty link fills in more. A report link loads the linked report to
    * build the conditions and parameter expression, and URL-style links copy the prefix, columns
    * and suffix. Link type 2 and unknown types throw UnsupportedOperationException.
    */
   private static LinkDef createLinkDef(ReportInfoImpl reportInfo, JetRptObject object, JetLink link, VFile file, List subLinkContainers, List paramLinks) throws WRException {
      LinkDef linkDef = new LinkDef(object.getInstName());
      JetRptObject dataContainer = getMatchedParentComponent(object, dataContainerTypes);
      if (dataContainer != null) {
         linkDef.setSrcDataContainer(dataContainer.getInstName());
      }

      if (link != null && !link.isEmpty()) {
         String dataSourceName = null;
         String queryName = null;
         if (dataContainer != null) {
            // The data source and query of the source container are what every main column is
            // resolved against in the builders below; with no container both stay null.
            JetRptDataSet dataSet = ((JetRptDataContainer)dataContainer).getDataSet();
            dataSourceName = dataSet.getDataSourceName();
            queryName = dataSet.getQueryName();
         }

         int linkType = link.getLinkType();
         switch(link.getLinkType()) {
         case 0:
            // parseRptName splits the stored name into report name and sheet name, which are read
            // as elements 0 and 1.
            String[] reportNameParts = JetRptField.parseRptName(link.getReportName());
            String reportName = reportNameParts[0];
            String sheetName = reportNameParts[1];
            String catalogName = reportInfo.getCatalogName();
            // A report name ending in ".wls" marks the link as type 4; any other name keeps type
            // 0.
            linkDef.setType(reportName.endsWith(".wls") ? 4 : 0);
            ResourceDef reportDef = new ResourceDef(reportName, -1, false);
            if (reportName.indexOf("/") == -1) {
               // a bare file name is resolved relative to the catalog and the current report
               String catalogFolder = FileUtil.getFilePath(catalogName);
               linkDef.setLinkedReportName(catalogFolder + reportName);
               String reportFolder = FileUtil.getFilePath(reportInfo.getReportsResourceDef().getRealPath());
               String realReportPath = reportFolder + reportName;
               // A file of that name next to the current report is used by its real path;
               // otherwise the resource stays a catalog-relative virtual path.
               if ((new File(realReportPath)).exists()) {
                  reportDef.setPath(realReportPath);
                  reportDef.setIsRealPath(true);
                  reportDef.setRealPath(realReportPath);
               } else {
                  reportDef.setPath(catalogFolder + reportName);
                  reportDef.setIsRealPath(false);
               }
            } else {
               // A name that already contains a slash is taken as given, and reportDef keeps the
               // name it was created with.
               linkDef.setLinkedReportName(reportName);
            }

            linkDef.setLinkedSheetName(sheetName);
            linkDef.setLinkedCatalogName(catalogName);
            linkDef.setLinkReportDef(reportDef);
            // The linked report info carries the loaded report set under "rptWrap" and its catalog
            // under "catWrap"; both are read from attached objects below.
            ReportInfoImpl linkedReportInfo = ResourceKit.createLinkRptInfo(reportDef, reportInfo, file);
            try {
               JetRptReportSet linkedReportSet = ((ReportsWrapper)linkedReportInfo.getAttachedObject("rptWrap")).rptset;
               JNodeImpl.ResourceMap resourceMap = reportInfo.getResourceMap();
               JNodeImpl.ResourceMap linkedResourceMap = linkedReportInfo.getResourceMap();
               linkDef.setLinkedConditions(buildLinkedConditions(dataSourceName, queryName, resourceMap, linkedResourceMap, subLinkContainers, linkedReportSet));
               linkDef.setParameterExpression(buildParameterExpression(dataSourceName, queryName, resourceMap, linkedResourceMap, paramLinks, linkedReportSet, object));
            } finally {
               // The linked catalog is freed only after both builders above have run or failed,
               // since they read the linked report set.
               CatalogWrapper catalogWrapper = (CatalogWrapper)linkedReportInfo.getAttachedObject("catWrap");
               if (catalogWrapper != null) {
                  catalogWrapper.catalog.free();
               }
            }
            break;
         case 1:
            linkDef.setType(1);
            // Type 1 and type 3 copy the same four values and differ only in the stored type.
            linkDef.setPrefix(link.getURLPrefix());
            linkDef.setQName(link.getBLColumnName());
            linkDef.setMName(link.getColumnName());
            linkDef.setSuffix(link.getURLPostfix());
            break;
         case 2:
            throw new UnsupportedOperationException("JetLink.LINK_TYPE_" + linkType);
         case 3:
            linkDef.setType(3);
            linkDef.setPrefix(link.getURLPrefix());
            linkDef.setQName(link.getBLColumnName());
            linkDef.setMName(link.getColumnName());
            linkDef.setSuffix(link.getURLPostfix());
            break;
         default:
            throw new UnsupportedOperationException("JetLink.LINK_TYPE_" + linkType);
         }
      }

      return linkDef;
   }

   /**
    * Parses a chart's link text. JSON text becomes a LinkDef; for a report link, a bare report
    * name is resolved against the folder of the current report and the catalog name is prefixed
    * with that folder's virtual path. Text that fails to parse is kept whole as a type-1 URL
    * prefix. Blank or null text gives an empty LinkDef that only records the source data
    * container.
    */
   private static LinkDef parseLinkDef(ReportInfoImpl reportInfo, JetRptObject object, String linkText) throws WRException {
      LinkDef linkDef;
      if (linkText != null && linkText.trim().length() != 0) {
         try {
            linkDef = LinkDef.parse(linkText);
            if (linkDef.getType() == 0) {
               String reportName = linkDef.getLinkedReportName();
               String catalogName = linkDef.getLinkedCatalogName();
               ResourceDef reportDef;
               if (reportName.indexOf("/") == -1) {
                  ResourceDef reportsResourceDef = reportInfo.getReportsResourceDef();
                  String realPath = reportsResourceDef.getRealPath();
                  String path = reportsResourceDef.getPath();
                  String realFolder = FileUtil.getFilePath(realPath);
                  String folder = FileUtil.getFilePath(path);
                  linkDef.setLinkedCatalogName(folder + catalogName);
                  String realReportPath = realFolder + reportName;
                  // An existing file next to the real report path is used as a real path;
                  // otherwise the report is addressed by the virtual folder path.
                  if ((new File(realReportPath)).exists()) {
                     reportDef = new ResourceDef(realReportPath, -1, true);
                  } else {
                     reportDef = new ResourceDef(folder + reportName, -1, false);
                  }
               } else {
                  reportDef = new ResourceDef(reportName, -1, false);
               }

               linkDef.setLinkReportDef(reportDef);
               // Unlike createLinkDef, this test checks the ending "wls" without the dot.
               if (linkDef.getLinkedReportName() != null && linkDef.getLinkedReportName().endsWith("wls")) {
                  linkDef.setType(4);
               }
            }
         } catch (JSONException e) {
            // not a link definition, so the text is taken as a URL
            linkDef = new LinkDef(object.getInstName());
            linkDef.setType(1);
            linkDef.setPrefix(linkText);
         }

         return linkDef;
      } else {
         linkDef = new LinkDef(object.getInstName());
         JetRptObject dataContainer = getMatchedParentComponent(object, dataContainerTypes);
         if (dataContainer != null) {
            linkDef.setSrcDataContainer(dataContainer.getInstName());
         }

         return linkDef;
      }
   }

   /**
    * Makes one LinkConditionDef per sub-link container, listing all its target components. The
    * linked data set comes from the first target only, so every target in a container is resolved
    * against that one data source and query. It returns null, not an empty list, when there are no
    * containers.
    */
   private static List buildLinkedConditions(String dataSourceName, String queryName, JNodeImpl.ResourceMap resourceMap, JNodeImpl.ResourceMap linkedResourceMap, List subLinkContainers, JetRptReportSet linkedReportSet) {
      List result = null;
      if (subLinkContainers != null && !subLinkContainers.isEmpty()) {
         ArrayList conditions = new ArrayList();
         Iterator containerIterator = subLinkContainers.iterator();

         while(containerIterator.hasNext()) {
            LinkConditionDef condition = new LinkConditionDef();
            JetRptSubLinkContainer container = (JetRptSubLinkContainer)containerIterator.next();
            Vector targetNames = container.targetCompInst.get();
            Iterator nameIterator = targetNames.iterator();

            while(nameIterator.hasNext()) {
               String targetName = (String)nameIterator.next();
               condition.addLinkedComponentName(targetName);
            }

            JetRptDataSet targetDataSet = ((JetRptDataContainer)linkedReportSet.nameToObject((String)targetNames.get(0))).getDataSet();
            String targetDataSourceName = targetDataSet.getDataSourceName();
            String targetQueryName = targetDataSet.getQueryName();
            Expression conditionExpression = buildConditionExpression(dataSourceName, queryName, targetDataSourceName, targetQueryName, resourceMap, linkedResourceMap, container.getSubLinks());
            condition.setConditionExpression(conditionExpression);
            conditions.add(condition);
         }

         result = conditions.isEmpty() ? null : conditions;
         return result;
      } else {
         return result;
      }
   }

   /**
    * Joins one binary condition per sub-link under an AND expression, with the linked report's
    * atom first and the current report's atom second. That is the operand order buildLinkSubLinks
    * and getLinkColumnNames read back. It gives null for no sub-links.
    */
   private static Expression buildConditionExpression(String dataSourceName, String queryName, String targetDataSourceName, String targetQueryName, JNodeImpl.ResourceMap resourceMap, JNodeImpl.ResourceMap linkedResourceMap, List subLinks) {
      Expression result = null;
      if (subLinks != null && !subLinks.isEmpty()) {
         result = new Expression("AND");
         Iterator subLinkIterator = subLinks.iterator();

         while(subLinkIterator.hasNext()) {
            JetRptSubLink subLink = (JetRptSubLink)subLinkIterator.next();
            String operatorName = OperatorMapper.getNameByOp(subLink.getOperator());
            Atom subAtom = linkedResourceMap.get(targetDataSourceName, targetQueryName, subLink.blSubColumn.get());
            String mainColumn = subLink.mainColumn.get();
            String blMainColumn = subLink.blMainColumn.get();
            Atom mainAtom;
            // When the plain and business-logic main column names are equal ignoring case, the
            // atom is looked up without a query name; otherwise it is looked up under the source
            // query.
            if (mainColumn != null && mainColumn.equalsIgnoreCase(blMainColumn)) {
               mainAtom = resourceMap.get(dataSourceName, null, blMainColumn);
            } else {
               mainAtom = resourceMap.get(dataSourceName, queryName, blMainColumn);
            }

            // Storing the original main column as the condition reference lets buildLinkSubLinks
            // restore it exactly when turning the expression back into sub-links.
            mainAtom.setCondRef(subLink.mainColumn.get());
            result.addExpression((new Expression(operatorName)).addExpression(new Expression(subAtom)).addExpression(new Expression(mainAtom)));
         }

         return result;
      } else {
         return result;
      }
   }

   /**
    * Builds the AND expression for parameter links. Each sub column is found as a parameter in the
    * linked report's universe, and the database that owns it keys the atom lookup with no query.
    * The main atom comes from the current report by the same rules as for sub-links, plus a
    * bracketed form resolved through the crosstab anchors.
    */
   private static Expression buildParameterExpression(String dataSourceName, String queryName, JNodeImpl.ResourceMap resourceMap, JNodeImpl.ResourceMap linkedResourceMap, List paramLinks, JetRptReportSet linkedReportSet, JetRptObject object) {
      Expression result = null;
      if (paramLinks != null && !paramLinks.isEmpty()) {
         JetUUniverse universe = linkedReportSet.getUniverse();
         result = new Expression("AND");
         Iterator paramLinkIterator = paramLinks.iterator();

         while(paramLinkIterator.hasNext()) {
            JetRptParamLink paramLink = (JetRptParamLink)paramLinkIterator.next();
            String operatorName = OperatorMapper.getNameByOp(paramLink.getOperator());
            String subColumn = paramLink.blSubColumn.get();
            if (subColumn == null || subColumn.trim().length() == 0) {
               subColumn = paramLink.subColumn.get();
            }

            // The cast requires the sub column to name a parameter resource whose parent is a
            // database in the linked universe.
            JetUParameter parameter = (JetUParameter)universe.getAnyResourceByName(subColumn);
            String databaseName = ((JetUDatabase)parameter.getParent()).name.get();
            Atom subAtom = linkedResourceMap.get(databaseName, null, subColumn);
            String mainColumn = paramLink.mainColumn.get();
            String blMainColumn = paramLink.blMainColumn.get();
            Atom mainAtom;
            if (mainColumn != null) {
               // A bracketed main column is a crosstab value: it is mapped to its instance name
               // for the lookup and kept as the condition reference, so getLinkColumnNames and
               // buildLinkParameters can see it again.
               if (mainColumn.startsWith("[")) {
                  mainAtom = resourceMap.get(dataSourceName, queryName, findInstByValue((JetRptField)object, mainColumn));
                  mainAtom.setCondRef(mainColumn);
               } else if (mainColumn.equalsIgnoreCase(blMainColumn)) {
                  mainAtom = resourceMap.get(dataSourceName, null, blMainColumn);
               } else {
                  mainAtom = resourceMap.get(dataSourceName, queryName, blMainColumn);
               }
            } else {
               mainAtom = resourceMap.get(dataSourceName, queryName, blMainColumn);
            }

            result.addExpression((new Expression(operatorName)).addExpression(new Expression(subAtom)).addExpression(new Expression(mainAtom)));
         }

         return result;
      } else {
         return result;
      }
   }

   /**
    * Returns a deep duplicate whose naming system is created before the copy is returned; the
    * original report set is not changed.
    */
   public static JetRptReportSet cloneJetRptReportSet(JetRptReportSet reportSet) {
      JetRptReportSet copy = (JetRptReportSet)reportSet.deepDupWithName();
      copy.createNamingSystem();
      return copy;
   }

   /**
    * Converts layout units to points at 72 per inch and rounds half up by keeping the larger of
    * the truncated and the half-shifted value. For example, 10.6 points gives 10 and 11, so 11;
    * 10.3 gives 10 and 10, so 10.
    */
   public static int Unit2Point(int units) {
      double points = Unit.convertUnitToInch(units) * 72.0;
      int truncated = (new Double(points)).intValue();
      int rounded = (new Double(points + 0.5D)).intValue();
      return truncated < rounded ? rounded : truncated;
   }

   /**
    * Tests by instanceof for the four data-container kinds, so subclasses also count, unlike the
    * class-name match through dataContainerTypes.
    */
   public static boolean isDashboardDC(JetRptObject object) {
      return object instanceof JetRptNewTable || object instanceof JetRptCTCrossTab || object instanceof JetRptChartPlatform || object instanceof JetRptGMap;
   }

   /**
    * For each data container of the current sheet, asks the environment for the slider
    * business-logic names kept under this engine's key and container name. Each name is resolved
    * to a BLNode in the container's business scope and wrapped with that scope's data source,
    * query and business-logic name plus the sheet name. Results are grouped by container, in the
    * order the names are returned.
    */
   public static List getExternalBLNodeInfos(ExternalEnv env, LCEngineImpl engine) {
      List nodeInfos = new ArrayList();
      WebReport webReport = engine.getWebReport();
      JetRptReport curReport = webReport.getJetRptSet().getCurReport();
      String currentReportSheet = engine.getCurrentReportSheet();
      RptSetDirectInfo directInfo = webReport.getRptSetDirectInfo();
      Collection containerNames = DataKit.getAllDataContainerNames(directInfo, currentReportSheet);
      String engineKey = engine.getEngineKey();
      Iterator containerIterator = containerNames.iterator();

      while(containerIterator.hasNext()) {
         String containerName = (String)containerIterator.next();
         List qualifyNames = env.getSliderBLQualifyNames(engineKey, containerName);
         // The container name is resolved in the current report, so it must be one of the data
         // containers listed for the current sheet.
         JetRptDataContainer container = (JetRptDataContainer)curReport.nameToObject(containerName);
         Scope scope = DataKit.buildBusinessScope(container);
         String dataSourceName = scope.getDataSourceName();
         String queryName = scope.getQueryName();
         String businessLogicName = scope.getBusinessLogic().getName();
         Iterator nameIterator = qualifyNames.iterator();

         while(nameIterator.hasNext()) {
            String qualifyName = (String)nameIterator.next();
            BLNode blNode = DataKit.getBLNode(scope, qualifyName);
            ExternalBLNodeInfo nodeInfo = new ExternalBLNodeInfo(dataSourceName, queryName, businessLogicName, currentReportSheet, blNode);
            nodeInfos.add(nodeInfo);
         }
      }

      return nodeInfos;
   }

   /**
    * Returns null when the descriptor is not referred to by others. Otherwise it returns the
    * descriptor's referrers followed by the lower levels found in its runtime query, and that list
    * may be empty.
    */
   public static Vector getReferedBy(ParamDesc desc) {
      Vector result = null;
      if (desc.isReferedBy()) {
         result = new Vector();
         Vector referedBy = desc.getReferedBy();
         if (referedBy != null) {
            result.addAll(referedBy);
         }

         ParameterRuntime runtime = desc.getParameterRuntime();
         Vector lowerLevels = runtime == null ? null : runtime.getLowerLevelsByQuery();
         if (lowerLevels != null) {
            result.addAll(lowerLevels);
         }
      }

      return result;
   }

   /**
    * Does the same for the other direction: it returns null unless the descriptor refers to
    * others, and otherwise lists its import parameters followed by those its runtime query uses.
    */
   public static Vector getImportParams(ParamDesc desc) {
      Vector result = null;
      if (desc.isReferOther()) {
         result = new Vector();
         Vector importParams = desc.getImportParams();
         if (importParams != null) {
            result.addAll(importParams);
         }

         ParameterRuntime runtime = desc.getParameterRuntime();
         Vector usedParams = runtime == null ? null : runtime.getParamsUsedInQuery();
         if (usedParams != null) {
            result.addAll(usedParams);
         }
      }

      return result;
   }

   static {
      // These four names are the values getComponentType produces for the crosstab, new-table,
      // chart and map classes, matching the TYPE_ constants.
      dataContainerTypes.add("CTCrossTab");
      dataContainerTypes.add("NewTable");
      dataContainerTypes.add("ChartPlatform");
      dataContainerTypes.add("GMap");
   }
}
