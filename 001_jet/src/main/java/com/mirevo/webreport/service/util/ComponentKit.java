/*
 * Builds editable property lists for report components and supplies the lookup helpers those lists
 * need. getComponentProperties picks a loader from the component's class. Each loader reads a
 * template of property names from a resource file once. collectProperties then resolves every
 * template entry on the component, on one of its ancestors or on one of its direct children, and
 * fillProperty copies the type, value and choice list into a PropertyImpl. Format choices come
 * from getFormatList, which traces a field through its data set or business-logic node to a
 * universe resource. The other helpers read chart definitions, container layouts and data sets, or
 * recompute chart paper bounds into a caller's map.
 */
package com.mirevo.webreport.service.util;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;

import com.mirevo.webreport.FontSizes;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.util.Tools;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbChar;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.css.JCSSException;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSystemField;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptBarCodeRender;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.mode.renderer.JetRptDDListRender;
import jet.report.mode.renderer.JetRptHiddenRenderer;
import jet.report.mode.renderer.JetRptImageBtnRender;
import jet.report.mode.renderer.JetRptImageRender;
import jet.report.mode.renderer.JetRptListRender;
import jet.report.mode.renderer.JetRptRadioBtnRender;
import jet.report.mode.renderer.JetRptRankRender;
import jet.report.mode.renderer.JetRptRenderer;
import jet.report.mode.renderer.JetRptResetBtnRender;
import jet.report.mode.renderer.JetRptSubmitBtnRender;
import jet.report.mode.renderer.JetRptTextAreaRender;
import jet.report.mode.renderer.JetRptTextFieldRender;
import jet.report.mode.renderer.JetRptTextRender;
import jet.report.navigation.JetRptNavigation;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.ole.JetRptOLEObject;
import jet.report.ole.JetRptOLEParam;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.FontSets;
import jet.util.ReportFormat;

public final class ComponentKit {
  /**
   * Holds the properties of every renderer type, built once in the static block from newly
   * constructed renderers. Field loads clone this set rather than change it.
   */
  private static final HashSet commonProperties = new HashSet();
  /**
   * Font choices offered for font-name properties: "Default" first, then every font FontSets
   * reports.
   */
  private static final Collection fontNames = new ArrayList();
  /**
   * Font sizes as strings, in the order FontSizes returns them. They are offered for properties
   * named fontsize in any letter case.
   */
  private static final Collection fontSizeNames = new ArrayList();
  
  /**
   * Container kinds returned by getContainerType and stored as the first element of
   * getComponentStructure's result. getContainerType returns 0 when none of these apply.
   */
  public static final int TABLE = 1;
  public static final int GROUP = 2;
  public static final int CROSSTAB = 3;
  public static final int CHART = 4;
  
  static {
    synchronized(ComponentKit.class) {
      int i;
      // Renderer types are indices from 0 up to the length of the display-name table.
      // getRenderProperties(int) builds an empty list for any index that has no case in its
      // switch.
      int size = RptRenderer.RENDER_DISPNAME.length;
      for (i = 0; i < size; i++) {
        commonProperties.addAll(getRenderProperties(i));
      }
      
      String[] fonts = FontSets.getAllFonts();
      int count = fonts.length;
      // Added before the real fonts so it is always the first choice.
      fontNames.add("Default");
      for (i = 0; i < count; i++) {
        fontNames.add(fonts[i]);
      }
      
      List fontSizes = FontSizes.getSignificativeFontSizes();
      count = fontSizes.size();
      for (i = 0; i < count; i++) {
        // Each element is cast to Integer, so the list must hold only Integers.
        fontSizeNames.add(((Integer)fontSizes.get(i)).toString());
      }
    }
  }
  		
  /**
   * Returns a new PropertyImpl for each requested name that the component itself has, filled with
   * its current state. A null or empty request falls back to the full, class-based list. Null
   * entries, entries flagged as render or OLE control properties, and names the component does not
   * define yield nothing, so the result can be shorter than the request.
   */
  public static Collection getComponentProperties(JetRptReportSet reportSet, String componentName, Property... properties) {
  	if (properties == null || properties.length == 0) {
  		return getComponentProperties(reportSet, componentName);
  	}
  	
    ArrayList result = new ArrayList();
    JetRptObject component = (JetRptObject)reportSet.nameToObject(componentName);
    int i = 0;
    int len = properties.length;
    for (; i < len; i++) {
      Property property = properties[i];
      if (property == null) {
        continue;
      }
      
      String name = property.getName();
      JetProperty jetProperty = null;
      // Render and OLE control entries are left out here; getRenderProperties and
      // OLEPropertiesLoader build those lists.
      if (property.isRenderProperty()) {             
      } else if (property.isOLEControlProperty()) {
      } else {
        // Names are resolved on the component itself only, never on its parents or children as the
        // template path does.
        jetProperty = component.nameToProperty(name);
        if (jetProperty != null) {
          PropertyImpl newProp = PropertyImpl.newInstance(property);
          fillProperty(jetProperty, newProp, component);
          result.add(newProp);
        } 
      }
    } 
      
    return result;
  }
  	
