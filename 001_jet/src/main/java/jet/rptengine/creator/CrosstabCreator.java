/*
 * Builds the result object for one crosstab template, possibly over several layout passes. init()
 * collects the data rows into a JCrossTabCreater, either by walking a group tree or by reading a
 * buffer cursor. doLayout() then asks the CrosstabLayoutManager to produce a DSCrossTab from them.
 * Each pass sets stateCode from the layout outcome (3 or 4 when another pass is needed, 0 through
 * finish() when done). Once a result exists, links are attached to its grid fields and
 * formula-driven property values are copied onto it. init() must run before the first doLayout()
 * because it creates crossTabCreater, noRecordGroups and formulaNames.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetProperty;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTHdrDef;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.groupengine.GroupEnd;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderUtil;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptSubLink;
import jet.report.SubReportLinks;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.JCommunicator;
import jet.rptengine.JCrossTabCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.layoutManager.CrosstabLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptengine.util.TargetDbValueComparer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.DbValueComparer;

/**
 * this class generate jet object result structures. 
 */
public class CrosstabCreator extends ContainerCreator
{
	/**
	 * set max limit of layout. 
	 * to prevent flow never ending. 
	 */
	public final int	LIMITATION = Integer.MAX_VALUE;	
	/**
	 * ReportEngine from print or render engine. 
	 */
	private JReportEngine reportEngine;
	/**
	 * object template. 
	 */
	private JetRptCTCrossTab crossTab;

	private CTBuilder ctBuilder; 
	private CTCrossTab ctCrossTab;

	/**
	 * layout manager for jEngine. 
	 */
	private CrosstabLayoutManager crosstabLayout;
	
	/**
	 * Collects the rows fetched in init(), and doLayout() passes it to createJRObjectResult; it is
	 * rebuilt only when group is null at init time.
	 */
	private JCrossTabCreater crossTabCreater;
	
	/**
	 * jEngine object result structures.
	 */
	private DSCrossTab dsCrossTab;
	
	/**
	 * remember no record data. 
	 */
	
	private ArrayList noRecordGroups;
	
	private int pendingCount;
	private int [] spaceInfo = new int[4];
	private int savedBranch = -1;	
	// breaked count. 
	private int layoutCount = 0;
	
	/**
	 * the first group in the root group tree, startup group from this group. 
	 */
	private Group group;
	
	/**
	 * True when this engine, or for a sub-report engine either it or its main engine, renders
	 * DHTML; it gates collectGroupValues and is pushed to the layout manager on each pass.
	 */
	private boolean dhtml;
	
	/**
	 * flag that group tree self has been finished queried. 
	 */
	private int selfQueried = 0;
	
	/**
	 * save the branch number processed the first record. 
	 */
	private int firstBranch = -1;
	
	/**
	 * the index of record will be processed. (the first record rember by variable 'firstRecord')
	 */
	private int recordIndex = 0;
	
	/**
	 * Taken from the template's cache property and passed to every getGroupTree call.
	 */
	private boolean cacheEnabled = false;
	
	/**
	 * True when the crosstab logic reports a blank-structure crosstab; such a crosstab is still
	 * built when no group tree exists, with its creator started and finished empty.
	 */
	private boolean emptyStructure;
	
	/**
	 * Once set by init(), every doLayout() call finishes at once and returns null.
	 */
	private boolean noRecordResult;
	
	/**
	 * Whether the current pass asked for a TOC node; always false in logic-page mode.
	 */
	private boolean tocNode;
	
	/**
	 * first record used for generate visable property. 
	 * and current record. 
	 */
	private Record firstRecord;
	/**
	 * formula record (from upper).
	 */
	private Record formulaRecord;

	private boolean indentDone;
	
	/**
	 * Lets the empty-result check in doLayout() finish the creator at most once per init().
	 */
	boolean emptyCheckPending = true;

	/**
	 * set constructor value. 
	 * 
	 * @param env      runtime environment.
	 */
	public CrosstabCreator(JetRptCTCrossTab ct, ExecuteEnv env)
	{
		// The layout manager is created here and shared with the base class through layoutManager,
		// so both names refer to one object.
		super(ct);
		crossTab = ct;
		this.env = env;
		crosstabLayout = new CrosstabLayoutManager();
		layoutManager = crosstabLayout;
		reportEngine = env.engine;
		// A sub-report counts as DHTML if either it or the main engine is in DHTML mode.
		if (reportEngine instanceof JSubReportEngine)
		{
			dhtml = ((JSubReportEngine)reportEngine).getMainEngine().isDHTML() || reportEngine.isDHTML();
		}
		else
		{
			dhtml = reportEngine.isDHTML();
		}
		
		cacheEnabled  = ct.cache.get();
	}

