/*
 * Builds, edits and converts LC objects: trees that hold a content part (body, data source and an
 * optional print page), an optional configuration panel and aid objects. createBlankLCObject and
 * createEmptyLCObject assemble new trees, and createLCObject fills a blank tree with copies of
 * report objects: copyObject copies them, then copyReferenced and clearReference rebind the copied
 * references. The parameter methods share collectParameters, which groups parameter descriptors by
 * catalog name for data sets used inside the body. layoutParamFields, addParameterFields and
 * placeFields then rebuild the parameter controls in the configuration. convertToJetRptReportSet
 * moves a deep copy's parts into a new report set, and collectResourceFiles walks a tree to list
 * the external files it refers to.
 */
package jet.lc.logic;

import com.mirevo.datatypes.DataTypeUtils;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.formula.ParamDesc;
import jet.ireport.IReport;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.lc.LCContent;
import jet.lc.LCDataSource;
import jet.lc.LCObject;
import jet.lc.LCPrintPage;
import jet.lc.impl.JetLCAidObjects;
import jet.lc.impl.JetLCBody;
import jet.lc.impl.JetLCConfiguration;
import jet.lc.impl.JetLCContent;
import jet.lc.impl.JetLCDataSource;
import jet.lc.impl.JetLCObject;
import jet.lc.impl.JetLCPrintPage;
import jet.naming.EnumerationConstant;
import jet.naming.ReportConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextField;
import jet.report.chart.JetChartDefinition;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartLineNodePattern;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.gmap.JetRptGMap;
import jet.report.lc.JetRptConfig;
import jet.report.lc.JetRptTitleBar;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.mode.renderer.RptRenderFactory;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.ole.JetRptOLEObject;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.EventActionLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.util.FontSets;
import jet.util.NLSResourceBundle;
import jet.util.TreeIterater;

/**
 * Has no instance fields, only static layout constants, so one instance can serve any number of LC
 * objects; each method works only on the objects passed to it.
 */
class LCObjectLogicImpl implements LCObjectLogic
{
	/**
	 * Gap kept between the bottom of the configuration panel and the buttons: 12 pixels at 96 dpi,
	 * converted to layout units.
	 */
	private static final int SMALL_SPACE=Unit.convertPixelToUnit(12,96);
	/**
	 * Horizontal gap, in layout units, between the Cancel button and the right edge, and between
	 * the OK and Cancel buttons.
	 */
	private static final int MARGIN=Unit.convertPixelToUnit(12,96);
	/**
	 * Button size of 80 by 22 pixels at 96 dpi, in layout units; the height is also used for the
	 * check box.
	 */
	private static final int BUTTON_WIDTH=Unit.convertPixelToUnit(80,96);
	private static final int BUTTON_HEIGHT=Unit.convertPixelToUnit(22,96);
	