  /**
   * Chooses a template loader from the component's runtime class and returns its filled
   * properties, or null when no branch matches. The first chain compares classes exactly, so a
   * subclass of a listed type is not caught there. The later chain uses instanceof, and the first
   * match wins.
   */
  public static Collection getComponentProperties(JetRptReportSet reportSet, String componentName) {    
    Collection result = null;       
    JetObject component = reportSet.nameToObject(componentName);
    Class clazz = component.getClass();
    
    if (clazz.equals(JetRptCTCrossTab.class)) {
      JetRptCTCrossTab crosstab = (JetRptCTCrossTab)component;
      result = CrosstabPropertiesLoader.load(crosstab);
    } else if (clazz.equals(JetRptChartPlatform.class)) { 
      result = PlatformPropertiesLoader.getComponentProperties((JetRptChartPlatform)component);
    } else if (clazz.equals(JetRptChartPaper.class)) {
      result = PaperPropertiesLoader.getComponentProperties((JetRptChartPaper)component);       
    } else if (clazz.equals(JetRptChartLegend.class)) {
      result = LegendPropertiesLoader.getComponentProperties((JetRptChartLegend)component);       
    } else if (clazz.equals(JetRptNewTable.class) 
               || clazz.equals(JetRptTableHeader.class) 
               || clazz.equals(JetRptTableFooter.class) 
               || clazz.equals(JetRptTableDetail.class)) {
      result = TablePropertiesLoader.load((JetRptObject)component);
    } else if (clazz.equals(JetRptPicture.class)) {
      result = PicturePropertiesLoader.load((JetRptPicture)component);
    } else if (clazz.equals(JetRptTabular.class) 
               || clazz.equals(JetRptTabularCell.class)) {
      result = TabularPropertiesLoader.load((JetRptObject)component);
    } else if (clazz.equals(JetRptOLEObject.class)) {
      result = OLEPropertiesLoader.load((JetRptOLEObject)component);
    } else if (clazz.equals(JetRptGroupHeaderPanel.class) 
               || clazz.equals(JetRptGroupFooterPanel.class)
               || clazz.equals(JetRptTableGroupHeader.class)
               || clazz.equals(JetRptTableGroupFooter.class)) {
      result = GroupHFPropertiesLoader.load((JetRptObject)component);
    } else if (clazz.equals(JetRptTableCell.class)) {
      result = TableCellPropertiesLoader.load((JetRptObject)component);
    } else {
      // For a table group, the properties come from the first descendant system field whose field
      // type is 9, not from the group itself. That field is filled with the group template.
      if (clazz.equals(JetRptTableGroup.class)) {
        List includes = new ArrayList();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(component, JetRptSystemField.class, includes);
        int count = includes.size();
        for (int i = 0; i < count; i++) {
        	Object obj = includes.get(i);
        	if (obj instanceof JetRptSystemField) {
        		JetRptSystemField field = (JetRptSystemField)obj;
        		if (field.getFieldType() == 9) {
                    return GroupPropertiesLoader.load(field);
        		}
        	}
        }
        // a table group without a group name field falls through to the checks below
      }
      if (component instanceof JetRptRefParameterField) {
        result = ParamControlPropertiesLoader.load((JetRptRefParameterField)component);
      } else if (component instanceof JetRptParamForm) {
        result = ParamFormControlPropertiesLoader.load((JetRptParamForm)component);
      } else if (component instanceof JetRptNavigation) {
        result = NavigatorPropertiesLoader.load((JetRptObject)component);
      } else if (component instanceof JetRptNavigationItem) {
        result = NavigationItemPropertiesLoader.load((JetRptObject)component);
      } else if (component instanceof JetRptFilterControl) {
        result = FilterControlPropertiesLoader.load((JetRptObject)component);
      } else if (component instanceof JetRptReportBody) {
        result = ReportBodyPropertiesLoader.load((JetRptObject)component);
      } else if (component instanceof JetRptField) { 
        result = FieldPropertiesLoader.load((JetRptField)component);
      }
    }
        
    return result;    	
  }
      
   /**
    * Lists every property of a renderer, using the names in its property map, as render properties
    * filled with the renderer's current values. The renderer is cast to JetRptObject, so it must
    * be one. Names that do not resolve through nameToProperty are skipped.
    */
   public static Collection getRenderProperties(RptRenderer renderer) {
    ArrayList result = new ArrayList();
    JetRptObject renderObj = (JetRptObject)renderer;
    Set propNames = renderObj.getProperties().keySet();
    for (Iterator iterator = propNames.iterator(); iterator.hasNext(); ) {
      String name = (String)iterator.next();
      JetProperty property = renderObj.nameToProperty(name);
      if (property == null) {
        continue;
      }
      PropertyImpl newProp = new PropertyImpl(name);      
      newProp.setIsRenderProperty(true);
     
      fillProperty(property, newProp, renderObj);
      result.add(newProp);
    } 
    
    return result;
  }
   
   
  /**
   * Builds a throwaway renderer for the given type index and lists its properties with the values
   * of the newly constructed renderer. Indices 0 to 14 map to the renderer classes in the switch,
   * and any other index returns an empty list.
   */
  public static Collection getRenderProperties(int renderType) {    
    ArrayList result = new ArrayList();
    JetRptRenderer renderer = null;
    switch (renderType) {
      case 0:
        renderer = new JetRptTextRender();
        break;
      case 1:
        renderer = new JetRptRankRender();
        break;
      case 2:
        renderer = new JetRptBarCodeRender();
        break;
      case 3:
        renderer = new JetRptImageRender();    
        break;
      case 4:
        renderer = new JetRptTextFieldRender();
        break;        
      case 5:
        renderer = new JetRptTextAreaRender();
        break;        
      case 6:
        renderer = new JetRptChkBoxRender();
        break;        
      case 7:
        renderer = new JetRptRadioBtnRender();
        break;        
      case 8:
        renderer = new JetRptListRender();
        break;        
      case 9:
        renderer = new JetRptDDListRender();
        break;
      case 10:
        renderer = new JetRptImageBtnRender();
        break;        
      case 11:
        renderer = new JetRptButtonRender();
        break;        
      case 12:
        renderer = new JetRptSubmitBtnRender();
        break;        
      case 13:
        renderer = new JetRptResetBtnRender();
        break;        
      case 14:
        renderer = new JetRptHiddenRenderer();    
        break;
    }
    if (renderer != null) {
      result = (ArrayList)getRenderProperties(renderer);
    }
    
    return result;
  }
  