	/**
	 * Y position below the last partial result, i.e. its y + height + block gap (for example 100 +
	 * 50 + 10 = 160); it is -1 when a width break has no pending TOC break.
	 */
	private int breakY = 0;
	private boolean breakPending = false;
	
	/**
	 * Read from the dataInherit property in init(); when false, page-level formulas are computed
	 * before each pass, and when true, the collected group values are attached to the result.
	 */
	private boolean fetchDataFromCube = true;

	/**
	 * do layout and fill result structures. 
	 * 
	 * @param createTOCNode is create a new toc node.
	 * 
	 * @return return a jEngine result object.
	 * 
	 * @exception UserException
	 * @exception JRStopEngineException
	 * @exception JRScheduleException
	 */
	@Override
	public JRVisiableResult doLayout(boolean createTOCNode) throws UserException, JRStopEngineException, JRScheduleException
	{
		JRLog.indent("Crosstab Creator");
		// The first pass uses calculatePLFormula and later passes use calculatePLFormulaM; both
		// are skipped when fetchDataFromCube is true.
		if (layoutCount == 0)
		{
			if (!fetchDataFromCube)
			{
				env.calculatePLFormula(this.crosstabLayout, this.crossTab, this);
			}
		}
		else
		{
			if (!fetchDataFromCube)
			{
				env.calculatePLFormulaM(this.crosstabLayout, this.crossTab, this);
			}
		}
		// Logic-page mode turns on logic splitting and never creates a TOC node, whatever the
		// caller asked.
		if (env.isLogicPage())
		{
			crosstabLayout.setLogicModeSplit(true);
			tocNode = false;
		}
		else
		{
			tocNode = createTOCNode;
		}
		if (noRecordResult)
		{
			finish();
			return null;
		}
		// Pass counter guard: reaching LIMITATION passes aborts with a UserException instead of
		// looping further.
		layoutCount ++;
		if (layoutCount >= LIMITATION)
		{
			if (JRLog.isError(3))
			{
				JRLog.error(3, 3300004);
			}
			throw new jet.exception.UserException(300002, new Object[]{(template.getInstName())},null);
		}
		if (dhtml)
		{
			crosstabLayout.setDhtml(true);
		}
		
		if (tocNode)
		{
			crosstabLayout.setNeedNewSpace(true);
		}
		else
		{
			crosstabLayout.setNeedNewSpace(false);
		}
		
		long begin = System.currentTimeMillis();
		
		try	
		{
			// Formula value storage is initialised only on the first pass, so later passes keep
			// accumulated values.
			if(this.layoutCount == 1){
				env.initialFormulaValueStorage(this, crosstabLayout);
			}
			// If layout throws, the error is reported and logged, and dsCrossTab keeps whatever it
			// held before, which is null on the first pass.
			dsCrossTab = crosstabLayout.createJRObjectResult(env.engine, crossTab, crossTabCreater);
		}
		catch (Exception ex)
		{
			env.getRptListener().noteError(Thread.currentThread(),ex, 0, ex.getMessage());
			if (JRLog.isError(2))
			{
				JRLog.error(2, 2300004, ex);
			}
		}
		
		long end = System.currentTimeMillis();
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 6300001, new Object [] { this.crossTab, new Long(end - begin) });
		}
		
		// Needing new space ends the pass with state 3 and no result, so the caller retries in
		// fresh space without the TOC or link steps below.
		if (crosstabLayout.isNeedNewSpace())
		{
			this.stateCode = 3;
			return null;
		}
		else if (crosstabLayout.isWidthBreaked())
		{
			// A width break records breakY only when a TOC node was requested now or is still
			// pending from an earlier pass, and it shifts the next pass down by that amount.
			if (createTOCNode)
			{
				breakPending = true;
			}
			if (breakPending)
			{
				breakY = this.dsCrossTab.getHeight() + this.dsCrossTab.getBlockGap() + this.dsCrossTab.getY();
				crosstabLayout.setAddedY(breakY);
			}
			else  
			{
				breakY = -1;
			}
			this.stateCode = 4;
		}
		else if (crosstabLayout.isBreaked())
		{
			// For a vertical break, breakPending is set only when a TOC node is requested; any
			// positive breakY then clears it, so a vertical break itself never leaves a TOC break
			// pending.
			if (createTOCNode)
			{
				breakPending = true;
				breakY = this.dsCrossTab.getHeight() + this.dsCrossTab.getBlockGap() + this.dsCrossTab.getY();
				crosstabLayout.setAddedY(breakY);
			}
			else 
			{
				breakPending = false;
			}
			if (breakY > 0)
			{
				breakPending = false;
			}
			this.stateCode = 3;
		}
		else
		{
			// No break means layout is complete: the layout machine is dropped and finish() resets
			// the state to 0.
			crosstabLayout.setLayoutMachine(null);
			finish();
		}

		env.setTOCNodeInfo(this.layoutManager, this.dsCrossTab, (JRecord)currentRecord);

		if (fetchDataFromCube)
		{
			if (dsCrossTab != null && noRecordGroups.size() != 0)
			{
				dsCrossTab.setGroupList(noRecordGroups);
			}
		}
		
		JRLog.deIndent("Crosstab Creator");
		
		if (dsCrossTab != null)
		{
			env.prepareFormulaValue(this, dsCrossTab, crosstabLayout.getParent().getCurrentRecord());
			// The comp-level value table is rebuilt with each value passed through clone() before
			// it is put back on the result.
			Hashtable compLevelValueTable = dsCrossTab.getAllCompLevelValues();
			if(compLevelValueTable != null){
				Hashtable values = new Hashtable();
				Enumeration e = compLevelValueTable.keys();
				while(e.hasMoreElements()){
					String key = (String)e.nextElement();
					values.put(key, ((DbValue)((DbValue)compLevelValueTable.get(key)).clone()).clone());
				}				
				dsCrossTab.setAllCompLevelValues(values);
			}			
		}

		// After the first pass, a pass that yields no result and will not be called again finishes
		// the creator once and returns null.
		if (emptyCheckPending && !crosstabLayout.isCallAgain() && layoutCount > 1 && dsCrossTab == null)
		{
			emptyCheckPending = false;
			crosstabLayout.setLayoutMachine(null);
			finish();
			return dsCrossTab;
		}
		
		// The added Y offset is cleared whenever the layout will be called again.
		if (crosstabLayout.isCallAgain())
		{
			crosstabLayout.setAddedY(-1);
		}
		
		// Grid infos form a two-level Vector of CTGridInfo cells, and each child field of each
		// cell gets its link set up; any exception is logged and the remaining fields are skipped.
		if (dsCrossTab != null)
		{
			try
			{
				Vector gridInfos = dsCrossTab.getGridInfos();
				int cnt = gridInfos.size();
				for (int i = 0; i < cnt; i++)
				{
					Vector yInfos = (Vector)gridInfos.get(i);
					int yCnt = yInfos.size();
					for (int j = 0; j < yCnt; j++)
					{
						CTGridInfo gridInfo = (CTGridInfo)yInfos.get(j);
						Vector children = gridInfo.getChildren();
						int childCnt = children.size();
						for (int cIndex = 0; cIndex < childCnt; cIndex++)
						{
							setLinkReport((DSCTField)children.get(cIndex), env, layoutManager.getCurrentRecord());
						}
					}
				}
			}
			catch (Exception ex)
			{
				JRLog.error(2, 300029, ex);
			}
		}
		
		// With formula-driven suppression, the flag is read from the current record cell named by
		// the upper-cased formula name; otherwise the static suppression flag is used.
		boolean suppressed = false; 
		if (crossTab.bFSuppressed) {
			suppressed = ((DbBit) crosstabLayout.getCurrentRecord().getCell(crossTab.cFSuppressed.toUpperCase())).get();
		} else {
			suppressed = crossTab.bNSuppressed;
		}
		if (suppressed)
		{
			finish();
			return null;			
		}
	
		
		// Each formula name is looked up first in the layout's current record and then in
		// formulaRecord, the parent's record captured in init(); found values are cloned onto the
		// result, and missing ones are only traced.
		if(this.formulaNames!=null)
		{
			int len = this.formulaNames.size();		
			DbValue value = null;
			String fmName = null;
			for(int i=0;i<len;i++)
			{
				fmName = (String)this.formulaNames.get(i);
				
				value = null;
				
				try{
					value = crosstabLayout.getCurrentRecord().getCell(fmName);	
					
				}catch(Exception e){
					if (JRLog.isTrace(6)){
							JRLog.trace(6,"CrosstabCreator formula not constant formula, name is:" + fmName);
							JRLog.trace(6, e);
					}
					
				}				
				
				if(fmName != null && value == null)
				{
					try{
						value = this.formulaRecord.getCell(fmName);	
					}catch(Exception e){
						if (JRLog.isTrace(6)){
							JRLog.trace(6,"CrosstabCreator formula not constant formula, name is:" + fmName);
							JRLog.trace(6, e);
						}						
					}
				}				
				
				if(value != null)
				{ 
					dsCrossTab.addCompLevelValue(fmName,(DbValue)value.clone());
				}
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "CrosstabCreator formula name:"+fmName+" value:"+value);
				}

				if (value == null && JRLog.isTrace(6))
				{
					JRLog.trace(6, "CrosstabCreator formula name:"+fmName+" value is null.");
				}				
			}
		}		
		return dsCrossTab;
	}
	
	/**
	 * notify this section that current record full finished. 
	 */
	@Override
	public void finish()
	{
		// Resets the state to 0 and marks the layout as broken; the group is released through env
		// only when init() found that group and self queries can be built.
		this.stateCode = 0;
		crosstabLayout.setBreaked(true);
		if (finishFetchRecords)
		{
			env.notifyFreeGroupFromCreator(this, crossTab);
		}
	}
	
	private void adjustBorderOffsets(Vector childs)
	{
		if (childs == null)
		{
			return;
		}
		int childCount = childs.size();
		for (int idx = 0; idx < childCount; idx++)
		{
			DSCTField field = (DSCTField)childs.get(idx);
			if (field.isDBField() == false)
			{
				continue;
			}
			boolean hdDbField = false;
			boolean bNIsXHeader = false;
			hdDbField = field.isHdDbField();
			if (hdDbField && field.getTemplate() instanceof JetRptCTHdDBField)
			{
				bNIsXHeader = ((JetRptCTHdDBField)(field.getTemplate())).bNIsXHeader;
			}
			int leftLine = RenderUtil.getIntPropertyByName(field, "LeftLine");
			int topLine = RenderUtil.getIntPropertyByName(field, "TopLine");
			int borderWidth = RenderUtil.getIntPropertyByName(field, "BorderWidth");
			// line type 5 is drawn three times as wide
			int leftFix = 0;
			leftFix = (leftLine == 5) ? 3 * borderWidth : borderWidth;
			int topFix = 0;
			topFix = (topLine == 5) ? 3 * borderWidth : borderWidth;
			if (hdDbField)
			{
				if (bNIsXHeader)
				{
					if (leftLine != 0)
						field.setX(field.getX() - leftFix);
				}
				else
				{
					if (topLine != 0)
						field.setY(field.getY() - topFix);
				}
			}
			else
			{
				if (leftLine != 0)
					field.setX(field.getX() - leftFix);
				if (topLine != 0)
					field.setY(field.getY() - topFix);
			}
		}
	}
	boolean finishFetchRecords = false; 	
	
	/**
	 * init before layout begin. do prepare jobs. 
	 * @param parent
	 * 
	 * @exception JRStopEngineException
	 * @exception JRScheduleException
	 */
	@Override
	public void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException
	{
		// Group values from the previous run are discarded on every init().
		noRecordGroups = new ArrayList();
		env.createTOCNode(parent, layoutManager, crossTab);
		// When the parent data container has no records and the template suppresses itself in that
		// case, nothing else is prepared.
		if (this.reportEngine != null &&
			this.reportEngine.isNoRecord((JetRptDataContainer)this.crossTab.getParent()) && 
			this.crossTab.bNSuppressedIfNoRecords)
		{
			noRecordResult = true;
			return;
		}
		if (FlowPropertyProcessor.isAbsolute(crossTab))
		{
			crosstabLayout.setAbsolute(true);
		}
		else
		{
			crosstabLayout.setAbsolute(false);
		}		
		// Per-run layout state is reset so that a re-initialised creator starts again from pass
		// one.
		emptyCheckPending = true;
		
		breakY = 0;
		breakPending = false;
		indentDone = false;
		layoutCount = 0;
		int templateIndex = 0;
	
		JReportEngine mainEngine = null;
		if (reportEngine instanceof JSubReportEngine)
		{
				templateIndex = 0;
				if (templateIndex != 0)
			{
				mainEngine = reportEngine;
			}
		}
		emptyStructure = ObjectLogicFactory.getCrosstabLogic().isBlankStructureCrosstab(crossTab);
		if(emptyStructure)
		{
		}
		crosstabLayout.setParentManager(parent);
		
		fetchDataFromCube = crossTab.dataInherit.get();
		formulaRecord = parent.getCurrentRecord();
		
		if (templateIndex == 0)
		{
			// Decides whether finish() later notifies env to free the group for this crosstab.
			finishFetchRecords = env.engine.canGetGroupQuery(crossTab) && env.engine.canGetQueryForSelf(crossTab);
			// A group set earlier through setGroup() is used as it is; otherwise the tree is built
			// from the first sub-link child, and failing that from the plain group tree.
			if (group == null)
			{
				selfQueried = 0;
				//prepare root group tree.
				JRecord currentRecord = parent.getCurrentRecord();
				resolveGroupTree(currentRecord, parent);
				
				if (group == null)
				{
					group = env.getGroupTree(crossTab, this.cacheEnabled, null, parent);  
				}
				if (reportEngine != null && reportEngine.isNoRecord(crossTab) && crossTab.suppressEmpty.get())
				{
					noRecordResult = true;
					return;
				}
				if (group == null && !emptyStructure)
				{ 
					if (JRLog.isError(2))
					{
						JRLog.error(2, 2300005, this.crossTab);
					}
				}
				
				crossTabCreater = new JCrossTabCreater(crossTab);
				// A blank-structure crosstab without a group tree gets an empty creator that is
				// started and finished with no rows before returning.
				if(emptyStructure)
				{
					crossTabCreater.setEmptyCrosstab(true);
					if(group == null)
					{
						crossTabCreater.prepareFetchRecords();
						crossTabCreater.finishFetchRecords();
						return;
					}
				}
				else
				{
					crossTabCreater.setEmptyCrosstab(false);
				}
				
				// Gathers group values upward from the root group for the DHTML group list.
				collectGroupValues(this.group);
				crosstabLayout.setGroupTree(group);
				Group g = null;
				g = group;
				
				JRecord record = null;
				JDbBufferCursor driver = null;
				JParallelDbBuffer parallelBuffer = null;
				JRecordModel recordModel = null;
				
				if (g == null)
				{
					crossTabCreater.setEmptyCrosstab(true);
					crossTabCreater.prepareFetchRecords();
					crossTabCreater.finishFetchRecords();
					return;
				}
				parallelBuffer = g.getParaDbBuffer();
				driver = g.getDbBuffer();
				if (driver != null)
				{
					try
					{
						recordModel = driver.getRecordModel();
						crossTabCreater.setRecordModel(recordModel);
					}
					catch (Exception ex)
					{
						if (JRLog.isError(2))
						{
							JRLog.error(2, 2300006, ex);
						}
					}
				}

				try
				{
					// Two fetch modes: a group-tree walk when data is inherited or a parallel
					// buffer exists, otherwise a sequential read of the group's buffer cursor.
					if (this.fetchDataFromCube || parallelBuffer != null)
					{
						crosstabLayout.setCurrentRecord(currentRecord);
						// The parent's record position is saved here and restored and refreshed
						// after the walk, so the parent keeps the row it was on.
						int oldPosition = currentRecord.getPosition();
						int overrideBranch = -1;
						int branch = -1;
						try
						{
							branch = crossTabCreater.getSectionBranch();
						}
						catch (Exception ex)
						{
							branch = -1;
						}
						// firstBranch is kept from an earlier call until a GroupEnd resets it. If
						// getSectionBranch fails, both branch values stay -1, so every record is
						// fed and peekOut is called without a branch.
						if (firstBranch == -1)
						{
							firstBranch = branch;
						}
						if (branch != -1)
						{
							overrideBranch = branch;
						}
						fetchGroupRecords(this.group, firstBranch, true, overrideBranch);
						currentRecord.setPosition(oldPosition);
						currentRecord.refresh();
					}
					else
					{
						// The same JRecord instance is re-pointed at each cursor row; row 1 starts
						// the creator and becomes firstRecord and the layout's current record.
						record = driver.createRecord();
						driver.beforeFirst();
						 
						while (driver.next())
						{
							int currPos = driver.getPosition();
							record.setRecordIndex(currPos);
							record.refresh();
							if (currPos == 1)
							{
								crossTabCreater.prepareFetchRecords(record);
								crossTabCreater.fetchNewRecord(record);
								firstRecord = record;
								crosstabLayout.setCurrentRecord((JRecord)firstRecord);
							}
							else
							{
								crossTabCreater.fetchNewRecord(record);
							}
						}
					}
					// Clearing group makes the next init() rebuild the tree instead of reusing the
					// one just consumed.
					crossTabCreater.finishFetchRecords();
					group = null;
				}
				catch (DSException ex)
				{
					if (JRLog.isError(2))
					{
						JRLog.error(2, 2300007, ex);
					}
				}
			}
		}
		else
		{
			crossTabCreater = new JCrossTabCreater(crossTab);
			crossTabCreater.prepareFetchRecords();
			if(emptyStructure)
			{
				crossTabCreater.setEmptyCrosstab(true);
			}
			else
			{
				crossTabCreater.setEmptyCrosstab(false);
			}
			
			CubeCursor cursor = null;
			// engines
			if (reportEngine instanceof JSubReportEngine)
			{
				if (mainEngine != null)
				{
					cursor = mainEngine.getCubeViewCursor(crossTab);
					crossTabCreater.setEngine(mainEngine);
				}
			}
			else
			{
				cursor = reportEngine.getCubeViewCursor(crossTab);
				crossTabCreater.setEngine(reportEngine);				
			}			

			
			try
			{				
				if (cursor != null)
				{				
					if (cursor.isNoRecord() && crossTab.suppressEmpty.get())
					{ 
						noRecordResult = true;  
						return;
					}
					crossTabCreater.fetchDataFromCube(cursor);
				}
			}
			catch (UserException ex)
			{
				JRLog.error(2, 300029, ex);
				env.getRptListener().noteError(Thread.currentThread(),ex, 0, ex.getMessage());
				noRecordResult = true;
				return;
			}
			catch (DSException ex)
			{
				JRLog.error(2, 300030, ex);
				this.noRecordResult = true;
				return;
			}
			
			crossTabCreater.finishFetchRecords();
		}
		
		// Formula names are collected only when a current record exists; doLayout() reads their
		// values from that record.
		if (this.crosstabLayout.getCurrentRecord()!=null)
		{
			this.formulaNames = collectChangedProperties(this.crossTab);
		}
		setIterateLastTime(isIterateLastTime());
	}  
	
	@Override
	public void setGroup(Group group)
	{
		this.group = group;
	}
	
	@Override
	public Group getGroup()
	{
		return group;
	}
	
	/**
	 * walk the group tree and fill its records into 'crossTabCreater'
	 * 
	 * @param g
	 * @param branch
	 * @param rebrance
	 * @param overrideBranch
	 */
	private void fetchGroupRecords(Group g, int branch, boolean rebrance, int overrideBranch)
	{
		// Peeks items from the group by a growing index: records are fed to the creator, available
		// subgroups are walked recursively, other items are skipped, and a GroupEnd ends the walk.
		int gIndex = 0;
		Object object = null;
		while (true)
		{
			if (overrideBranch != -1)
			{
				object = g.peekOut(gIndex++, overrideBranch);
			}
			else
			{
				object = g.peekOut(gIndex++);
			}
			if (object instanceof JRecord)
			{
				// Only the very first record of a run starts the creator and becomes firstRecord;
				// selfQueried stays at 1 after that.
				if (recordIndex == 0 && selfQueried == 0)
				{
					crossTabCreater.prepareFetchRecords((JRecord)object);
					firstRecord = (JRecord)object;
				}
				if (selfQueried == 0)
				{
					selfQueried++;
				}
				// Because && binds tighter than ||, a record is fed when rebrance is set and
				// branch is -1, or when branch equals overrideBranch; for example branch 2 with
				// override 2 feeds it, while branch 2 with override 3 does not.
				if (rebrance && branch == -1 || branch == overrideBranch)
				{
					crossTabCreater.fetchNewRecord((JRecord)object);
				}
				recordIndex ++;
			}
			else if (object instanceof GroupEnd)
			{
				// Reaching a group end resets the branch and record counters and drops the layout
				// machine; inside a recursive call this also returns only from that subgroup.
				firstBranch = -1;
				recordIndex = 0;
				crosstabLayout.setLayoutMachine(null);
				return;
			}
			else if (object instanceof Group && ((Group)object).isAvail())
			{
				fetchGroupRecords((Group)object, branch, rebrance, overrideBranch);
			}
		}
	}
		
	/**
	 * resolve group tree from upper. 
	 * @param parentRecord
	 * @param parentManager
	 * 
	 * @exception JRScheduleException
	 * @exception JRStopEngineException
	 */
	private void resolveGroupTree(JRecord parentRecord, LayoutManager parentManager) throws JRScheduleException, JRStopEngineException
	{
		JetRptSubLink sub = null;
		JSubLinkContainer subLinkContainer = null;

		// Only the first JetRptSubLink child is used; its container is filled from the parent
		// record and then filters the group tree.
		Vector childs = crossTab.getChildren();
		int size = childs.size();
		for (int idx = 0; idx < size; idx++)
		{
			Object child = childs.get(idx);
			if (child instanceof JetRptSubLink)
			{
				sub = (JetRptSubLink) child;
				subLinkContainer = new JSubLinkContainer(crossTab);
				subLinkContainer.initialSubLinks(reportEngine, sub, parentRecord);
				break;
			}
		} 

		// Without a sub-link child, group is left unchanged, and init() then falls back to the
		// unfiltered tree.
		if (subLinkContainer != null)
		{
			group = env.getGroupTree(crossTab, this.cacheEnabled, subLinkContainer, parentManager);
		}
	}
	
	/**
	 * get JCrossTabCreater.
	 * @return
	 */
	public JCrossTabCreater getJCrosstabCreater()
	{
		return crossTabCreater;
	}
	
	public int[] getSpaceInfo() {
		return spaceInfo;
	}
	
	private String headerLevelValue(CTHdrDef hdrDef) 
	{
		return null;
	}
	
	private String aggregateValue(CTAggDef agg) { 
		return null;
	}
	
	private void collectGroupValues(Group g)
	{
		// Walks from g up through its parents, adding each group value innermost first, and stops
		// at the first group with no value; nothing is gathered unless dhtml is set.
		if(dhtml && g != null){
			DbValue value = g.getGroupValue();
			if(value != null){
				Group parent = g.getParent();
				noRecordGroups.add(value);		
				collectGroupValues(parent);			
			}
		}
	}

	@Override
	public JRObjectTemplate getTemplate()
	{
		return crossTab;
	}

	@Override
	public Record getCurrentRecord()
	{
		// The record returned is the one that started the creator, not the layout manager's
		// record.
		return firstRecord;
	}
	
	@Override
	public void setLinkReport(JRVisiableResult result, ExecuteEnv env, JRecord parentRecord)
	{
		if (result == null)
		{
			return;
		}
		JRObjectTemplate template = (JRObjectTemplate) result.getTemplate();
		// Links are built only for linkable templates outside pipe mode; a report link needs a
		// non-empty report name and a non-DHTML engine, and otherwise a non-empty URL sets the
		// linked info.
		if (template.isLinkable() && !env.engine.isPipe())
		{
			try
			{
				JetLink prop = (JetLink) template.getLinkProperty();
				if (prop != null)
				{
					SubReportLinks subLinks = (SubReportLinks) prop.getValue();
					if (prop.linkReport())
					{
						if (subLinks.rptName != null && subLinks.rptName.length() != 0 && !env.engine.isDHTML)
						{
							// passId is a one-slot array whose value after getLinkedReport is
							// passed on to setLink.
							int[] passId = new int[1];
							boolean continueLink = true;
							Vector tgtCols = buildLinkComparers((DSCTField) result, template, prop, env);
							
							int cnt = tgtCols.size();
							// Any target value that is null or a null DbValue cancels the whole
							// report link for this field.
							for (int idx = 0; idx < cnt; idx ++)
							{
								TargetDbValueComparer tgtValue = (TargetDbValueComparer) tgtCols.get(idx);
								if (tgtValue.value == null || tgtValue.value.isNull())
								{
									continueLink = false;
								}
							}
							if (continueLink)
							{
								result.setLink(((JCommunicator) env.engine.getCommunicator()).getLinkedReport(template, null,env.engine, passId, tgtCols), -1, passId[0]);
							}
						}
					}
					else
					{
						String url = subLinks.urlValue;
						if (url != null && url.length() > 0)
						{
							result.setLink(-1, -1, 
									((JCommunicator) env.engine.getCommunicator()).setLinkedInfo(prop, parentRecord, env.engine));
						}
					}
				}
			}
			catch (Exception ex)
			{
				// Only the first link failure of this creator is reported and logged; later
				// failures are dropped silently.
				if (!linkErrorNoted)
				{
					env.getRptListener().noteError(Thread.currentThread(),ex, 0, ex.getMessage());
					if (JRLog.isError(2))
					{
						JRLog.error(2, ex);
					}
				}
				linkErrorNoted = true;
			}
		}
	}
	
	private boolean linkErrorNoted = false;
	
	private Vector buildLinkComparers(DSCTField result, JRObjectTemplate template, JetLink prop, ExecuteEnv env)
	{
		Vector results = new Vector();
		String targetComponentName = null;

		// Builds one comparer per sub-link of the default target component, then one per parameter
		// link; a source naming a report parameter takes that parameter's value.
		targetComponentName = RunTimeTools.getDefaultTargetComponent(template);
		
		List subLinkList = RunTimeTools.getDefaultTargetComSubLinks(template, targetComponentName);
		if (subLinkList != null)
		{
			for (int linkIdx = 0; linkIdx < subLinkList.size(); linkIdx ++)
			{
				JetRptSubLink subLink = (JetRptSubLink)subLinkList.get(linkIdx);
				TargetDbValueComparer value = new TargetDbValueComparer();
				
				
				value.targetInstName = targetComponentName;
				String formula = null;
				String subLinkSource = subLink.sNMainColumn;
				String subLinkTarget = subLink.sNSubColumn;
				
				value.columnName = subLinkTarget.toUpperCase(); 				
				value.operator = DbValueComparer.getOperatorForName(subLink.sNOperator);
	
				ParamDesc paramDesc = env.engine.getParameter(subLinkSource);
				if (paramDesc != null)
				{					
					value.value = paramDesc.getValue();
					results.add(value);
				}
				else
				{
					// The source splits into up to three bracketed parts, and later parts override
					// earlier ones; the third part first takes the field's own value, then a
					// matching column value if one exists.
					String[] idInfos = splitLinkKey(subLinkSource);
					for (int idx = 0; idx < 3; idx++)
					{
						if (idInfos[idx] != null && idInfos[idx].length() > 0)
						{
							if (idx == 2)
							{
								value.value = result.getValue();
							}
							DbValue tempValue = findFieldValue(idInfos[idx], result);
							if (tempValue != null)
							{
								value.value = tempValue;
							}
						}
					}
					results.add(value);
				}
			}
		}
		
		List links = ((JetRptField)template).getParameterLinks();
		if (links != null)
		{
			for (int linkIdx = 0; linkIdx < links.size(); linkIdx ++)
			{
				JetRptSubLink subLink = (JetRptSubLink)links.get(linkIdx);
				TargetDbValueComparer value = new TargetDbValueComparer();
				
				
				value.targetInstName = targetComponentName;
				String formula = null;
				String subLinkSource = subLink.sNMainColumn;				
				String subLinkTarget = subLink.sNSubColumn;
				
				value.columnName = subLinkTarget.toUpperCase(); 
				value.operator = DbValueComparer.getOperatorForName(subLink.sNOperator);
	
				ParamDesc paramDesc = env.engine.getParameter(subLinkSource);
				if (paramDesc != null)
				{					
					value.value = paramDesc.getValue();
					results.add(value);
				}
				else
				{
					String[] idInfos = splitLinkKey(subLinkSource);
					// hasData stays true only when the source has no bracketed parts; then, if no
					// value was set, the whole source name is looked up as a column.
					boolean hasData = true;
					for (int idx = 0; idx < 3; idx++)
					{
						if (idInfos[idx] != null && idInfos[idx].length() > 0)
						{
							hasData = false;
							if (idx == 2)
							{
								value.value = result.getValue();
							}
							DbValue tempValue = findFieldValue(idInfos[idx], result);
							if (tempValue != null)
							{
								value.value = tempValue;
							}
						}
					}
					if (hasData && value.value == null)
					{
						value.value = findFieldValue(subLinkSource, result);
					}
					results.add(value);
				}
			}	
		}
		return results;
	}
	
	
	/**
	 * Drops everything up to the last dot, so "Orders.Amount" matches column "amount"
	 * case-insensitively; it returns null when no column matches.
	 */
	private DbValue findFieldValue(String columnIndentify, DSCTField result)
	{
		if (result.valueList == null)
		{
			// A field with no value list has add() called on it before the list is read.
			result.add();
		}
		String trueName = columnIndentify;
		int idx = columnIndentify.lastIndexOf('.');
		if (idx != -1)
		{
			trueName = columnIndentify.substring(idx + 1);
		}
		ArrayList valueList = result.valueList;
		int vCnt = valueList.size();
		for (int index = 0; index < vCnt; index ++)
		{
			DbValueComparer value = (DbValueComparer) valueList.get(index);
			if (trueName.equalsIgnoreCase(value.columnName))
			{
				return  value.value;
			}
		}
		
		return null;
	}
	
	/**
	 * For "[A][B][C]", the "][" separators are found at 2 and 5, giving "A", "B" and "C". Fewer
	 * than two separators returns an array of three nulls.
	 */
	private String[] splitLinkKey(String key)
	{
		int[] index = new int[3];
		String[] tables = new String[3];
		index[0] = 0;
		index[1] = key.indexOf("][", index[0] + 1);
		index[2] = key.indexOf("][", index[1] + 1);
		
		if (index[1] <= index[0] || index[2] <= index[1])
		{
			return tables;
		}
		tables[0] = key.substring(index[0] + 1, index[1]).trim();
		tables[1] = key.substring(index[1] + 2, index[2]).trim();
		tables[2] = key.substring(index[2] + 2, key.length() - 1).trim();
		return tables;
	}
	
	private TargetDbValueComparer[] linkTargets(JetLink prop)
	{
		return null;
	}
	
	//convert sub field name to upper case
	private ArrayList formulaNames = null;
	/**
	 * Gathers upper-cased names of formulas that drive the template's properties, keeping the
	 * first-seen order with no duplicates, then adds those of its direct children.
	 */
	private ArrayList collectChangedProperties(JRObjectTemplate template)
	{
		ArrayList result = new ArrayList();
		Hashtable properties = template.getProperties();
		Enumeration items = properties.keys();
		while (items.hasMoreElements())
		{
			JetProperty pro = (JetProperty) properties.get(items.nextElement());
			if (pro.isChangeByOther())
			{
				String name  = ((String)pro.getChangeByObject()).toUpperCase();
				if (!result.contains(name))
				{
					result.add(name);
				}
			}
		}
		collectChildProperties(template, result);
		return result;
	}
	
	/**
	 * Looks only at direct children that are templates; deeper descendants are not scanned.
	 */
	private void  collectChildProperties(JRObjectTemplate template, ArrayList result)
	{
		Vector children = template.getChildren();
		int childrenSize = children.size();
		Hashtable properties = null;
		for (int i =0; i<childrenSize; i++)
	    { 
			if (children.get(i) instanceof JRObjectTemplate)
			{
			    properties = ((JRObjectTemplate)children.get(i)).getProperties();
			    Enumeration items = properties.keys();
				while (items.hasMoreElements())
				{
					JetProperty pro = (JetProperty) properties.get(items.nextElement());
					if (pro.isChangeByOther())
					{
						String name  = ((String)pro.getChangeByObject()).toUpperCase();
						if (!result.contains(name))
						{
							result.add(name);
						}
					}
				}	
			}
	    }
	}
}
