/*
 * Lays out a subreport inside a parent report's layout. init(LayoutManager) takes the parent's
 * current record, gets a subreport engine through the shared communicator, sets up its links,
 * settings and locale, starts it, and builds a nested SubReportBodyCreator. Each doLayout call
 * after that makes a fresh JDSSubReport result, lets the body creator fill it, and stacks its
 * children vertically in finishPage. The constructor's SubReportLayoutManager serves as both
 * layoutManager and subLayoutManager. pageNumber, startLocation and registIndexes carry state
 * across doLayout calls until the body creator reports stateCode 0.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSubBody;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.jetc.ReadFailureException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.SynRecord;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.util.IntVector;

public class SubReportCreator extends ReportBodyCreator {
	private JetRptSubReport		subReport;
	/**
	 * Holds the parent's current record during init and is then overwritten with whatever
	 * this.record holds.
	 */
	private JRecord 			savedRecord;
	private ExecuteEnv	subEnv;
	private JReportEngine	mainEngine;
	private LayoutManager parentLayoutManager;
	
	boolean bNShowSubHeaderFooter = false;
	private SubReportLayoutManager subLayoutManager;
	private JSubReportEngine			subEngine;
	private JDSSubReport dsSubReport;
	private JCommunicator communicator;
	private JetRptReportPanel subReportPanel = null;
	private JetRptReportBody reportBody = null;
	
	/**
	 * Index of the subreport engine in the communicator. initSubReportEngine sets it from
	 * getSubIdx, and init then resolves it again by runtime instance name.
	 */
	private int subIdx;
	
	/**
	 * Set in init, from a formula when bFEmbedded is set and from the static flag otherwise; true
	 * forces headers and footers to be shown.
	 */
	private boolean embedded = false;
	/**
	 * Passed to the layout manager only when empty suppression is on; nothing in this class
	 * changes it.
	 */
	private boolean sonsEmpty = true;
	
	/**
	 * JetRptPageStart objects that are direct children of the report body; only the first one's
	 * page panel supplies headers and footers.
	 */
	private Vector pageStarts;
	/**
	 * Communicator indexes for pages whose total page count was unknown when emitted; shared with
	 * the layout manager through setVDsCount.
	 */
	private IntVector registIndexes = null;
	private boolean showHeaderFooter;
	
	private Hashtable sectionQueue = null;
	/**
	 * Running sum of the heights of emitted results, used as each new page's start offset.
	 */
	private int startLocation = 0;
	private int pageNumber = 0;
	
	/**
	 * Set when the subreport template cannot be found; afterwards init and doLayout return at
	 * once.
	 */
	private boolean subReportMissed = false;
	
	/**
	 * Stays null when the subreport is suppressed or fails to start, and is reset to null once it
	 * finishes; doLayout treats null as nothing to lay out.
	 */
	private SubReportBodyCreator bodyCreator = null;
	
	
	/**
	 * The own SubReportLayoutManager is installed as layoutManager, which is why later casts of
	 * layoutManager to SubReportLayoutManager hold.
	 */
	public SubReportCreator(JetRptSubReport report, ExecuteEnv env) {
		subReport = report;
		this.env = env;
		subLayoutManager = new SubReportLayoutManager();
		subLayoutManager.setCreator(this);
		layoutManager = subLayoutManager;
	}
	
	@Override
	public void initABSManager() {
		
	}
	
	@Override
	public void clear(){
		dsSubReport = null;
		layoutManager.currentResult = null;
	}
	
	@Override
	public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException{
		// Once a subreport is marked missing, later inits skip it, so this creator never tries
		// that template again.
		if(subReportMissed){
			return;
		}
		
		// Page bookkeeping is reset on each init, so page numbers and start locations restart at
		// zero.
		this.pageStarts = new Vector();
		this.registIndexes = new IntVector();
		this.pageNumber = 0;
		
		parentLayoutManager = manager;
		mainEngine = parentLayoutManager.getEngine();
		this.startLocation = 0;
		suppressEmpty = subReport.bNSuppressEmpty;
		
		subLayoutManager.setSuppressEmpty(suppressEmpty);
		subLayoutManager.setVDsCount(registIndexes);
		
		if(suppressEmpty){
			subLayoutManager.setSonsEmpty(sonsEmpty);
		}
		
		if(JRLog.isTrace(5)){
			JRLog.trace(5, 5300022, subReport);
		}
		
		savedRecord = parentLayoutManager.getCurrentRecord();
		// FakeRecord placeholders are not wrapped, so in that case record keeps whatever value it
		// held before.
		if(savedRecord!=null && !(savedRecord instanceof FakeRecord))
			this.record = new SynRecord(mainEngine, savedRecord);
		
		this.savedRecord = this.record;
		
		subLayoutManager.setCurrentRecord(record);
		
		env.createTOCNode(parentLayoutManager, layoutManager, subReport);
	
		communicator = mainEngine.communicator;
		// The result object is taken from the engine's recycler by the template's object type, not
		// built with new.
		dsSubReport = (JDSSubReport)mainEngine.getRecycler().recycleADSObject(
												subReport.getObjectType());
		dsSubReport.setTemplate(subReport);
		
		layoutManager.currentResult = dsSubReport;
		embedded = subReport.bFEmbedded 
			? subReport.getEmbedded(layoutManager.currentResult, record) : subReport.bNEmbedded;
		
		showHeaderFooter = env.getReportCreator().getReport().bNShowSubHeaderFooter;
		// Headers and footers show if the main report asks for them or if this subreport is
		// embedded.
		showHeaderFooter = showHeaderFooter || embedded;
		((SubReportLayoutManager)layoutManager).setShowHeaderFooter(showHeaderFooter);
		
		// A subreport suppressed against the current record starts no engine; both fields are
		// nulled so doLayout returns null.
		if(!subReport.getSuppressed(layoutManager.currentResult, record)){
			try{
				subReportPanel = initSubReportEngine();
				// Uses the runtime instance name that initSubReportEngine just stored on the
				// template.
				subIdx = communicator.subIndex(subReport.runTimeInstName.get());
				subEngine = (JSubReportEngine)communicator.getReportEngine(subIdx);
				// Copies the main engine's locale, fetch info, modified date, user, security
				// context and DHTML flag so the subreport runs in the same context.
				subEngine.setMainEngine(mainEngine);
				Locale locale = mainEngine.getLocale();
				if (locale != null)
					subEngine.setLocale(locale);
				subEngine.setFetchSupportInfo(mainEngine.getFetchSupportInfo());
				subEngine.getSystemVariable().setModifiedDate(mainEngine.getSystemVariable()
												.getModifiedDate());
				subEngine.setUserName(mainEngine.getSystemVariable().getUserName());
				subEngine.setSecurityContext(mainEngine.secCxt);
				subEngine.isDHTML = mainEngine.isDHTML;
				// Links, cache, rerun and record limits are configured here, before start() runs
				// the subreport engine.
				setupSubLinks();
				subEngine.setRptSubReport(subReport); 
				subEngine.addListener(env.getRptListener());
				subEngine.start();			
				initBodyCreator();
			} catch(JRSubReportMissedException e){ 
				String key = subReport.reportSet.get().toString();
				// each missing sub report is reported only once
				if(! communicator.getErrSubReport().contains(key) ){
					communicator.getErrSubReport().add(key);
					if(env.getRptListener() != null){
						env.getRptListener().noteError(
								Thread.currentThread(), 
								e,
								0,
								e.getMessage());
					}
				}
				
				if(JRLog.isError(2)){
			 		JRLog.error(2, 2300001,  e); 
		 		}
		 		// Returning here leaves bodyCreator unset; the flag makes every later init and
		 		// doLayout a no-op.
		 		subReportMissed = true;
		 		return;
			} catch (Exception e){
		 		if(JRLog.isError(2)){
			 		JRLog.error(2, 2300001,  e); 
		 		}
		 		bodyCreator = null;
			}
		} else { dsSubReport = null; bodyCreator = null; }
	}
	
	/**
	 * Builds one JSubLinkContainer per link template, each given the full parameter link list.
	 * When there are no templates but there are parameter links, one container with a null
	 * template is built, so 0 templates and 2 parameter links give 1 container. An empty list is
	 * passed as null.
	 */
	private void setupSubLinks(){
		ArrayList subLinkContainers = new ArrayList();
		List templates = subReport.getSubLinkContainers();
		int size = templates.size();
		 			
		List parameterLinks = subReport.getParameterLinks();
		
		if( (size == 0) && (parameterLinks.size() > 0)){
			JSubLinkContainer jc = new JSubLinkContainer();
				jc.initialSubLinks(mainEngine, null, parameterLinks, record);
			subLinkContainers.add(jc);
		}else{
			for( int i = 0; i < size; i++ )
			{	
				JetRptSubLinkContainer container = (JetRptSubLinkContainer)templates.get(i);				
				JSubLinkContainer sc = new JSubLinkContainer();
				sc.initialSubLinks(mainEngine, container, parameterLinks, record);
				subLinkContainers.add(sc);	 
			}	
		}
		
		if(subLinkContainers.size() != 0)
			subEngine.setSubLinkContainers(subLinkContainers);
		else  subEngine.setSubLinkContainers(null);
		
		// Caching is forced on when the main engine is rerunning or saving for a rerun, even if
		// the template disables it.
		subEngine.setCache((subReport.cache.get() || mainEngine.isReRunSave() || mainEngine.isReRun()));
		subEngine.setReRun(mainEngine.isReRun()); 
		
		// Slot 0 holds records per page and slot 1 the maximum page number.
		int []recmax = new int[2];
		recmax[0] = subReport.recordsPerPage.get();
		recmax[1] = subReport.maxPageNumber.get();
		subEngine.setRecMax(recmax); 
	}	
	
	private JetRptReportPanel  initSubReportEngine() throws ReadFailureException, JRSubReportMissedException{
		JetRptReport absTemplate = null;
		JReportEngine reportEngine = null;
		
		reportEngine = mainEngine;
		// A nested subreport's engine is obtained from the top-level report engine rather than
		// from the intermediate subreport engine.
		if(mainEngine instanceof JSubReportEngine){
			reportEngine = ((JSubReportEngine)mainEngine).getReportEngine();
		}
		subEngine = reportEngine.getSubReportEngine(subReport);
		
		subEngine.setCommunicator(communicator);
		subEngine.setMainEngine(mainEngine);
		
		absTemplate = subEngine.getReport();
		String runTimeInstName = null;
		JetRptReport jetRptReport = JetRptReport.getReport(subReport);
		// Runtime name is the report alias plus "__" plus the instance name, so alias A and
		// instance S1 give "A__S1".
		runTimeInstName = jetRptReport.getRuntimeReportAlias() + "__" + subReport.getInstName();
		subReport.runTimeInstName.set(runTimeInstName);
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300020, 
				new Object[]{subReport, runTimeInstName});
		}
		
		if(absTemplate != null){
			subReportPanel = absTemplate;
			 
			communicator.initSubReport(
								subEngine, 
							 subReportPanel, 
							 runTimeInstName);
			
			
			// The subreport's font names are appended to header 0's embedded fonts unless already
			// contained, so "Arial" plus "Courier" becomes "Arial; Courier".
			String fontNames = subReportPanel instanceof jet.reportset.JetRptReport
					? ((jet.reportset.JetRptReport) subReportPanel).fontNamess.get() : null;
			if(fontNames != null && fontNames.length() > 0) {
				String embedFonts = communicator.getHeaderInfo(0).getEmbFonts();
				if(embedFonts != null && embedFonts.length() > 0){
					if(embedFonts.indexOf(fontNames)==-1)
						communicator.getHeaderInfo(0).setEmbFonts( embedFonts + "; " + fontNames);
				}
				else communicator.getHeaderInfo(0).setEmbFonts(fontNames);
			}
		}
		
		subLayoutManager.setMainEngine(mainEngine);
		subLayoutManager.setSubEngine(subEngine);		
		
		subIdx = subEngine.communicator.getSubIdx(subReport);
		subLayoutManager.setSubIdx(subIdx);
		
		return subReportPanel;
	}
	
	/**
	 * Makes the first page start's panel current, or null when there is none; null makes
	 * initialSubPage skip header layout.
	 */
	private void preparePage() 
		throws UserException, DSException, JRStopEngineException, JRScheduleException {
		if(this.pageStarts.size() > 0){ 
			JetRptPageStart pageStart = (JetRptPageStart)this.pageStarts.get(0);
			JetRptPagePanel panel = pageStart.getPagePanel();
			layoutManager.setCuurentPagePanel(panel);
		}
		else layoutManager.setCuurentPagePanel(null);
		
		initialSubPage();
	}
	
	/**
	 * Sets stateCode 3 on both branches and records when the page ended before the manager
	 * finished.
	 */
	protected void endAPageContext(JetRptObject obj, boolean finished) 
		throws UserException, DSException, JRStopEngineException, JRScheduleException 
	{
		layoutManager.breaking(finished);
		
		if(!layoutManager.absManager.isFinished()){
			_lastPageEndNotFinished = true;
			this.stateCode = 3;
		} else {
			this.stateCode = 3;
		}
	}
	
	private void collectPageStarts(JetRptReportBody body) {
		for(int index = 0; index< body.getChildren().size(); index++){
			JetRptObject obj = (JetRptObject)body.getChildren().get(index);
			
			if(obj instanceof JetRptPageStart){
				this.pageStarts.add(obj);
			} 
		}
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return subReport; 
	}
	
	/**
	 * When a page panel exists and headers and footers are shown, visible footer heights are
	 * subtracted from the container height first. Page headers are then laid out at the
	 * subreport's container position, and the returned rectangle becomes the available space. For
	 * example, height 500 with visible footers of 20 and 30 leaves 450 for headers and body.
	 */
	public void initialSubPage() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		if(layoutManager.currentPagePanel!=null && showHeaderFooter){
			Vector globalVector = layoutManager.currentPagePanel.getHeaders();
			Vector globalFTVector = layoutManager.currentPagePanel.getFooters();
			int[] rect = parentLayoutManager.getContainerPosition(this.subReport);	
			
			int iWidth = layoutManager.spaceManager.getContainerWidth();
			int iHeight = layoutManager.spaceManager.getContainerHeight();
			
			// reserve the height of the visible page footers
				for (int i = 0; i < globalFTVector.size(); i++) {
					JetRptFooterPanel footerPanel = (JetRptFooterPanel) globalFTVector
							.elementAt(i);
					if (!footerPanel.bNInvisible && !footerPanel.bNSuppressed)
						iHeight -= footerPanel.iNHeight;
				}
			
			layoutManager.spaceManager.rollbackSpace(iWidth, iHeight);
			
			int[] rs = ((SubReportLayoutManager)layoutManager).layoutPageHeaders(globalVector, rect[0], rect[1], iWidth, iHeight);
			((BasicFlowLayoutManager)layoutManager).setAvailableSpace(rs[0], rs[1], rs[2], rs[3]);
			
		}
	}
	
	/**
	 * Each call makes a new result at the space manager's current position, tagged with the engine
	 * keyword, subreport index and template index.
	 */
	private JDSSubReport createDSSubReport(boolean isIterateLastTime) {
		dsSubReport = new JDSSubReport();
		dsSubReport.setX(layoutManager.spaceManager.getX());
		dsSubReport.setY(layoutManager.spaceManager.getY());
		dsSubReport.setEngineKeyWord(subEngine.getEngineKeyWord());
		dsSubReport.setTemplate(subReport);
		layoutManager.currentResult = dsSubReport;

		dsSubReport.setSubIdx(subIdx);
		dsSubReport.setTemplateIndex((short)this.getTemplate().getTemplateIndex());
		
		return dsSubReport;
	}
	
	private void initBodyCreator() throws JRStopEngineException, JRScheduleException {
		// The child environment shares the report creator but runs on the subreport engine, with
		// this creator as its root.
		subEnv = new ExecuteEnv(env);
		subEnv.setReportCreator(env.getReportCreator());
		subEnv.setRptEngine(subEngine);
		subEnv.setRootCreator(this);
		subEnv.setNeedNLS(env.isNeedNLS());
		
		// Takes the first JetRptReportBody child of the panel.
		for(int index = 0; index< subReportPanel.getChildren().size(); index++){
			if(subReportPanel.getChildren().get(index) instanceof JetRptReportBody){
				reportBody = (JetRptReportBody)subReportPanel.getChildren().get(index);
				break;
			}
		}
		// the body may be in the report's current view
		if(reportBody == null && subReportPanel instanceof JetRptReport)
			reportBody = ((JetRptReport)subReportPanel).getRptBody();

		collectPageStarts(reportBody);
		bodyCreator = new SubReportBodyCreator(reportBody, subEnv);
		bodyCreator.setSuppressEmpty(suppressEmpty);
		bodyCreator.setVPPS(this.pageStarts);
		bodyCreator.setSubIdx(subIdx);
		// The body creator is initialised before the layout manager's own init, which then reads
		// its group tree and record.
		bodyCreator.init(subLayoutManager);
		
		subLayoutManager.setRptSubReport(subReport);
		((SubReportLayoutManager)layoutManager).init(reportBody, subEnv);
		subLayoutManager.setBodyGroup(	bodyCreator.layoutManager.getGroupTree());
		subLayoutManager.setRecord(bodyCreator.record);
		
		loadSectionQueue();
		subLayoutManager.setSectionQ(this.sectionQueue);
		subLayoutManager.setRecord(bodyCreator.record);
		subLayoutManager.setJetRptReportBody(this.reportBody);
		
		bodyCreator.setEmbeded(subLayoutManager.isEmbeded());
	}
	
	/**
	 * A null formula queue leaves sectionQueue unchanged.
	 */
	private void loadSectionQueue() {
		FormulaQueue queue = subEngine.getFormulaQueue(reportBody);
		if(queue != null){
			this.sectionQueue = queue.getSectionQueue();		
		}
	}
	
	@Override
	public JRVisiableResult doLayout(boolean isIterateLastTime) throws UserException, JRScheduleException, DSException, JRStopEngineException{
		if(subReportMissed){
			stateCode = 0;
			return null;
		}
		
		// The static suppression flag is read here. When init found the subreport suppressed
		// against the record, or could not start it, no body creator exists.
		if (subReport.bNSuppressed || bodyCreator == null) {
			stateCode = 0;
			return null;
		}
		// A fresh result per call means each call yields one page of the subreport.
		dsSubReport = createDSSubReport(isIterateLastTime);
		layoutManager.currentResult = dsSubReport;
		
		// Stays 3, meaning more to lay out, unless the body creator reports it is done; when page
		// headers are not laid out, null is returned with 3 still set.
		stateCode = 3;
		preparePage();
		if(subLayoutManager.isLayoutPageHF()){
			int[] rect = ((BasicFlowLayoutManager)layoutManager).getContainerPosition(reportBody);
			// The body gets the space left at the report body's position after page headers were
			// placed.
			bodyCreator.layoutManager.setAvailableSpace(rect[0], rect[1], subLayoutManager.spaceManager.getContainerWidth(),
					subLayoutManager.spaceManager.getContainerHeight());
			bodyCreator.setIterateLastTime(isIterateLastTime());
			DSSubBody body = (DSSubBody)bodyCreator.doLayout(isIterateLastTime);
			if(body != null){
				layoutManager.currentResult.add(body);
				if(showHeaderFooter && layoutManager.currentPagePanel!=null)
					subLayoutManager.addPageFootersToStream(bodyCreator.record);
				finishPage(dsSubReport);
			} 
			// When the body is done, its data container is handed over and the layout manager is
			// finished.
			if(bodyCreator.stateCode == 0){
				subLayoutManager.setVDataContainer(bodyCreator.getVDataContainer());
				stateCode = 0;
				layoutManager.finish();
				if(JRLog.isTrace(5)){
					JRLog.trace(5, 5300021, subReport);
				}
			}
			if(body == null) return null;
			if(layoutManager.currentNode != null && dsSubReport != null){
				//add toc from the sub report's content	
				TOCNodeCreator.setTOCNodeProperties(dsSubReport, -1, layoutManager.currentNode, (JRecord)currentRecord);
				env.dealWithFormulaCTOC(layoutManager.currentNode, dsSubReport, parentLayoutManager.getCurrentRecord());
				if(parentLayoutManager.currentNode != null)
					parentLayoutManager.currentNode.add(layoutManager.currentNode);
				
			}
		
			// References are released after the last page, so a further call finds bodyCreator
			// null and returns null with stateCode 0.
			if(bodyCreator.stateCode == 0){
				parentLayoutManager = null;
				bodyCreator.layoutManager.currentResult = null;
				bodyCreator = null;
			}
		
			return dsSubReport;
		}
		return null;
	}
	
	/**
	 * Stamps the page number and its start location, then positions the result's children. Type
	 * 514 items that are visible are stacked from 0 on currentY. Type 517 items that are visible
	 * go after all heights counted so far. Every other item is placed at the current currentY and
	 * adds to headerHeight. For example, a 514 of height 10, then another item of height 100, then
	 * a 517 of height 20 land at y 0, 10 and 110, and the total height is 130.
	 */
	private void finishPage(DSSubReport embedded) {
		
		if(embedded != null) {
			embedded.setStartLocation(startLocation);
			this.pageNumber++;
			embedded.setPageNumber(this.pageNumber);
			// A finished body means this page is the last, so the total equals the page number.
			if(this.bodyCreator.stateCode == 0){
				embedded.setTotalPageNumber(pageNumber);
			} else{
				// total page number is not known yet, store a negative index to resolve later
				int index = env.engine.communicator.registIndex();
				// For example, registered index 7 is stored as total -7 and kept in registIndexes
				// for later resolution.
				embedded.setTotalPageNumber(-1 * index);
				registIndexes.addElement(index);
			}
			((SubReportLayoutManager)layoutManager).setTotalPageNum(pageNumber);
		
			// stack headers, body and footers vertically
			Object printData = null;
			int currentY = 0, moveY = 0, headerHeight = 0;
			Vector children = this.dsSubReport.getChildren();
			if(children != null && children.size() > 0) {
				for(int i=0; i<children.size(); i++) {
					printData = children.get(i);
					if(((JRVisiableResult)printData).getObjectType() == 514) {
						if(!env.isInvisible(
								(JRObjectTemplate)((JRVisiableResult)printData).getTemplate(),null
							)) {
							((JRVisiableResult)printData).setY(currentY);
							currentY += ((JRVisiableResult)printData).getHeight();
						}
					} else if(((JRVisiableResult)printData).getObjectType() == 517) {
						if(!env.isInvisible(
								(JRObjectTemplate)((JRVisiableResult)printData).getTemplate() ,null
							)) {
							((JRVisiableResult)printData).setY(currentY + headerHeight + moveY);
							moveY += ((JRVisiableResult)printData).getHeight();
						}
					} else {
						((JRVisiableResult)printData).setY(currentY);
						headerHeight += ((JRVisiableResult)printData).getHeight();
					}
					
					((JRVisiableResult)printData).setX(0);
				}
			}
			dsSubReport.setHeight(currentY + headerHeight + moveY);
			// The parameter is the same object as dsSubReport, so this reads the height just set
			// above.
			startLocation += embedded.getHeight();
		}
	}

	/**
	 * Null until initBodyCreator has run.
	 */
	public ExecuteEnv getSubEnv() {
		return subEnv;
	}

	@Override
	public void init() {
		
	}

	/**
	 * Same effect as clear: the current result is dropped from this creator and its layout
	 * manager.
	 */
	public void removeSubReportChild() {
		dsSubReport = null;
		layoutManager.currentResult = null;
	}
}