	/**
	 * Builds a full LC object: content with a print page, a configuration with OK, Cancel and a
	 * check box, and aid objects holding the modes of those three controls. The content is built
	 * first because the button layout needs its width to right-align the buttons.
	 */
	@Override
	public LCObject createBlankLCObject(String titleBarText)
	{
		JetLCObject lcObject=new JetLCObject();
		lcObject.setTitle(titleBarText);
		JetLCAidObjects aidObjects=new JetLCAidObjects();
		JetLCContent content=createContent(true);
		JetLCConfiguration configuration=createButtonConfiguration(aidObjects, content.getWidthInUnit());
		lcObject.add(content);
		lcObject.add(configuration);
		lcObject.add(aidObjects);
		// Naming and afterNewTree run only after all three parts are attached, so they act on the
		// finished tree.
		lcObject.createNamingSystem();
		
		JetLCObject.afterNewTree(lcObject);
		return lcObject;
	}
	/**
	 * Places three controls on the bottom row of a new configuration and registers their modes in
	 * a mode container inside aidObjects. The width argument is the content width, used as the
	 * right edge for the buttons.
	 */
	private JetLCConfiguration createButtonConfiguration(JetLCAidObjects aidObjects, int width)
	{
		JetLCConfiguration configuration=new JetLCConfiguration();
		
		// The third argument picks the renderer; the casts that follow expect 11 to give a button
		// renderer and 6 to give a check-box renderer.
		JetRptTextField okBtn = (JetRptTextField)ObjectLogicFactory.getSimpleComponentLogic().createSimpleField("OK",9, 11);
		JetRptTextField cnBtn = (JetRptTextField)ObjectLogicFactory.getSimpleComponentLogic().createSimpleField("Cancel",9, 11);
		JetRptTextField showOnceBox=(JetRptTextField)ObjectLogicFactory.getSimpleComponentLogic().createSimpleField("Show the panel by default",9, 6);
		
		((JetRptButtonRender)okBtn.getCurrentUsedRenderer()).specialId.set(1);
	    ((JetRptButtonRender)cnBtn.getCurrentUsedRenderer()).specialId.set(2);
	    ((JetRptChkBoxRender)showOnceBox.getCurrentUsedRenderer()).specialId.set(1);
	    
	    okBtn.position.set(EnumerationConstant.FLOW_POSITION[2]);
	    cnBtn.position.set(EnumerationConstant.FLOW_POSITION[2]);
	    showOnceBox.position.set(EnumerationConstant.FLOW_POSITION[2]);
	    
	    okBtn.width.setUnitValue(BUTTON_WIDTH);
	    okBtn.height.setUnitValue(BUTTON_HEIGHT);
	    cnBtn.width.setUnitValue(BUTTON_WIDTH);
	    cnBtn.height.setUnitValue(BUTTON_HEIGHT);
	    showOnceBox.width.setUnitValue(Unit.convertInchToUnit(1.67));
	    showOnceBox.height.setUnitValue(BUTTON_HEIGHT);
	    
	    // All three controls share one row, whose bottom edge sits SMALL_SPACE above the bottom of
	    // the configuration. For example, a height of 1000 gives y = 1000 - SMALL_SPACE -
	    // BUTTON_HEIGHT.
	    cnBtn.y.setUnitValue(configuration.getHeightInUnit()-SMALL_SPACE-BUTTON_HEIGHT);
	    okBtn.y.setUnitValue(configuration.getHeightInUnit()-SMALL_SPACE-BUTTON_HEIGHT);
	    showOnceBox.y.setUnitValue(configuration.getHeightInUnit()-SMALL_SPACE-BUTTON_HEIGHT);
	    
	    // Buttons are right-aligned. With a width of 1000, Cancel starts at 1000 - MARGIN -
	    // BUTTON_WIDTH and OK starts at 1000 - 2*MARGIN - 2*BUTTON_WIDTH, so OK ends one MARGIN
	    // before Cancel begins.
	    cnBtn.x.setUnitValue(width-MARGIN-BUTTON_WIDTH);
	    okBtn.x.setUnitValue(width-2*MARGIN-2*BUTTON_WIDTH);
	    showOnceBox.x.setUnitValue(Unit.convertInchToUnit(0.16));
	    
	    // Only the two buttons get a border value of 1 on each side; the check box keeps its
	    // default borders.
	    okBtn.top.set(Integer.valueOf(1));
	    okBtn.right.set(Integer.valueOf(1));
	    okBtn.bottom.set(Integer.valueOf(1));
	    okBtn.left.set(Integer.valueOf(1));
	    cnBtn.top.set(Integer.valueOf(1));
	    cnBtn.right.set(Integer.valueOf(1));
	    cnBtn.bottom.set(Integer.valueOf(1));
	    cnBtn.left.set(Integer.valueOf(1));
	    
	    okBtn.HAlignment.set(Integer.valueOf(2));
	    okBtn.VAlignment.set(Integer.valueOf(0));
	    cnBtn.HAlignment.set(Integer.valueOf(2));
	    cnBtn.VAlignment.set(Integer.valueOf(0));
	    
	    cnBtn.displayName.set("Cancel");
	    okBtn.displayName.set("OK");
	    
	    // Each control sits in its own editable replace element, and all three go into one
	    // paragraph, which becomes the configuration's content.
	    JetRptParagraph paragraph=ObjectLogicFactory.getParagraphLogic().createParagraphObject();
	    JetRptParaReplaceElement replaceElement=new JetRptParaReplaceElement();
	    replaceElement.setEditable();
	    replaceElement.add(okBtn);
	    JetRptParaReplaceElement replaceElement1=new JetRptParaReplaceElement();
	    replaceElement1.setEditable();
	    replaceElement1.add(cnBtn);
	    JetRptParaReplaceElement replaceElement2=new JetRptParaReplaceElement();
	    replaceElement2.setEditable();
	    replaceElement2.add(showOnceBox);
	    paragraph.add(replaceElement);
	    paragraph.add(replaceElement1);
	    paragraph.add(replaceElement2);
	    configuration.add(paragraph);
	    
		// The modes go to the aid objects' mode container and not to the configuration, so
		// convertToJetRptReportSet later moves them to the report together with the other aid
		// objects.
		JetRptModeContainer modeContainer=new JetRptModeContainer();
	    modeContainer.setEditable();
	    aidObjects.add(modeContainer);
	    
	    modeContainer.add(okBtn.getJetRptMode());
	    modeContainer.add(cnBtn.getJetRptMode());
	    modeContainer.add(showOnceBox.getJetRptMode());
		
		return configuration;
	}
	/**
	 * Content children are added in a fixed order: body, then data source, then the print page
	 * when one is asked for. createEmptyLCObject passes false, so its content has no print page.
	 */
	private JetLCContent createContent(boolean withPrintPage)
	{
		JetLCContent content=new JetLCContent();
		JetLCBody body=new JetLCBody();
		JetLCDataSource dataSource=new JetLCDataSource();
		content.add(body);
		content.add(dataSource);		
		if(withPrintPage)
		{
			content.add(new JetLCPrintPage());
		}
		return content;
	}
	/**
	 * Like createBlankLCObject, but with no configuration and no print page: the object holds only
	 * content and aid objects.
	 */
	@Override
	public LCObject createEmptyLCObject(String titleBarText)
	{
		JetLCObject lcObject=new JetLCObject();
		lcObject.setTitle(titleBarText);
		JetLCAidObjects aidObjects=new JetLCAidObjects();
		JetLCContent content=createContent(false);
		lcObject.add(content);
		lcObject.add(aidObjects);
		lcObject.createNamingSystem();
		
		JetLCObject.afterNewTree(lcObject);
		return lcObject;
	}
	/**
	 * Works on a deep copy, because moveChildren takes children out of their LC parents and the
	 * source object must stay whole. After the parts are moved, the copy is left partly empty and
	 * is not returned.
	 */
	@Override
	public JetRptReportSet convertToJetRptReportSet(LCObject lcObject)
	{
		BasicComponentLogic basicComponentLogic=ObjectLogicFactory.getBasicComponentLogic();
		
		LCObject lcObjectCopy=(LCObject)lcObject.deepDupWithName();
		
		LCContent content=lcObjectCopy.getContent();
		LCDataSource lcDataSource=lcObjectCopy.getContent().getDataSource();
		LCDataSource oldLcDataSource=lcObject.getContent().getDataSource();
		// Each copied data set gets the current universe of the original at the same index; the
		// loop relies on the copy keeping the order of the data sets.
		int size=lcDataSource.getDataSetsCount();
		for(int i=0;i<size;i++)
		{
			lcDataSource.getChildAt(i).setCurrentUniverse(oldLcDataSource.getChildAt(i).getCurrentUniverse());
		}
		
		JetRptReportSet reportSet=ObjectLogicFactory.getReportSetLogic().createBlankReportSet();
		JetRptReport report=reportSet.getCurReport();
		JetRptReportBody rptBody=report.getRptBody();
		// The report body takes the content size, so the layout of the moved children keeps its
		// extent.
		rptBody.width.setUnitValue(content.getWidthInUnit());
		rptBody.height.setUnitValue(content.getHeightInUnit());
		
		LCBody lcBody=content.getBody();
		copyBodyProperties(rptBody,lcBody);
		
		JetRptTitleBar rptTitleBar=new JetRptTitleBar(lcObjectCopy.getTitleBarSettings(),lcObjectCopy.getTitle());
		// The title bar is inserted at index 0, ahead of every other child of the report.
		basicComponentLogic.add(report,rptTitleBar,0);
		
		LCPrintPage lcPrintPage=content.getPrintPageSetting();
		JetRptPagePanel pagePanel=createPagePanel(lcPrintPage);
		// With a print page, the body children are placed between a page start and a page end that
		// both point to the page panel. The three add/move calls must run in that order so the
		// children land between the two markers.
		if(pagePanel!=null)
		{
		    basicComponentLogic.add(report,pagePanel);
			
			JetRptPageStart pageStart=new JetRptPageStart();
			pageStart.setEditable();
			pageStart.setPagePanel(pagePanel);
			JetRptPageEnd pageEnd=new JetRptPageEnd();
			pageEnd.setEditable();
			pageEnd.setPagePanel(pagePanel);
			basicComponentLogic.add(rptBody,pageStart);
			moveChildren(lcBody,rptBody,false);
			basicComponentLogic.add(rptBody,pageEnd);
		}
		else moveChildren(lcBody,rptBody,false);
		
		// The report set's data-set container takes the LC data source's instance name before the
		// data sets move into it.
		reportSet.getDataSets().setInstNameDirectly(lcDataSource.getInstNameDirectly());
		moveChildren(lcDataSource,reportSet.getDataSets(),false);
		
		LCConfiguration lcConfig=lcObjectCopy.getConfigration();
		// The configuration is wrapped in a JetRptConfig sized to the content width, keeps its
		// instance name and receives all of the LC configuration's children.
		JetRptConfig rptConfig=new JetRptConfig(lcConfig,content.getWidthInUnit());
		rptConfig.setInstNameDirectly(lcConfig.getInstNameDirectly());
		moveChildren(lcConfig,rptConfig,false);
		basicComponentLogic.add(report,rptConfig);		
		
		// The override flag removes any child of the blank report whose class equals that of a
		// moved aid object, so each such kind appears once.
		moveChildren(lcObjectCopy.getAidObjects(),report,true);
		
		report.clearConditionalFormattingManager();
		
		// Names are built last, after every object from the copy has been moved into the report
		// set.
		reportSet.createNamingSystem();
		return reportSet;
	}	
	/**
	 * Copies the box settings of the LC body onto the report body. Every array is read as top,
	 * right, bottom, left: margins {5,6,7,8} give topMargin 5, rightMargin 6, bottomMargin 7 and
	 * leftMargin 8.
	 */
	private void copyBodyProperties(JetRptReportBody rptBody,LCBody body)
	{
		rptBody.setInstNameDirectly(body.getInstNameDirectly());
		
		int[] margin=body.getMarginsInUnit();
		rptBody.topMargin.setUnitValue(margin[0]);
		rptBody.rightMargin.setUnitValue(margin[1]);
		rptBody.bottomMargin.setUnitValue(margin[2]);
		rptBody.leftMargin.setUnitValue(margin[3]);
		
		int[] borderStyles = body.getBorderStyles();
		rptBody.top.setValue(Integer.valueOf(borderStyles[0]));
		rptBody.right.setValue(Integer.valueOf(borderStyles[1]));
		rptBody.bottom.setValue(Integer.valueOf(borderStyles[2]));
		rptBody.left.setValue(Integer.valueOf(borderStyles[3]));
		
		int[] borderWidths = body.getBorderWidthsInUnit();
		rptBody.topBorderWidth.setValue(borderWidths[0]);
		rptBody.rightBorderWidth.setValue(borderWidths[1]);
		rptBody.bottomBorderWidth.setValue(borderWidths[2]);
		rptBody.leftBorderWidth.setValue(borderWidths[3]);
		
		Color[] borderColors=body.getBorderColors();
		rptBody.topBorderColor.set(borderColors[0]);
		rptBody.rightBorderColor.set(borderColors[1]);
		rptBody.bottomBorderColor.set(borderColors[2]);
		rptBody.leftBorderColor.set(borderColors[3]);
		
		int[] padding=body.getPaddingsInUnit();
		rptBody.topPadding.setUnitValue(padding[0]);
		rptBody.rightPadding.setUnitValue(padding[1]);
		rptBody.bottomPadding.setUnitValue(padding[2]);
		rptBody.leftPadding.setUnitValue(padding[3]);
		
		rptBody.backColor.set(body.getBackground());
	}
	/**
	 * Returns null when there is no print page. The caller then moves the body children without
	 * page start and page end markers.
	 */
	private JetRptPagePanel createPagePanel(LCPrintPage lcPrintPage)
	{
		JetRptPagePanel pagePanel=null;
		if(lcPrintPage!=null)
		{
			pagePanel=new JetRptPagePanel();
			pagePanel.setEditable();
			pagePanel.setInstNameDirectly(lcPrintPage.getInstNameDirectly());
			pagePanel.pageType.set(Integer.valueOf(lcPrintPage.getPageType()));
			pagePanel.width.setUnitValue(lcPrintPage.getWidthInUnit());
			pagePanel.height.setUnitValue(lcPrintPage.getHeightInUnit());
			pagePanel.pageOrient.set(Integer.valueOf(lcPrintPage.getPageOrient()));
			
			int[] margins=lcPrintPage.getMarginsInUnit();
			pagePanel.topmargin.setUnitValue(margins[0]);
			pagePanel.rightmargin.setUnitValue(margins[1]);
			pagePanel.bottommargin.setUnitValue(margins[2]);
			pagePanel.leftmargin.setUnitValue(margins[3]);
		}
		return pagePanel;
	}
	/**
	 * Detaches every child from source and appends it to target in the same order. The parent is
	 * set directly, so container add hooks are not run. Index 0 is read on each pass, because
	 * List.remove(Object) shifts the list: for source [A,B], A is taken, then B, then the size is
	 * 0. With override, target children are indexed by class first; null entries are skipped, and
	 * among equal classes the last one wins.
	 */
	private void moveChildren(JetContainable source, JetContainable target,boolean override)
	{
		List sourceChildren=source.getChildren();
		List targetChildren=target.getChildren();
		
	    if(override)
	    {
	    	// an existing target child of the same class is replaced by the moved one
	    	Map map=new HashMap(targetChildren.size());
	    	for(Object obj:targetChildren)
	    	{
	    		JetObject jetObj=(JetObject)obj;
	    		if(jetObj==null) continue;
	    		
	    		map.put(jetObj.getClass(),jetObj);
	    	}
	    	for(int i=0,size=sourceChildren.size();i<size;)
	    	{
	    		JetObject jetObj=(JetObject)sourceChildren.get(i);
	    		sourceChildren.remove(jetObj);
	    		size--;
	    		
	    		Class clz=jetObj.getClass();
	    		// The target child found for this class is removed through BasicComponentLogic, so
	    		// its detachment goes through the normal component logic, not a raw list removal.
	    		if(map.containsKey(clz))
	    		{
	    			JetObject existing=(JetObject)map.get(clz);
	    			ObjectLogicFactory.getBasicComponentLogic().remove(existing);
	    		}
	    		
	    		targetChildren.add(jetObj);
	    		jetObj.setParentDirectly(target);
	    	}
	    }
	    else
	    {
	    	for(int i=0,size=sourceChildren.size();i<size;)
	    	{
	    		JetObject jetObj=(JetObject)sourceChildren.get(i);
	    		sourceChildren.remove(jetObj);
	    		size--;
	    		
	    		targetChildren.add(jetObj);
	    		jetObj.setParentDirectly(target);
	    	}
	    }
	}
	/**
	 * Returns a table from catalog name to a table from data source name to a Vector of ParamDesc,
	 * for parameters used by components inside the body. If reverseSetParameterFlag is false,
	 * cascading parameters not set as parameters are dropped first.
	 */
	@Override
	public Hashtable getBodyUsedParameters(LCObject lcObject,boolean reverseSetParameterFlag)
	{
		// Both flags are fixed to true, so collectContainerParameters takes its first branch for
		// this caller.
		boolean cascadeParameter = true;
		boolean reverse = true;
	    Hashtable universe2ParamDescs=new Hashtable();
	    Hashtable universes=new Hashtable();
	    collectParameters(lcObject,universe2ParamDescs,universes,cascadeParameter,reverse);
	   
	    boolean reverseSetParam=reverseSetParameterFlag;
	    if(!reverseSetParam)
	    {
	        Collection paramDescs = universe2ParamDescs.values();
		    Iterator it=paramDescs.iterator();
		    while(it.hasNext())
		    {
		    	List descs=(List)it.next();
		    	// The index moves on only when nothing is removed. For [c1 (cascading, not set),
		    	// p2], c1 is removed at index 0, the size drops to 1, and p2 is then checked at
		    	// index 0 and kept.
		    	for(int i=0,size=descs.size();i<size;)
		    	{
		    		ParamDesc desc=(ParamDesc)descs.get(i);
		    		if(desc.isCascading()&&!desc.isSetAsParameter())
		    		{
		    			descs.remove(i);
		    			size--;
		    		}
		    		else i++;
		    	}
		    }
	    }
	    
	    Hashtable catalogName2Database = new Hashtable();
		Set entrySet = universe2ParamDescs.entrySet();
		Iterator iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String catalogName = (String) entry.getKey();
			List paramDescs = (List) entry.getValue();

			Hashtable dataSource2Desc = (Hashtable) catalogName2Database.get(catalogName);
			if (null == dataSource2Desc) {
				dataSource2Desc = new Hashtable();
				catalogName2Database.put(catalogName, dataSource2Desc);
			}

			// Descriptors are grouped by their data source name: descs from sources s1, s2 and s1
			// end up as {s1: [d1, d3], s2: [d2]} under the catalog.
			for (int i = 0; i < paramDescs.size(); i++) {
				ParamDesc desc = (ParamDesc) paramDescs.get(i);

				String dataSource = desc.getDataSource();
				List dataSourcesList = (List) dataSource2Desc.get(dataSource);
				if (null == dataSourcesList) {
					dataSourcesList = new Vector();
					dataSource2Desc.put(dataSource, dataSourcesList);
				}
				dataSourcesList.add(desc);
			}

			((List) entry.getValue()).clear();
		}
		universe2ParamDescs.clear();
		universe2ParamDescs = null;
		
