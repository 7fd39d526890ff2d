package jet.rptservice.design;

import chart.ChartDefinition;
import chart.properties.ChartPlatformProperties;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.EditPropertyActionBuilder;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.util.JStringToolKit;
import jet.util.ReportFormat;

/**
 * Base for executors that run one design action from the string-keyed request map in props against
 * the report. The three services are static and shared by every executor; insertService is
 * reachable only through this class.
 */
public abstract class AbstractActionExecutor {
    
    protected static EditObjectService editService;

    private static InsertObjectService insertService;

    protected static EditObjectPropertyService editPropService;
    
    protected ActionManagerForService am = null;
    
    protected IReportViewCenter rptViewCenter = null;
    
    protected Hashtable props = null;
    
    protected JetRptReport report = null;
    
    protected JetRptReport view = null;
    
    protected int actionEnv = 0;
    
    /**
     * Shared by all instances; it picks which rotating temp file saveTempate writes next.
     */
    private static int tempFileIndex = 0;
    
    /**
     * 插入chart控件
     * 
     * @throws JRScheduleException
     *             业务逻辑异常信息.
     * @throws ActionException
     *             业务逻辑(Action)异常信息.
     */
    private Vector insertChartObject() throws ActionException, JRScheduleException
    {
        
        String parentName = (String) props.get("parent_container");
         
        String x = (String) props.get("x");
         
        String y = (String) props.get("y");
        
        String width = (String) props.get("width");
        
        String height = (String) props.get("height");
        
        String blName = (String) props.get("bl_name");
        
        ChartDefinition definition = (ChartDefinition) props.get("chart_infomation");
        
        GroupInfo categoryGroup = (GroupInfo) props.get("chart_category_group_info");
        
        GroupInfo seriesGroup = (GroupInfo) props.get("chart_series_group_info");
        
        String styleTemplatePath = (String) props.get("style_name");
        
        String isURL = (String) props.get("is_url");
        
        boolean isStyleInherit = Tools.parseBoolean((String)props.get("style_inherit"),false);
        
        IExpressionInfo preExpInfo = (IExpressionInfo) props.get("pre_expression");
        
        DisplayFieldInfo componentTitleInfo = (DisplayFieldInfo) props.get("component_title_information");
        
        String secuName = (String) props.get("security_name");
        
        String isIncreaseContainer = (String) props.get("is_increase_container");
        
        Hashtable properties = (Hashtable) props.get("properties");
        
        String index = (String) props.get("index");
        
        String offset = (String) props.get("offset");
        
        String insertAsNewLineType =  (String) props.get("insert_as_new_line_type");
        
        // Parent names resolve through view, but the insert services are handed report.
        JetRptObject parent = (JetRptObject) view.nameToObject(parentName);
        
        if (!(parent instanceof JetRptDataContainer))
            throw new JRSInvalidParameterException(250004,new String[]{parentName},null);

        // 0: insert into the parent at an index, 1: replace in place at an offset
        int actionType = 0;
        // Without an index the chart goes to the parent's default insert position.
        int indexInt;
        if(index == null)
            indexInt = getDefaultInsertIndex(parent);
        else
            indexInt =  Integer.parseInt(index);
        int offsetInt = offset == null ? 0 : Integer.parseInt(offset);
        int insertAsNewLineTypeInt = insertAsNewLineType == null ? 0 : Integer.parseInt(insertAsNewLineType);
        // An index takes precedence: offset selects in-place replacement only when no index is
        // given, and a parent that does not support it always falls back to inserting at the
        // index.
        if(offset!=null)
            actionType = 1;
        
        if(index!=null)
            actionType = 0;

        if(!this.supportsInsertInPlace((JetRptObject)parent))
            actionType = 0;
        
        DataSet rptDataSet = ReportTools.getDataSet(parent);
        DataSet newRptDataSet = createFieldDataSet(rptViewCenter, rptDataSet,
                (JetRptObject) parent, blName, preExpInfo, actionEnv);
        // The security name goes only onto a data set that differs from the parent's, so a shared
        // parent data set keeps its own.
        if(newRptDataSet!=null && !newRptDataSet.equals(rptDataSet))
            ((JetRptDataSet)newRptDataSet).secuName.set(secuName);
        // True when the chart must carry its own data set instead of inheriting the data
        // container's.
        boolean isRstFalse =  requiresOwnDataSet(resolveDataContainer((JetRptObject)parent),newRptDataSet,rptDataSet);
        // x and y are required; a missing or non-numeric value fails with NumberFormatException.
        // They are pixels, converted to units at insertion.
        int xInt = Integer.parseInt(x);
        int yInt = Integer.parseInt(y);
        int widthInt = -1,heightInt = -1;
        
        if(width!=null)
            widthInt = Integer.parseInt(width);
        
        if(height!=null)
            heightInt = Integer.parseInt(height);
        // The builder returns a Vector whose first element is the new chart.
        JetRptChartPlatform chart = (JetRptChartPlatform) ((Vector)new CreateChartActionBuilder(definition,componentTitleInfo).build().doAction()).elementAt(0);
        if(categoryGroup!=null)
            chart.setCagegoryGroupInfo(categoryGroup);
        if(seriesGroup!=null)
            chart.setSeriesGroupInfo(seriesGroup);
        // Paper defaults are reset before properties, CSS and size are applied, so those later
        // steps are not overwritten by the defaults.
        chart.getPaper().resetDefault(chart);
        //设置组件属性
        if(properties!=null)
        {
            new EditPropertyActionBuilder(report, chart, properties, new Hashtable()).build().doAction();
        }
        Vector comlist = new Vector();
        comlist.add(chart);
        boolean isChartFromURL = Tools.parseBoolean(isURL,false);        
        //赋CSS属性
        if(!isStyleInherit)
            editPropService.applyCSS(null,null,comlist,styleTemplatePath,isChartFromURL,rptViewCenter);
        
        // Resizing needs both values; a single width or height is ignored.
        if((width!=null)&&(height!=null))
            resizeChartPlatform(chart,Unit.convertPixelToUnit(widthInt),Unit.convertPixelToUnit(heightInt));
        
        applyDataSet( chart, newRptDataSet, isRstFalse);
        
        // In a page header or footer a chart that does not get its own data set is bound
        // explicitly to the parent's data set rather than inheriting. A parent without one is
        // rejected.
        if((parent instanceof JetRptSectionPageHeader)||(parent instanceof JetRptSectionPageFooter))
        {
            if(!isRstFalse)
            {
                chart.dataInherit.set(false);
                if(rptDataSet==null)
                    throw new JRSInvalidParameterException();
                else
                    chart.dataSet.setObject(rptDataSet);
            }
        }

        ObjectLogicFactory.getChartComponentLogic().setSameLevel(chart,parent);
        boolean ruleChange = true;
        // Growing the container is the default; is_increase_container can only turn it off.
        if(isIncreaseContainer!=null)
            ruleChange = Tools.parseBoolean(isIncreaseContainer, true);

        Vector retVector = null;
        if(actionType==0)
            retVector = insertService.insertChart(am, report, (JetRptObject) parent,
                    chart, indexInt, Unit.convertPixelToUnit(xInt),
                    Unit.convertPixelToUnit(yInt), ruleChange, rptViewCenter);
        else
        {
            // The replace service takes parallel vectors; entry i of each describes one
            // replacement, here a single one.
            Vector oldV = new Vector();
            Vector insertedV = new Vector();
            Vector offsetV = new Vector();
            Vector asNewLineTypeV = new Vector();
            oldV.add((JetRptObject) parent);
            insertedV.add(chart);
            offsetV.add(Integer.valueOf(offsetInt));
            asNewLineTypeV.add(Integer.valueOf(insertAsNewLineTypeInt));
            retVector = 
                insertService.replaceObjectsInDifferentParents(am, report, oldV, insertedV, offsetV, asNewLineTypeV, false,ruleChange,rptViewCenter);
        }
        return retVector;
    }
    
