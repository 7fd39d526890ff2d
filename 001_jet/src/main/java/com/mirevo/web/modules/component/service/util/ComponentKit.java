/*
 * Builds the property descriptions that an editor shows for report components, and adds helpers
 * for chart legend layout, format lists, data sets and component structure. getComponentProperties
 * picks a loader by the component's class. Each nested loader reads a property-list resource
 * through loadPropertyList when its class is first initialized. resolveProperties finds each
 * listed name on the component, an ancestor or a child, and describeProperty then copies the type,
 * value and choice list into a PropertyImpl. The static initializer fills the shared
 * render-property set, font names and font sizes that describeProperty and FieldPropertiesLoader
 * read.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;

import com.mirevo.web.FontSizes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;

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

public class ComponentKit {
    /**
     * Union of the render properties of every render index from 0 up to RENDER_DISPNAME.length -
     * 1, built once in the static block. FieldPropertiesLoader clones this set before adding to
     * it, so the shared set itself stays unchanged after initialization.
     */
    private static final HashSet commonProperties = new HashSet();
    /**
     * "Default" followed by every name FontSets.getAllFonts returns, in that order.
     * describeProperty offers it as the choice list for FontFace and for any property whose name
     * ends in TextFontName.
     */
    private static final Collection fontNames = new ArrayList();
    /**
     * Each significant font size held as a string, so the Integer 12 is stored as "12".
     * describeProperty offers it as the choice list for any property named fontsize in any letter
     * case.
     */
    private static final Collection fontSizes = new ArrayList();
    /**
     * Container codes that getContainerType returns and that getComponentStructure places first in
     * its result list; 0 means none of these.
     */
    public static final int TABLE = 1;
    public static final int GROUP = 2;
    public static final int CROSSTAB = 3;
    public static final int CHART = 4;

    static {
        // Fills the three shared collections when the class is initialized, before any loader or
        // describeProperty reads them.
        synchronized(ComponentKit.class) {
            int renderNum = RptRenderer.RENDER_DISPNAME.length;

            // getRenderProperties(int) returns an empty list for any index above 14, so display
            // names past that index add nothing to the set.
            for(int i = 0; i < renderNum; ++i) {
                commonProperties.addAll(getRenderProperties(i));
            }

            String[] fonts = FontSets.getAllFonts();
            int fontNum = fonts.length;
            // "Default" is placed first so that it heads the font choice list, ahead of the fonts
            // the platform reports.
            fontNames.add("Default");

            for(int i = 0; i < fontNum; ++i) {
                fontNames.add(fonts[i]);
            }

            List sizes = FontSizes.getSignificativeFontSizes();
            int fontSizeNum = sizes.size();

            for(int i = 0; i < fontSizeNum; ++i) {
                // The sizes are stored as strings because the enumeration set is compared against
                // and shown as text.
                fontSizes.add(((Integer)sizes.get(i)).toString());
            }

        }
    }

    /**
     * Asks the platform to recompute the paper bounds for a shown or hidden legend. It records the
     * new X, Y, Width and Height, converted from pixels to units, in a MultiCompPropsParamInfo
     * keyed by the paper's instance name in the caller's map. The entry goes into the map before
     * its properties are set. Because the map holds that same object, the caller sees the filled
     * values, and any earlier entry for the same paper is replaced.
     */
    public static void reloadPaperBoundsByShowLegend(JetRptChartPlatform platform, Map map, boolean isShowLegend) {
        JetRptChartPaper paper = platform.getPaper();
        String compName = paper.getInstName();
        MultiCompPropsParamInfo msgParms = new MultiCompPropsParamInfo();
        msgParms.setCompName(compName);
        map.put(compName, msgParms);
        Rectangle bounds = null;
        // The platform call changes the paper layout and also returns the resulting pixel
        // rectangle. Each edge is converted separately, so a width of 96 pixels is stored as the
        // string form of whatever Unit.convertPixelToUnit(96) yields.
        bounds = platform.reloadPaperBoundsByShowLegend(isShowLegend);
        msgParms.putProperty("X", String.valueOf(Unit.convertPixelToUnit(bounds.x)));
        msgParms.putProperty("Y", String.valueOf(Unit.convertPixelToUnit(bounds.y)));
        msgParms.putProperty("Width", String.valueOf(Unit.convertPixelToUnit(bounds.width)));
        msgParms.putProperty("Height", String.valueOf(Unit.convertPixelToUnit(bounds.height)));
    }

    /**
     * Works like reloadPaperBoundsByShowLegend, but the bounds are recomputed for the legend
     * placement code lpc, which is passed through unchanged.
     */
    public static void reloadPaperBoundsByLegendPlacement(JetRptChartPlatform platform, Map map, int lpc) {
        JetRptChartPaper paper = platform.getPaper();
        String compName = paper.getInstName();
        MultiCompPropsParamInfo msgParms = new MultiCompPropsParamInfo();
        msgParms.setCompName(compName);
        map.put(compName, msgParms);
        Rectangle bounds = null;
        bounds = platform.reloadPaperBoundsByLegendPlacement(lpc);
        msgParms.putProperty("X", String.valueOf(Unit.convertPixelToUnit(bounds.x)));
        msgParms.putProperty("Y", String.valueOf(Unit.convertPixelToUnit(bounds.y)));
        msgParms.putProperty("Width", String.valueOf(Unit.convertPixelToUnit(bounds.width)));
        msgParms.putProperty("Height", String.valueOf(Unit.convertPixelToUnit(bounds.height)));
    }

    /**
     * Compares only the simple class name, so a subclass with a different name returns 0. For
     * example, a JetRptChartPlatform gives 4 (CHART), a JetRptCTHdDBField header field counts as a
     * crosstab like JetRptCTCrossTab, and a group panel is matched by the name "JetRptGroupPanel".
     */
    public static int getContainerType(JetRptObject obj) {
        int dctype = 0;
        String clsName = obj.getClass().getSimpleName();
        if (clsName.equals("JetRptCTCrossTab")) {
            dctype = 3;
        } else if (clsName.equals("JetRptChartPlatform")) {
            dctype = 4;
        } else if (clsName.equals("JetRptGroupPanel")) {
            dctype = 2;
        } else if (clsName.equals("JetRptNewTable")) {
            dctype = 1;
        } else if (clsName.equals("JetRptCTHdDBField")) {
            dctype = 3;
        }

        return dctype;
    }

    /**
     * Describes only the requested properties that exist directly on the named component. Null
     * entries, render properties, OLE-control properties and names the component does not have are
     * dropped, so asking for "Width" plus one render property yields at most one entry. A null or
     * empty array falls back to the full property set for the component's kind.
     */
    public static Collection getComponentProperties(JetRptReportSet reportset, String component, Property... properties) {
        if (properties != null && properties.length != 0) {
            Collection props = new ArrayList();
            JetRptObject comp = (JetRptObject)reportset.nameToObject(component);

            for(int i = 0; i < properties.length; ++i) {
                Property property = properties[i];
                if (property != null) {
                    String name = property.getName();
                    JetProperty jProperty = null;
                    if (!property.isRenderProperty() && !property.isOLEControlProperty()) {
                        jProperty = comp.nameToProperty(name);
                        if (jProperty != null) {
                            // describeProperty fills the instance that newInstance returns, not
                            // the caller's Property object.
                            PropertyImpl newProp = PropertyImpl.newInstance(property);
                            describeProperty(jProperty, newProp, comp);
                            props.add(newProp);
                        }
                    }
                }
            }

            return props;
        } else {
            return getComponentProperties(reportset, component);
        }
    }

    /**
     * Exact class equality is tested first, so a subclass of one of these classes misses this
     * chain and is tried against the instanceof checks further down. If no branch matches, the
     * method returns null, because props is never assigned, so callers must allow a null result.
     */
    public static Collection getComponentProperties(JetRptReportSet reportset, String component) {
        Collection props = null;
        JetObject comp = reportset.nameToObject(component);
        Class compCls = comp.getClass();
        if (compCls.equals(JetRptCTCrossTab.class)) {
            return CrosstabPropertiesLoader.load((JetRptCTCrossTab)comp);
        } else if (compCls.equals(JetRptChartPlatform.class)) {
            return PlatformPropertiesLoader.getComponentProperties((JetRptChartPlatform)comp);
        } else if (compCls.equals(JetRptChartPaper.class)) {
            return PaperPropertiesLoader.getComponentProperties((JetRptChartPaper)comp);
        } else if (compCls.equals(JetRptChartLegend.class)) {
            return LegendPropertiesLoader.getComponentProperties((JetRptChartLegend)comp);
        } else if (compCls.equals(JetRptNewTable.class) || compCls.equals(JetRptTableHeader.class) || compCls.equals(JetRptTableFooter.class) || compCls.equals(JetRptTableDetail.class)) {
            return TablePropertiesLoader.load((JetRptObject)comp);
        } else if (compCls.equals(JetRptPicture.class)) {
            return PicturePropertiesLoader.load((JetRptPicture)comp);
        } else if (compCls.equals(JetRptTabular.class) || compCls.equals(JetRptTabularCell.class)) {
            return TabularPropertiesLoader.load((JetRptObject)comp);
        } else if (compCls.equals(JetRptOLEObject.class)) {
            return OLEPropertiesLoader.load((JetRptOLEObject)comp);
        } else if (compCls.equals(JetRptGroupHeaderPanel.class) || compCls.equals(JetRptGroupFooterPanel.class) || compCls.equals(JetRptTableGroupHeader.class) || compCls.equals(JetRptTableGroupFooter.class)) {
            return GroupHFPropertiesLoader.load((JetRptObject)comp);
        } else if (compCls.equals(JetRptTableCell.class)) {
            return TableCellPropertiesLoader.load((JetRptObject)comp);
        } else {
            int idx;
            // For a table group, the method searches all descendant system fields and describes
            // the first one whose field type is 9, not the group itself. If there is none, the
            // table group falls through to the instanceof checks.
            if (compCls.equals(JetRptTableGroup.class)) {
                List children = new ArrayList();
                ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(comp, JetRptSystemField.class, children);
                int size = children.size();

                for(idx = 0; idx < size; ++idx) {
                    Object poster = children.get(idx);
                    if (poster instanceof JetRptSystemField && ((JetRptSystemField)poster).getFieldType() == 9) {
                        return GroupPropertiesLoader.load((JetRptSystemField)poster);
                    }
                }
            }

            if (comp instanceof JetRptRefParameterField) {
                return ParamControlPropertiesLoader.load((JetRptRefParameterField)comp);
            } else if (comp instanceof JetRptParamForm) {
                return ParamFormControlPropertiesLoader.load((JetRptParamForm)comp);
            } else if (comp instanceof JetRptNavigation) {
                return NavigatorPropertiesLoader.load((JetRptObject)comp);
            } else if (comp instanceof JetRptNavigationItem) {
                return NavigationItemPropertiesLoader.load((JetRptObject)comp);
            } else if (comp instanceof JetRptFilterControl) {
                return FilterControlPropertiesLoader.load((JetRptObject)comp);
            } else if (comp instanceof JetRptReportBody) {
                return ReportBodyPropertiesLoader.load((JetRptObject)comp);
            } else {
                // Any remaining JetRptField receives field properties, and any other object gives
                // null.
                return (Collection)(comp instanceof JetRptField ? FieldPropertiesLoader.load((JetRptField)comp) : props);
            }
        }
    }

    /**
     * Walks every key in the renderer's property map, describes each key that nameToProperty
     * resolves, and marks each result as a render property. The renderer must also be a
     * JetRptObject, otherwise the cast throws ClassCastException.
     */
    public static Collection getRenderProperties(RptRenderer render) {
        Collection props = new ArrayList();
        JetRptObject comp = (JetRptObject)render;
        Iterator it = comp.getProperties().keySet().iterator();

        while(it.hasNext()) {
            String name = (String)it.next();
            JetProperty jProp = comp.nameToProperty(name);
            if (jProp != null) {
                PropertyImpl prop = new PropertyImpl(name);
                prop.setIsRenderProperty(true);
                describeProperty(jProp, prop, comp);
                props.add(prop);
            }
        }

        return props;
    }

    /**
     * Maps indexes 0 to 14 to a newly constructed renderer of the matching kind, for example 6 to
     * the check-box renderer. Values therefore come from a fresh renderer, not from any report.
     * Any other index, including negative ones, returns an empty list.
     */
    public static Collection getRenderProperties(int renderType) {
        Collection props = new ArrayList();
        JetRptRenderer render = null;
        switch(renderType) {
            case 0:
                render = new JetRptTextRender();
                break;
            case 1:
                render = new JetRptRankRender();
                break;
            case 2:
                render = new JetRptBarCodeRender();
                break;
            case 3:
                render = new JetRptImageRender();
                break;
            case 4:
                render = new JetRptTextFieldRender();
                break;
            case 5:
                render = new JetRptTextAreaRender();
                break;
            case 6:
                render = new JetRptChkBoxRender();
                break;
            case 7:
                render = new JetRptRadioBtnRender();
                break;
            case 8:
                render = new JetRptListRender();
                break;
            case 9:
                render = new JetRptDDListRender();
                break;
            case 10:
                render = new JetRptImageBtnRender();
                break;
            case 11:
                render = new JetRptButtonRender();
                break;
            case 12:
                render = new JetRptSubmitBtnRender();
                break;
            case 13:
                render = new JetRptResetBtnRender();
                break;
            case 14:
                render = new JetRptHiddenRenderer();
                break;
            default:
                return props;
        }

        return getRenderProperties((RptRenderer)render);
    }

    /**
     * Copies the component's instance name, its simple class name, the property type and the
     * change flags into prop. If the property is bound to another source, the value becomes that
     * source's name: the business-logic name first, then the formula name, otherwise the object
     * name. No choice list is set in that case. Otherwise the raw value is converted by type code
     * and a choice list is picked by property name.
     */
    private static void describeProperty(JetProperty jProp, PropertyImpl prop, JetRptObject comp) {
        prop.setComponentName(comp.getInstName());
        prop.setComponentType(comp.getClass().getSimpleName());
        int type = jProp.getPropType();
        prop.setType(type);
        prop.setCanChangedByOther(jProp.canChangeByOthers());
        if (jProp.isChangeByOther()) {
            prop.setIsChangedByOther(true);
            if (jProp.isChangeByBL()) {
                prop.setValue(jProp.getChangeByBLName());
            } else if (jProp.isChagneByFmtt()) {
                prop.setValue(jProp.getChangeByFmttName());
            } else {
                prop.setValue(jProp.getChangeByObjectName());
            }
        } else {
            Object value = jProp.getValue();
            String name = prop.getName();
            Vector choice = jProp.getPropertyChoice();
            String fsStr = null;
            switch(type) {
                case 1:
                    // Type 1 values must be Booleans, since any other value makes the cast throw.
                    prop.setValue(((Boolean)value).booleanValue());
                    break;
                case 2:
                    // A type 2 value that is not a Color becomes new Color(0, true). With alpha
                    // honoured, ARGB 0 means fully transparent black.
                    if (value instanceof Color) {
                        prop.setValue((Color)value);
                    } else {
                        prop.setValue(new Color(0, true));
                    }
                    break;
                case 3:
                    // A type 3 property must itself be a JetEnumeration, and its current key is
                    // used as the value.
                    prop.setValue(((JetEnumeration)jProp).getCurKey());
                    break;
                case 4:
                    // The test is case-sensitive. Names containing "FontSize" are converted from
                    // an Integer unit value to points. Other unit numbers are formatted by
                    // getInspValue(0, 2) and parsed back with the default-locale number format, so
                    // the string must use that locale's separators. A parse failure is logged and
                    // leaves the value unset.
                    if (name.indexOf("FontSize") != -1) {
                        prop.setValue(TemplateKit.Unit2Point((Integer)value));
                    } else {
                        fsStr = ((JetUnitNumber)jProp).getInspValue(0, 2);

                        try {
                            prop.setValue(DecimalFormat.getInstance().parse(fsStr).doubleValue());
                        } catch (ParseException e) {
                            Logger.logE(new WRException(2, e));
                        }
                    }
                    break;
                case 5:
                    prop.setValue((Number)value);
                    break;
                case 6:
                    prop.setValue((String)value);
                    // An empty or null DisplayName is replaced by the component's instance name,
                    // so the editor never shows a blank label.
                    if (name.equals("DisplayName")) {
                        String dispName = (String)value;
                        if (dispName == null || dispName.equals("")) {
                            prop.setValue(comp.getInstName());
                        }
                    }
                    break;
                case 7:
                    prop.setValue((String)value);
                    break;
                case 11:
                    // A type 11 value goes through toString and then Double(String), so a
                    // non-numeric text throws NumberFormatException.
                    prop.setValue(new Double(value.toString()));
                    break;
                default:
                    // Any other type code falls back to the JetProperty's own string form.
                    prop.setValue(jProp.toString());
            }

            // The choice list is picked after the value is set. "Format" gets the component's
            // format list, and an unsupported special type is logged with no list set. FontFace
            // and names ending in TextFontName get the font names. A name equal to fontsize in any
            // case gets the sizes. A chart paper's ValueLabelPositionList gets positions that
            // depend on its chart type. Anything else keeps the property's own choice vector, if
            // it has one.
            if ("Format".equals(name)) {
                try {
                    prop.setEnumerationSet(getFormatList((JRObjectTemplate)comp, (JetUUniverse)null));
                } catch (JRUnSupportedSpecialTypeException e) {
                    Logger.logE(new WRException(327693, e));
                }
            } else if (!"FontFace".equals(name) && !name.endsWith("TextFontName")) {
                if ("fontsize".equals(name.toLowerCase())) {
                    prop.setEnumerationSet(fontSizes);
                } else if (comp instanceof JetRptChartPaper && "ValueLabelPositionList".equals(name)) {
                    prop.setEnumerationSet(getChartDataLabelPositionList((JetRptChartPaper)comp));
                } else if (choice != null) {
                    prop.setEnumerationSet(choice);
                }
            } else {
                prop.setEnumerationSet(fontNames);
            }
        }

    }

    /**
     * The output holds one entry per template, in resource-file order. Each entry is a fresh copy
     * found on the component, on an ancestor for parent-tagged templates, or on a direct child for
     * child-tagged ones. OLE-control templates are dropped here, because OLEPropertiesLoader adds
     * them itself. Templates whose property cannot be found are omitted.
     */
    private static Collection resolveProperties(List props, JetRptObject comp) {
        ArrayList list = new ArrayList();
        Iterator iter = props.iterator();
        JetObject cmpParent = (JetObject)comp.getParent();

        while(iter.hasNext()) {
            PropertyImpl prop = (PropertyImpl)iter.next();
            // The copy is made first because findParentProperty and findChildProperty write the
            // owner's name into it. Writing into the shared template would carry one component's
            // owner into the next lookup.
            PropertyImpl newProp = copyProperty(prop);
            String name = prop.getName();
            JetProperty jProp = null;
            if (prop.isParentProperty()) {
                jProp = findParentProperty(comp, name, newProp);
            } else if (prop.isChildProperty()) {
                jProp = findChildProperty(comp, name, newProp);
            } else if (prop.isOLEControlProperty()) {
                jProp = null;
            } else {
                jProp = comp.nameToProperty(name);
            }

            if (jProp != null) {
                describeProperty(jProp, newProp, comp);
                list.add(newProp);
            }
        }

        return list;
    }

    /**
     * Walks up the ancestors until one holds the name in its property map, then records that
     * ancestor's instance name on prop. The walk ends when the parent is null or not a
     * JetRptObject, because instanceof is false for null, and in that case it returns null.
     */
    private static JetProperty findParentProperty(JetRptObject comp, String name, PropertyImpl prop) {
        JetProperty jProp = null;
        JetRptObject cmpParent = (JetRptObject)comp.getParent();

        while(cmpParent instanceof JetRptObject && jProp == null) {
            if (cmpParent.getProperties().containsKey(name)) {
                prop.setParent(cmpParent.getInstName());
                jProp = cmpParent.nameToProperty(name);
                break;
            }

            cmpParent = (JetRptObject)cmpParent.getParent();
        }

        return jProp;
    }

    /**
     * Searches only direct children, in child order, and the first child holding the name wins.
     * That child's instance name is recorded on prop.
     */
    private static JetProperty findChildProperty(JetRptObject comp, String name, PropertyImpl prop) {
        JetProperty jProp = null;
        Vector children = comp.getChildren();
        int size = children.size();

        for(int k = 0; k < size; ++k) {
            JetRptObject child = (JetRptObject)children.get(k);
            if (child.getProperties().containsKey(name)) {
                prop.setChild(child.getInstName());
                jProp = child.nameToProperty(name);
                break;
            }
        }

        return jProp;
    }

    /**
     * Copies only the name, the parent and child markers and the render and OLE flags. Type, value
     * and choices are left for describeProperty to fill.
     */
    private static PropertyImpl copyProperty(PropertyImpl prop) {
        PropertyImpl newProp = new PropertyImpl(prop.getName());
        newProp.setParent(prop.getParent());
        newProp.setChild(prop.getChild());
        newProp.setIsRenderProperty(prop.isRenderProperty());
        newProp.setIsOLEControlProperty(prop.isOLEControlProperty());
        return newProp;
    }

    // Reads a property list resource: "*" lines are comments, "!" marks a disabled entry,
    // and the first character tags the entry ("^" parent, "@" child, "&" OLE control).
    private static List loadPropertyList(String resource) {
        // Every kept line loses its first character as a tag. "^Width" yields a parent-marked
        // "Width", "@Title" a child-marked "Title", and "~Name" a plain "Name". An untagged line
        // such as "Width" would yield "idth".
        ArrayList list = new ArrayList();
        PropertyImpl prop = null;
        InputStream is = null;
        BufferedReader br = null;

        try {
            is = Tools.getResourceAsStream(resource);
            br = new BufferedReader(new InputStreamReader(is));

            String s;
            while((s = br.readLine()) != null) {
                // Lines starting with "*" and lines that are blank after trimming are skipped.
                // Leading spaces are not trimmed before the tag checks.
                if (!s.startsWith("*") && s.trim().length() != 0) {
                    boolean isDisabled = s.startsWith("!");
                    if (isDisabled) {
                        s = s.substring(1);
                        // A disabled line with no tag of its own gets "-" put in front, so that
                        // stripping the tag keeps the whole name. For example, "!Height" becomes
                        // "-Height" and gives a disabled "Height", while "!^Width" keeps "^" and
                        // gives a disabled parent-marked "Width".
                        if (!s.startsWith("~") && !s.startsWith("^") && !s.startsWith("@") && !s.startsWith("&")) {
                            s = "-" + s;
                        }
                    }

                    prop = new PropertyImpl(s.substring(1));
                    prop.setDisabled(isDisabled);
                    if (s.startsWith("^")) {
                        // "-" is only a placeholder. resolveProperties replaces it on a copy with
                        // the name of the real owning ancestor or child.
                        prop.setParent("-");
                    } else if (s.startsWith("@")) {
                        prop.setChild("-");
                    } else if (s.startsWith("&")) {
                        prop.setIsOLEControlProperty(true);
                    }

                    list.add(prop);
                }
            }
        } catch (IOException e) {
            // An IOException stops the reading. The entries read so far are still returned, and
            // the stack trace is printed.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                }
            }

        }

        return list;
    }

    /**
     * Each nested loader keeps its resource list in a static field. The file is read once, when
     * that loader class is first initialized on first use, and the list is then shared by every
     * component of that kind.
     */
    static class PlatformPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-chart-platform.inf");

        public static Collection getComponentProperties(JetRptChartPlatform platform) {
            return ComponentKit.resolveProperties(properties, platform);
        }
    }

    /**
     * Chart paper properties are resolved from dialog-chart-paper.inf against the paper object.
     */
    static class PaperPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-chart-paper.inf");

        public static Collection getComponentProperties(JetRptChartPaper paper) {
            return ComponentKit.resolveProperties(properties, paper);
        }
    }

    /**
     * Chart legend properties are resolved from dialog-chart-legend.inf against the legend object.
     */
    static class LegendPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-chart-legend.inf");

        public static Collection getComponentProperties(JetRptChartLegend legend) {
            return ComponentKit.resolveProperties(properties, legend);
        }
    }

    /**
     * Crosstab properties are resolved from dialog-crosstab.inf against the crosstab itself.
     */
    static class CrosstabPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-crosstab.inf");

        static Collection load(JetRptCTCrossTab comp) {
            return ComponentKit.resolveProperties(properties, comp);
        }
    }

    static class TablePropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-table.inf");

        static Collection load(JetRptObject comp) {
            return ComponentKit.resolveProperties(properties, comp);
        }
    }

    static class GroupHFPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-grouphf.inf");

        static Collection load(JetRptObject comp) {
            return ComponentKit.resolveProperties(properties, comp);
        }
    }

    /**
     * This loader receives the group-name system field found inside a table group, not the table
     * group.
     */
    static class GroupPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-group.inf");

        static Collection load(JetRptObject comp) {
            return ComponentKit.resolveProperties(properties, comp);
        }
    }

    /**
     * Table cell properties are resolved from dialog-tablecell.inf.
     */
    static class TableCellPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-tablecell.inf");

        static Collection load(JetRptObject comp) {
            return ComponentKit.resolveProperties(properties, comp);
        }
    }

    /**
     * Adds a derived Boolean OriginalSize entry at the end. It is true only when the ScalingMode
     * value equals "ActualSize", and it is absent when the list has no ScalingMode entry.
     */
    static class PicturePropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-picture.inf");

        static Collection load(JetRptPicture comp) {
            Collection list = ComponentKit.resolveProperties(properties, comp);
            PropertyImpl prop = null;
            Iterator it = list.iterator();

            while(it.hasNext()) {
                Property p = (Property)it.next();
                if ("ScalingMode".equals(p.getName())) {
                    prop = new PropertyImpl("OriginalSize");
                    prop.setType(1);
                    if (p.getValue().equals("ActualSize")) {
                        prop.setValue(Boolean.TRUE);
                    } else {
                        prop.setValue(Boolean.FALSE);
                    }
                    break;
                }
            }

            if (prop != null) {
                list.add(prop);
            }

            return list;
        }
    }

    /**
     * Resource-based field properties come first. After them come the shared render properties of
     * every render together with those of the field's current render, merged in a cloned HashSet,
     * so the order of that second part is not fixed.
     */
    static class FieldPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-field.inf");

        static Collection load(JetRptField comp) {
            Collection list = ComponentKit.resolveProperties(properties, comp);
            HashSet set = (HashSet)ComponentKit.commonProperties.clone();
            set.addAll(ComponentKit.getRenderProperties(comp.getJetRptMode().getCurrentRender()));
            list.addAll(set);
            return list;
        }
    }

    static class TableGroupLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-field.inf");
    }

    /**
     * Tabular components and their cells share the dialog-tabular.inf list.
     */
    static class TabularPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-tabular.inf");

        static Collection load(JetRptObject comp) {
            return ComponentKit.resolveProperties(properties, comp);
        }
    }

    /**
     * If the object has no extra parameters, the method returns the resolved properties without
     * any OLE-control entries. Otherwise it builds one entry per OLE-control template from the
     * parameter values. NumLoop and PlayCount become integers that default to 3. Quality becomes a
     * string that defaults to "Medium" and has six choices. Any other name becomes a Boolean that
     * defaults to false and is true only for the text "true" in any case.
     */
    static class OLEPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-ole.inf");

        static Collection load(JetRptOLEObject comp) {
            Collection list = ComponentKit.resolveProperties(properties, comp);
            HashMap map = new HashMap();
            Vector ves = comp.getExtraParams();
            if (ves == null) {
                return list;
            } else {
                int c = ves.size();

                for(int i = 0; i < c; ++i) {
                    JetRptOLEParam dp = (JetRptOLEParam)ves.get(i);
                    // If the same parameter name appears twice, the later value overwrites the
                    // earlier one in the map.
                    map.put(dp.getParamName(), dp.getParamValue());
                }

                for(Iterator it = properties.iterator(); it.hasNext(); ) {
                    PropertyImpl oleProp = (PropertyImpl)it.next();
                    if (oleProp.isOLEControlProperty()) {
                        String embedType = oleProp.getName();
                        Object value = map.get(embedType);
                        PropertyImpl prop = ComponentKit.copyProperty(oleProp);
                        if (!"NumLoop".equals(embedType) && !"PlayCount".equals(embedType)) {
                            if ("Quality".equals(embedType)) {
                                prop.setType(6);
                                prop.setValue(value == null ? "Medium" : value);
                                prop.setEnumerationSet(Arrays.asList("Low", "AutoLow", "AutoHigh", "Medium", "High", "Best"));
                            } else {
                                prop.setType(1);
                                prop.setValue(value == null ? Boolean.FALSE : new Boolean(value.toString()));
                            }
                        } else {
                            prop.setType(5);
                            // A parameter value that is not numeric text makes new Integer throw
                            // NumberFormatException.
                            prop.setValue(value == null ? new Integer(3) : new Integer(value.toString()));
                        }

                        list.add(prop);
                    }
                }

                return list;
            }
        }
    }

    /**
     * The field's own explicit format list wins. Otherwise database and parameter fields take
     * formats from the universe resource behind their column. System fields take formats from
     * their field type. Any other field gets an empty Vector. A non-null univ argument is used
     * instead of the report's universe.
     */
    public static List getFieldFormatList(JetRptField fld, JetUUniverse univ) throws JRUnSupportedSpecialTypeException {
        if (fld.format.getList() != null) {
            return fld.format.getList();
        } else {
            JetRptReport report = JetRptReport.getReport(fld);
            JetUUniverse universe = univ != null ? univ : report.getUniverse();
            Vector formats = new Vector();
            if (!(fld instanceof JetRptDBField) && !(fld instanceof JetRptParameterField)) {
                if (fld instanceof JetRptSystemField) {
                    JetRptSystemField sysFld = (JetRptSystemField)fld;
                    int fieldType = sysFld.fieldType.intValue();
                    if (fieldType == 9) {
                        // Field type 9 takes the SQL type of the group name, with the
                        // character-column precision. Other system types use the column
                        // description built for that type.
                        formats = ReportFormat.getMoreFormat(ObjectLogicFactory.getDataSetLogic().getDataSqlTypeForGroupName(universe, report, sysFld), DbChar.CHAR_DESC.getPrecision());
                    } else {
                        formats = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(fieldType));
                    }
                }
            } else {
                DataSet dataSet = ReportTools.getDataSet(fld);
                String columnName = null;
                String summaryColumn = null;
                String aggFunction = null;
                boolean isBLFld = ObjectLogicFactory.getDataSetLogic().isFromBl(fld);
                // This branch is reached only for fields that also passed the outer
                // database-or-parameter test. An aggregate field is checked first, so its
                // aggregation column and function are used.
                if (fld instanceof JetRptCTAggField) {
                    if (!isBLFld) {
                        columnName = ((JetRptCTAggField)fld).getAggInfo().field.get();
                        aggFunction = ((JetRptCTAggField)fld).getAggInfo().sNFunction;
                    } else {
                        summaryColumn = ((JetRptCTAggField)fld).getAggInfo().blColumnName.get();
                    }
                } else if (fld instanceof JetRptDBField) {
                    if (!isBLFld) {
                        columnName = ((JetRptDBField)fld).columnName.get();
                    } else {
                        summaryColumn = ((JetRptDBField)fld).blColumnName.get();
                    }
                } else {
                    columnName = ((JetRptParameterField)fld).getDspFldName();
                }

                JetUResourceEntity resource;
                // Non-business-logic fields look up their column in the data source's database.
                // Business-logic fields resolve the qualified name to a node, take a measure's
                // aggregation function, and then map the node to an entity through resolveEntity.
                if (!isBLFld) {
                    resource = universe.getDatabase(dataSet.getDataSourceName()).getResourceByName(columnName);
                } else {
                    BLNode node = findBLNodeByQualifyName(report, dataSet, universe, summaryColumn, 2);
                    if (node != null && node instanceof DataElementInfo) {
                        ((DataElementInfo)node).getRefMappingName();
                        if (node instanceof MeasureInfo) {
                            aggFunction = ((MeasureInfo)node).getAggFunction();
                        }
                    }

                    resource = resolveEntity(report, dataSet, universe, (DataElementInfo)node, 2);
                }

                formats = ObjectLogicFactory.getDataSetLogic().getDataFormat(resource, aggFunction);
            }

            return (List)formats;
        }
    }

    /**
     * Builds a Scope from the data set's source, query and business view names and the given type,
     * then resolves the qualified name within it. A null data set gives null.
     */
    private static BLNode findBLNodeByQualifyName(JetRptReport report, DataSet dSet, JetUUniverse universe, String qualifyName, int type) {
        if (dSet == null) {
            return null;
        } else {
            String dbName = dSet.getDataSourceName();
            String sqlOrViewName = dSet.getQueryName();
            String subQueryName = dSet.getBlName();
            Scope bizScope = new Scope(report, universe, dbName, sqlOrViewName, subQueryName, type);
            BLNode node = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(bizScope, qualifyName);
            return node;
        }
    }

    /**
     * A formula maps to its universe formula. A measure is replaced by the node of the field it is
     * based on, found by display name, and the method recurses. Any other element maps to the
     * database resource named by its reference mapping. For example, a measure based on "Sales"
     * leads to the Sales element and then to the resource with Sales' mapping name. A null element
     * gives null.
     */
    private static JetUResourceEntity resolveEntity(JetRptReport report, DataSet dSet, JetUUniverse universe, DataElementInfo elementInfo, int dsType) {
        if (elementInfo == null) {
            return null;
        } else {
            JetUResourceEntity resource;
            if (elementInfo instanceof JetRptFlyFormula) {
                resource = ((JetRptFlyFormula)elementInfo).getJetUFormula();
            } else if (elementInfo instanceof JetRptFlyMeasure) {
                String fieldName = ((JetRptFlyMeasure)elementInfo).getBasedFieldName();
                elementInfo = (DataElementInfo)findBLNodeByDisplayName(report, dSet, universe, fieldName, dsType);
                resource = resolveEntity(report, dSet, universe, elementInfo, dsType);
            } else {
                resource = universe.getDatabase(dSet.getDataSourceName()).getResourceByName(elementInfo.getRefMappingName());
            }

            return resource;
        }
    }

    /**
     * Does the same as findBLNodeByQualifyName, but looks the node up by its qualified display
     * name.
     */
    private static BLNode findBLNodeByDisplayName(JetRptReport report, DataSet dSet, JetUUniverse universe, String displayName, int type) {
        if (dSet == null) {
            return null;
        } else {
            String dbName = dSet.getDataSourceName();
            String sqlOrViewName = dSet.getQueryName();
            String subQueryName = dSet.getBlName();
            Scope bizScope = new Scope(report, universe, dbName, sqlOrViewName, subQueryName, type);
            BLNode node = bizScope.getBLNodeByQualifiedDisplayName(displayName);
            return node;
        }
    }

    /**
     * A null style does nothing. The builder applies the style to the given components of the
     * report. CSS errors and every other exception are wrapped in WRException under two distinct
     * codes, so callers can tell the two cases apart.
     */
    public static void applyCSSStyle(JetRptReport report, Vector components, String cssStyle) throws WRException {
        if (cssStyle != null) {
            try {
                ApplyCSSStyleActionBuilder builder = new ApplyCSSStyleActionBuilder(report, components, cssStyle, false);
                builder.build().doAction();
            } catch (JCSSException e) {
                throw new WRException(327685, e);
            } catch (Exception e) {
                throw new WRException(1, e);
            }
        }
    }

    /**
     * Returns true only when the field's business-logic column resolves, in the container's
     * business scope, to a MeasureInfo. An unresolved name gives false, because instanceof is
     * false for null.
     */
    public static boolean isSummaryField(JetRptDBField field, JetRptDataContainer container) {
        String blColumnName = field.blColumnName.get();
        Scope bizScope = DataKit.buildBusinessScope(container);
        BLNode node = bizScope.getBLNodeByBLQualifyName(blColumnName);
        if (node instanceof MeasureInfo) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts with comp itself, so a data container returns its own data set. It then walks up to
     * the nearest data container and returns null if none is found.
     */
    public static DataSet getDataSet(JetRptObject comp) {
        DataSet dSet = null;

        JetRptObject parentComp;
        for(parentComp = comp; parentComp != null && !(parentComp instanceof JetRptDataContainer); parentComp = (JetRptObject)parentComp.getParent()) {
        }

        if (parentComp instanceof JetRptDataContainer) {
            dSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((JetRptDataContainer)parentComp);
        }

        return dSet;
    }

    /**
     * Joins the display names of the chart's indexed value names with commas, so the values a and
     * b with display names A and B give "A,B". A lookup failure is logged and that name is
     * skipped. The comma after an entry depends only on whether its index is the last one.
     */
    public static String getChartDisplayValueNames(JetRptChartPlatform platform) {
        StringBuilder sb = new StringBuilder();
        String[] vals = platform.getChartDefinition().getIndexedValueNames();
        if (vals != null) {
            Scope bizScope = DataKit.buildBusinessScope(platform);
            int length = vals.length;

            for(int i = 0; i < length; ++i) {
                String val = vals[i];

                try {
                    BLNode node = DataKit.getBLNode(bizScope, val);
                    sb.append(node.getDisplayName());
                    if (i != length - 1) {
                        sb.append(",");
                    }
                } catch (WRException e) {
                    Logger.logE(e);
                }
            }
        }

        return sb.toString();
    }

    /**
     * The category display name comes first. The series name follows, preceded by a comma, so a
     * chart with only a series gives a string that starts with ",". A failed lookup is logged and
     * leaves that part out.
     */
    public static String getChartDisplayGroupNames(JetRptChartPlatform platform) {
        StringBuilder sb = new StringBuilder();
        ChartDefinition chartDefinition = platform.getChartDefinition();
        String category = chartDefinition.getCategory();
        String series = chartDefinition.getSeries();
        Scope bizScope = DataKit.buildBusinessScope(platform);
        BLNode node;
        if (category != null) {
            try {
                node = DataKit.getBLNode(bizScope, category);
                sb.append(node.getDisplayName());
            } catch (WRException e) {
                Logger.logE(e);
            }
        }

        if (series != null) {
            try {
                node = DataKit.getBLNode(bizScope, series);
                String secondGroupName = node.getDisplayName();
                sb.append(",");
                sb.append(secondGroupName);
            } catch (WRException e) {
                Logger.logE(e);
            }
        }

        return sb.toString();
    }

    /**
     * The paper's parent must be a JetRptChartPlatform. With zero or several data sets, the names
     * use underscores, such as "OutSide_Top". With exactly one data set, the list depends on its
     * chart type: types 0 and 1 give five space-separated positions, types 2 and 3 give seven,
     * type 4 gives five others, and any other type gives an empty list.
     */
    public static List getChartDataLabelPositionList(JetRptChartPaper chartPaper) {
        List list = new ArrayList();
        JetRptChartPlatform platform = (JetRptChartPlatform)chartPaper.getParent();
        ChartDataSetInfo[] infos = platform.getChartDefinition().getChartDataSetInfos();
        if (infos.length != 1) {
            list.add("AutoFit");
            list.add("OutSide_Top");
            list.add("InSide_Top");
            list.add("InSide_Center");
            list.add("InSide_Bottom");
        } else {
            switch(infos[0].getChartType()) {
                case 0:
                case 1:
                    list.add("AutoFit");
                    list.add("OutSide Top");
                    list.add("InSide Top");
                    list.add("InSide Center");
                    list.add("InSide Bottom");
                    break;
                case 2:
                case 3:
                    list.add("AutoFit");
                    list.add("Top Center");
                    list.add("Top Left");
                    list.add("Top Right");
                    list.add("Bottom Center");
                    list.add("Bottom Left");
                    list.add("Bottom Right");
                    break;
                case 4:
                    list.add("AutoFit");
                    list.add("Sticker");
                    list.add("SlimLeg");
                    list.add("BestFit");
                    list.add("OnSlices");
            }
        }

        return list;
    }

    /**
     * A crosstab or chart gives [type code, left names, top names], but only when at least one
     * zone is non-empty, otherwise an empty list. A table always gives [1, group column names],
     * even with no groups. For example, a chart with category "Region" and no series gives [4,
     * ["Region"], []]. Other containers give an empty list.
     */
    public static List getComponentStructure(JetRptDataContainer component) {
        List list = new ArrayList();
        List leftZone;
        List topZone;
        if (component instanceof JetRptCTCrossTab) {
            JetRptCTCrossTab crossTab = (JetRptCTCrossTab)component;
            Vector crossTabComps = crossTab.getChildren();
            leftZone = new ArrayList();
            topZone = new ArrayList();

            for(int i = 0; i < crossTabComps.size(); ++i) {
                Object cmp = crossTabComps.get(i);
                if (cmp instanceof JetRptCTHdDBField) {
                    JetRptCTHdDBField hcmp = (JetRptCTHdDBField)cmp;
                    // Header fields flagged as X headers go to the left zone and all others go to
                    // the top zone, each in child order and each by its business-logic column
                    // name.
                    if (hcmp.bNIsXHeader) {
                        leftZone.add(hcmp.blColumnName.get());
                    } else {
                        topZone.add(hcmp.blColumnName.get());
                    }
                }
            }

            if (leftZone.size() > 0 || topZone.size() > 0) {
                list.add(3);
                list.add(leftZone);
                list.add(topZone);
            }
        } else {
            String secondGroupName;
            if (component instanceof JetRptChartPlatform) {
                JetRptChartPlatform chart = (JetRptChartPlatform)component;
                ChartDefinition chartDefinition = chart.getChartDefinition();
                String firstGroupName = chartDefinition.getCategory();
                secondGroupName = chartDefinition.getSeries();
                leftZone = new ArrayList();
                topZone = new ArrayList();
                if (firstGroupName != null) {
                    leftZone.add(firstGroupName);
                }

                if (secondGroupName != null) {
                    topZone.add(secondGroupName);
                }

                if (leftZone.size() > 0 || topZone.size() > 0) {
                    list.add(4);
                    list.add(leftZone);
                    list.add(topZone);
                }
            } else if (component instanceof JetRptNewTable) {
                JetRptNewTable table = (JetRptNewTable)component;
                Vector groupPanels = table.getGroupPanels();
                leftZone = new ArrayList();
                Iterator it = groupPanels.iterator();

                while(it.hasNext()) {
                    JetRptTableGroup tableGroup = (JetRptTableGroup)it.next();
                    secondGroupName = tableGroup.blColumnName.get();
                    leftZone.add(secondGroupName);
                }

                list.add(1);
                list.add(leftZone);
            }
        }

        return list;
    }

    /**
     * Navigator properties are resolved from dialog-navigator.inf.
     */
    static class NavigatorPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-navigator.inf");

        static Collection load(JetRptObject comp) {
            return ComponentKit.resolveProperties(properties, comp);
        }
    }

    /**
     * Navigation items are described with the button list from dialog-button.inf.
     */
    static class NavigationItemPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-button.inf");

        static Collection load(JetRptObject comp) {
            return ComponentKit.resolveProperties(properties, comp);
        }
    }

    /**
     * Filter controls are resolved from dialog-filtercontrol.inf.
     */
    static class FilterControlPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-filtercontrol.inf");

        static Collection load(JetRptObject comp) {
            return ComponentKit.resolveProperties(properties, comp);
        }
    }

    /**
     * Reference parameter controls are resolved from dialog-paramcontrol.inf.
     */
    static class ParamControlPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-paramcontrol.inf");

        static Collection load(JetRptObject comp) {
            return ComponentKit.resolveProperties(properties, comp);
        }
    }

    /**
     * Parameter forms are resolved from dialog-paramformcontrol.inf.
     */
    static class ParamFormControlPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-paramformcontrol.inf");

        static Collection load(JetRptObject comp) {
            return ComponentKit.resolveProperties(properties, comp);
        }
    }

    /**
     * The report body is resolved from dialog-reportbody.inf.
     */
    static class ReportBodyPropertiesLoader {
        private static List properties = ComponentKit.loadPropertyList("dialog-reportbody.inf");

        static Collection load(JetRptObject comp) {
            return ComponentKit.resolveProperties(properties, comp);
        }
    }

    /**
     * Works like getFieldFormatList, but also covers filter controls and reference parameter
     * fields, and it never returns null. Formats are computed only for filter controls and fields
     * that have no explicit list. Every other template gets an empty Vector. fieldType starts at 2
     * and changes only when a filter entry supplies its own resource type.
     */
    public static List getFormatList(JRObjectTemplate fld, JetUUniverse univ) throws JRUnSupportedSpecialTypeException {
        Object formats = null;
        if (fld instanceof JetRptFilterControl) {
            formats = ((JetRptFilterControl)fld).getFormatProperty().getList();
        } else if (fld instanceof JetRptField) {
            formats = ((JetRptField)fld).format.getList();
        }

        if (formats == null && (fld instanceof JetRptFilterControl || fld instanceof JetRptField)) {
            boolean isBLFld = ObjectLogicFactory.getDataSetLogic().isFromBl(fld);
            String dspName = "";
            int fieldType = 2;
            String summaryColumn = null;
            String aggFunction = null;
            String dbName = null;
            String queryName = null;
            String blName = null;
            JetUResourceEntity resource = null;
            JetRptReport report = JetRptReport.getReport(fld);
            JetUUniverse universe = univ != null ? univ : report.getUniverse();
            if (fld instanceof JetRptCTAggField) {
                if (!isBLFld) {
                    dspName = ((JetRptCTAggField)fld).getAggInfo().field.get();
                    aggFunction = ((JetRptCTAggField)fld).getAggInfo().sNFunction;
                } else {
                    summaryColumn = ((JetRptCTAggField)fld).getAggInfo().blColumnName.get();
                }
            } else if (fld instanceof JetRptDBField) {
                if (!isBLFld) {
                    dspName = ((JetRptDBField)fld).columnName.get();
                } else {
                    summaryColumn = ((JetRptDBField)fld).blColumnName.get();
                }
            } else if (fld instanceof JetRptParameterField) {
                dspName = ((JetRptParameterField)fld).getDspFldName();
            } else if (fld instanceof JetRptRefParameterField) {
                JetRptRefParameterField paramField = (JetRptRefParameterField)fld;
                dbName = paramField.getDataSourceName();
                dspName = paramField.param.get();
            } else if (fld instanceof JetRptFilterControl) {
                JetRptFilterControl filterControl = (JetRptFilterControl)fld;
                // Only the first filter entry supplies the data source, query, business view,
                // resource type and column.
                OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry)filterControl.getFilterEntries().get(0);
                dbName = entry.getDataSourceName();
                queryName = entry.getQueryName();
                blName = entry.getBLName();
                fieldType = entry.getDataResourceType();
                if (!isBLFld) {
                    dspName = entry.getColumnName();
                } else {
                    summaryColumn = entry.getBLColumnName();
                }
            } else if (fld instanceof JetRptSystemField) {
                JetRptSystemField sysFld = (JetRptSystemField)fld;
                int type = sysFld.fieldType.intValue();
                // System fields get their formats directly here. dbName stays null for them, so
                // the resource lookup below is skipped and these formats are kept.
                if (type == 9) {
                    formats = ReportFormat.getMoreFormat(ObjectLogicFactory.getDataSetLogic().getDataSqlTypeForGroupName(universe, report, sysFld), DbChar.CHAR_DESC.getPrecision());
                } else {
                    formats = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(type));
                }
            }

            // Database and parameter fields take their data source, query and business view from their
            // data set, overriding anything set above.
            if (fld instanceof JetRptDBField || fld instanceof JetRptParameterField) {
                DataSet dataSet = ReportTools.getDataSet(fld);
                dbName = dataSet.getDataSourceName();
                queryName = dataSet.getQueryName();
                blName = dataSet.getBlName();
            }

            // When no data source name was found, no resource is looked up. The formats computed
            // above stay in place, and a null result later becomes an empty Vector.
            if (dbName != null) {
                if (isBLFld) {
                    Scope bizScope = new Scope(report, universe, dbName, queryName, blName, fieldType);
                    // Resolves the business-logic column in a scope built from the collected
                    // names. A measure also supplies its aggregation function for the format
                    // lookup.
                    BLNode node = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(bizScope, summaryColumn);
                    if (node != null && node instanceof DataElementInfo) {
                        ((DataElementInfo)node).getRefMappingName();
                        if (node instanceof MeasureInfo) {
                            aggFunction = ((MeasureInfo)node).getAggFunction();
                        }
                    }

                    resource = resolveEntityByName(report, dbName, queryName, blName, universe, (DataElementInfo)node, fieldType);
                } else {
                    resource = universe.getDatabase(dbName).getResourceByName(dspName);
                }
            }

            if (resource != null) {
                formats = ObjectLogicFactory.getDataSetLogic().getDataFormat(resource, aggFunction);
            }
        }

        // This guarantees a non-null list, so describeProperty can pass the result straight to
        // setEnumerationSet.
        if (formats == null) {
            formats = new Vector();
        }

        return (List)formats;
    }

    /**
     * Same resolution as resolveEntity, but driven by the data source, query and business view
     * names instead of a DataSet. This lets a filter control, which supplies those names from its
     * filter entry, be handled. A measure recurses through the node of the field it is based on,
     * found by display name.
     */
    private static JetUResourceEntity resolveEntityByName(JetRptReport report, String dbName, String sqlViewName, String subQueryName, JetUUniverse universe, DataElementInfo elementInfo, int dsType) {
        JetUResourceEntity resource;
        if (elementInfo == null) {
            resource = null;
        } else if (elementInfo instanceof JetRptFlyFormula) {
            resource = ((JetRptFlyFormula)elementInfo).getJetUFormula();
        } else if (elementInfo instanceof JetRptFlyMeasure) {
            String fieldName = ((JetRptFlyMeasure)elementInfo).getBasedFieldName();
            Scope bizScope = new Scope(report, universe, dbName, sqlViewName, subQueryName, dsType);
            BLNode targetNode = bizScope.getBLNodeByQualifiedDisplayName(fieldName);
            elementInfo = (DataElementInfo)targetNode;
            resource = resolveEntityByName(report, dbName, sqlViewName, subQueryName, universe, elementInfo, dsType);
        } else {
            resource = universe.getDatabase(dbName).getResourceByName(elementInfo.getRefMappingName());
        }

        return resource;
    }
}
