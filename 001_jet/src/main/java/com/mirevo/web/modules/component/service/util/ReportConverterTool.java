/*
 * Converts report object trees in both directions between the engine's JetObject model and
 * WebRptObject, where each property is held as a small JSON-like string. convertJetRpt2WebRpt
 * walks the tree recursively, filling each node through collectProperties and binding its actions,
 * and may attach a renderer under "render". convertWebRpt2JetRpt goes the other way: it
 * instantiates each node by class name and parses the property strings back with applyProperties.
 * Property strings use one-letter keys: r for a runtime change, c for a formatting change, b for a
 * business-logic change, f for a change by another object, and v for the value. Some derived
 * entries, such as IsSummary, func, HasLink and resolved font families, are written in the same
 * {"v":...} form.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.StringUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSortContainer;
import jet.report.JetRptViewComponent;
import jet.report.Renderable;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.FontSets;

public class ReportConverterTool
{
    /**
     * Returns null for view components, typed filter expressions and sort containers, and the
     * recursion below drops null children, so these objects and their whole subtrees vanish from
     * the output. Action containers are converted entirely by ActionContainerKit and skip the rest
     * of this method.
     */
    public static WebRptObject convertJetRpt2WebRpt(JetObject object)
    {
        if((object instanceof JetRptViewComponent) || (object instanceof JetRptTypedFilterExpression)
                || (object instanceof JetRptSortContainer))
            return null;

        if ( object instanceof JetRptActionContainer ) {
            return ActionContainerKit.getWebRptObject((JetRptActionContainer) object);
        }

        WebRptObject webRptObject = new WebRptObject();

        // Sets the type, instance name, formula queue and property map before any actions or
        // children are attached.
        collectProperties(object, webRptObject);

        // For a Renderable, send actions come from its current renderer, not from the object
        // itself. A renderer that is a JetObject is also stored as a "render" child.
        if(object instanceof Renderable)
        {
            RptRenderer renderer = ((Renderable)object).getCurrentUsedRenderer();
            ActionContainerKit.bindSendActions(webRptObject,renderer);

            addRendererProperty( webRptObject, renderer );
        }

        if(object instanceof JetRptChartLegend)
            ActionContainerKit.bindSendActions( webRptObject, ((JetRptChartLegend)object));

        if(object instanceof JetRptChartPaper)
            ActionContainerKit.bindSendActions( webRptObject, ((JetRptChartPaper)object));

        if(object instanceof JetRptGMarker)
            ActionContainerKit.bindSendActions( webRptObject, ((JetRptGMarker)object));

        // Receive messages are bound for every object that reaches this point, whatever its type.
        ActionContainerKit.bindRecieveMessages( webRptObject, object );

        // Children are converted in source order. Null results are not added, so the web child
        // list can be shorter than the source list.
        if(object instanceof JetContainable)
        {
            List children = new ArrayList();
            webRptObject.setChildren(children);

            List jetChildren = ((JetContainable)object).getChildren();
            int n = jetChildren.size();

            for(int i=0;i<n;i++)
            {
                WebRptObject child = convertJetRpt2WebRpt((JetObject)jetChildren.get(i));
                if(child!=null)
                children.add(child);
            }
        }

        return webRptObject;
    }

    /**
     * objectType must name a class that this class's loader can find, with an accessible
     * no-argument constructor. Otherwise IllegalArgumentException is thrown. A class that is not a
     * JetObject fails in asSubclass with a ClassCastException, which is not wrapped.
     */
    public static JetObject convertWebRpt2JetRpt(WebRptObject webRptObject) {

        JetObject object = null;
        String objectType = webRptObject.getObjectType();

        try {
            object = Class.forName(objectType, false, ReportConverterTool.class.getClassLoader())
                    .asSubclass(JetObject.class).newInstance();
        }catch (InstantiationException e){
            throw new IllegalArgumentException("Cannot create object of type " + objectType, e);
        }catch (IllegalAccessException e){
            throw new IllegalArgumentException("Cannot create object of type " + objectType, e);
        }catch (ClassNotFoundException e){
            throw new IllegalArgumentException("Cannot create object of type " + objectType, e);
        }

        // The instance name is set directly from the web object, before properties are applied.
        object.setInstNameDirectly(webRptObject.getInstanceName());

        applyProperties(webRptObject,object);

        // A non-null children list requires the rebuilt object to be JetContainable, otherwise the
        // cast below throws ClassCastException. An empty list is accepted for any type.
        List children = webRptObject.getChildren();
        if(children!=null)
        {
            int n = children.size();
            for(int i=0;i<n;i++)
            {
                JetObject child = convertWebRpt2JetRpt((WebRptObject)children.get(i));
                ((JetContainable)object).add(child);
            }
        }

        // Runs only after all children have been added, so the report set's naming system and
        // afterNewTree see the complete rebuilt tree.
        if(object instanceof JetRptReportSet) {
            ((JetRptReportSet) object).createNamingSystem(true);
            JetObject.afterNewTree(object);
        }

        return object;
    }

    private static void collectProperties(JetObject jetObj, WebRptObject webRptObject)
    {
        // Only fields, pictures, areas and chart platforms are checked for a link, and a link that
        // exists but is empty does not count.
        boolean hasLink = false;
        {
            JetLink link = null;
            if(jetObj instanceof JetRptField)
            {
                JetRptField field = (JetRptField)jetObj;
                link = field.getLinkProperty();
            }
            else if(jetObj instanceof JetRptPicture)
            {
                JetRptPicture picture = (JetRptPicture)jetObj;
                link = picture.getLinkProperty();
            }
            else if(jetObj instanceof JetRptArea)
            {
                JetRptArea area = (JetRptArea)jetObj;
                link = area.getLinkProperty();
            }
            else if(jetObj instanceof JetRptChartPlatform)
            {
                JetRptChartPlatform chartPlatform = (JetRptChartPlatform)jetObj;
                link = (JetLink)chartPlatform.getLinkProperty();
            }
            hasLink = (link!=null && !link.isEmpty());
        }


        // Collects every change expression string in the order the properties are iterated, for
        // the caller to read from the web object.
        List formulaQueue = new ArrayList();

        webRptObject.setFormulaQueue(formulaQueue);
        webRptObject.setInstanceName(jetObj.getInstName());
        webRptObject.setObjectType(jetObj.getClass().getName());


        Map properties = new HashMap();
        webRptObject.setProperties(properties);

        // For each property, builds one string such as {"c":"Fmt1","v":"12"}: change-by entries
        // first, then the escaped value last.
        Iterator it = jetObj.getProperties().keySet().iterator();
        while(it.hasNext())
        {
            String propertyName = (String)it.next();
            JetProperty prop = jetObj.nameToProperty(propertyName);

            StringBuffer data = new StringBuffer();
            data.append("{");

            // A runtime change excludes the other three kinds. Otherwise any mix of c, b and f may
            // appear, each followed by a comma.
            if(prop.isSetRuntimeChgBy())
            {
                String chgValue = prop.getRuntimeChangeBy().toString();
                data.append("\"r\":\"").append(chgValue).append("\"").append(",");

                formulaQueue.add(chgValue);
            }
            else
            {
                if(prop.isChagneByFmtt())
                {
                    String chgValue = prop.getChangeByFmtt().toString();
                    data.append("\"c\":\"").append(chgValue).append("\"").append(",");

                    formulaQueue.add(chgValue);
                }

                if(prop.isChangeByBL())
                {
                    String chgValue = prop.getChangeByBL().toString();
                    data.append("\"b\":\"").append(chgValue).append("\"").append(",");

                    formulaQueue.add(chgValue);
                }
                if(prop.isChangeByOther())
                {
                    String chgValue = prop.getChangeByObject().toString();
                    data.append("\"f\":\"").append(chgValue).append("\"").append(",");

                    formulaQueue.add(chgValue);
                }
            }

            // Only the value is passed through escapeJSONString. The change expressions are
            // appended as they are.
            String value   = prop.toUnitString();
            value = escapeJSONString(value);


            // The Link property is left out of the map, but it is skipped only after its change
            // expressions were already added to formulaQueue.
            if(propertyName.equalsIgnoreCase("Link"))
                continue;
            data.append("\"v\":\"").append(value).append("\"").append("}");

            String pName   = prop.getName();
            properties.put(pName,data.toString());
        }

        // IsSummary is written only when an enclosing data container is found. Without one, the
        // key is absent rather than false.
        if(jetObj instanceof JetRptDBField) {

            JetRptDataContainer container = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(
                    (JetRptObject) jetObj, TemplateKit.DCs);

            if(container != null) {
                putValueProperty("IsSummary", Boolean.toString(isSummaryField((JetRptDBField) jetObj, container)), properties);
            }

        }

        // func is -1 when the filter control has no special function.
        if(jetObj instanceof JetRptFilterControl)
        {
            SpecialFunction specialFunction = ((JetRptFilterControl)jetObj).getSpecialFunction();
            int func = -1;
            if(specialFunction!=null)
                func = specialFunction.getFunctionType();
            putValueProperty("func",String.valueOf(func),properties);
        }

        if(jetObj instanceof JetRptChartPlatform)
        {
            putValueProperty("DisplayValueNames",getChartDisplayValueNames((JetRptChartPlatform)jetObj),properties);
            putValueProperty("DisplayGroupNames", getChartDisplayGroupNames((JetRptChartPlatform) jetObj), properties);
        }

        // HasLink is written only when it is true. A missing key means no link.
        if(hasLink)
            putValueProperty("HasLink",Boolean.toString(hasLink),properties);

        // FontFace is skipped when the font name is driven at runtime, because the runtime
        // expression decides the face.
        if ( jetObj instanceof JetRptField && !((JetRptField)jetObj).fontName.isSetRuntimeChgBy() )
            putValueProperty( "FontFace", resolveFontFace( (JetRptField)jetObj ), properties );

        // Writes one resolved name per entry of CHART_PAPER_FONTNAMES, under that same key,
        // replacing the raw entry already collected above.
        if ( jetObj instanceof JetRptChartPaper ) {

            String[] names = resolveFontNames((JetRptChartPaper)jetObj, CHART_PAPER_FONTNAMES, CHART_PAPER_FONTSTYLES);

            for ( int i = 0, length = CHART_PAPER_FONTNAMES.length; i < length; i++ )
                putValueProperty( CHART_PAPER_FONTNAMES[i], names[i], properties );
        }

        if ( jetObj instanceof JetRptChartLegend || jetObj instanceof JetRptChartLabel ) {

            String[] names = resolveFontNames((JetRptChartComponent)jetObj, CHART_LABEL_FONTNAMES, CHART_LABEL_FONTSTYLES);

            for ( int i = 0, length = CHART_LABEL_FONTNAMES.length; i < length; i++ )
                putValueProperty( CHART_LABEL_FONTNAMES[i], names[i], properties );
        }

    }

    /**
     * Parses the property strings built by collectProperties and putValueProperty back into the
     * target's JetProperty objects. Example: {"v":"12"} loses its braces, leaving the pair
     * "v":"12", which sets the unit value to 12.
     */
    private static void applyProperties(WebRptObject webObject, JetObject target){

        // The target is made editable before any property is changed.
        target.setEditable();

        Map properties = webObject.getProperties();

        for ( Iterator iterator = properties.keySet().iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            String value = (String) properties.get(key);

            JetProperty jetProperty = target.nameToProperty(key);

            // Keys with no matching property on the target are ignored, so derived entries take
            // effect only if the target has a property of that name.
            if(jetProperty == null) continue;

            String strValues = value.substring(1,value.length()-1);
            // Splits at commas. The quote pair is passed to StringUtil.split, and each element is
            // expected to be one key:value pair.
            List list = StringUtil.split(strValues,',',new String[]{"\"","\""});

            int n = list.size();

            for(int i=0;i<n;i++)
            {
                String t = (String)list.get(i);
                // The key keeps its quotes, so letters are matched with indexOf rather than
                // equals. The value's quotes are dropped with substring(1, length - 1).
                int s = t.indexOf(":");
                // Only the first colon splits the pair, so a value that contains colons stays
                // whole in value1.
                String key1 = t.substring(0,s);
                String value1 = t.substring(s+1,t.length());

                if(key1.indexOf("c")!=-1)
                {
                    jetProperty.setCanChangeByFmtt(true);
                    jetProperty.setChangeByFmtt(value1.substring(1,value1.length() - 1));
                }
                if(key1.indexOf("b")!=-1)
                {
                    jetProperty.setCanChangeByBL(true);
                    jetProperty.setChangeByBL(value1.substring(1,value1.length() - 1));
                }
                if(key1.indexOf("f")!=-1)
                {
                    jetProperty.setCanChangeByOthers(true);
                    jetProperty.setChangeByObject(value1.substring(1,value1.length() - 1));
                }
                if(key1.indexOf("v")!=-1)
                {
                    // The value is unescaped with unescapeJSONString from the com.mirevo.webreport
                    // ReportConverterTool, reversing escapeJSONString here.
                    jetProperty.setUnitValue(com.mirevo.webreport.service.util.ReportConverterTool.unescapeJSONString(value1.substring(1,value1.length() - 1)));
                }
                if(key1.indexOf("r")!=-1)
                {
                    jetProperty.setRuntimeChangeBy(value1.substring(1,value1.length() - 1));
                }

            }
        }
    }

    /**
     * Only a renderer that is a JetObject is kept, and only its properties are collected. It gets
     * no actions or children of its own.
     */
    private static void addRendererProperty( WebRptObject parent, RptRenderer render ) {
        if ( render instanceof JetObject ) {
            WebRptObject child = new WebRptObject();
            collectProperties( (JetObject) render, child );
            parent.put( "render", child );
        }
    }

    /**
     * Returns null for null input. Example: the text a"b followed by a tab becomes a\"b\t. Only
     * the seven characters in the switch are rewritten, and every other character, including other
     * control characters, is copied as is.
     */
    public static String escapeJSONString(String value)
    {
        if(value==null) return value;

        StringBuilder sbStr = new StringBuilder();
        char[] s = value.toCharArray();
        int length = s == null ? 0 : s.length;
        char ch;
        for (int i = 0; i < length; i++) {
            ch = s[i];
            // A quote, backslash or control character gets one backslash, so a tab becomes \t.
            switch (ch) {
                case '"':
                    sbStr.append("\\\"");
                    break;
                case '\\':
                    sbStr.append("\\\\");
                    break;
                case '\b':
                    sbStr.append("\\b");
                    break;
                case '\f':
                    sbStr.append("\\f");
                    break;
                case '\n':
                    sbStr.append("\\n");
                    break;
                case '\r':
                    sbStr.append("\\r");
                    break;
                case '\t':
                    sbStr.append("\\t");
                    break;
                default:
                    sbStr.append(ch);
            }
        }
        return sbStr.toString();
    }

    /**
     * Wraps the value unescaped as {"v":"value"}, so "true" becomes {"v":"true"}. An existing
     * entry with the same key is replaced.
     */
    private static void putValueProperty(String key, String value, Map properties)
    {
        StringBuilder data = new StringBuilder();
        data.append("{");
        data.append("\"v\":\"").append(value).append("\"").append("}");

        String pName   = key;
        properties.put(pName,data.toString());
    }


    /**
     * Looks up the field's business-logic column name in the scope built from the data container.
     * The field counts as a summary only when that node is a MeasureInfo.
     */
    public static boolean isSummaryField(JetRptDBField jetRptField, JetRptDataContainer dataContainer){
        boolean isSummaryField = false;

        String bLNodeRef = jetRptField.blColumnName.get();
        Object bLNodeByBLQualifyName = DataKit.buildBusinessScope(dataContainer).getBLNodeByBLQualifyName(bLNodeRef);

        if(bLNodeByBLQualifyName instanceof MeasureInfo) {
            isSummaryField = true;
        }

        return isSummaryField;
    }

    /**
     * Joins the display names of the chart's indexed value names with commas, for example
     * "Sales,Cost". A name whose lookup throws WRException is logged and left out. The result is
     * an empty string when there are no value names.
     */
    public static String getChartDisplayValueNames(JetRptChartPlatform chartPlatform)
    {
        StringBuilder sbResult = new StringBuilder();
        ChartDefinition chartDefinition = chartPlatform.getChartDefinition();
        String[] valueNames = chartDefinition.getIndexedValueNames();
        if(valueNames!=null)
        {
            Scope scope = DataKit.buildBusinessScope( chartPlatform );
            for(int i=0,n=valueNames.length;i<n;i++)
            {
                String valueName = valueNames[i];
                try {
                    sbResult.append(DataKit.getBLNode(scope, valueName).getDisplayName());
                    if(i!=n-1)
                    sbResult.append(",");
                } catch (WRException e) {
                    Logger.logE(e);
                }

            }
        }
        return sbResult.toString();
    }

    /**
     * Gives the category display name, then a comma and the series display name, for example
     * "Region,Year". With no category and only a series, the result starts with the comma, as in
     * ",Year". A failed lookup is logged and its part is left out.
     */
    public static String getChartDisplayGroupNames(JetRptChartPlatform chartPlatform)
    {
        StringBuilder sbResult = new StringBuilder();
        ChartDefinition chartDefinition = chartPlatform.getChartDefinition();
        String category =  chartDefinition.getCategory();
        String series =  chartDefinition.getSeries();

        Scope scope = DataKit.buildBusinessScope( chartPlatform );

        if(category!=null)
        {
            try {
                String displayName = DataKit.getBLNode(scope, category).getDisplayName();
                sbResult.append(displayName);
            } catch (WRException e) {
                Logger.logE(e);
            }

        }

        if(series!=null)
        {
            try {
                String displayName = DataKit.getBLNode(scope, series).getDisplayName();
                sbResult.append(",");
                sbResult.append(displayName);
            } catch (WRException e) {
                Logger.logE(e);
            }

        }
        return sbResult.toString();
    }

    /**
     * A font name starting with '*' is resolved to a concrete family using the field's bold and
     * italic flags. Other names are returned unchanged. The name must be non-empty, since
     * charAt(0) is read.
     */
    private static String resolveFontFace( JetRptField jetRptField ) {

        Locale locale = null;
        String fontName = jetRptField.fontName.get();

        if ( fontName.charAt(0) == '*' )
            fontName = resolveFontFamily( fontName, jetRptField.bold.get(), jetRptField.italic.get() );

        return fontName;
    }

    /**
     * Parallel arrays: the font name property at index i is paired with the style property at the
     * same index in its STYLES array.
     */
    public static String[] CHART_PAPER_FONTNAMES = { "AxisXLabelTextFontName", "AxisYLabelTextFontName", "AxisY2LabelTextFontName",
                                             "AxisZLabelTextFontName", "HintTextFontName" },
                    CHART_PAPER_FONTSTYLES = { "AxisXLabelTextFontStyle", "AxisYLabelTextFontStyle", "AxisY2LabelTextFontStyle",
                                           "AxisZLabelTextFontStyle", "HintTextFontStyle" },
                    CHART_LABEL_FONTNAMES = { "LabelTextFontName" },
                    CHART_LABEL_FONTSTYLES = { "LabelTextFontStyle" };

    /**
     * Reads each font name property and resolves it when it starts with '*'. Example: style 3
     * passes bold=true and italic=true, style 2 passes only italic, and style 0 neither.
     */
    private static String[] resolveFontNames( JetRptChartComponent jetRptChartComponent, String[] fontNames, String[] chartFontStyles ) {

        String[] chartFontNames = new String[fontNames.length];

        for ( int i = 0, length = fontNames.length; i < length; i++ ) {

            String fontName = (String) jetRptChartComponent.getPropertyByName(fontNames[i]).getObject();

            if ( fontName.charAt(0) == '*' ) {

                // style: 1 = bold, 2 = italic, 3 = bold italic
                int fontStyle = ((Number) jetRptChartComponent.getPropertyByName(chartFontStyles[i]).getObject()).intValue();
                fontName = resolveFontFamily( fontName, fontStyle == 1 || fontStyle == 3,
                                             fontStyle == 2 || fontStyle == 3 );
            }

            chartFontNames[i] = fontName;
        }

        return chartFontNames;
    }

    /**
     * Combines the AWT BOLD and ITALIC flags into one style. FontSets.getFont is asked for a
     * size-16 font, and the family name is returned in English.
     */
    private static String resolveFontFamily( String fontFamily, boolean bold, boolean italic ) {

        int fontStyle = 0;

        if ( bold )
            fontStyle |= Font.BOLD;

        if ( italic )
            fontStyle |= Font.ITALIC;

        return FontSets.getFont( fontFamily, fontStyle, 16 ).getFamily( Locale.ENGLISH );
    }

}