    /**
     * Scales every child by the same factor as the platform, then resizes the platform itself.
     * Example: platform width 200 units resized to 300 gives ratio 1.5, so a 100-unit child
     * becomes 150.
     */
    private void resizeChartPlatform(JetRptChartPlatform plat, int width, int height)
    {

        Vector child = plat.getChildren();
        // Ratios are taken from the platform's current size, so the platform must be resized only
        // after its children.
        double ratioW = (double)width/(double)plat.width.getUnit();
        double ratioH = (double)height/(double)plat.height.getUnit();
        for(int i=0;i<child.size();i++)
        {
            JRObjectTemplate obj = (JRObjectTemplate)child.get(i);
            int w = obj.width.getUnit();
            int h = obj.height.getUnit();
            if(ratioW!=1&&(child.get(i) instanceof JRObjectTemplate))
            {
                // A negative ratio is used by its absolute value; the cast truncates toward zero.
                w = ratioW<0?(int)(obj.width.getUnit()*(-ratioW)):(int)(obj.width.getUnit()*ratioW);
            }
            
            if(ratioH!=1&&(child.get(i) instanceof JRObjectTemplate))
            {
                h = ratioH<0?(int)(obj.height.getUnit()*(-ratioH)):(int)(obj.height.getUnit()*ratioH);                    
            }
            // resize takes pixels, so unit sizes are converted back.
            obj.resize(Unit.convertUnitToPixel(w),Unit.convertUnitToPixel(h));
        }
        plat.resize(Unit.convertUnitToPixel(width),Unit.convertUnitToPixel(height));
    }
    