  /**
   * Copies one property's state into a PropertyImpl. When the property is driven by something
   * else, the value is the name of that source, chosen in this order: business logic, then
   * formatting, then another object, and no choice list is set. Otherwise the value is converted
   * according to the property type, and a choice list is attached by name.
   */
  private static void fillProperty(JetProperty jetProperty, PropertyImpl property, JetRptObject component) {    
    property.setComponentName(component.getInstName());
    property.setComponentType(component.getClass().getSimpleName());
    int type = jetProperty.getPropType();
    property.setType(type);
    property.setCanChangedByOther(jetProperty.canChangeByOthers());    
    if (jetProperty.isChangeByOther()) {
      property.setIsChangedByOther(true);
      if (jetProperty.isChangeByBL()) {
        property.setValue(jetProperty.getChangeByBLName());
      } else if (jetProperty.isChagneByFmtt()) {
        property.setValue(jetProperty.getChangeByFmttName());
      } else {
        property.setValue(jetProperty.getChangeByObjectName());
      }    
    } else {
      Object obj = jetProperty.getValue();
      String propName = property.getName();
      Vector propChoice = jetProperty.getPropertyChoice();  
      
      // Each type code is handled by the shape of its stored value. 1 is unboxed as a Boolean, 2
      // is a Color, 3 takes the enumeration's current key, 4 is a unit number, 5 is a Number, 6
      // and 7 are Strings, and 11 is a Double parsed from the value's text. Any other code stores
      // the property's own toString.
      switch (type) {
        case 1: 
          property.setValue(((Boolean)obj).booleanValue());
          break;
        case 2:
          // A value that is not a Color becomes black with alpha 0, which is fully transparent, so
          // the stored color is never null.
          if (obj instanceof Color) {
            property.setValue((Color)obj);
          } else {
            property.setValue(new Color(0, 0, 0, 0));
          }                            
          break;
        case 3:
          property.setValue(((JetEnumeration)jetProperty).getCurKey());
          break;
        case 4:
          // A unit number whose name does not contain FontSize is read as its inspector text and
          // parsed with the default locale's number format; if parsing fails, the error is logged
          // and the value stays unset. Font sizes are stored as an Integer and converted to points
          // by TemplateKit.
          if (propName.indexOf("FontSize") == -1) { 
            JetUnitNumber unitNumber = (JetUnitNumber)jetProperty;
            String fontSize = unitNumber.getInspValue(0, 2);
            try {
              property.setValue(DecimalFormat.getInstance().parse(fontSize).doubleValue());
            } catch (ParseException e) {
            	Logger.logE(new WRException(2, e));
            }
          } else {
            property.setValue(TemplateKit.Unit2Point((Integer)obj));
          } 
          break;
        case 5:
          property.setValue((Number)obj);
          // The rotation is replaced by its integer part, so 45.7 becomes 45 and callers see a
          // whole number.
          if ("LabelTextRotation".equals(propName)) {
            property.setValue(((Number)obj).intValue());    
          }
          break;
        case 6:
          property.setValue((String)obj);
          // A blank or null DisplayName shows the component's instance name instead.
          if (propName.equals("DisplayName")) {
            if (obj == null || ((String)obj).equals("")) {
              property.setValue(component.getInstName());
            }
          }
          break;
        case 7:
          property.setValue((String)obj);
          break;  
        case 11:
        	// Parsing goes through toString, so an Integer 3 and a String "3" both become 3.0.
        	property.setValue(new Double(obj.toString()));
        	break;
        default:
          property.setValue(jetProperty.toString());        
      }
            
      // Choice lists are picked by name in this order. Format gets the component's format list,
      // and the component must be a JRObjectTemplate. Font-face names get fontNames, and any
      // casing of fontsize gets fontSizeNames. Chart paper label positions depend on the chart.
      // Otherwise the property's own choices are used, if it has any.
      if ("Format".equals(propName)) {
        try {
          // A null universe makes getFormatList use the report's own universe. An unsupported type
          // is logged and leaves the choice list unset.
          property.setEnumerationSet(getFormatList((JRObjectTemplate)component, null));
        } catch (JRUnSupportedSpecialTypeException e) {
        	Logger.logE(new WRException(327693, e));
        }
      } else if ("FontFace".equals(propName) || propName.endsWith("TextFontName")) {
        property.setEnumerationSet(fontNames);
      } else if ("fontsize".equals(propName.toLowerCase())) {
        property.setEnumerationSet(fontSizeNames);
      } else if (component instanceof JetRptChartPaper 
                 && "ValueLabelPositionList".equals(propName)) {
        property.setEnumerationSet(getChartDataLabelPositionList((JetRptChartPaper)component));         
      } else if (propChoice != null) {
        property.setEnumerationSet(propChoice);         
      }
    } 
  }
  
  /**
   * Resolves each template entry against the component and returns filled copies, skipping entries
   * that find no property. Parent entries are looked up on the nearest ancestor that has the name,
   * and child entries on the first direct child that has it. OLE control entries are left for
   * OLEPropertiesLoader. Copies are made because the template lists are static and shared by every
   * call.
   */
  private static Collection collectProperties(final List propertyList, JetRptObject component) {
    ArrayList result = new ArrayList();
    Iterator iterator = propertyList.iterator();
    JetObject parentComponent = ((JetObject)component.getParent());
    while (iterator.hasNext()) {
      PropertyImpl prop = (PropertyImpl)iterator.next();
      PropertyImpl newProp = copyProperty(prop);
      JetProperty jetProperty = null;
      String propName = prop.getName();
      if (prop.isParentProperty()) {
        jetProperty = findParentProperty(component, propName, newProp);
      } else if (prop.isChildProperty()) {
        jetProperty = findChildProperty(component, propName, newProp);
      } else if (prop.isOLEControlProperty()) {
    	  continue;
      } else {
        jetProperty = component.nameToProperty(propName);
      }
      
      if (jetProperty == null) {
        continue;
      }
      fillProperty(jetProperty, newProp, component);
      result.add(newProp);
    } 
    
    return result;
  }
  
  /**
   * Walks up from the child's parent to the first ancestor whose property map contains the name.
   * It records that ancestor's instance name on newProp and returns its property. It returns null
   * when the chain ends without a match. The child itself is not checked.
   */
  private static JetProperty findParentProperty(JetRptObject child, String propName, PropertyImpl newProp) {
    JetRptObject parent = (JetRptObject)child.getParent();
    while (parent instanceof JetRptObject) {
      if (parent.getProperties().containsKey(propName)) {
        newProp.setParent(parent.getInstName());
        return parent.nameToProperty(propName);
      }
      parent = (JetRptObject)parent.getParent();
    }  
    
    return null;
  }
  
  /**
   * Checks direct children in order, not deeper descendants. The first child whose property map
   * has the name wins, and its instance name is recorded on newProp. Returns null when no child
   * matches or the parent has no children.
   */
  private static JetProperty findChildProperty(JetRptObject parent, String propName, PropertyImpl newProp) {
    Vector children = parent.getChildren();
    int count = children.size();
    for (int i = 0; i < count; i++) {
      JetRptObject jetRptObject = (JetRptObject)children.get(i);
      if (jetRptObject.getProperties().containsKey(propName)) {          
        newProp.setChild(jetRptObject.getInstName());
        return jetRptObject.nameToProperty(propName);
      }
    }
    
    return null;
  }
  
  /**
   * Copies only the name, the render and OLE control flags, and the parent and child names of a
   * template entry, not its value or type, so each result starts empty until fillProperty fills
   * it.
   */
  private static PropertyImpl copyProperty(PropertyImpl prop) {
    PropertyImpl result = new PropertyImpl(prop.getName());
    result.setParent(prop.getParent());
    result.setChild(prop.getChild());    
    result.setIsRenderProperty(prop.isRenderProperty());
    result.setIsOLEControlProperty(prop.isOLEControlProperty());
    return result;
  }
    	