        return catalogName2Database;
	}
	/**
	 * Returns, in data-source child order, each data set that at least one body component refers
	 * to. The inner break adds a data set only once, however many body references it has. Data
	 * sets referred to only from the configuration, or with a null reference list, are left out.
	 */
	@Override
	public List getBodyCurrentUsedDataSets(LCObject lcObject)
	{
	    LCDataSource lcDataSource=lcObject.getContent().getDataSource();
	    int size=lcDataSource.getDataSetsCount();
	    List l=new Vector();
	    for(int i=0;i<size;i++)
	    {
	        JetRptDataSet dataSet=(JetRptDataSet)lcDataSource.getChildAt(i);
	        Vector vector=dataSet.getRefObjects();
	        if(vector==null) continue;
	        Iterator iterator=vector.iterator();
	        while(iterator.hasNext())
	        {
	            JetObject obj=(JetObject)iterator.next();
	            if(isInBody(obj))
	            {
	                l.add(dataSet);
	                break;
	            }
	        }
	    }
	    return l;
	}
	/**
	 * Same test as getBodyCurrentUsedDataSets, but runs over the given data source and not the one
	 * in an LC object's content.
	 */
	@Override
	public List getBodyCurrentUsedDataSetsIn(LCDataSource datasetParent)
	{
	    LCDataSource lcDataSource=datasetParent;
	    int size=lcDataSource.getDataSetsCount();
	    List l=new Vector();
	    for(int i=0;i<size;i++)
	    {
	        JetRptDataSet dataSet=(JetRptDataSet)lcDataSource.getChildAt(i);
	        Vector vector=dataSet.getRefObjects();
	        if(vector==null) continue;
	        Iterator iterator=vector.iterator();
	        while(iterator.hasNext())
	        {
	            JetObject obj=(JetObject)iterator.next();
	            if(isInBody(obj))
	            {
	                l.add(dataSet);
	                break;
	            }
	        }
	    }
	    return l;
	}
	/**
	 * Rebuilds the configuration's parameter fields for the data set the configuration uses. When
	 * it has none, the first body-used data set is chosen. When the chosen data set is no longer
	 * used by the body, the first used one replaces it, or none if the body uses none. The
	 * configuration's height may grow but never shrinks.
	 */
	@Override
	public void refreshParamCtrlsInConfiguration(LCObject lcObject)
	{
		LCConfiguration lcConfig=lcObject.getConfigration();
		Hashtable catalog2UncoveredParams = new Hashtable();
		Hashtable catalogName2Universe = new Hashtable();
		boolean cascadeParameter = true;
		boolean reverse = true;
		collectParameters(lcObject, catalog2UncoveredParams, catalogName2Universe, cascadeParameter, reverse);
		
		int originalHeight=lcConfig.getHeightInUnit();
		int layoutHeight=originalHeight;
		
		LCConfiguration configuration=lcConfig;
		JetRptDataSet usedDataSet=(JetRptDataSet)configuration.getUsedDataSet();
		if(usedDataSet==null)
		{
			// Without a chosen data set, the method stops and leaves the configuration unchanged
			// when no catalog has any parameter, or when no data set is used by the body.
			if(allEmpty(catalog2UncoveredParams)) 
				return;
			List allUsed=getBodyCurrentUsedDataSets(lcObject);
			if(allUsed.size()==0) return;
			usedDataSet =(JetRptDataSet)allUsed.get(0);
			String catalogName = usedDataSet.getCatalogName();
			configuration.setUsedDataSet(usedDataSet);
			layoutHeight = layoutParamFields(lcConfig, (JetUUniverse)catalogName2Universe.get(catalogName),
					(List)catalog2UncoveredParams.get(catalogName),new Hashtable());
		}
		else
		{
			// Existing parameter fields, keyed by their upper-case parameter name, are passed on
			// so fields for parameters still needed are kept and the rest removed.
			Hashtable retainedFields=new Hashtable();
		    collectRefParameterFields(configuration,retainedFields);
		        
		    List allUsed=getBodyCurrentUsedDataSets(lcObject);
		    JetUUniverse universe = null;
		    List params = new Vector();
		    if(allUsed.contains(usedDataSet))
		    {
		    	String catalogName = usedDataSet.getCatalogName();
		    	universe = (JetUUniverse)catalogName2Universe.get(catalogName);
		    	params = (List)catalog2UncoveredParams.get(catalogName);
		    }else
		    {
			    // When the body uses no data set, universe stays null and params stays an empty
			    // Vector. layoutParamFields then removes every retained field and returns 0, so
			    // the height is left as it was.
			    if(allUsed.size()==0)
			    {
			        configuration.setUsedDataSet(null);
			    }
			    else 
			    {
			       	usedDataSet=(JetRptDataSet)allUsed.get(0);
			       	configuration.setUsedDataSet(usedDataSet);
			       	String catalogName = usedDataSet.getCatalogName();
			       	universe = (JetUUniverse)catalogName2Universe.get(catalogName);
			       	params = (List)catalog2UncoveredParams.get(catalogName);
			    }
		    }

		    layoutHeight=layoutParamFields(lcConfig,universe,params,retainedFields);
		}
		
		// layoutParamFields returns 0 or the current height when it adds nothing, so only newly
		// placed fields below the old bottom make the panel taller.
		if(layoutHeight>originalHeight) lcConfig.setHeightInUnit(layoutHeight);
	}
	
	/**
	 * Reports whether refreshParamCtrlsInConfiguration would change the parameter fields, without
	 * changing anything. Parameter names are compared in upper case, the same way the fields are
	 * keyed.
	 */
	@Override
	public boolean isNeedRefreshParamCtrlsInConfiguration(LCObject lc) {
		LCConfiguration config = lc.getConfigration();

		Hashtable paramHt = new Hashtable();

		Hashtable universes = new Hashtable();
		boolean cascadeParameter = true;
		boolean reverse = true;
		collectParameters(lc, paramHt, universes, cascadeParameter, reverse);

		LCConfiguration configuration = config;

		JetRptDataSet usedDataSet = (JetRptDataSet) configuration.getUsedDataSet();
		if (usedDataSet == null) {
			// Without a chosen data set, only the first entry that the Hashtable iterator yields
			// is checked for parameters.
			if (allEmpty(paramHt))
				return false;
			Set entrySet = paramHt.entrySet();
			Map.Entry e = (Map.Entry)entrySet.iterator().next();
			List params = (List)e.getValue();
			return params.size() > 0;
		} else {
			Hashtable retainedFields = new Hashtable();
			collectRefParameterFields(configuration, retainedFields);
			
			List params = (List)paramHt.get(usedDataSet.getCatalogName());
			// A null list means the used data set's catalog has no body components, so a refresh
			// is needed only if parameter fields are still present.
			if (params == null) return retainedFields.size() != 0;
			
			boolean  retainedFieldNumbersMismatch =  (retainedFields.size()!=params.size());
			if (retainedFieldNumbersMismatch)return true;
			
			// Sizes are equal here, so any name left after the removals is a field with no
			// matching parameter. Fields {A,B} and parameters [a,c] leave B, which gives true.
			for (Iterator iterator = params.iterator(); iterator.hasNext();) {
				ParamDesc paramDesc = (ParamDesc) iterator.next();
				retainedFields.remove(paramDesc.getName().toUpperCase());
			}
			return (retainedFields.size()!=0);
		}
	}

	/**
	 * Splits the work into stale fields to delete and descriptors that need new fields. A
	 * descriptor whose upper-case name matches a retained field keeps that field, and both are
	 * dropped from their collections. This changes the caller's uncoveredParams list in place. A
	 * null uncoveredParams removes all retained fields. Returns the new height from
	 * addParameterFields. When nothing is added, it returns 0 if every retained field was removed
	 * and the current height otherwise.
	 */
	private int layoutParamFields(LCConfiguration configration, JetUUniverse universe,
		List uncoveredParams,Hashtable retainedFields1)
	{
		int retainedFieldCount=retainedFields1.size();
	    List params=new Vector();
	    List sz=new Vector();	
	    if(uncoveredParams==null)
	    {
	    	params.addAll(retainedFields1.values());
	    }
	    else 
	    {
	    	if(retainedFields1!=null)
	        {
	            int c=uncoveredParams.size();
	            // Index i moves on only when the descriptor has no matching field. Fields {A,B}
	            // with descriptors [a,c] leave c to be added and B to be deleted.
	            for(int i=0;i<c;)
	            {
	                ParamDesc desc=(ParamDesc)uncoveredParams.get(i);
	                String name=desc.getName().toUpperCase();
	                if(retainedFields1.containsKey(name))
	                {
	                	uncoveredParams.remove(i);
	                    c--;
	                    
	                    retainedFields1.remove(name);
	                }
	                else i++;
	            }
	            
	            params.addAll(retainedFields1.values());
	        
	        }
	        sz.addAll(uncoveredParams);
	    }
	    
	    BasicComponentLogic adapter=ObjectLogicFactory.getBasicComponentLogic();
	    ParagraphLogic paraLogic=ObjectLogicFactory.getParagraphLogic();
	    for(Iterator it=params.iterator();it.hasNext();)
	    {
	        JetRptRefParameterField pField=(JetRptRefParameterField)it.next();
	        JetRptParaReplaceElement replaceElement=(JetRptParaReplaceElement)pField.getParent();
	        JetRptParagraph paragraph=(JetRptParagraph)replaceElement.getParent();
	        // When the field's replace element is the paragraph's only element, the whole
	        // paragraph is removed so that no empty paragraph remains.
	        if(paragraph.length()==1)
	        {
	            adapter.remove(paragraph);
	        }
	        else paraLogic.deleteParagraphReplaceElement(paragraph,replaceElement);
	    }
	    
	    if(sz.size()==0)
	    {
	        if(retainedFieldCount==params.size()) return 0;
	        return configration.getHeightInUnit();
	    }
	    
	    orderCascadingParams(sz);
	    
	    return addParameterFields(configration,universe,sz);
	}
	
	/**
	 * Reorders the list so that each cascading parameter comes right after its chain of earlier
	 * levels. For [C (previous B), A, B (previous A)], where A's previous level is not in the
	 * list, C is placed, then B is inserted before it, then A, which gives [A,B,C]. Placed names
	 * leave the map, so any earlier level found always sits later in the list, and removing it
	 * does not shift index i.
	 */
	private void orderCascadingParams(List uncoveredParams)
	{
		int size=uncoveredParams.size();
		
	    List newList=new Vector(size);
	    
	    // Keyed by name; with duplicate names, the later descriptor replaces the earlier one in
	    // the map.
	    Map idToDesc=new Hashtable(size);
	    for(Iterator it=uncoveredParams.iterator();it.hasNext();)
	    {
	        ParamDesc desc=(ParamDesc)it.next();
	        idToDesc.put(desc.getName(),desc);
	    }
	        
	    for(int i=0;i<size;i++)
	    {
	        ParamDesc desc=(ParamDesc)uncoveredParams.get(i);
	        
	        int curInd=newList.size();
	        newList.add(desc);
	        idToDesc.remove(desc.getName());
	        if(desc.isCascading())
	        {
	            // pull the previous cascading levels in front of this parameter
	            while(true)
	            {
	                String prev=desc.getPreviousLevel();
	                ParamDesc prevDesc=(ParamDesc)idToDesc.get(prev);
	                
	                if(prevDesc==null) break;
	                
	                uncoveredParams.remove(prevDesc);
	                size--;
	                
	                idToDesc.remove(prev);
	              
	                newList.add(curInd,prevDesc);
	                desc=prevDesc;
	            }
	        }
	    }
	    
	    uncoveredParams.clear();
	    uncoveredParams.addAll(newList);
	}
	/**
	 * Fills the table with every reference parameter field in the configuration's elements, keyed
	 * by upper-case parameter name; a later field with the same name replaces an earlier one.
	 */
	private void collectRefParameterFields(LCConfiguration configuration, Hashtable parameterFields)
	{
		List allObjs = configuration.getAllElements();
		for (Iterator iter = allObjs.iterator(); iter.hasNext();) {
			JRObjectTemplate obj = (JRObjectTemplate) iter.next();
			if (obj instanceof JetRptRefParameterField) {
				JetRptRefParameterField pf = (JetRptRefParameterField) obj;
				parameterFields.put(pf.param.get().toUpperCase(), pf);
			}
		}
	}
	
	/**
	 * Groups, per catalog name, the parameters used by body components across all data sets of
	 * that catalog. universes stores the current universe of the first data set seen for each
	 * catalog. universe2ParamDescs receives a Vector for every catalog that has body components,
	 * even when no parameters are found. Body references are cast to JetRptDataContainer.
	 */
	private void collectParameters(LCObject lc,Hashtable universe2ParamDescs,
			Hashtable universes,boolean  cascadeParameter, boolean reverse)
    {
        Hashtable universe2Components=new Hashtable();
        
        LCDataSource lcDataSource=lc.getContent().getDataSource();
        int size=lcDataSource.getDataSetsCount();
        
        for(int i=0;i<size;i++)
        {
           JetRptDataSet dataSet=(JetRptDataSet)lcDataSource.getChildAt(i);
           JetUUniverse universe=dataSet.getCurrentUniverse();
           String catalogName=dataSet.getCatalogName();
           List components=dataSet.getRefObjects();
           if(components==null) continue;
           Iterator it=components.iterator();
           while(it.hasNext())
           {
           	   JetObject comp=(JetObject)it.next();
           	   if(!isInBody(comp)) continue;
               if(!universes.containsKey(catalogName))universes.put(catalogName,universe);
               if(!universe2ParamDescs.containsKey(catalogName)) universe2ParamDescs.put(catalogName,new Vector());
               List totalComponents=(List)universe2Components.get(catalogName);
               if(totalComponents==null)
               {
                  totalComponents=new Vector();
                  universe2Components.put(catalogName, totalComponents);
               }
               totalComponents.add((JetRptDataContainer)comp);
           }
        }
        
        Set keySet=universes.entrySet();
        Iterator it=keySet.iterator();
        while(it.hasNext())
        {
        	Map.Entry entry=(Map.Entry)it.next();
            List paramDescs=(List)universe2ParamDescs.get(entry.getKey());
            Hashtable hashtable = collectContainerParameters((JetUUniverse)entry.getValue(),lc,(List)universe2Components.get(entry.getKey()),
    				cascadeParameter, reverse);
            // Parameters come from a Hashtable merged over all the catalog's components, so
            // entries with the same key are listed once.
            paramDescs.addAll(hashtable.values());
            hashtable.clear();
            hashtable = null;
        }
        universe2Components.clear();
        universe2Components=null;
    }
    
	/**
	 * Walks up the parents: true at an LCBody, false at a configuration or content boundary or at
	 * the root. An object in the data source or print page reaches the content and gives false.
	 */
	private boolean isInBody(JetObject object) {
		JetObject obj = object;
		while (true) {
			if (obj instanceof LCBody) return true;
			if (obj instanceof LCConfiguration) return false;
			if (obj instanceof LCContent) return false;
			JetObject parent = (JetObject) obj.getParent();
			if (parent == null) return false;
			obj = parent;
		}
	}

	/**
	 * In the first branch, the parameters, business-logic reference parameters and data-set
	 * parameters of each container are merged, and later containers replace equal keys. The other
	 * branch also collects mapping names and query parameters, then drops cascading parameters
	 * that are matched by neither.
	 */
	private Hashtable collectContainerParameters(JetUUniverse universe, IReport bodySection,
			List components,boolean  cascadeParameter, boolean reverse)
    {
		if (reverse) {
	        Hashtable paramDescs=new Hashtable();
	        Iterator it=components.iterator();
	        while(it.hasNext())
	        {
	            JetRptDataContainer container=(JetRptDataContainer)it.next();
	            DataContainerInfo dci = DataContainerInfoFactory.newInstance().createDataContainerInfo(universe,
					bodySection, container, true, false, true);
	            
	            Hashtable params=dci.getParameters(true,cascadeParameter);
	            if(params!=null)paramDescs.putAll(params);
	            
	            params=dci.getBLRefParamters(true);
	            if(params!=null) paramDescs.putAll(params);
	            
	            Map m=dci.getDataSetParameters(true);
	            if(m!=null) paramDescs.putAll(m);
	            
	        }
	        return paramDescs;
		}
		else
		{
			Hashtable cascadingParameterColumnAliases=new Hashtable();
			List metaDataCols = new Vector();
			
			Hashtable containerParams = new Hashtable();
			Iterator it=components.iterator();
	        while(it.hasNext())
	        {
	            JetRptDataContainer container=(JetRptDataContainer)it.next();
	            DataContainerInfo dci = DataContainerInfoFactory.newInstance().createDataContainerInfo(universe,
					bodySection, container, true, false, true);
	           
	            Hashtable queryParams = dci.getParameters(true,cascadeParameter, true);
				containerParams.putAll(queryParams);
				Hashtable bLRefParamter = dci.getBLRefParamters(true);
				containerParams.putAll(bLRefParamter);
				Map dataSetParameters = dci.getDataSetParameters(true);
				containerParams.putAll(dataSetParameters);
				
				metaDataCols.addAll(dci.getMappingNames(true));
				
				Hashtable unionParameters = dci.getQueryParameters(dci, true, new Hashtable(), true);
				Hashtable directQueryParams = dci.getDirectQueryParameters(dci, true, new Hashtable(), true);
				// Only cascading query parameters that also appear among the direct query
				// parameters count as used.
				unionParameters=removeUnmatchedCascading(unionParameters,directQueryParams);
				
				cascadingParameterColumnAliases.putAll(unionParameters);
	        }
	        
			// drop cascading parameters that are neither mapped nor used by a query
			List tempList = new Vector();
			// Keys are gathered first and removed after the loop, because removing from a
			// Hashtable while its entry iterator is open would make the iterator fail.
			for (Iterator iter = containerParams.entrySet().iterator(); iter.hasNext();) {
				Map.Entry element = (Map.Entry) iter.next();
				ParamDesc paramDesc = (ParamDesc) element.getValue();
				if (!paramDesc.isCascading())
					continue;
				if (!metaDataCols.contains(element.getKey()) && !cascadingParameterColumnAliases.containsKey(element.getKey())) {
					tempList.add(element.getKey());
				}
			}
	        for (Iterator iter = tempList.iterator(); iter.hasNext();) {
				String element = (String) iter.next();
				containerParams.remove(element);
			}
	        return containerParams;
		}
    }
    
	/**
	 * Removes from the first table, in place, each cascading entry whose key is missing from the
	 * second table, and returns that same table. Non-cascading entries are always kept. Keys are
	 * removed in a second loop so the entry iterator is not changed while it runs.
	 */
	private Hashtable removeUnmatchedCascading(Hashtable unionCascadingParams, 	Hashtable directCascadingParams) {
		List tempList = new Vector();
		for (Iterator iter =  unionCascadingParams.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			ParamDesc paramDesc = (ParamDesc) element.getValue();
			if (!paramDesc.isCascading())
				continue;
			if (!directCascadingParams.containsKey(element.getKey())) {
				tempList.add(element.getKey());
			}
		}
        
        for (Iterator iter = tempList.iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			unionCascadingParams.remove(element);
		}
		
		return unionCascadingParams;
	}
    
    /**
     * True for an empty table, or when every list value is empty; it stops at the first non-empty
     * list.
     */
    private boolean allEmpty(Hashtable paramDescs)
    {
        boolean b=true;
        Set keySet=paramDescs.entrySet();
        Iterator it=keySet.iterator();
        while(it.hasNext())
        {
            Map.Entry entry=(Map.Entry)it.next();
            b=((List)entry.getValue()).isEmpty();
            if(!b) break;
        }
        return b;
    }
	
	/**
	 * Creates a label (when wanted) and a reference field for each descriptor, puts them in a
	 * paragraph and assigns their y positions through placeFields. Returns the height needed to
	 * fit them.
	 */
	private int addParameterFields(LCConfiguration configration, JetUUniverse universe, List uncoveredParams)
	{
		ParagraphLogic paraLogic=ObjectLogicFactory.getParagraphLogic();
		BasicComponentLogic adapter=ObjectLogicFactory.getBasicComponentLogic();
		List children=configration.getChildren();
		
		Hashtable y2JRObjectTemplate=new Hashtable();
		
		List objs=configration.getAllElements();
		// Only flow objects that start left of the parameter column's right edge count as
		// blocking. For each y, the tallest such object is kept, and it defines an occupied band.
		int maxRight=ReportConstant.PF_PARAM_DEFXPOS+ReportConstant.PF_PARAM_DEFWIDTH;
		for(Iterator it=objs.iterator();it.hasNext();)
		{
			JRObjectTemplate obj=(JRObjectTemplate)it.next();
			if(obj.position.intValue()!=2)
			{
				continue;
			}
			if(obj.x.getUnit()<maxRight)
			{
				Integer y=obj.y.getUnit();
				JRObjectTemplate exist=(JRObjectTemplate)y2JRObjectTemplate.get(y);
				if(exist!=null)
				{
					if(exist.height.getUnit()<obj.height.getUnit()) 
						y2JRObjectTemplate.put(y,obj);
				}
				else y2JRObjectTemplate.put(y,obj);
			}
		}
		
		// Each entry is a pair of label (null when there is none) and field. Their y values are
		// set later by placeFields.
		List toBePlaced=new Vector();
		int paragraphCount=0;
		int size=children.size();
	    SimpleComponentLogic logic=ObjectLogicFactory.getSimpleComponentLogic();
		for(Iterator it=uncoveredParams.iterator();it.hasNext();)
	    {
	        ParamDesc paramDesc=(ParamDesc)it.next();
	        String prompt=paramDesc.getPrompt();
            // A blank prompt falls back to the parameter name, so the prompt can be empty below
            // only when the name is empty too.
            if(prompt==null||prompt.trim().length()==0) 
            	prompt=paramDesc.getName();
	        
	        boolean hasLabel;
	        if(prompt.length()==0&&paramDesc.isCascading()
	        		&& !paramDesc.isSetAsParameter()) hasLabel=false;
	        else hasLabel=true;
	        
	        JetRptTextField labelField=null;
	        JetRptParaReplaceElement replaceElement1=null;
	        if(hasLabel)
	        {
	            labelField=(JetRptTextField)logic.createSimpleField(prompt,9);
	            labelField.position.set(new Integer(2));
	            labelField.x.setUnitValue(0);
	            labelField.width.setUnitValue(ReportConstant.PF_LBL_DEFWIDTH);
	            labelField.height.setUnitValue(ReportConstant.PF_FIELD_DEFHEIGHT);
	            replaceElement1=paraLogic.createReplaceElement(labelField);
	        }
	         
	        // The field gets its format and library properties, the default borders and white
	        // background, and a custom set-parameter action on its renderer.
	        JetRptRefParameterField pField=(JetRptRefParameterField)logic.createRefParameterField(paramDesc.getName(), paramDesc.getDataSource());
	        addEventActionToCurrentRenderer(universe, paramDesc, pField);
	        pField.position.set(new Integer(2));
	        pField.x.setUnitValue(ReportConstant.PF_PARAM_DEFXPOS);
	        pField.width.setUnitValue(ReportConstant.PF_PARAM_DEFWIDTH);
	        pField.height.setUnitValue(ReportConstant.PF_FIELD_DEFHEIGHT);
	        pField.backColor.set(java.awt.Color.WHITE);
	        pField.top.set(Integer.valueOf(1));
            pField.right.set(Integer.valueOf(1));
            pField.bottom.set(Integer.valueOf(1));
            pField.left.set(Integer.valueOf(1));
            pField.setDataSourceName(paramDesc.getDataSource());
            
        	addFlyFormulaMeasureSet(configration, pField,universe);           
	        
	        JetRptParaReplaceElement replaceElement2=paraLogic.createReplaceElement(pField);
	        toBePlaced.add(new JetRptField[]{labelField,pField});
	        
	        // put the fields into the first paragraph, or a new one if there is none
	        boolean found=false;
	        // paragraphCount keeps its value across descriptors: once a paragraph child is found,
	        // every later pair goes into it. If no child was a paragraph, the count moves past
	        // size, so each descriptor gets its own new paragraph.
	        for(;!found;)
	        {
	            if(paragraphCount>=size)
	            {
	                JetRptParagraph paragraph=paraLogic.createParagraphObject();
	                if(hasLabel)adapter.add(paragraph,replaceElement1);
	                adapter.add(paragraph,replaceElement2);
	                adapter.add(configration,paragraph);
	                paragraphCount++;
	                found=true;
	            }
	            else
	            {
	                JetObject jetObj=(JetObject)children.get(paragraphCount);
	                if(jetObj instanceof JetRptParagraph)
	                {
	                    JetRptParagraph paragraph=(JetRptParagraph)jetObj;
	                    if(hasLabel)adapter.add(paragraph,replaceElement1);
	                    adapter.add(paragraph,replaceElement2);
	                    found=true;
	                }
	                else paragraphCount++;
	            }
	        }
	    }
	    
	    // Placement starts from the current configuration height; the result is larger only when
	    // fields overflow the free gaps.
	    int newHeight=placeFields(y2JRObjectTemplate,configration.getHeightInUnit(),toBePlaced);
		
		return newHeight;
	}
	
	
	/**
	 * Sets up the field's format from the universe's library parameter that has the descriptor's
	 * name and data source. Without a universe or a matching parameter, the default format for SQL
	 * type 0 is used. Otherwise the library properties are copied; if no format results, the
	 * column's SQL type is used, or 0 if the column description cannot be read.
	 */
	private void addEventActionToCurrentRenderer(JetUUniverse universe, ParamDesc paramDesc, JetRptRefParameterField pField)
	{
		if(universe==null)
		{
			pField.format.set(DataTypeUtils.getDefaultFormat(0));
			return;
		}
		String catalogName = paramDesc.getDataSource();
		JetUParameter libParameter  = universe.getDatabase(catalogName).getParameterByResourceName(paramDesc.getName());
		if(libParameter==null)
		{
			pField.format.set(DataTypeUtils.getDefaultFormat(0));
			return;
		}
		JetRptParameterField.copyProperties(pField, libParameter);	
		String format = pField.format.get();
		if (format == null || format.trim().length() == 0) {
			DbColDesc columnDesc = null;
			try {
				columnDesc = libParameter.getColDesc();
			} catch (Exception e) {
			}
			int sqlType = columnDesc == null ? 0 : columnDesc
					.getSqlType();
			pField.format.set(DataTypeUtils.getDefaultFormat(sqlType));
		}
	}


	/**
	 * Builds a custom action whose parameter pairs the field's parameter display name with the
	 * field itself, and attaches it to the field's current renderer. A Boolean library parameter
	 * with no listed values gets event 17; every other case, including a null universe, gets 16.
	 */
	private void addFlyFormulaMeasureSet(LCConfiguration configuration, JetRptRefParameterField pField, JetUUniverse universe) {
		EventActionLogic eventActionLoigc=ObjectLogicFactory.getEventActionLogic();
		CustomActionParam[] customActionParams = new CustomActionParam[1];
		customActionParams[0] = eventActionLoigc.
				createCustomSetParamActParam(eventActionLoigc.createConstArgExp(pField.param.getDispName()),
				eventActionLoigc.createJRObjArgExp(pField));
		
		CustomAtomicAction customAtomicAction = eventActionLoigc.createCustomAction(
				3, "", eventActionLoigc.createConstArgExp("Other in report..."), 
				1, null, null, customActionParams);
		customAtomicAction.setFunctionName("*Parameter");
		RptAction action = eventActionLoigc.createAction(new CustomAtomicAction[]{customAtomicAction});

		JetUDatabase database = universe==null?null:universe.getDatabase(pField.getDataSourceName());
		JetUParameter param = database==null?null:database.getParameterByResourceName(pField.param.get());
		if(param!=null&&param.getValues().size()==0&&param.getType().equals("Boolean")){
			ObjectLogicFactory.getModeRendererLogic().addEventActionToCurrentRenderer(pField, 17, new int[]{}, action);
		}else{
			ObjectLogicFactory.getModeRendererLogic().addEventActionToCurrentRenderer(pField, 16, new int[]{}, action);
		}
	}
	/**
	 * Assigns y values so the pairs fill the free gaps between blocking bands, one step of field
	 * height plus spacing at a time. Pairs that do not fit go below the last band. Example with
	 * step 60 and bands at y=100 and y=400, each 50 tall: the gap [0,100] holds 1 pair and
	 * [150,400] holds 4. Two more go at 450 and 510, and the return is 570. If everything fits,
	 * the original height is returned.
	 */
	private int placeFields(Hashtable idToBand,int height,List toBePlaced)
	{
		int size=toBePlaced.size();
		if(size==0) return height;
		
		List roomy=new Vector();
		int idSize=idToBand.size();
		// Band tops are sorted so each gap runs from the bottom of one band to the top of the
		// next.
		Vector vector=new Vector(idToBand.keySet());
		Collections.sort(vector);
		for(int i=0;i<idSize;i++)
		{
		    int[] span=new int[2];
		    roomy.add(span);
		}
		
		// free vertical spans between the existing objects
		int blank;
		if(idSize>0)
		{
	        int lastBot;
	        Integer firstElementInSet=(Integer)vector.firstElement();
			JRObjectTemplate obj=(JRObjectTemplate)idToBand.get(firstElementInSet);
	        int[] span=(int[])roomy.get(0);
			span[0]=0;
			span[1]=obj.y.getUnit();
	        
			lastBot=span[1]+obj.height.getUnit();
			// Overlapping bands give a gap whose end comes before its start; its count is then
			// zero or less, and nothing is placed there.
			for(int i=1;i<idSize;i++)
			{
				Integer top=(Integer)vector.get(i);
				obj=(JRObjectTemplate)idToBand.get(top);
				
		        span=(int[])roomy.get(i);
				span[0]=lastBot;
		        span[1]=obj.y.getUnit();
		        
				lastBot=span[1]+obj.height.getUnit();
			}			
			blank=lastBot;
		}
		else 
		{
			// With no bands, every pair is stacked from 0. Three pairs with step 60 get y values
			// 0, 60 and 120, and the result is 180, even if that is below the current height.
			blank=0;
			int[] r0=new int[2];
			r0[0]=blank;
			r0[1]=height;
			roomy.add(r0);
		}
		
		int step=ReportConstant.PF_FIELD_DEFHEIGHT+ReportConstant.PF_BSPACE;
		int placedCnt=0;
		for(int i=0;i<idSize;i++)
		{
		    if(placedCnt>=size) break;

			int[] r0=(int[])roomy.get(i);

			int remaining=r0[1]-r0[0];				
			int cntPerLine=remaining/step;

			int curTop0=r0[0];
			for(int j=0;j<cntPerLine;j++)
			{
	    		if(placedCnt>=size) break;
				JetRptField[] jetRptFields=(JetRptField[])toBePlaced.get(placedCnt++);
				if (jetRptFields[0]!=null)
				{
					jetRptFields[0].y.setUnitValue(curTop0);
				}
				jetRptFields[1].y.setUnitValue(curTop0);
				
				curTop0+=step;
			}
		}
		
		if(placedCnt<size)
		{
			int curTop0=blank;
		    for(int j=placedCnt;j<size;j++)
		    {
		    	JetRptField[] jetRptFields=(JetRptField[])toBePlaced.get(j);
				if (jetRptFields[0]!=null)
				{
					jetRptFields[0].y.setUnitValue(curTop0);
				}
				jetRptFields[1].y.setUnitValue(curTop0);
				curTop0+=step;
		    }
		    return curTop0;
		}
		
		return height;
	}
	/**
	 * Prepares the object for saving: drops data sets that nothing refers to, regroups the mode
	 * container and compiles conditional-format formulas. The index moves on only for kept data
	 * sets, because removal shifts the list.
	 */
	@Override
	public void beforeSavingLCObject(LCObject lcObject)
	{
		BasicComponentLogic adapter=ObjectLogicFactory.getBasicComponentLogic();
		LCDataSource lcDataSource=lcObject.getContent().getDataSource();
		int size=lcDataSource.getDataSetsCount();
		for(int i=0;i<size;)
		{
			JetObject dataset=(JetObject)lcDataSource.getChildAt(i);
			List references=dataset.getRefObjects();
			if(references==null||references.size()==0)
			{
				adapter.remove(dataset);
				size--;
			}
			else i++;
		}
		
		ObjectLogicFactory.getModeRendererLogic().regroupModeContainer(lcObject.getModeContainer());
		
		try
		{
			// A failed formula compile is ignored, so the save continues.
			lcObject.getConditionalFormattingManager().compileCfFormula();
		}
		catch(IOException e){}
	}
	/**
	 * Returns a table of charts whose binding cannot be used. The value is the bound name string
	 * when no object has that name, or the container when the chart cannot bind to it. Charts with
	 * no bound name are skipped.
	 */
	@Override
	public Hashtable getUnmatchedChartBindDataContainerList(LCObject lcObject)
	{
		List charts=new ArrayList();
		Hashtable hashtable = new Hashtable();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetObject)lcObject, JetRptChartPlatform.class, charts);
		for(Iterator it=charts.iterator();it.hasNext();)
		{
			JetRptChartPlatform chart=(JetRptChartPlatform)it.next();
			
			String boundName = chart.boundDataContainer.get();
			if(boundName==null||boundName.equals(""))continue;
			JetRptDataContainer container=(JetRptDataContainer)lcObject.nameToObject(boundName);
			if(container==null)
			{
				hashtable.put(chart,boundName);
				continue;
			}
			// Whether the chart sits inside a section object or a table changes the boundability
			// check.
			boolean chartInTable = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(chart, 
					new Class[]{JetRptSectionObject.class, JetRptNewTable.class}) != null;
			boolean ok = ObjectLogicFactory.getChartComponentLogic().isBoundable(chart, container, chartInTable);
			if (!ok) {
				hashtable.put(chart,container);
			}
			
		}
		return hashtable;
	}
	/**
	 * Fills a blank LC object with copies of the appendable objects. One map from original to copy
	 * is shared by all copies, so shared objects are copied once. Reference properties of the
	 * copies still point at the originals and are collected for rebinding. Afterwards the
	 * fly-formula measure sets of the source reports are copied, names are built and parameter
	 * fields are laid out.
	 */
	@Override
	public LCObject createLCObject(List objs,String titleBarText)
	{
		LCObject lcObject=createBlankLCObject(titleBarText);
		LCBody lcBody=lcObject.getContent().getBody();
		HashMap map=new HashMap();
		Vector references=new Vector();
		int newWidth=lcObject.getContent().getWidthInUnit();
		int newHeight=lcObject.getContent().getHeightInUnit();
		for(Iterator it=objs.iterator();it.hasNext();)
		{
			JRObjectTemplate obj=(JRObjectTemplate)it.next();
			if(!isAppendable(obj)) continue;
			
			JRObjectTemplate newObj=(JRObjectTemplate)copyObject(obj,map,references);
			if(obj instanceof JetRptDataContainer)
			{
				JetRptDataContainer dataContainer=(JetRptDataContainer)obj;
				// An inheriting container's data set is copied too, and the copy is set as the
				// container's data set.
				if(dataContainer.dataInherit.booleanValue())
				{
					JetObject datasetObj=(JetObject)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
					JetObject newDataSet=copyObject(datasetObj,map,references);
					((JetRptDataContainer)newObj).dataSet.setObject(newDataSet);
				}
				// Only data containers widen the content. With a content width of 800, a container
				// at x=700 that is 300 wide makes the width 1000.
				newWidth=Math.max(newWidth,newObj.x.getUnit()+newObj.width.getUnit());
				newHeight=Math.max(newHeight,newObj.y.getUnit()+newObj.height.getUnit());
			}
			else
			{
				int objectType=obj.getObjectType();
				// Objects of these types are wrapped in a paragraph with one replace element, and
				// the paragraph is what goes into the body.
				if(objectType==257
						||objectType==128
						||objectType==262184
						||objectType==262185
						||objectType==65540
						||objectType==65542
						)
				{
					JetRptParagraph paragraph=new JetRptParagraph();
					paragraph.setEditable();
					
					JetRptParaReplaceElement replaceElement=new JetRptParaReplaceElement();
					replaceElement.setEditable();
					paragraph.add(replaceElement);
					
					replaceElement.add(newObj);
					newObj=paragraph;
				}
			}
			
			lcBody.add(newObj);
		}
		lcObject.getContent().setWidthInUnit(newWidth);
		lcObject.getContent().setHeightInUnit(newHeight);
		
		// first pass: resolve references to objects that were copied
		for(int i=0,size=references.size();i<size;)
		{
			JetProperty property=(JetProperty)references.get(i);
			if(property instanceof JetReference)
			{
				JetObject refObjInNew;
				JetObject refObj=(JetObject)((JetReference)property).getObject();
				if(refObj==null)
				{
					((JetReference)property).set((String)null);
					references.remove(property);
					size--;
				}
				else if((refObjInNew=(JetObject)map.get(refObj))==null)
				{
					i++;
				}
				else
				{
					((JetReference)property).setObject(refObjInNew);
					references.remove(property);
					size--;
				}
			}
			else
			{
				JetReferences refsProperty=(JetReferences)property;
				JetObject[] refObjs=(JetObject[])refsProperty.get();
				refsProperty.set(new String[0]);
				for(int j=0;j<refObjs.length;j++)
				{
					// map.get gives null for a target that was not copied.
					if(refObjs[j]!=null) refsProperty.set((JetObject)map.get(refObjs[j]));
				}
				references.remove(property);
				size--;
			}
		}
		
		// second pass: copy the remaining referenced objects into the LC object
		while(!references.isEmpty())
		{
			JetProperty property=(JetProperty)references.remove(0);
			if(property instanceof JetReference)
			{
				JetReference reference=(JetReference)property;
				JetObject refObj=(JetObject)reference.getObject();
				if(refObj==null) continue;
				
				JetObject refJetObj=copyReferenced((JetReference)property,refObj,map,lcObject);
				if(refJetObj==null)
				{
					List refs=clearReference(property);
					references.removeAll(refs);
				}
				else
				{
					((JetReference)property).setObject(refJetObj);
				}
			}
		}
		
		// Each distinct source report of the appended objects is visited once, so its fly-formula
		// measure sets are copied only once.
		List reports=new Vector();
		for(Iterator it=objs.iterator();it.hasNext();)
		{
			JRObjectTemplate obj=(JRObjectTemplate)it.next();
			if(!isAppendable(obj)) continue;
			JetRptReport report=JetRptReport.getReport(obj);
			if(report==null) continue;
			if(!reports.contains(report)) reports.add(report);
		}
		for(Iterator iterator=reports.iterator();iterator.hasNext();)
		{
			JetRptReport report=(JetRptReport)iterator.next();
			for(Iterator it=report.getChildren().iterator();it.hasNext();)
			{
				Object o=it.next();
				if(o instanceof JetRptFlyFormulaMeasureSet)
				{
					lcObject.addFlyFormulaMeasureSet((JetRptFlyFormulaMeasureSet)((JetRptFlyFormulaMeasureSet)o).deepDup());
				}
			}
		}
		((JetLCObject)lcObject).createNamingSystem();
		JetLCObject.afterNewTree((JetLCObject)lcObject);
		
		// Runs last, because it finds body-used data sets through the references that the passes
		// above have just rebound.
		refreshParamCtrlsInConfiguration(lcObject);
		
		return lcObject;
	}
	/**
	 * Only objects of these types are taken by createLCObject; the rest are skipped in both loops
	 * over the input.
	 */
	private boolean isAppendable(JRObjectTemplate obj)
	{
		int objectType=obj.getObjectType();
		return objectType==34
			||objectType==71
			||objectType==262179
			||objectType==33554465
		;
	}
	/**
	 * Decides which children copyObject copies. Objects that are not JRObjectTemplate are always
	 * kept. Templates are kept when appendable, of one of the listed classes or of one of the
	 * listed types; others are left out of the copy with their subtrees.
	 */
	private boolean isArchivable(JetObject jetObj)
	{
		if(jetObj instanceof JRObjectTemplate)
		{
			JRObjectTemplate jrObjectTemplate=(JRObjectTemplate)jetObj;
			int objectType=jrObjectTemplate.getObjectType();
			
			boolean b=isAppendable(jrObjectTemplate);
			if(!b)
			{
				b=jetObj instanceof JetRptChartComponent
					||jetObj instanceof JetRptChartLineNodePattern
					||jetObj instanceof JetRptGroupFilter
					||jetObj instanceof JetRptSection
					||jetObj instanceof JetRptField
					||objectType==262183
					||objectType==262184
					||objectType==262185
					||objectType==65541
					||objectType==128
					||objectType==65542
					||objectType==65540
					||objectType==524291
					||objectType==524293
					||objectType==262178
					||objectType==262180
					;
			}
			return b;
		}
		return true;
	}
	/**
	 * Returns the copy already in the map when there is one. Otherwise it creates a new instance
	 * and copies each property it shares with the original. Reference properties keep pointing at
	 * the original targets and are queued in references. The map entry is stored before the
	 * children are copied, so a descendant that leads back to this object gets the copy being
	 * built.
	 */
	private JetObject copyObject(JetObject oldObj,HashMap map,Vector references)
	{
		JetObject newObj=(JetObject)map.get(oldObj);
		if(newObj==null)
		{
			newObj=newInstance(oldObj.getClass());
			Hashtable properties=oldObj.getProperties();
			for(Iterator it=properties.values().iterator();it.hasNext();)
			{
				JetProperty jetProperty=(JetProperty)it.next();
				JetProperty propertyInNew=newObj.nameToProperty(jetProperty.getName());
				if(propertyInNew==null)continue;
				
				if(propertyInNew instanceof JetReference)
				{
					JetReference oldRef=(JetReference)jetProperty;
					JetReference newRef=(JetReference)propertyInNew;
					newRef.setObject((JetObject)oldRef.getObject());
					
					references.add(propertyInNew);
				}
				else if(propertyInNew instanceof JetReferences)
				{
					// Each target of the original multi-reference is added to the new property,
					// still pointing at the originals.
					JetReferences newRefs=(JetReferences)jetProperty;
					JetReferences oldRefs=(JetReferences)propertyInNew;
					JetObject[] objs=(JetObject[])newRefs.get();
					for(int i=0;i<objs.length;i++)
					{
						oldRefs.set(objs[i]);
					}
					
					references.add(propertyInNew);
				}
				else
				{
					// Chart definitions are assigned directly and skip the unit-string copy below.
					if(propertyInNew instanceof JetChartDefinition)
					{
						JetChartDefinition jetDefinition=((JetChartDefinition)propertyInNew);
						jetDefinition.setChartDefinition(((JetChartDefinition)jetProperty).getChartDefinition());
						continue;
					}
					else if(jetProperty instanceof JetColumnName)
					{
						String oldDispName =((JetColumnName)jetProperty).getDispName();
						((JetColumnName)propertyInNew).setDispName(oldDispName);
					}
					if(jetProperty instanceof JetImgProperty)
					{
						((JetImgProperty)propertyInNew).setPath(((JetImgProperty)jetProperty).getPath());
						((JetImgProperty)propertyInNew).setURL(((JetImgProperty)jetProperty).getURL());
						((JetImgProperty)propertyInNew).setResourceID(((JetImgProperty)jetProperty).getResourceID());
					}
					// Plain values go through their unit-string form, followed by the change-by
					// state.
					propertyInNew.setUnitValue(jetProperty.toUnitString()); 
					propertyInNew.loadFullChangeBy(jetProperty.saveFullChangeBy());
				}
			}
			
			map.put(oldObj,newObj);
			
			if(oldObj instanceof JetContainable)
			{
				JetContainable oldContainable=(JetContainable)oldObj;
				
				for(Iterator it=oldContainable.getChildren().iterator();it.hasNext();)
				{
					JetObject child=(JetObject)it.next();
					if(isArchivable(child))
					{
						((JetContainable)newObj).add(copyObject(child,map,references));
					}
				}
				
				// Children that were not archivable may leave replace elements empty, so those are
				// pruned from the copied paragraph.
				if(oldObj instanceof JetRptParagraph)
				{
					removeEmptyReplaceElements((JetRptParagraph)newObj);
				}
			}
		}
		return newObj;
	}
	/**
	 * Detaches empty replace elements from the paragraph. Indexes are collected first and removed
	 * from last to first, so earlier indexes stay valid: empties at 1 and 3 are removed at 3, then
	 * 1.
	 */
	private void removeEmptyReplaceElements(JetRptParagraph paragraph)
	{
		Vector emptyReplaceElements=new Vector();
		Vector children=paragraph.getChildren();
		for(int i=0;i<children.size();i++)
		{
			JetObject child=(JetObject)children.get(i);
			if(child instanceof JetRptParaReplaceElement&&((JetRptParaReplaceElement)child).getChildren().size()==0)
			{
				emptyReplaceElements.add(Integer.valueOf(i));
				child.setParentDirectly(null);
			}
		}
		for(int i=emptyReplaceElements.size()-1;i>=0;i--)
		{
			children.remove(((Integer)emptyReplaceElements.get(i)).intValue());
		}
	}
	/**
	 * Needs an accessible no-argument constructor; any failure returns null. Each new instance is
	 * made editable.
	 */
	private JetObject newInstance(Class clazz)
	{
		JetObject obj=null;
		try
		{
			obj=(JetObject)clazz.newInstance();
			obj.setEditable();
		}
		catch(Exception e)
		{
		}
		return obj;
	}
	/**
	 * Produces the copy that a reference should point to, or null when none can be made. A copy
	 * already in the map is returned. A key mapped to null returns null without another try. Data
	 * sets, modes and conditional format lists are copied into the LC object; other targets give
	 * null.
	 */
	private JetObject copyReferenced(JetReference reference,JetObject referenced,HashMap map,LCObject lcObject)
	{
		if(referenced==null) return null;
		
		JetObject replaced=(JetObject)map.get(referenced);
		if(replaced!=null) return replaced;
		if(map.containsKey(referenced)) return null;
		
		if(referenced instanceof DataSet)
		{
			// The data set's own references are resolved with a separate list, and the copy is
			// added to the LC data source before they are followed.
			Vector references=new Vector();
			replaced=(JetObject)copyObject(referenced,map,references);
			((DataSet)replaced).setCurrentUniverse(((DataSet)referenced).getCurrentUniverse());
			map.put(referenced,replaced);
			
			lcObject.getContent().getDataSource().add(replaced);
			while(!references.isEmpty())
			{
				JetReference ref=(JetReference)references.remove(0);
				JetObject refObj=(JetObject)ref.getObject();
				if(refObj==null) continue;
				
				JetObject newRefObj=copyReferenced(ref,refObj,map,lcObject);
				if(newRefObj==null)
				{
					clearReference(ref);
				}
				else 
				{
					ref.setObject(newRefObj);
				}
			}
		}
		else if(referenced instanceof JetRptMode)
		{
			boolean add=true;
			JetRptMode mode=(JetRptMode)referenced;
			RptRenderer renderer=mode.getCurrentRender();
			JetRptMode newMode=new JetRptMode();
			newMode.setEditable();
			JetObject newRenderer = null;
			// Renderers of these types are duplicated; all others get a new renderer of type 0.
			if (renderer.getRenderType() == 0
					|| renderer.getRenderType() == 8
					|| renderer.getRenderType() == 9
					|| renderer.getRenderType() == 16
					|| renderer.getRenderType() == 15) {
				newRenderer = ((JetObject) mode.getCurrentRender()).dup();
			} else if (renderer.getRenderType() == 11) {
				// For type 11, a navigation item's reference keeps a duplicate renderer. add is
				// false, so the mode is not recorded in the map, and each later reference to it is
				// resolved again.
				if (reference.getParent() instanceof JetRptNavigationItem){
					newRenderer = ((JetObject) mode.getCurrentRender()).dup();
				}else{
					newRenderer = (JetObject) RptRenderFactory.createRptRenderer(0);
				}
				
				add=false;
			} else {
				newRenderer = (JetObject) RptRenderFactory.createRptRenderer(0);
			}
			newMode.add(newRenderer);
			
			// reuse an equal mode that is already in the container
			JetRptModeContainer modeContainer=lcObject.getModeContainer();
			List modes=modeContainer.getChildren();
			JetRptMode equalMode=null;
			// An equal mode already in the container is reused, so equal modes are not stored
			// twice.
			for(int i=0,size=modes.size();i<size;i++)
			{
				JetRptMode mode2=(JetRptMode)modes.get(i);
				if(mode2.equalAs(newMode))
				{
					equalMode=mode2;
					break;
				}
			}
			if(equalMode==null)
			{
				modeContainer.add(newMode);
				replaced=newMode;
			}
			else 
			{
				replaced=equalMode;
			}
			if(add)map.put(referenced,replaced);
		}
		else if(referenced instanceof JetRptConditionalFormatList)
		{
			replaced=((JetRptConditionalFormatList)referenced).deepDup();
			map.put(referenced,replaced);
			
			lcObject.getConditionalFormatSet().add(replaced);
		}
		return replaced;
	}
	/**
	 * Removes the reference's effect. When the property belongs to a message-to-action or
	 * event-to-action item, that whole item is removed from its parent; otherwise the property is
	 * set to null. Returns a new, empty list.
	 */
	private List clearReference(JetProperty property)
	{
		List references=new Vector();
		JetObject parent=property.getParent();
		if(parent instanceof JetRptMsgToActionItem ||parent instanceof JetRptEventToActionItem)
		{
			parent.getParent().remove(parent);
		}
		else
		{
			property.set((String)null);
		}
		return references;
	}
	
	/**
	 * Loads the LC file without cache or initialisation and lists its resources. A null load gives
	 * an empty list; otherwise there are nine entries, each null when its category is empty.
	 */
	@Override
	public List getInternalResource(File file) throws ReadFailureException
	{
		List resources=new Vector();
		LoaderNoCache loader=new LoaderNoCache(file.getAbsolutePath());
		loader.setEditable(true);
		LCObject lcObject=(LCObject)loader.loadNoInit();
		
		if(lcObject==null) return resources;
		
		List[] contents=collectResourceFiles((IReport)lcObject,file,true,null,null);
		for(int i=0;i<contents.length;i++)
		{
			if(contents[i].size()==0)
			{
				resources.add(null);
			}
			else resources.add(contents[i]);
		}
		return resources;
	}
	@Override
	public List getInternalResource(LCObject lcObject,File userStylePath,File... oldBatchFolder)
	{
		List results=new Vector();
		// The flag is true only when the varargs array itself is null, which takes an explicit
		// null argument; a call with no folders passes an empty array and gives false.
		List resources[]=collectResourceFiles((IReport)lcObject,userStylePath,(oldBatchFolder==null&&oldBatchFolder==null),oldBatchFolder);
		for(int i=0;i<resources.length;i++)
		{
			if(resources[i].size()==0)
			{
				results.add(null);
			}
			else results.add(resources[i]);
		}
		return results;
	}
	/**
	 * Walks every node and fills nine lists in this order: subreports, linked reports, detail
	 * reports, user images, OLE files, NLS files, fonts, style files and geographic files. The
	 * optional folders are used by position: 0 is the style root, 1 the base root and 2 the
	 * current folder. Properties changed by formatting, business logic or another source are
	 * skipped.
	 */
	private List[] collectResourceFiles(IReport bodySection,File lcFile,boolean useStyleFloder,File... oldBOFiles)
	{
		File styleRootFolder=oldBOFiles!=null&&oldBOFiles.length>=1?(oldBOFiles[0]):null;
		File baseRootFolder=oldBOFiles!=null&&oldBOFiles.length>=2?(oldBOFiles[1]):null;
		File currentFolder=oldBOFiles!=null&&oldBOFiles.length>=3?oldBOFiles[2]:null;
		
		File lcFileFolder=lcFile.getParentFile();
		// Mapping files are the non-directory files in the LC folder that end with the NLS
		// properties extension; DB and parameter fields are checked only when at least one such
		// file exists.
		File[] relatedMappingFiles=lcFileFolder.listFiles(new FilenameFilter(){
			@Override
			public boolean accept(File dir, String name)
			{
				boolean accept;
				File f=new File(dir,name);
				if(f.isDirectory()) accept=false;
				else accept=name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
				return accept;
			}
		});
		List reportPath=new Vector();
		List linkReportList=new Vector();
		List userImagelist=new Vector();
		List childBaseList=new Vector();
		List oleList=new Vector();
		List lcnlsList=new Vector();
		List fontList=new Vector();
		List styleList=new Vector();
		List geogList=new Vector();
		List[] resources=new List[]{reportPath,linkReportList,childBaseList,userImagelist,oleList,lcnlsList,fontList,styleList,geogList};
		collectLcnlsFiles(lcFile, lcnlsList);
		
		boolean match=relatedMappingFiles!=null&&relatedMappingFiles.length>0;
		TreeIterater it=new TreeIterater((JetObject)bodySection,false);
		JetObject node;
		while((node=(JetObject)it.next())!=null)
		{
			// Subreport and map nodes skip the property scan. OLE nodes also skip their whole
			// subtree.
			if(node  instanceof JetRptSubReport)
			{
				String report=((JetRptSubReport)node).report.get();
				addIfAbsent(report,reportPath);
				continue;
			}
			else if(node instanceof JetRptOLEObject)
			{
				collectOleResources((JetRptOLEObject)node, oleList);
				it.skipBranch();
				continue;
			}
			else if(node instanceof JetRptGMap)
			{
				// Geographic files are searched in the GIS folder in style mode, otherwise in the
				// current folder or, without one, the LC folder. They are listed only if the file
				// exists.
				File geogFolder = useStyleFloder?new File(Env.gisinfoPath):(currentFolder!=null?currentFolder:lcFileFolder);
				String geographic = ((JetRptGMap)node).getGeographicdata();
			    File geogFile = new File(geogFolder, geographic);
			    if(geogFile.exists()) addIfAbsent(geogFile.getAbsolutePath(),geogList);
				continue;
			}
			else if(match&&node instanceof JetRptDBField)
			{
				String dataMappingFile=((JetRptDBField)node).dataMappingFile.get();
				collectNlsFiles(dataMappingFile,relatedMappingFiles,lcnlsList);
			}
			else if(match&&node instanceof JetRptParameterField)
			{
				String dataMappingFile=((JetRptParameterField)node).dataMappingFile.get();
				collectNlsFiles(dataMappingFile, relatedMappingFiles,lcnlsList);
			}
			else if(node instanceof JetRptParaTextSegment)
			{
				Hashtable proptyMap=node.getProperties();
				JetString fontNameSegemt=(JetString)proptyMap.get("FontFace");
				// Bold and italic count only when the flag is set and not changed by another
				// source; both together give BOLD|ITALIC.
				int style=Font.PLAIN;
				JetBoolean jetBoolean=(JetBoolean)proptyMap.get("Bold");
				if(jetBoolean!=null&&jetBoolean.isChangeByOther()==false&&jetBoolean.booleanValue()==true)
				{
					style=Font.BOLD;
				}
				JetBoolean jetBooleanItalic=(JetBoolean)proptyMap.get("Italic");
				if(jetBooleanItalic!=null&&jetBooleanItalic.isChangeByOther()==false&&jetBooleanItalic.booleanValue()==true)
				{
					style=style|Font.ITALIC;
				}
				addFontResource(fontNameSegemt.get(),style,lcFileFolder,useStyleFloder,styleRootFolder,fontList);
			}
			
			Hashtable properties=node.getProperties();
			for(Iterator mit=properties.values().iterator();mit.hasNext();)
			{
				JetProperty property=(JetProperty)mit.next();
				if(property.isChagneByFmtt()||property.isChangeByBL()||property.isChangeByOther()) continue;
				
				if(property instanceof JetImgProperty)
				{
					JetImgProperty imgProperty=(JetImgProperty)property;
					if(!imgProperty.isImageEmbed())addFileResource(imgProperty.get(),userImagelist);
				}
				else if(property instanceof JetFont)
				{
					int style=Font.PLAIN;
					JetBoolean jetBoolean=(JetBoolean)properties.get("Bold");
					if(jetBoolean!=null&&jetBoolean.isChangeByOther()==false&&jetBoolean.booleanValue()==true)
					{
						style=Font.BOLD;
					}
					JetBoolean jetBooleanItalic=(JetBoolean)properties.get("Italic");
					if(jetBooleanItalic!=null&&jetBooleanItalic.isChangeByOther()==false&&jetBooleanItalic.booleanValue()==true)
					{
						style=style|Font.ITALIC;
					}
					
					addFontResource(((JetFont)property).get(),style,lcFileFolder,useStyleFloder,styleRootFolder,fontList);
				}
				else if(property instanceof JetLink)
				{
					int linkType=((JetLink)property).getLinkType();
					// Only link types 0 and 2 refer to reports. The first part of the parsed
					// report name is listed.
					if(linkType!=0&&linkType!=2) continue;
					
					String report=((JetLink)property).getReportName();
					if(report!=null&&report.trim().length()>0) addIfAbsent(JetRptField.parseRptName(report)[0], linkReportList);
				}
				else if(property instanceof JetImgVector)
				{
					JetImgVector imgsProperty=(JetImgVector)property;
					if(imgsProperty.isEmbed()) continue;
					
					Vector imgs=imgsProperty.getImgNameList();
					for(int i=0;i<imgs.size();i++)
					{
						String img=(String)imgs.elementAt(i);
				        addFileResource(img, userImagelist);
					}
				}
				else if(property.getName().equals("StyleFile"))
				{
					String fileName=((JetString)property).get();
					boolean needAddStyle = fileName!=null&&fileName.trim().length()>0&&!fileName.toLowerCase().endsWith("*.css");
					if(!needAddStyle) continue;
					
					fileName=((JetString)property).get();
		        	File styleFile=null;
		        	// Styles are resolved in the style path or the LC folder, then in the base
		        	// root when missing. The absolute path is listed even when neither file
		        	// exists.
		        	if(useStyleFloder)styleFile=new File(ReportEnv.stylePath,fileName);
		        	else 
		        	{
		        		styleFile=new File(lcFileFolder,fileName);
		        	}
		        	if(!styleFile.exists()&&baseRootFolder!=null)
		        	{
		        		styleFile=new File(baseRootFolder,fileName);
		        	}
		        	addIfAbsent(styleFile.getAbsolutePath(),styleList);
				}
				else if(property.getName().equals("StyleList"))
				{
					Vector fileNames=((JetVector)property).get();
					for(int i=0;i<fileNames.size();i++)
					{
						String fileName=(String)fileNames.get(i);
						File styleFile=null;
			        	if(useStyleFloder)styleFile=new File(ReportEnv.stylePath,fileName);
			        	else 
			        	{
			        		styleFile=new File(lcFileFolder,fileName);
			        	}
			        	String styleName=styleFile.getAbsolutePath();
			        	if(!styleFile.exists()&&baseRootFolder!=null)
			        	{
			        		styleName=new File(baseRootFolder,fileName).getAbsolutePath();
			        	}
			        	addIfAbsent(styleName,styleList);
					}
				}
				else if(property.getName().equals("DetailReport"))
				{
					String report=((JetString)property).get();
					if(report!=null&&report.trim().length()>0) addIfAbsent(JetRptField.parseRptName(report)[0].trim(),childBaseList);
				}
			}
		}
		return resources;
	}
	/**
	 * Adds, as "LCNLS" plus separator plus name, each properties file in the LCNLS subfolder whose
	 * name starts with the LC file's name minus its last three characters, the length of ".lc".
	 * For sales.lc, a file such as salesXYZ with the properties extension matches.
	 */
	private void collectLcnlsFiles(File lcFile,List targetList)
	{
		File lcFileFolder=lcFile.getParentFile();
		String lcName=lcFile.getName();
		String fontName1 = lcName.substring(0, lcName.length()-".lc".length());
		File lcnlsFolder=new File(lcFileFolder,"LCNLS");
		File[] propFiles=lcnlsFolder.listFiles(new FilenameFilter(){
			@Override
			public boolean accept(File dir, String name)
			{
				boolean accept;
				File f=new File(dir,name);
				if(f.isDirectory()) accept=false;
				else accept=name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
				return accept;
			}
		});
		if(propFiles==null||propFiles.length==0) return;
		for(int i=0;i<propFiles.length;i++)
		{
			File f=propFiles[i];
			if(f.getName().startsWith(fontName1))
			{
				targetList.add("LCNLS"+File.separator+f.getName());
			}
		}
	}
	/**
	 * Adds mapping files that belong to dataMapping: the exact base file, or a file whose
	 * remainder starts with the concat character followed by an ISO language code. For mapping m,
	 * a name of m, then the concat character, fr, the concat character, FR and the extension gives
	 * language fr. The substring calls assume the concat character is one character long.
	 */
	private void collectNlsFiles(String dataMapping,File[] allMappingFiles,List res)
	{
		if(dataMapping.trim().length()==0) return;
		for (int i = 0; i < allMappingFiles.length; i++)
		{
			String filename=allMappingFiles[i].getName();
			String prefix=filename;
			if(prefix.startsWith(dataMapping))
			{
				prefix=filename.substring(dataMapping.length(), filename.length()-NLSResourceBundle.PROPS_FILE_EXTENSION.length());
				if(prefix.length()==0)
				{
					if(!res.contains(filename))
					{
						res.add(filename);
					}
				}
				else if(prefix.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR))
				{
					String language="";
					int pos=prefix.indexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR,1);
					if(pos>0)
					{
						language=prefix.substring(1,pos);
					}
					else
					{
						language=prefix.substring(1);
					}
					if(isIsoLanguage(language))
					{
						addIfAbsent(filename,res);
					}
				}
			}
		}
	}
	/**
	 * Case-insensitive match against the JDK's ISO 639 language codes; an empty string gives
	 * false.
	 */
	private static boolean isIsoLanguage(String language)
	{
		boolean flag = false;
		String[] chars = Locale.getISOLanguages();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i].equalsIgnoreCase(language)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	/**
	 * For the one listed class id, the archive is listed when it is set, and the Code property
	 * otherwise. For any other class id, the archive is listed as a file, along with each extra
	 * parameter whose last dot comes after its last separator. With '/' as the separator,
	 * "clip.avi" counts and "v1.2/data" does not.
	 */
	private void collectOleResources(JetRptOLEObject oleObj,List targetList)
	{
		String classid = oleObj.classid.get();
		if (classid.equals("CAFEEFAC-0014-0001-0000-ABCDEFFEDCBA")) {
			String code = ((JetString) oleObj.nameToProperty("Code")).get();
			
			String archive = oleObj.archive.get();
			if(archive!=null && archive.length()>0){
				targetList.add(archive);
			}else{
				targetList.add(code);
			}
		}else{
			String mediaFile = oleObj.archive.get();
			
			addFileResource(mediaFile,targetList);
			
			int extraParamSize=oleObj.getExtraParamSize();
			for(int i=0;i<extraParamSize;i++)
			{
				JetString extraParam=oleObj.getExtraParamToJetString(i);
				if(extraParam.isChangeByOther()) continue;
				String extraFileName=extraParam.get();
				if(extraFileName.lastIndexOf('.')>extraFileName.lastIndexOf(File.separator))
					addFileResource(extraFileName,targetList);
			}
		}
	}
	/**
	 * Lists only relative file names. Blank names, strings that java.net.URL accepts and absolute
	 * paths are skipped, as are existing directories, resolved against the working directory. The
	 * name is stored untrimmed.
	 */
	private void addFileResource(String fileName,List targetList)
	{
		if(fileName==null||fileName.trim().length()==0) return;
		try
		{
			new URL(fileName);
			return;
		}
		catch(MalformedURLException e){}
		
		File f = new File(fileName.trim());
		if (!f.isAbsolute() && !f.isDirectory())
		{
			addIfAbsent(fileName,targetList);
		}
	}
	/**
	 * Lists both the path of the style-mapped font and the path of the plain font; a null path is
	 * ignored by addIfAbsent.
	 */
	private void addFontResource(String fontName,int style,File currentFolder,boolean useStyleFloder,File styleRootFolder,List fontList)
	{
		String fontName1 = resolveMappedFontPath(fontName,style,currentFolder,useStyleFloder,styleRootFolder);
		addIfAbsent(fontName1,fontList);
		String fontName2 =resolveFontPath(fontName,currentFolder,useStyleFloder,styleRootFolder);
		addIfAbsent(fontName2,fontList);
	}
	/**
	 * Only names that start with "*" are resolved; any other name gives null. Style mode looks the
	 * full name up through FontSets. Otherwise the name without "*" is searched in the current
	 * folder. An empty result falls back to the style root folder.
	 */
	private String resolveFontPath(String fontName,File currentFolder,boolean useStyleFloder,File styleRootFolder)
	{
		String fontPath=null;
		
		if(!(fontName!=null&&fontName.startsWith("*")))
		{
			return fontPath;
		}
		if(useStyleFloder)
		{
			fontPath = FontSets.getFontPath(fontName);
		}
		else
		{
			fontPath = currentFolder!=null?FontSets.getUserFontPath(currentFolder.getAbsolutePath(), fontName.substring(1)):null;
		}
		if(fontPath==null||fontPath.length()==0)
		{
			if(styleRootFolder!=null)
			{
				fontPath = FontSets.getUserFontPath(styleRootFolder.getAbsolutePath(), fontName.substring(1));
			}
		}
		return fontPath;
	}
	/**
	 * Maps the name for the given style through FontSets and then resolves it. A mapped name that
	 * no longer starts with "*" gives null.
	 */
	private String resolveMappedFontPath(String fontName, int style, File currentFolder,boolean useStyleFloder,File styleRootFolder)
	{
		if(!(fontName!=null&&fontName.startsWith("*")))
		{
			return null;
		}
		fontName = FontSets.getMapFontNameForUser(fontName, style);
		return resolveFontPath(fontName,currentFolder,useStyleFloder,styleRootFolder);
	}
	/**
	 * Skips null or blank strings and keeps the first occurrence by equals, so each list stays in
	 * insertion order with no duplicates.
	 */
	private void addIfAbsent(String obj,List list)
	{
		if (obj == null || obj.trim().length() == 0)
			return;
		if(!list.contains(obj))list.add(obj);
	}
	
}