    /**
     * Returns the first page-end child, or null when there is none.
     */
    private JetRptPageEnd findPageEnd(JetRptObject container)
    {
        Vector children = container.getChildren();
        
        for(int i=0;i<children.size();i++)
        {
            Object obj = children.elementAt(i);
            if(obj instanceof JetRptPageEnd)
                return (JetRptPageEnd)obj;
        }
        return null;
    }
    
    /**
     * blName must have the form universe.resource.name, as built by getQualifyBlName. With fewer
     * than three parts, or when the name part does not match the resolved business logic, the
     * result is null.
     */
    private JBusinessLogic getBusinessLogic(String blName)
    {
        String[] universeAndClass = JStringToolKit
                .splitString(blName, ".");
        if (universeAndClass.length < 3)
            return null;
        
        JetUQueriable uq = getUniverse().getQueriableByResourceName(
                universeAndClass[0], universeAndClass[1]);
        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
                .getBusinessLogic(uq);
        if(bl.getName().equals(universeAndClass[2]))
            return bl;
        return null;
    }
    
    /**
     * Same blName format and null rules as getBusinessLogic, for a business view.
     */
    private JBusinessView getBusinessView(String blName)
    {
        String[] universeAndClass = JStringToolKit.splitString(blName, ".");
        if (universeAndClass.length < 3)
            return null;
        JetUUniverse universe = getUniverse();
        universe.getQueriableByResourceName(universeAndClass[0], universeAndClass[1]);

        JBusinessView businessView = ObjectLogicFactory.getDataSetLogic().getBusinessView(
                universe, universeAndClass[0], universeAndClass[1]);
        if (businessView.getName().equals(universeAndClass[2]))
            return businessView;
        return null;
    }

    protected String getQualifyBlName(String universe,String resource,String blName){
        // Example: "u", "r", "bl" gives "u.r.bl".
        return universe+"."+resource+"."+blName;
    }
    
    private Vector insertSectionObject() throws ActionException, JRScheduleException
    {
        
        String parentName = (String) props.get("parent_container");
        
        String x = (String) props.get("x");
         
        String y = (String) props.get("y");
        
        String blName = (String) props.get("bl_name");
        
        SectionObjectInfo secObjInfo = (SectionObjectInfo) props.get("sectionobject_infomation");
        
        IExpressionInfo preExpInfo = (IExpressionInfo) props.get("pre_expression");
        
        String secuName = (String) props.get("security_name");
        
        
        JetRptObject parent = (JetRptObject) view.nameToObject(parentName);
        
        if (!(parent instanceof JetRptDataContainer))
            throw new JRSInvalidParameterException(250004,new String[]{parentName},null);

        int xInt = Integer.parseInt(x);
        int yInt = Integer.parseInt(y);
        
        //处理复杂字段情况
        DataSet rptDataSet = ReportTools.getDataSet(parent);
        DataSet newRptDataSet = createFieldDataSet(rptViewCenter, rptDataSet, 
                (JetRptObject)parent, blName, preExpInfo, actionEnv);
        
        boolean isRstFalse =  requiresOwnDataSet(resolveDataContainer((JetRptObject)parent),newRptDataSet,rptDataSet);
        // A section object needing its own data set stops inheriting and carries the security
        // name; otherwise it is given the parent's data set directly.
        if(isRstFalse)
        {
            secObjInfo.setDataSet((JetRptDataSet)newRptDataSet);
            secObjInfo.setInheritDataSet(false);
            ((JetRptDataSet)newRptDataSet).secuName.set(secuName);
        }
        else
            secObjInfo.setDataSet((JetRptDataSet)rptDataSet);
        
        JetRptSectionObject secObj = (JetRptSectionObject)((Vector)new CreateSectionObjActionBuilder(secObjInfo).build().doAction()).elementAt(0);
        
        // The section object is inserted at the page end's index, placing it before the page end.
        // Without a page end the index passed is -1.
        JetRptPageEnd pageEnd = findPageEnd((JetRptObject)parent);
        
        int pageEndIndex = -1;
        if(pageEnd!=null)
            pageEndIndex = pageEnd.getIndexInChildren();
        
        return insertService.insertSectionObject(am, report, (JetRptObject) parent, secObj,pageEndIndex,
                                        Unit.convertPixelToUnit(xInt), Unit.convertPixelToUnit(yInt),rptViewCenter);
    }
    