	/**
	 * Returns the format choices for a field: the field's own list if it has one, otherwise
	 * formats derived from the data behind it. Database and parameter fields resolve a universe
	 * resource, either directly by column name or through a business-logic node looked up with
	 * data resource type 2. System fields take formats by SQL type or column description. Any
	 * other field type yields an empty Vector.
	 */
	public static List getFieldFormatList(JetRptField field, JetUUniverse universe) throws JRUnSupportedSpecialTypeException {
	  if (field.format.getList() != null) {
		  return field.format.getList();
	  }
		JetRptReport report = JetRptReport.getReport(field);
		// A caller may pass null to use the universe of the report that holds the field.
		if (universe == null) universe = report.getUniverse();
		Vector allFields = new Vector();
		if (field instanceof JetRptDBField || field instanceof JetRptParameterField) {
			DataSet dataSet = ReportTools.getDataSet(field);
			String columnName = null;
			String blColumnName = null;        
			String summaryFunction = null;
			String refMappingName = "";
			boolean fromBl = ObjectLogicFactory.getDataSetLogic().isFromBl(field);
			// Crosstab aggregate fields carry their column and summary function in their
			// aggregation info. The summary function is passed to getDataFormat along with the
			// resource.
			if (field instanceof JetRptCTAggField) {                	
				if (!fromBl) {   
					columnName = ((JetRptCTAggField)field).getAggInfo().field.get();
					summaryFunction = ((JetRptCTAggField)field).getAggInfo().sNFunction;
				} else {   
					blColumnName = ((JetRptCTAggField)field).getAggInfo().blColumnName.get();        	
				}
			} else if (field instanceof JetRptDBField) { 
				if (!fromBl) {   
					columnName = ((JetRptDBField)field).columnName.get();
				} else {   
					blColumnName = ((JetRptDBField)field).blColumnName.get();        	
				}
			} else {
				columnName = ((JetRptParameterField)field).getDspFldName();
			}
			JetUResourceEntity resEntity = null;            
			if (!fromBl) {
				// Direct columns are looked up by column name in the database of the data set's
				// source.
				resEntity = universe.getDatabase(dataSet.getDataSourceName()).getResourceByName(columnName);
			} else {
				// Business-logic columns are resolved to a node first, and a measure node also
				// supplies its aggregate function. getResourceEntity then follows formulas and
				// measures down to a resource, or gives null when no node was found.
				BLNode node = findBLNode(report, dataSet, universe, blColumnName, 2);
				if(node != null && node instanceof DataElementInfo) {
					refMappingName = ((DataElementInfo)node).getRefMappingName();
					if(node instanceof MeasureInfo) {
						summaryFunction = ((MeasureInfo)node).getAggFunction();
					}
				}
				resEntity = getResourceEntity(report, dataSet, universe, (DataElementInfo)node, 2);
			}            
			allFields = ObjectLogicFactory.getDataSetLogic().getDataFormat(resEntity, summaryFunction);
		} else if (field instanceof JetRptSystemField) {
			JetRptSystemField sysField = (JetRptSystemField)field;
			int fieldType = sysField.fieldType.intValue();
			// Field type 9 gets formats for the SQL type that getDataSqlTypeForGroupName returns,
			// at character precision. Other system field types use the column description for
			// their type.
			if (fieldType == 9) {
				int colSqlType = ObjectLogicFactory.getDataSetLogic()
				.getDataSqlTypeForGroupName(universe, report, sysField);
				allFields = ReportFormat.getMoreFormat(colSqlType, DbChar.CHAR_DESC.getPrecision());
			} else {
			  allFields = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(fieldType));
			}
		}  
		return allFields; 
	}
	
	/**
	 * Looks up a business-logic node by its qualified BL name within a scope built from the data
	 * set's source, query and BL name. Returns null when there is no data set.
	 */
	private static BLNode findBLNode(JetRptReport report, DataSet dataSet, JetUUniverse universe, String columnName, int dataRsType) {
		if (dataSet == null) {
			return null;
		}				   		 
		String dsrName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		String blName = dataSet.getBlName();
		Scope scope = new Scope(report, universe, dsrName, queryName, blName, dataRsType);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, columnName);
	}
	
	/**
	 * Finds the universe resource behind a node. A formula gives its own formula entity. A measure
	 * is followed to its base field by display name and resolved again. Any other node is looked
	 * up by its mapping name in the data source's database. Recursion stops at a node that is not
	 * a measure, or at null, which returns null; for example, a measure based on a field Sales
	 * ends at the resource that Sales maps to.
	 */
	private static JetUResourceEntity getResourceEntity(JetRptReport report, DataSet dataSet, JetUUniverse universe, DataElementInfo node, int dataRsType) {
		if(node == null) {
			return null;
		}
		JetUResourceEntity ure = null;
		if(node instanceof JetRptFlyFormula) {
			ure = ((JetRptFlyFormula)node).getJetUFormula();
		} else if(node instanceof JetRptFlyMeasure) {
			String basedFieldName = ((JetRptFlyMeasure)node).getBasedFieldName();
			BLNode basedBLNode = findBLNodeByDisplayName(report, dataSet, universe, basedFieldName, dataRsType);
			ure = getResourceEntity(report, dataSet, universe, (DataElementInfo)basedBLNode, dataRsType);
		} else {
			String refName = node.getRefMappingName();
			ure = universe.getDatabase(dataSet.getDataSourceName()).getResourceByName(refName);
		}		
		return ure;
	}
	
	/**
	 * Like findBLNode, but matches the qualified display name, which is how a measure names the
	 * field it is based on.
	 */
	private static BLNode findBLNodeByDisplayName(JetRptReport report, DataSet dataSet, JetUUniverse universe, String fldName, int dataRsType) {
		if(dataSet == null) {
			return null;
		}
		String dsrName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		String blName = dataSet.getBlName();
		Scope scope = new Scope(report, universe, dsrName, queryName, blName, dataRsType);
		return scope.getBLNodeByQualifiedDisplayName(fldName); 
	}
	
  /**
   * Maps a component to a container kind by its simple class name, so only those exact names
   * match. JetRptCTHdDBField also counts as CROSSTAB, and any other class returns 0.
   */
  public static int getContainerType(JetRptObject component) {
    int result = 0;
    String className = component.getClass().getSimpleName();
    if (className.equals("JetRptCTCrossTab")) {
      result = CROSSTAB;  
    } else if (className.equals("JetRptChartPlatform")) {
      result = CHART;
    } else if (className.equals("JetRptGroupPanel")) {
      result = GROUP;
    } else if (className.equals("JetRptNewTable")) {
      result = TABLE;
    } else if (className.equals("JetRptCTHdDBField")) { 
      result = CROSSTAB;
    }
    return result;
  }
  		
  /**
   * Applies CSS text to the report's target objects through an action builder; null text does
   * nothing. CSS errors are wrapped with their own WRException code and every other failure with
   * code 1, so the specific catch must stay first.
   */
  public static void applyCSSStyle(final JetRptReport report, final Vector targetJROs, final String cssText) throws WRException {
	    if (cssText == null) {
	      return;
	    }
	    try {
	      ApplyCSSStyleActionBuilder actionBuilder = new ApplyCSSStyleActionBuilder(report, targetJROs, cssText, false);
	      actionBuilder.build().doAction();
	    } catch (JCSSException e) {
	      throw new WRException(327685, e);
	    } catch (Exception e) {
	    	throw new WRException(1, e);
	    }    	   	
  }
  
  /**
   * Returns true only when the field's BL column name resolves to a measure node in the
   * container's business scope. A missing node or any other node type gives false.
   */
  public static boolean isSummaryField(JetRptDBField originalField, JetRptDataContainer container) {
    String blName = originalField.blColumnName.get();
    Scope scope = DataKit.buildBusinessScope(container);
    BLNode blNode = scope.getBLNodeByBLQualifyName(blName);
    if (blNode instanceof MeasureInfo) {
      return true;
    }
    
    return false;        
  }
	
  /**
   * Walks up from the component, itself included, to the nearest data container and returns the
   * data set it uses. Returns null when no ancestor is a data container.
   */
  public static DataSet getDataSet(JetRptObject comp){
		DataSet ds = null;
		while (comp != null && !(comp instanceof JetRptDataContainer)) {
			comp = (JetRptObject) comp.getParent();
		}
		if (comp instanceof JetRptDataContainer) {
			ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((JetRptDataContainer) comp);
		}		
		return ds;
	}
  
  /**
   * Stores the chart paper's recomputed bounds in the caller's map under the paper's instance
   * name, replacing any entry already there. The platform recomputes the bounds in pixels for a
   * shown or hidden legend. X, Y, Width and Height are each converted to report units and stored
   * as strings.
   */
  public static void reloadPaperBoundsByShowLegend(final JetRptChartPlatform platform, final Map result, final boolean showLegend) {
	  // put x, y, width, height to MultiCompPropsParamInfo.
	  String compName = platform.getPaper().getInstName();
	  MultiCompPropsParamInfo multiCompPropsParamInfo = new MultiCompPropsParamInfo();
	  multiCompPropsParamInfo.setCompName(compName);
	  result.put(compName, multiCompPropsParamInfo);
	  Rectangle rect = new Rectangle();
	  // Properties are added after the info is put into the map; the map holds the same object, so
	  // they still appear there.
	  rect = platform.reloadPaperBoundsByShowLegend(showLegend);
	  multiCompPropsParamInfo.putProperty("X", String.valueOf(Unit.convertPixelToUnit(rect.x)));
	  multiCompPropsParamInfo.putProperty("Y", String.valueOf(Unit.convertPixelToUnit(rect.y)));
	  multiCompPropsParamInfo.putProperty("Width", String.valueOf(Unit.convertPixelToUnit(rect.width)));
	  multiCompPropsParamInfo.putProperty("Height", String.valueOf(Unit.convertPixelToUnit(rect.height)));   
  }
  
  /**
   * Same as reloadPaperBoundsByShowLegend, except that the platform recomputes the paper bounds
   * for the given legend placement.
   */
  public static void reloadPaperBoundsByLegendPlacement(final JetRptChartPlatform platform, final Map result, final int legendPlacement) {
	  // put x, y, width, height to MultiCompPropsParamInfo.  
	  String compName = platform.getPaper().getInstName();
	  MultiCompPropsParamInfo multiCompPropsParamInfo = new MultiCompPropsParamInfo(); 
	  multiCompPropsParamInfo.setCompName(compName);
	  result.put(compName, multiCompPropsParamInfo);
	  Rectangle rect = new Rectangle();
	  rect = platform.reloadPaperBoundsByLegendPlacement(legendPlacement);
	  multiCompPropsParamInfo.putProperty("X", String.valueOf(Unit.convertPixelToUnit(rect.x)));
	  multiCompPropsParamInfo.putProperty("Y", String.valueOf(Unit.convertPixelToUnit(rect.y)));
	  multiCompPropsParamInfo.putProperty("Width", String.valueOf(Unit.convertPixelToUnit(rect.width)));
	  multiCompPropsParamInfo.putProperty("Height", String.valueOf(Unit.convertPixelToUnit(rect.height)));  
  }
  
  /**
   * Joins the display names of the chart's indexed value names with commas; for example, two
   * values shown as Sales and Cost give "Sales,Cost". A value whose node lookup fails is logged
   * and skipped. With no value names the result is empty.
   */
  public static String getChartDisplayValueNames(final JetRptChartPlatform platform) {
	  StringBuilder displayValueNames = new StringBuilder();     
	  ChartDefinition chartDefinition = platform.getChartDefinition();   
	  String[] valueNames = chartDefinition.getIndexedValueNames();
	  if (valueNames != null) {
	    Scope scope = DataKit.buildBusinessScope(platform);
	    int size = valueNames.length;
	    for (int i = 0; i < size; i++) {
	        String value = valueNames[i];    
	        try {
		        BLNode node = DataKit.getBLNode(scope, value);        
		        displayValueNames.append(node.getDisplayName()); 
		        if (i != size - 1) {
		        	displayValueNames.append(",");
		        }
	        } catch (WRException e) {
	          Logger.logE(e);
	        }
	    } 
	  }   
	  
	  return displayValueNames.toString();
  }
  
  /**
   * Builds "category,series" from the display names of the chart's category and series. A null
   * category or series adds nothing for that part, the series part is always preceded by a comma,
   * and a failed lookup is logged.
   */
  public static String getChartDisplayGroupNames(final JetRptChartPlatform platform) {
    StringBuilder displayGroupNames = new StringBuilder();   
    ChartDefinition chartDefinition = platform.getChartDefinition();
	  String category = chartDefinition.getCategory();
	  String series = chartDefinition.getSeries(); 
	  Scope scope = DataKit.buildBusinessScope(platform);
	  if (category != null) {
	    try {
	      BLNode node = DataKit.getBLNode(scope, category);
	      displayGroupNames.append(node.getDisplayName());
	    } catch (WRException e) {
	      Logger.logE(e);
	    }
	  }
	  if (series != null) {
	    try {
		    BLNode node = DataKit.getBLNode(scope, series);
		      
		    String displayName = node.getDisplayName();
		    displayGroupNames.append(",");
		    displayGroupNames.append(displayName);
	    } catch (WRException e) {
	      Logger.logE(e);
	    }
	  } 
	  
	  return displayGroupNames.toString();
  }
  
  /**
   * Returns the data label position choices for a chart paper, whose parent must be a chart
   * platform. With any number of data sets other than one, the fixed list of five positions is
   * used. With exactly one, the choices depend on that data set's chart type, and a chart type not
   * handled in the switch gives an empty list.
   */
  public static List getChartDataLabelPositionList(final JetRptChartPaper chartPaper) {
    List result = new ArrayList();
    JetRptChartPlatform chartPlatform = (JetRptChartPlatform)chartPaper.getParent();
    ChartDefinition chartDefinition = chartPlatform.getChartDefinition();   
    ChartDataSetInfo[] dataSetInfos = chartDefinition.getChartDataSetInfos();
    if (dataSetInfos.length != 1) {
      result.add("AutoFit");
      result.add("OutSide_Top");
      result.add("InSide_Top");
      result.add("InSide_Center");
      result.add("InSide_Bottom");
    } else {
      // Types 0 and 1 share one list, as do types 2 and 3; type 4 has its own.
      switch (dataSetInfos[0].getChartType()) {
        case 0 :
        case 1 : {
           result.add("AutoFit");
           result.add("OutSide Top");
           result.add("InSide Top");
           result.add("InSide Center");
           result.add("InSide Bottom");
          break;
        }
        case 2 :
        case 3 : {
           result.add("AutoFit");
           result.add("Top Center");
           result.add("Top Left");
           result.add("Top Right");
           result.add("Bottom Center");
           result.add("Bottom Left");
           result.add("Bottom Right");
          break;
        }
        case 4 : {
           result.add("AutoFit");
           result.add("Sticker");
           result.add("SlimLeg");
           result.add("BestFit");
           result.add("OnSlices");
          break;
        }
      }
    }
    
    return result;
  }	
	
  /**
   * Describes how a container is grouped. A crosstab gives [CROSSTAB, column header names, row
   * header names], and a chart gives [CHART, [category], [series]]. Either one gives an empty list
   * when no name was found. A table always gives [TABLE, group BL column names], even with no
   * groups, and any other container gives an empty list.
   */
  public static List getComponentStructure(final JetRptDataContainer container) {
	  List result = new ArrayList();
	  if (container instanceof JetRptCTCrossTab) {
	    JetRptCTCrossTab crosstab = (JetRptCTCrossTab)container;
	    Vector children = crosstab.getChildren();
	    List rowNames = new ArrayList();
	    List columnNames = new ArrayList();
	    for (Iterator iter = children.iterator(); iter.hasNext(); ) {
	      Object object = iter.next();
	      if (object instanceof JetRptCTHdDBField) {
	        JetRptCTHdDBField hdDBField = (JetRptCTHdDBField)object; 
	        // Header fields flagged as X headers are column headers and all others are row
	        // headers. Children that are not header fields are ignored.
	        if (hdDBField.bNIsXHeader) {
	          columnNames.add(hdDBField.blColumnName.get());
	        } else { 
	          rowNames.add(hdDBField.blColumnName.get());
	        } 
	      } 
	    }
	    
	    if (rowNames.size() > 0 || columnNames.size() > 0) {
	      result.add(new Integer(CROSSTAB));     
	      result.add(columnNames);
	      result.add(rowNames); 
	    }      
	  } else if (container instanceof JetRptChartPlatform) {
	    JetRptChartPlatform chartPlatform = (JetRptChartPlatform)container;
	    ChartDefinition chartDefinition = chartPlatform.getChartDefinition();
	    String category = chartDefinition.getCategory();
	    String series = chartDefinition.getSeries();
	    
	    List rowNames = new ArrayList();
	    List columnNames = new ArrayList();
	    
	    if (category != null) {
	      columnNames.add(category);
	    }
	    if (series != null) {
	      rowNames.add(series);
	    } 
	    if (rowNames.size() > 0 || columnNames.size() > 0) {
	      result.add(new Integer(CHART));     
	      result.add(columnNames);
	      result.add(rowNames); 
	    }     
	  } else if (container instanceof JetRptNewTable) {
	    JetRptNewTable newTable = (JetRptNewTable)container;
	    Vector groupPanels = newTable.getGroupPanels();
	    List groups = new ArrayList();
	    for (Iterator iter = groupPanels.iterator(); iter.hasNext(); ) {
	      // Every group panel is cast to JetRptTableGroup, so the table must hold no other kind.
	      JetRptTableGroup group = (JetRptTableGroup)iter.next();
	      
	      groups.add(group.blColumnName.get());       
	    }
	    result.add(new Integer(TABLE));
	    result.add(groups);      
	  } 
	  
	  return result;
  }
  
  /**
   * Each loader holds its template list in a static field, so its resource file is read once, when
   * that nested class is first used.
   */
  static class PlatformPropertiesLoader {
    private static List platformProperties = loadPropertyList("dialog-chart-platform.inf");
    
    public static Collection getComponentProperties(JetRptChartPlatform platform) {
      return collectProperties(platformProperties, platform);
    }
  }
  
  static class PaperPropertiesLoader {
    private static List paperProperties = loadPropertyList("dialog-chart-paper.inf");
    
    public static Collection getComponentProperties(JetRptChartPaper paper) {
      return collectProperties(paperProperties, paper);
    }
  }
  
  static class LegendPropertiesLoader {
    private static List legendProperties = loadPropertyList("dialog-chart-legend.inf");
    
    public static Collection getComponentProperties(JetRptChartLegend legend) {
      return collectProperties(legendProperties, legend);
    }
  }
  
  static class CrosstabPropertiesLoader {          
    private static List crosstabProperties = loadPropertyList("dialog-crosstab.inf");    
          
    static Collection load(JetRptCTCrossTab crosstab) {
      return collectProperties(crosstabProperties, crosstab);
    }
  }
      
  static class TablePropertiesLoader {
    private static List tableProperties = loadPropertyList("dialog-table.inf");
    
    static Collection load(JetRptObject table) {
      return collectProperties(tableProperties, table);
    } 
  }
  
  static class GroupHFPropertiesLoader {
    private static List groupHFProperties = loadPropertyList("dialog-grouphf.inf");
    
    static Collection load(JetRptObject groupHF) {
      return collectProperties(groupHFProperties, groupHF);
    } 
  }
  
  static class GroupPropertiesLoader {
    private static List groupProperties = loadPropertyList("dialog-group.inf");
    
    static Collection load(JetRptObject group) {
      return collectProperties(groupProperties, group);
    } 
  }
  
  static class TableCellPropertiesLoader {
    private static List tableCellProperties = loadPropertyList("dialog-tablecell.inf");
    
    static Collection load(JetRptObject tableCell) {
      return collectProperties(tableCellProperties, tableCell);
    } 
  }
  
  static class PicturePropertiesLoader {
    private static List pictureProperties = loadPropertyList("dialog-picture.inf");
    
    /**
     * Adds a boolean OriginalSize property, set to true when ScalingMode is ActualSize and false
     * otherwise. It is added only when the template produced a ScalingMode entry.
     */
    static Collection load(JetRptPicture picture) {
      Collection kObPropertySet = collectProperties(pictureProperties, picture);
      PropertyImpl originalSize = null;
      for (Iterator iter = kObPropertySet.iterator(); iter.hasNext(); ) {
        Property kP = (Property)iter.next();
        if (!"ScalingMode".equals(kP.getName())) {
          continue;
        }    
        originalSize = new PropertyImpl("OriginalSize");
        originalSize.setType(1);
        if (kP.getValue().equals("ActualSize")) {
          originalSize.setValue(Boolean.TRUE);
        } else {
          originalSize.setValue(Boolean.FALSE);
        }
        
        break;
      }
           
      if (originalSize != null) {
        kObPropertySet.add(originalSize);
      }
      
      return kObPropertySet;
    }
  }
    
  static class FieldPropertiesLoader {        
    private static List fieldProperties = loadPropertyList("dialog-field.inf");    
                   
    /**
     * Returns the field template's properties plus the shared renderer properties and those of the
     * field's current renderer, all in the collection that collectProperties returned. The shared
     * set is cloned first, so the static set is never changed.
     */
    static Collection load(JetRptField field) {
      Collection properties = collectProperties(fieldProperties, field);
      HashSet commons = (HashSet)commonProperties.clone();
      commons.addAll(getRenderProperties(field.getJetRptMode().getCurrentRender()));
      properties.addAll(commons);
      return properties;
    }
  }
  
  static class TableGroupLoader {          
    private static List tableGroupProperties = loadPropertyList("dialog-field.inf");  
  }
  
  static class TabularPropertiesLoader {
    private static List tabularProperties = loadPropertyList("dialog-tabular.inf");
    
    static Collection load(JetRptObject tabular) {
      return collectProperties(tabularProperties, tabular);
    }
  }
  
  static class OLEPropertiesLoader {
    private static List oleProperties = loadPropertyList("dialog-ole.inf");
    
    /**
     * Returns the template's ordinary properties and, when the object has an extra parameter list,
     * one property for each OLE control entry in the template. Extra parameter values are indexed
     * by name, and a control with no stored value gets a default. With no extra parameter list at
     * all, no control properties are returned.
     */
    static Collection load(JetRptOLEObject oleObject) {
      Collection properties = collectProperties(oleProperties, oleObject);
      HashMap extraParams = new HashMap();
      Vector paramList = oleObject.getExtraParams();
      if (paramList == null) {
        return properties; 
      }
      int i = 0;
      int len = paramList.size();
      for (; i < len; i++) {
        JetRptOLEParam extraPara = (JetRptOLEParam)paramList.get(i);
        extraParams.put(extraPara.getParamName(), extraPara.getParamValue());
      } 
            
      for (Iterator iterator = oleProperties.iterator(); iterator.hasNext(); ) {
        PropertyImpl property = (PropertyImpl)iterator.next();
        if (!property.isOLEControlProperty()) {
          continue;
        }
        String paramName = property.getName();
        Object paramObj = extraParams.get(paramName);
        PropertyImpl controlParamProp = copyProperty(property);
        // Loop counts are numbers that default to 3. A stored value must parse as an integer; for
        // example, "5" gives 5.
        if ("NumLoop".equals(paramName) || "PlayCount".equals(paramName)) {        
          controlParamProp.setType(5);        
          controlParamProp.setValue(paramObj == null ? new Integer(3) : new Integer(paramObj.toString()));
        } else if ("Quality".equals(paramName)) {
          controlParamProp.setType(6);
          controlParamProp.setValue(paramObj == null ? "Medium" : paramObj);
          ArrayList itemList = new ArrayList();
          itemList.addAll(Arrays.asList(new String[] {
            "Low",
            "AutoLow",
            "AutoHigh",
            "Medium",
            "High",
            "Best"
          }));
                  
          controlParamProp.setEnumerationSet(itemList);            
        } else {
          // Any other control is a boolean that defaults to false. Boolean treats only the text
          // true, in any case, as true, so "yes" gives false.
          controlParamProp.setType(1);        
          controlParamProp.setValue(paramObj == null ? Boolean.FALSE : new Boolean(paramObj.toString()));
        } 
        properties.add(controlParamProp);
      } 
      
      return properties;
    }
  }
  
	/**
	 * Returns the format choices for a field or filter control: its own list when set, otherwise
	 * formats for the universe resource behind it, and an empty Vector when nothing is found.
	 * Unlike getFieldFormatList, it also handles filter controls, which use their first filter
	 * entry and its data resource type. It also handles reference parameter fields, which use
	 * their data source and parameter name.
	 */
	public static List getFormatList(JRObjectTemplate jrComponent, JetUUniverse universe) throws JRUnSupportedSpecialTypeException{
		Vector allFields = null;
    if (jrComponent instanceof JetRptFilterControl) {
    	allFields = ((JetRptFilterControl)jrComponent).getFormatProperty().getList();
    } else if (jrComponent instanceof JetRptField) {
		  allFields = ((JetRptField)jrComponent).format.getList();
    }		    
    // Formats are derived only when no list is stored, and only for the two handled types.
    if(allFields == null && (jrComponent instanceof JetRptFilterControl || jrComponent instanceof JetRptField)) {
    	boolean fromBl = ObjectLogicFactory.getDataSetLogic().isFromBl(jrComponent);
			String fldName = null;
			String blColumnName = null;		
			// Data resource type 2 is the default; only a filter control's entry overrides it.
			int dataResourceType = 2;
			JetUResourceEntity ure = null;
			JetRptReport report = JetRptReport.getReport(jrComponent);
			if (universe == null) universe = report.getUniverse();
      String summaryFunction = null;
      String resourceName = "";
			String dsName = null;
			String queryName = null;
            String blName = null;
      if (jrComponent instanceof JetRptCTAggField) {                	
				if (!fromBl) {   
					fldName = ((JetRptCTAggField)jrComponent).getAggInfo().field.get();
					summaryFunction = ((JetRptCTAggField)jrComponent).getAggInfo().sNFunction;
				} else {   
					blColumnName = ((JetRptCTAggField)jrComponent).getAggInfo().blColumnName.get();        	
				}
			} else if (jrComponent instanceof JetRptDBField) { 
				if (!fromBl) {   
					fldName = ((JetRptDBField)jrComponent).columnName.get();
				} else {   
					blColumnName = ((JetRptDBField)jrComponent).blColumnName.get();        	
				}
			} else if (jrComponent instanceof JetRptParameterField) {
				fldName = ((JetRptParameterField)jrComponent).getDspFldName();				
			} else if (jrComponent instanceof JetRptRefParameterField) {
				JetRptRefParameterField refField = (JetRptRefParameterField)jrComponent;
				dsName = refField.getDataSourceName();
				resourceName = refField.param.get();
			} else if (jrComponent instanceof JetRptFilterControl) {
				// Only the first filter entry is used, so the control must have at least one.
				OnScreenFilter.OSFEntry fltItem = (OnScreenFilter.OSFEntry)((JetRptFilterControl)jrComponent).getFilterEntries().get(0);
				dsName = fltItem.getDataSourceName();
				queryName = fltItem.getQueryName();
				dataResourceType = fltItem.getDataResourceType();
				blName = fltItem.getBLName();
				if (!fromBl) {   
							fldName = fltItem.getColumnName();
				} else {   
							blColumnName = fltItem.getBLColumnName();        	
				}
			} else if (jrComponent instanceof JetRptSystemField) {
				// System fields set the list directly and leave dsName null, so the resource
				// lookup below is skipped for them.
				JetRptSystemField sysField = (JetRptSystemField)jrComponent;
				int fieldType = sysField.fieldType.intValue();
				if (fieldType == 9) {
					int colSqlType = ObjectLogicFactory.getDataSetLogic()
															.getDataSqlTypeForGroupName(universe, report, sysField);
					allFields = ReportFormat.getMoreFormat(colSqlType, DbChar.CHAR_DESC.getPrecision());
				} else {
				  allFields = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(fieldType));
				}
			}
			
			// Database and parameter fields take their source, query and BL name from their data
			// set.
			if (jrComponent instanceof JetRptDBField || jrComponent instanceof JetRptParameterField) {
				DataSet dataSet = ReportTools.getDataSet(jrComponent);
				dsName = dataSet.getDataSourceName();								
				queryName = dataSet.getQueryName();
                blName = dataSet.getBlName();
			} 
			// Without a data source name, no resource is looked up and any list set above stays.
			if(dsName != null) {
					if (fromBl) {  
          	Scope scope = new Scope(report, universe, dsName, queryName, blName, dataResourceType);
            BLNode blNode = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, blColumnName);
						if(blNode != null && blNode instanceof DataElementInfo) {
							((DataElementInfo)blNode).getRefMappingName();
							if(blNode instanceof MeasureInfo) {
								summaryFunction = ((MeasureInfo)blNode).getAggFunction();
							}
						}
          	ure = findResourceEntity(report, dsName, queryName, blName, universe, (DataElementInfo)blNode, dataResourceType);					
					} else {
						// Direct lookups use the column name when there is one, otherwise the
						// reference parameter's resource name.
						ure = universe.getDatabase(dsName).getResourceByName(fldName != null ? fldName : resourceName);					
					}
			}
			if (ure != null) {
				allFields = ObjectLogicFactory.getDataSetLogic().getDataFormat(ure, summaryFunction);
			}
    }
		if (allFields == null){
			allFields = new Vector();
		}		
		return allFields;
	}
	
	/**
	 * Works like getResourceEntity but takes explicit source, query and BL names instead of a
	 * DataSet. Formulas give their formula entity, measures are followed by display name to their
	 * base field, other nodes resolve by mapping name, and a null node gives null.
	 */
	private static JetUResourceEntity findResourceEntity(JetRptReport report, String dsrName, String queryName, String blName, JetUUniverse universe, DataElementInfo node, int dataRsType) {
		JetUResourceEntity ure = null;
		if(node == null) {
			ure = null;
		} else if(node instanceof JetRptFlyFormula) {
			ure = ((JetRptFlyFormula)node).getJetUFormula();
		} else if(node instanceof JetRptFlyMeasure) {
			String basedFieldName = ((JetRptFlyMeasure)node).getBasedFieldName();
      Scope scope = new Scope(report, universe, dsrName, queryName, blName, dataRsType);
      BLNode blNode = scope.getBLNodeByQualifiedDisplayName(basedFieldName);			
			ure = findResourceEntity(report, dsrName, queryName, blName, universe, (DataElementInfo)blNode, dataRsType);
		} else {
			String refName = node.getRefMappingName();
			ure = universe.getDatabase(dsrName).getResourceByName(refName);
		}		
		return ure;
	}
	
  static class NavigatorPropertiesLoader {
    private static List navigatorProperties = loadPropertyList("dialog-navigator.inf");
    
    static Collection load(JetRptObject navigator) {
      return collectProperties(navigatorProperties, navigator);
    }
  }
  
  static class NavigationItemPropertiesLoader {
    private static List navigationItemProperties = loadPropertyList("dialog-button.inf");
    
    static Collection load(JetRptObject navigationItem) {
      return collectProperties(navigationItemProperties, navigationItem);
    }
  }
  
  static class FilterControlPropertiesLoader {
    private static List filterControlProperties = loadPropertyList("dialog-filtercontrol.inf"); 
    
    static Collection load(JetRptObject filterControl) {
      return collectProperties(filterControlProperties, filterControl);
    }
  }
    
  static class ParamControlPropertiesLoader {
    private static List paramControlProperties = loadPropertyList("dialog-paramcontrol.inf");
    
    static Collection load(JetRptObject paramControl) {
      return collectProperties(paramControlProperties, paramControl);
    }
  }
  
  static class ParamFormControlPropertiesLoader {
    private static List paramFormControlProperties = loadPropertyList("dialog-paramformcontrol.inf");
    
    static Collection load(JetRptObject paramFormControl) {
      return collectProperties(paramFormControlProperties, paramFormControl);
    } 
  }
  
  static class ReportBodyPropertiesLoader {
    private static List reportBodyProperties = loadPropertyList("dialog-reportbody.inf");
    
    static Collection load(JetRptObject reportBody) {
      return collectProperties(reportBodyProperties, reportBody);
    } 
  }

  /**
   * Reads a template of property names, one per line, from a resource. Lines starting with * and
   * blank lines are skipped. The first character of each line is a marker and is always dropped: ^
   * makes a parent property, @ a child property, & an OLE control property, and any other marker a
   * plain property. A leading ! marks the entry disabled, so "!^Width" gives a disabled parent
   * property Width. A read error is printed, and the names read so far are returned.
   */
  private static List loadPropertyList(String configFileName) {
    List propertyList = new ArrayList();
    InputStream inputStream = null;
    BufferedReader br = null;
    try {
      inputStream = Tools.getResourceAsStream(configFileName);
      br = new BufferedReader(new InputStreamReader(inputStream));
      for (String propertyName; (propertyName = br.readLine()) != null; ) {
        if (propertyName.startsWith("*") || propertyName.trim().length() == 0) {
          continue;
        }
        
        boolean ignoreGroup = propertyName.startsWith("!");
        if (ignoreGroup) {
          propertyName = propertyName.substring(1);
          if (!propertyName.startsWith("~") 
              && !propertyName.startsWith("^") 
              && !propertyName.startsWith("@") 
              && !propertyName.startsWith("&")) {
            // A plain disabled name gets a placeholder marker so that dropping the first character
            // below keeps the whole name; for example, "!Height" becomes "-Height" and then
            // Height.
            propertyName = "-" + propertyName;
          }
        }
        
        PropertyImpl impl = new PropertyImpl(propertyName.substring(1));                
        impl.setDisabled(ignoreGroup);
        
        if (propertyName.startsWith("^")) {
          // This "-" placeholder is replaced by the owner's instance name when collectProperties
          // resolves the entry.
          impl.setParent("-");
        } else if (propertyName.startsWith("@")) {
        	impl.setChild("-");     
        } else if (propertyName.startsWith("&")) {
        	impl.setIsOLEControlProperty(true);
        }
                
        propertyList.add(impl);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        	if (br != null) br.close();
        } catch (IOException ignore) {
        }
      }
    }
    
    return propertyList;
  } 
}