    private Vector formatChart() throws JRScheduleException, ActionException
    {

        String compName = (String) props.get("comp_name");
        
        ChartDefinition definition = (ChartDefinition) props.get("chart_infomation");
        
        Object newProperties = props.get("properties");
        
        GroupInfo categoryGroup = (GroupInfo) props.get("chart_category_group_info");
        
        GroupInfo seriesGroup = (GroupInfo) props.get("chart_series_group_info");
        
        String cssName = (String) props.get("style_name");
        
        String isStyleCSS = (String) props.get("is_url");
        
        IExpressionInfo preExpInfo = 
            (IExpressionInfo) props.get("pre_expression");
        
        // Both the pre-expression and the component title are modified unless the request says
        // false.
        boolean isModifyPreExpression = Tools.parseBoolean((String)props.get("modify_pre_expression"),true);
        
        DisplayFieldInfo componentTitleInfo = (DisplayFieldInfo)props.get("component_title_information");
        
        String modifyComponentTitle = (String)props.get("modify_component_title"); 
        
        JetRptObject obj = (JetRptObject) view.nameToObject(compName);
        
        if (!(obj instanceof JetRptChartPlatform))
            throw new JRSInvalidParameterException(250004,new String[]{compName},null);

        boolean isChartFromURL = Tools.parseBoolean(isStyleCSS,false);
        
        ChartPlatformProperties oldProperties = ((JetRptChartPlatform )obj).getChartPlatformProperties();
        
        // Without new properties the old ones are passed as the new ones, so only the other
        // arguments change the chart.
        if(newProperties==null)
            newProperties = oldProperties;
        
        Vector undo = editService.formatChart(am,report,obj,
                 oldProperties, newProperties,
                 ((JetRptChartPlatform)obj).getDefinition(), definition,
                 ((JetRptChartPlatform)obj).getCategoryGropInfo(), categoryGroup, 
                 ((JetRptChartPlatform)obj).getSeriesGropInfo(), seriesGroup,
                 cssName,isChartFromURL,componentTitleInfo,
                 Tools.parseBoolean(modifyComponentTitle,true),preExpInfo,
                 isModifyPreExpression,rptViewCenter);
        
        return undo;
        
    }
    
    /**
     * Writes the report set to a rotating temp file. When saveBrowseInfo is "true" a deep copy
     * gets the browse filters and sorts, so the live report set is left unchanged.
     */
    protected void saveTempate(){
        JetRptReportSet rptSet = getActionInfoCenterProvider().getRptSetCenter().getRptSet();
        JetRptReportSet targetRptSet = rptSet;
        if((System.getProperty("saveBrowseInfo")!=null) && System.getProperty("saveBrowseInfo").equals("true"))
        {
            targetRptSet = (JetRptReportSet)rptSet.deepDupWithName();
            // The copy needs its own naming system before nameToObject can find containers in it.
            targetRptSet.createNamingSystem();
            if(!targetRptSet.isAfterInit())
                JetObject.afterNewTree(targetRptSet);
            
            /**
             * Save container filters
             */
            Map filters = rptViewCenter.getBrowseFilters();
            if(filters!=null && !filters.isEmpty())
            {
                Iterator iter = filters.keySet().iterator();
                String name;
                while(iter.hasNext())
                {
                    name = (String)iter.next();
                    JetObject obj = targetRptSet.nameToObject(name);
                    // Names that do not resolve in the copy, or whose object does not support
                    // browse actions, are skipped.
                    if(obj!=null && ReportTools.supportBrowseAction(obj))
                    {
                        IExpression filter = (IExpression)filters.get(name);
                        CvIExpression cvIExp = new CvIExpression();
                        JetFilterExpression jFilter = null;
                        try {
                            jFilter = cvIExp.cvIExpresstion(filter);
                        } catch (ConditionException e) {
                            // On a conversion failure the error is logged and a null filter is
                            // still applied to the container.
                            JRLog.error(2,220019,new Object []{filter},e);
                        }
                        ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression((JetRptDataContainer)obj,jFilter,4098);
                    }
                }
            }
            
            /**
             * Save container sort container
             */
            Map sorts = rptViewCenter.getRptSortContainers();
            if(sorts!=null && !sorts.isEmpty())
            {
                Iterator iter = sorts.keySet().iterator();
                String name;
                while(iter.hasNext())
                {
                    name = (String)iter.next();
                    JetObject obj = targetRptSet.nameToObject(name);
                    if(obj!=null && ReportTools.supportBrowseAction(obj))
                    {
                        JetRptSortContainer sortCont = (JetRptSortContainer)sorts.get(name);
                        addSortContainer((JetRptDataContainer)obj,sortCont);
                    }
                }
            }
        }
        
        try {
            // A failed save is only logged; the index still advances.
            ReportTools.saveToXml(targetRptSet,Env.temporaryPath + "reportset" + tempFileIndex + ".rpt");
        } catch (Exception e) {
            JRLog.error(2,e.getMessage(),e);
        }

        tempFileIndex++;
        // Files rotate over reportset0.rpt up to reportset(n-1).rpt, n defaulting to 10. Example:
        // templateNum 3 writes 0, 1, 2, then 0 again. A non-numeric templateNum keeps 10.
        int numberTemplates = 10;

        if(System.getProperty("templateNum")!=null){
            String templateNumStr = System.getProperty("templateNum");
            try{
                numberTemplates = Integer.parseInt(templateNumStr);
            } catch(Exception e){
                
            }
        }

        if ((tempFileIndex % numberTemplates) == 0) {
            tempFileIndex = 0;
        }
    }
    
    /**
     * Keeps at most one sort container per data container: any existing one is removed first. A
     * null sort container only removes.
     */
    private JetRptSortContainer addSortContainer(
            JetRptDataContainer dataContainer, JetRptSortContainer sortContainer) {
        if(findSortContainer(dataContainer) != null)
            removeSortContainer(dataContainer);
        if(sortContainer == null)
            return null;
        Object ret = ObjectLogicFactory.getBasicComponentLogic().add(dataContainer,sortContainer);
        return (JetRptSortContainer)ret;
    }
    
    private JetRptSortContainer findSortContainer(JetRptDataContainer dataContainer)
    {
        Vector vector = dataContainer.getChildren();
        // Returns the first sort container child, or null when the container has no children or no
        // sort container.
        for(int i=0;vector!=null && i<vector.size();i++)
        {
            Object obj = vector.elementAt(i);
            if(obj instanceof JetRptSortContainer)
                return (JetRptSortContainer)obj;
        }
        return null;
    }
    
    private JetRptSortContainer removeSortContainer(JetRptDataContainer dataContainer)
    {
        Vector vector = dataContainer.getChildren();
        for(int i=0;vector!=null && i<vector.size();i++)
        {
            Object obj = vector.elementAt(i);
            if(obj instanceof JetRptSortContainer)
            {
                // Removes only the first sort container found.
                return (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)obj);
            }
        }
        return null;
    }
    
    private Vector undo()
    {

        Vector undo = am.undoActionForRstInfo();
        return undo;
    }
    
    private Vector redo()
    {
        Vector redo = am.redoActionForRstInfo();
        return redo;
    }
    
    private Vector cancelLastAction()
    {
        return am.cancelLastActionForRstInfo();
    }

    private Vector changeObjectProperties() 
    	throws ActionException, JRScheduleException 
    {
    	
        String compName = (String) props.get("comp_name");
        
        Hashtable properties = (Hashtable)props.get("properties");
        Hashtable marks = (Hashtable)props.get("marks");
        Hashtable renderProperties = (Hashtable)props.get("render_properties");
        Hashtable renderMarks = (Hashtable)props.get("render_marks");
        
        String renderType = (String)props.get("render_type");
        Hashtable changeByFlags = (Hashtable)props.get("changeby_flag");
        Hashtable renderChangeByFlag = (Hashtable)props.get("render_changeby_flag");
        String isIncreaseContainer = (String) props.get("is_increase_container");
        
        JetRptObject obj = (JetRptObject) view.nameToObject(compName);

        // Missing maps become empty ones, so the services always receive non-null tables.
        if (renderProperties == null)
            renderProperties = new Hashtable();
        if (renderMarks == null)
            renderMarks = new Hashtable();
        if (renderChangeByFlag == null)
            renderChangeByFlag = new Hashtable();
        if (properties == null)
            properties = new Hashtable();
        if (marks == null)
            marks = new Hashtable();
        if (changeByFlags == null)
            changeByFlags = new Hashtable();
        
        // When the system field's type changes, its format is reset to the first format offered
        // for the new type. An unsupported type or no formats gives an empty string. The format's
        // mark is set to false.
        if((obj instanceof JetRptSystemField) && (properties.containsKey(((JetRptSystemField)obj).fieldType.getName()))){
            String fieldTypeStr = (String)properties.get(((JetRptSystemField)obj).fieldType.getName());
            Vector formatVector = new Vector();
            DbColDesc colDesc = null;
            try {
                colDesc = JetRptSystemField.getColDescForType(JetRptSystemField.getFormatType(fieldTypeStr));    
            } catch (JRUnSupportedSpecialTypeException e) {
            }
            if(colDesc!=null)
                formatVector = ReportFormat.getMoreFormat(colDesc);
            properties.put(((JetRptSystemField)obj).format.getName(),formatVector.size()>0?formatVector.elementAt(0):"");
            marks.put(((JetRptSystemField)obj).format.getName(), new Boolean(false));
        }

        // With actionEnv 1 containers do not grow unless the request asks; otherwise growing is
        // the default.
        if((actionEnv == 1) && (isIncreaseContainer==null))
            isIncreaseContainer = "false";
        
        boolean isIncreaseRule = Tools.parseBoolean(isIncreaseContainer,true);
        
        Vector undo = null;
        Vector objects = new Vector();
        objects.add(obj);
        // A render type switches the object's render type along with the properties; without one
        // only properties are edited.
        if(renderType!=null)
        {
            int newType = Integer.parseInt(renderType);
            undo = 
                editPropService.changeObjectsRenderTypeAndProperties(am, report, objects, newType, properties, marks,
                        changeByFlags, renderProperties, renderMarks, renderChangeByFlag, isIncreaseRule,rptViewCenter);
        }
        else
            undo = 
                editPropService.editObjectsPropertiesAndRenderProperties(am, report, objects, properties, marks, changeByFlags, 
                        renderProperties, renderMarks, renderChangeByFlag, isIncreaseRule,rptViewCenter);

        return undo;
    }
    
    
    private Vector editMultiComponentProperties() throws ActionException, JRScheduleException
    {
        MultiCompPropsParamInfo[]  multiData = (MultiCompPropsParamInfo[])props.get("multiple_component_properties_info");

        String isIncreaseContainer = (String) props.get("is_increase_container");
        
        // Same growth default as changeObjectProperties.
        if((actionEnv == 1) && (isIncreaseContainer==null))
            isIncreaseContainer="false";
        
        boolean isIncreaseRule = Tools.parseBoolean(isIncreaseContainer,true);
        
        Vector undo =
        editPropService.editObjectsPropertiesAndRenderProperties(am,report,view,multiData,isIncreaseRule,rptViewCenter);

        return undo;
    }

    private Vector setContainerFilter() throws ConditionException, JRScheduleException
    {
        String compName = (String) props.get("comp_name");
        IExpression filterExpression = (IExpression) props.get("filter_expression");

        // A name that resolves to something other than a data container fails here with
        // ClassCastException.
        JetRptDataContainer dataContainer = (JetRptDataContainer) view.nameToObject(compName);
        
        Vector undo = editService.setDataContainerFilter(am,report,
                                dataContainer, filterExpression, rptViewCenter);
        
        return undo;
    }

}
