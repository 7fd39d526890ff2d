/*
 * Groups the rows of a record buffer into a tree of groups under rootGroup, running record and
 * group formulas along the way. One pass either reads a single source cursor (run) or reads a
 * multi-branch parallel buffer (runParallel). There are three setups: a direct-cursor mode, a
 * deferred mode whose buffers are built in start() from a stored query, and a parallel mode.
 * start() builds the root group, assigns record formulas and drives the pass on the calling
 * thread. Other threads coordinate through wait and notify on this object: getRoot, waitForData
 * and getSpecFldCount block until the pass has produced what they need, and cancel() wakes them.
 * When no row survives grouping, a fake row whose first cell is 0 is grouped instead, so consumers
 * still see one row.
 */
package jet.dataengine.groupengine;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.util.JRLog;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JGroupListener;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.GroupQueryTask;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataEmpty;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.DbBufferDataRefImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.ParallelDbBuffer;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.log.JRLoggingUtil;
import jet.util.IntKeyHashtable;

import timer.Clocker;

/**
 * Acts as both the grouping pass and a cancel listener: cancel() only raises the cancelled flag,
 * which the record loops poll between rows.
 */
public class DataBuffer implements java.lang.Runnable, JCancelListener {
	public static final boolean bMultiThread = true;
	GroupImpl rootGroup;
	FormulaQueue formulaQueue = null;
	Vector[] groupFormulas = null;
	Vector[] recordFormulas = null;
	boolean active = true;
	JavaFormula javaFormula;
	/**
	 * Working records, one slot per underlying cursor (one slot outside parallel mode); start()
	 * writes constant formula values into firstRecords[0] at position 1.
	 */
	JRecord[] firstRecords;
	JRecord[] secondRecords;
	JRecord[] thirdRecords;
	JRecord scratchRecord;
	/**
	 * One read position per cursor, all set to 0 at setup.
	 */
	int[] positions;
	boolean ready = true;
	GroupModel groupModel;
	/**
	 * Paired with branchIndexes by slot: slot i holds the leaf level of the branch whose index is
	 * branchIndexes[i]; postRecord subtracts the read group from it to get the insertion level.
	 */
	int[] leafGroupIndexes;
	int[] branchIndexes;
	boolean noRecord = false;
	private java.lang.Thread workerThread;
	/**
	 * -1 means no limit; only runParallel reads it.
	 */
	private long maxRecords = -1;
	boolean appending = false;
	/**
	 * Volatile because the record loops read it without holding the lock, while cancel() writes it
	 * from another thread.
	 */
	private volatile boolean cancelled = false;
	boolean singleThread;
	int modelId;
	long initTime;
	long startTime;
	private boolean checkColumns = true;
	private int keyIndex = -1;
	private long totalTime = 0;
	private java.lang.String loggingContext;
	private static DSLog log = DSLog.getDSLog( DataBuffer.class.getName() );
	JDbBufferData sourceData;
	JDbBufferData resultData;
	JDbBufferCursor resultCursor;
	JDbBufferCursor sourceCursor;
	JDbBufferCursor refCursor;
	static GroupEnd groupEnd = new GroupEnd();
	JDbBufferCursor directCursor;
	boolean directOption;
	boolean directMode;
	CubeInfo cubeInfo;
	boolean valueChange;
	JParallelDbBuffer parallelBuffer;
	ParallelRecordModel parallelModel;
	boolean fetched;
	// true when emptiness is only known after the whole grouping is done
	private boolean waitForBreak = false;
	/**
	 * True only when the option asks for it and every sort is done by the server; it then selects
	 * a standalone result buffer instead of one that refers back to the source.
	 */
	boolean fastPass = false;

	/**
	 * Direct mode: the given data becomes the source, and initQuery runs at once with
	 * fromdataEngine true, so the result buffer is a reference buffer over the source cursor with
	 * the option's page settings.
	 */
	public DataBuffer(JDbBufferCursor buffer, boolean directOption,
			JGroupQuery gtQuery, JavaFormula javaFormula, JDbBufferData resultData) {
		this.javaFormula = javaFormula;
		this.sourceData = resultData;
		directCursor = buffer;
		this.directOption = directOption;
		directMode = true;
		cubeInfo = new CubeInfo();
		initQuery(gtQuery, true);
	}

	/**
	 * Keeps the query; the buffers are set up in start().
	 */
	public DataBuffer(JGroupQuery gt, JavaFormula javaFormula, JDbBufferData resultData, JRelationMetaData meta) throws DSException
	{
		// The data passed in is the source; the result buffer is built later in start() through
		// initQuery.
		this.sourceData = resultData;
		groupQuery = gt;
		try {
			IExpression onScreenFilter = null;
			IExpression dhtmlFilter = gt.getDhtmlFilter();
			IExpression aggFilter = gt.getOnScreenFilter();
			// Dhtml and on-screen filters are ANDed when both exist; otherwise whichever one is
			// non-null is used, or none.
			if( dhtmlFilter != null && aggFilter != null )
			{
				onScreenFilter = ExpressionToolKit.buildAndExpression( gt.getDhtmlFilter(), gt.getOnScreenFilter() );
			}else{
				onScreenFilter = dhtmlFilter != null ? dhtmlFilter : aggFilter;
			}

			// A filter is compiled only when metadata is given. With no filter, branchFilters
			// stays null and run() accepts every row.
			if( meta != null && onScreenFilter != null )
			{
				branchFilters = new DetailTupleFilter[1];
				branchFilters[0] = TupleFilterFactory.getFilter( onScreenFilter, meta, gt.getParameterValues() );
			}
		} catch (Exception e) {
			// Any failure while building or compiling the filter surfaces as DSException 4185.
			throw new DSException( 4185, e );
		} 
	}


	/**
	 * Parallel mode: reads formulas, options and the group model from the HDS query and prepares
	 * one set of working records per cursor of the parallel buffer.
	 */
	public DataBuffer(JParallelDbBuffer buffer, JHDSQuery gt) {
		try {
			
			this.javaFormula = gt.getJavaFormula();
			formulaQueue = gt.getFormulaQueue();
			HDSQueryOption option = gt.getOption();
			singleThread = option.isSingleThread();
			maxRecords = option.getMaxRecords();
			loggingContext = JRLoggingUtil.getNDC();
			if (log.isDebugEnabled()) {
				initTime = System.currentTimeMillis();
				log.debug( 
					"Trace info\nsingle-thread is " + singleThread);
			}
			parallelBuffer = buffer;
			groupModel = gt.getGroupModel();
			modelId = groupModel.modelId;
			parallelModel = parallelBuffer.getRecordModel();
			JDbBufferCursor[] buffers = parallelBuffer.getBuffers();
			int length = buffers.length;

			// Three scratch records per cursor, each created from that cursor so its layout
			// matches the branch.
			positions = new int[length];
			firstRecords = new JRecord[length];
			secondRecords = new JRecord[length];
			thirdRecords = new JRecord[length];
			for (int i = 0; i < length; i++) {
				positions[i] = 0;
				JDbBufferCursor buffer2 = buffers[i];
				firstRecords[i] = buffer2.createRecord();
				secondRecords[i] = buffer2.createRecord();
				thirdRecords[i] = buffer2.createRecord();
			}

			// Leaf indexes must exist before the models are initialized, because grouping later
			// looks them up by branch.
			initLeafIndexes(parallelModel.getGroupables());
			groupModel.setDataBuffer(this);
			initModels(true);
			countTotalRecord = option.getNeedCountTotalRecord();
			this.groupListeners = option.getGroupListeners();
			
			branchFilters = createBranchFilters( gt );
		} catch (DSException e) {
			// A DSException is only logged here, so the object can be left with part of its state
			// unset.
			log.error( 4069, e );
		}
	}
	
	/**
	 * Builds one filter per branch, indexed by branch number; a null slot means runParallel
	 * accepts every tuple of that branch.
	 */
	private DetailTupleFilter[] createBranchFilters( JHDSQuery gt ) throws DSException
	{
		HDSBranchDescription[] branchDescriptions = gt.getBranchDescriptions();
		ParallelRecordModel rm = gt.getRecordModel();
		Vector vBranchNames = rm.getBranchNames();
		
		DetailTupleFilter[] filters = new DetailTupleFilter[vBranchNames.size()];
		RecordModelInfo[] subRecordModels = rm.getSubRecordModels();

		// Descriptions arrive in any order and are placed by their own branch index. For example,
		// descriptions for branches 2, 0, 1 land in slots 2, 0, 1. A description is then read for
		// every index below the branch count, so each branch needs one.
		HDSBranchDescription[] sortedBranchDescriptions = new HDSBranchDescription[vBranchNames.size()];
		for( int i = 0; i < branchDescriptions.length; i++ )
		{
			sortedBranchDescriptions[branchDescriptions[i].getBranchIndex()] = branchDescriptions[i];
		}
		
		for( int i = 0; i < filters.length; i++ )
		{
			if( sortedBranchDescriptions[i].getAfterMaxRecordFilter() == null )
			{
				filters[i] = null;
			}else{
				// The filter compiles against a clone whose first column name is blanked, so the
				// shared sub-model keeps its own name.
				RecordModelInfo recordModelInfo = (RecordModelInfo)subRecordModels[i].clone();
				recordModelInfo.getColDesc( 0 ).setColName( "" );
				filters[i] = TupleFilterFactory.getFilter( sortedBranchDescriptions[i].getAfterMaxRecordFilter(), MetaDataTool.convert2RelationMetaData( recordModelInfo ), gt.getParameterValues() );
			}
		}
		return filters;
	}
	

	/**
	 * Builds the formula lists, source and result buffers and working records from a group query;
	 * fromdataEngine selects the plain reference buffer over the source cursor.
	 */
	private void initQuery(JGroupQuery query, boolean fromdataEngine) {
		try {
			javaFormula = query.getJavaFormula();
			GroupQueryOption option = query.getOption();
			valueChange = option.isValueChange();
			singleThread = option.isSingleThread();
			loggingContext = JRLoggingUtil.getNDC();
			if (log.isDebugEnabled()) {
				initTime = System.currentTimeMillis();
				log.debug( 
					"Trace info\nsingle-thread is " + singleThread);
			}
			formulaQueue = query.getFormulaQueue();
			SpecFormula[] specialGroupFormulas = query.getSpecialGroupFormulas();
			// Special group formulas go into slot 0. Group-name formulas are appended only when
			// that slot already exists, so they are dropped when the query has no special group
			// formulas.
			if (specialGroupFormulas != null && specialGroupFormulas.length > 0) {
				if (groupFormulas == null) {
					groupFormulas = new Vector[1];
					groupFormulas[0] = new Vector();
				}
				for (int i = 0; i < specialGroupFormulas.length; i++) {
					groupFormulas[0].addElement(specialGroupFormulas[i]);
				}
			}
			SpecFormulaGroupName[] specGroupNames = query.getSpecGroupNames();
			if (specGroupNames != null && specGroupNames.length > 0 && groupFormulas != null) {
				for (int i = 0; i < specGroupNames.length; i++) {
					groupFormulas[0].addElement(specGroupNames[i]);
				}
			}
			groupModel = query.getGroupModel();
			modelId = groupModel.modelId;
			RecordModelInfo model = groupModel.getRecordModelInfo();
			prepareColumns(model.getColDescs());
			sourceCursor = sourceData.createCursor();
			// The source counts as empty only when the cursor reports the state 2; the formula
			// evaluator is told so that formulas see the empty case.
			noRecord = sourceCursor.isNoRecord() == 2;
			if ( javaFormula != null )
				javaFormula.setNoRecord(noRecord);
			
			DbBufferDataFactory dbBufferDataFactory = new DbBufferDataFactory();
			// Result buffer choice when not from the data engine: an empty source gets an empty
			// buffer built from one source record; fast pass gets a standalone buffer; otherwise a
			// reference buffer over a second cursor (refCursor), which leaves sourceCursor free
			// for the grouping pass.
			if (!fromdataEngine) {
				if (!noRecord)
				{
					// Fast pass is only considered when the source has rows.
					fastPass = option.isFastPass() && groupModel.isAllSortByServer();
					if( fastPass )
					{
						resultData = dbBufferDataFactory.createDbBufferData(model, option, fastPass );
					}else
					{
						refCursor = sourceData.createCursor();
						resultData = dbBufferDataFactory.createDbBufferDataRef(refCursor, model, option);
					}
				}
				else
					resultData = dbBufferDataFactory.createDbBufferDataEmpty(sourceCursor.createRecord(), model);
			}
			else
				resultData = dbBufferDataFactory.createDbBufferDataRef( sourceCursor, model, option.getRecordsPerPage(), option.getMaxPageNumber());

			resultCursor = resultData.createCursor();
			groupModel.setDataBuffer(this);
			// Outside parallel mode there is a single cursor, so every per-cursor array has
			// exactly one slot.
			positions = new int[1];
			firstRecords = new JRecord[1];
			secondRecords = new JRecord[1];
			positions[0] = 0;
			firstRecords[0] = resultCursor.createRecord();
			secondRecords[0] = resultCursor.createRecord();
			thirdRecords = new JRecord[1];
			thirdRecords[0] = resultCursor.createRecord();
			scratchRecord = resultCursor.createRecord();
			initLeafIndexes(model.getGroupables());
			countTotalRecord = option.getNeedCountTotalRecord();
			this.groupListeners = option.getGroupListeners();
			
		} catch (SQLException ex) {
			log.error( 4000, ex );
		} catch (DSException ex) {
			log.error( 4001, ex );
		}
		// Runs even after a logged SQL or DS error above, so the models are always initialized.
		initModels(false);
	}

	// Initializes every model of the chain and works out, per branch, whether the
	// result is empty and whether emptiness must wait for the grouping to finish.
	private void initModels(boolean parallel) {
		GroupModel model = groupModel;
		IntKeyHashtable branchFlags = new IntKeyHashtable();
		int branchIndex = -1;
		for (; model != null; model = model.nextToMe()) {
			model.initialize(parallel);
			// A model of type 5 is treated as a parallel branch head; it switches the current
			// branch, and models before the first such head share key -1.
			if (model.getType() == 5) {
				branchIndex = ((ParaGroupModel) model).branchIndex;
			}
			if (!branchFlags.containsKey(branchIndex)) {
				branchFlags.put(branchIndex, new boolean[] { false, false });
			}
			boolean[] flags = (boolean[]) branchFlags.get(branchIndex);
			// A branch is empty once any of its models has a record limit or group limit of 0.
			flags[0] = model.recordLimit == 0 || model.groupLimit == 0 || flags[0];
			// A branch must wait for the grouping to finish once a model with a group filter
			// appears while the branch is not yet known to be empty. Example: branch A has only
			// groupLimit 0, giving {true,false}; branch B has only a group filter, giving
			// {false,true}. Neither all-empty nor all-wait holds, so both flags stay false.
			flags[1] = model.groupFilter != null && !flags[0] || flags[1];
			model.finishInit();
		}
		Vector allFlags = branchFlags.elements();
		boolean allWaitForBreak = true;
		boolean allEmpty = true;
		for (int i = 0; i < allFlags.size(); i++) {
			boolean[] flags = (boolean[]) allFlags.elementAt(i);
			allEmpty = allEmpty && flags[0];
			allWaitForBreak = allWaitForBreak && flags[1];
		}
		// The result is empty only when every branch is empty, and waiting is pointless when it is
		// already known to be empty.
		noRecord = noRecord || allEmpty;
		waitForBreak = noRecord ? false : allWaitForBreak;
	}

	/**
	 * Fills one slot per entry of the table in Hashtable key order. In parallel mode the branch
	 * index is looked up by key name; otherwise it is the slot number. A null or empty table
	 * leaves both arrays null.
	 */
	private void initLeafIndexes(Hashtable hashtable) {
		int length = hashtable == null ? 0 : hashtable.size();
		if (length > 0) {
			branchIndexes = new int[length];
			leafGroupIndexes = new int[length];
			int i = 0;
			for (Enumeration keys = hashtable.keys(); keys.hasMoreElements();) {
				String key = (String) (keys.nextElement());
				GroupModel gm = ((LeafGroupList) hashtable.get(key)).getLeafModel();
				if (parallelBuffer != null && parallelModel.isParallel() ) {
					branchIndexes[i] = parallelBuffer.getIndexByName(key);
				} else {
					branchIndexes[i] = i;
				}
				leafGroupIndexes[i++] = gm.getGroupIndex();
			}
		}
	}

	public void setQueryListener(JQueryListener listener) {
		queryListener = listener;
	}
	private JQueryListener queryListener = null;

	public void setGTResuse(boolean b) {
		gtReuse = b;
	}
	boolean gtReuse;
	boolean partial = false;

	/**
	 * Creates the one-slot array lazily; its slot may still be null for the caller to fill.
	 */
	Vector[] getRefreshVectors() {
		if (recordFormulas == null) {
			recordFormulas = new Vector[1];
		}
		return recordFormulas;
	}

	private void prepareColumns(DbColDesc[] columnDescriptions) {
		// Column 0 is made writable because empty or fake rows later have that cell set to 0.
		columnDescriptions[0].setReadOnly(false);
		if (formulaQueue != null && recordFormulas == null) {
			recordFormulas = new Vector[1];
			recordFormulas[0] = formulaQueue.getByRecordQueue(1);
			int count = recordFormulas[0] != null ? recordFormulas[0].size() : 0;
			if (count > 0) {
				// Runs only on the first call, when recordFormulas is unset. Columns from index 1
				// whose name exactly matches a queue-1 record formula become non-groupable and
				// writable, so computed values can be stored and are not grouped on.
				for (int i = 1; i < (columnDescriptions.length); i++) {
					String columnName = columnDescriptions[i].getColName();
					for (int j = 0; j < count; j++) {
						if (columnName.equals(((JetRptFormula) (recordFormulas[0].elementAt(j))).getName())) {
							columnDescriptions[i].setGroupable(false);
							columnDescriptions[i].setReadOnly(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Order matters: deferred query setup, root group creation, record formula assignment,
	 * constant formula copying, then the grouping pass. Errors and cancellation are reported only
	 * after waiters have been woken.
	 */
	public void start(String name) throws DSException,JRStopEngineException{
		try{
			if (log.isDebugEnabled()) {

				startTime = System.currentTimeMillis();
				Timestamp timestamp = new Timestamp(startTime);
				String trace = this.toString();
				log.debug("Trace info\n" + trace +
						"@start at@" + timestamp + "@initiate time@" + 
						(startTime - initTime) + "ms");
				
				log.debug( "Trace info\nsingle-thread is " + singleThread);
			}
	
			// Set only by the deferred constructor, which left the buffers for this point.
			if( groupQuery != null )
			{
				this.initQuery( groupQuery, false );
			}
			
			if (!directMode) {
				
				// With a parallel model, no root is built here; postRecord creates it from the
				// branch of the first posted record.
				if (parallelBuffer != null) {
					if (!parallelModel.isParallel()) {
						rootGroup = groupModel.createRootGroup(null, null, true);
					}
				} else
					rootGroup = groupModel.createGroup(null, null);

			} else {
				// Direct mode builds the root over the direct cursor's own record model.
				rootGroup = groupModel.createRootGroup(null, null, false, directCursor.getRecordModel());
			}

			if (formulaQueue != null) {
				// Each queue-1 formula goes to the first branch model that has a cell with its
				// upper-cased name, and its column index is pointed at that cell. A formula found
				// in no model is not assigned to any branch.
				if (parallelBuffer != null && parallelModel.isParallel()) {
					JRecordModel[] rm = parallelBuffer.getRecordModels();
					int length = rm.length;
					recordFormulas = new Vector[length];
					
					Vector v=formulaQueue.getByRecordQueue(1);
					int fmls = v == null ? 0 : v.size();
					JetRptFormula jetRptFormula=null;
					JRecordModel jrm=null;
					for (int i = 0; i < fmls; i++) {
						jetRptFormula = (JetRptFormula) (v.elementAt(i));
						String formulaName = jetRptFormula.name.get().toUpperCase();
						// Get the record model that contained the specfied formulat
						for(int j = 0; j < length; j++) {
							jrm=rm[j];
							int indexOfCell = jrm.indexOfCell(formulaName);
							// The name is missing from this branch model, so the next one is
							// tried.
							if( indexOfCell == -1 )
								continue;
							if (recordFormulas[j] == null)
								recordFormulas[j] = new Vector();
							recordFormulas[j].addElement(jetRptFormula);
							jetRptFormula.getColDesc().setColIndex(indexOfCell);
							break;
						}
					}
				} else if (recordFormulas == null) {
					recordFormulas = new Vector[1];
					recordFormulas[0] = formulaQueue.getByRecordQueue(1);
				}
			} else {
				recordFormulas = new Vector[1];
				recordFormulas[0] = null;
			}

			if (parallelBuffer == null) {

				// Constant formulas take their values from the first source row, copied into
				// firstRecords[0] at position 1. A failure here is logged and grouping still
				// proceeds.
				try{
				 JRecord filterRecord =sourceCursor.createRecord();
				 filterRecord.setPosition(1);
				 filterRecord.refresh();
				 if( formulaQueue != null ) {
					  Vector constFmlQueue = formulaQueue.getConstFmlQueue();
					  if(constFmlQueue != null) {
						  firstRecords[0].setPosition(1);
						  for(int j = 0; j < constFmlQueue.size(); j++) {
							  JetRptFormula cFml = 
						   (JetRptFormula)constFmlQueue.elementAt(j);
							firstRecords[0].getCell(cFml.getName()).setValue(
								 filterRecord.getCell(cFml.getName()));
						  }
					  }
				 }
			  }catch(DSException ex){
				 	log.error(4077, ex);
			  }
				run();
			} else {
				runParallel();
			}
		}catch(Throwable ex){
			failed = true;
			failure = new DSException(4257, ex);
			return;
		}finally{
			// Waiters in getRoot and elsewhere are woken before anything is thrown, so they can
			// observe cancelled or failed.
			synchronized(this){
				notifyAll();
			}
			// Cancellation takes precedence over a recorded failure.
			if(cancelled)
				throw new JRStopEngineException();
			if(failed)
				throw failure;
		}
	}

	public synchronized boolean isStop(){
		return cancelled;
	}
	
	@Override
	public void cancel(CancelEvent e) throws DSException {
		if(e!=null){
			Object source = e.getSource();
			if(source!=null&&source instanceof Throwable)
				cancelCause = new DSException(4030, (Throwable) source);
		}
		// Setting the flag and notifying under the lock wakes threads blocked in getRoot,
		// waitForData or getSpecFldCount without a timeout.
		synchronized(this){
			cancelled=true;
			notifyAll();
		}
		if (log.isDebugEnabled()) {
			long now = System.currentTimeMillis();
			Timestamp timestamp = new Timestamp(now);
			String trace = this.toString() + '@';
			log.debug( 
				"Trace info\n" + trace +
				"stop at@" + timestamp + "@spend time@" + 
				(now - startTime) + "ms");

		}
	}
	/**
	 * Runs the queue-0 record formulas against one row and writes each result back into its
	 * column; nothing happens without a formula queue.
	 */
	private void applyRecordFormulas(Record tuple) {

		Vector queue = formulaQueue == null ? null : formulaQueue.getByRecordQueue(0);
		if (queue != null) {
			int count = queue.size();
			// The formula evaluator is shared, so each set-record, execute and update sequence is
			// done under its lock.
			synchronized (javaFormula) {
				for (int i = 0; i < count; i++) {
					javaFormula.setRecord(tuple);
					javaFormula.setAggObject(null);
					JetRptFormula jetRptFormula = (JetRptFormula) queue.elementAt(i);
					jetRptFormula.exec(javaFormula);
					tuple.update(jetRptFormula.getColDesc());
				}
			}

		}
	}
	public static final int TR_IDX = 0;
	public static final int TFR_IDX = 1;
	/**
	 * Any negative index selects slot 0; run() always passes -1. Unlike applyRecordFormulas, no
	 * column is written back afterwards.
	 */
	private void applyGroupFormulas(Record tuple, int idx) {

		if (idx < 0)
			idx = 0;
		
		if (groupFormulas[idx] != null) {
			int count = groupFormulas[idx].size();
			synchronized (javaFormula) {
				for (int i = 0; i < count; i++) {
					javaFormula.setRecord(tuple);
					javaFormula.setAggObject(null);
					JetRptFormula jetRptFormula = (JetRptFormula) groupFormulas[idx].elementAt(i);
					jetRptFormula.exec(javaFormula);
				}
			}
		}

	}

	private boolean countTotalRecord = false;
	/**
	 * Incremented only in runParallel; run() leaves it at 0.
	 */
	private int totalRecordCount = 0;
	/**
	 * Rows that passed the branch filter, counted only when totals are requested and the row is
	 * not a fake empty row.
	 */
	private int filteredRecordCount = 0;
	private JGroupListener[] groupListeners = null;
	/**
	 * Set near the end of each pass; getSpecFldCount blocks until it is true.
	 */
	private boolean finished = false;

	private DetailTupleFilter[] branchFilters = null;
	private JGroupQuery groupQuery = null;

	/**
	 * Cache of leaf groups built once by getLeafGroups2 under the lock.
	 */
	private List leafGroups = null;
	private GroupQueryTask task = null;

	/**
	 * Rows added to groups so far; waitForData and the first-record notification read it.
	 */
	int recordCount;

	Clocker clocker = new Clocker();
	int position = 0;
	
	@Override
	public void run(){
		// Restores the logging context captured at setup when this runs on a thread with a
		// different context.
		if(loggingContext != null && !loggingContext.equals(JRLoggingUtil.getNDC()))
			JRLoggingUtil.setNDC(loggingContext);

		clocker.reset();
		recordCount = 0;
		JRecord record = null;
		JRecord atomicRecord = null;
		RecordConvertor converter = null;
		try {
			JDbBufferCursor buffer = null;
			// Outside direct mode, each source row is converted into the result model's layout
			// before grouping; an empty source also zeroes cell 0 of the working record.
			if (!directMode) {
				record = resultCursor.createRecord();
				if (noRecord) {
					((DbInteger) record.getCell(0)).set(0);
					record.update(0);
				}

				atomicRecord = sourceCursor.createRecord();

				converter = new RecordConvertor(sourceData.getRecordModel(), resultData.getRecordModel());
				buffer = sourceCursor;
			} else {
				// Direct mode only refreshes rows from the direct cursor; this loop adds nothing
				// to the groups.
				record = directCursor.createRecord();
				buffer = directCursor;
			}

			while (buffer.next()) {
				if (cancelled)
					throw new JRStopEngineException();
				boolean lead2 = false;
				if (!directMode) {
					position = buffer.getPosition();
					atomicRecord.setPosition(position);
					atomicRecord.refresh();
					converter.convert(atomicRecord, record);
					// A true result from processRecord means the row is not added below, unless
					// the source is empty.
					lead2 = rootGroup.processRecord((Record) record);
				} else
					record.refresh();
				// The check runs before this iteration's increment, so it fires while the count is
				// 1: on rows read after the first row was added and before the next is added.
				if (!singleThread) {
					if (recordCount == 1)
						// wake readers waiting for the first grouped record
						synchronized (this) {
							notifyAll();
						}
				}

				// branchFilters is null or holds one compiled filter, so either every row is added
				// or only the rows the filter accepts.
				if (!directMode && (!lead2 || noRecord)) {
					if (branchFilters==null||(branchFilters[0] != null && branchFilters[0].filterTuple(new TupleAdapterRecord(atomicRecord)))){
						recordCount++;
						// Result rows are renumbered 1, 2, 3 … in the order they are added,
						// independent of their source position.
						record.setPosition(recordCount);
						if (groupFormulas != null)
							applyGroupFormulas(record, -1);
						// Record formulas run here only in the empty-source case.
						if (noRecord)
							applyRecordFormulas(record);
						rootGroup.addRecord(record, true);
						if (countTotalRecord && !noRecord)
							filteredRecordCount++;
					}
				} 
				if (cancelled)
					throw new JRStopEngineException();
			}
		} 
		catch(Throwable ex){
			// The error is kept as failure 4257 for start() to rethrow, and is also reported to
			// the query listener.
			failed = true;
			failure = new DSException(4257, ex);

			// A DSException keyed 4002 is logged only as a warning; any other error is logged as
			// an error.
			if(ex instanceof DSException && ((DSException)ex).getPartMessKey() == 4002)
				log.warn( 4002, ex );

			else
				log.error( 4003, ex );

			clocker.output("Grouping");
			if (queryListener != null) {
				QueryEvent e = null;
				if (workerThread != null) {
					e = new QueryEvent(workerThread, ex);
				} else
					e = new QueryEvent(this, ex);
				queryListener.error(e);
			}
		} finally {
			// no record was grouped: group a fake record instead
			if (recordCount == 0) {
				if (countTotalRecord)
					filteredRecordCount = 0;
				noRecord = true;
				if ( javaFormula != null )
					javaFormula.setNoRecord(true);
				// The fake row depends on the result buffer type. The two buffer kinds copy the
				// fake source row into a working record, zero cell 0, store it, run record
				// formulas and pass the fake row through processRecord. The empty buffer converts
				// source row 1 and adds it to the root group. Each of these three branches casts
				// sourceData to DbBufferDataAdapterRelation or reads it, so the source must
				// support that.
				if (resultData instanceof DbBufferDataImpl) {
					try {
						((DbBufferDataImpl) resultData).setFakeRecord((DbBufferDataAdapterRelation)sourceData);
						JRecord fakeRecord = ((DbBufferDataImpl) resultData).getFakeRecord();
						JRecord recordTmp1 = record != null ? record : resultCursor.createRecord();
						recordTmp1.setPosition(fakeRecord.getPosition());
						for (int k = 0; k < fakeRecord.columnCount(); k++)
							recordTmp1.getCell(k).set(fakeRecord.getCell(k));
						((DbInteger) recordTmp1.getCell(0)).set(0);
						resultData.addRecord( recordTmp1 );
						applyRecordFormulas(recordTmp1);
						recordCount ++;
						// The fake row counts as one grouped record, so waitForData stops waiting
						// on it.
						rootGroup.processRecord(fakeRecord);
						if(!singleThread)
							synchronized (this) {
								notifyAll();
							}
					} catch (DSException ex) {
						log.error(4003, ex);
					}
				} else if (resultData instanceof DbBufferDataRefImpl) {
					try {
						((DbBufferDataRefImpl) resultData).setFakeRecord((DbBufferDataAdapterRelation)sourceData);
						JRecord fakeRecord = ((DbBufferDataRefImpl) resultData).getFakeRecord();
						JRecord recordTmp1 = record != null ? record : resultCursor.createRecord();
						recordTmp1.setPosition(fakeRecord.getPosition());
						for (int k = 0; k < fakeRecord.columnCount(); k++)
							recordTmp1.getCell(k).set(fakeRecord.getCell(k));
						((DbInteger) recordTmp1.getCell(0)).set(0);
						((DbBufferDataRefImpl) resultData).addRecord(recordTmp1, -1);
						applyRecordFormulas(recordTmp1);
						recordCount ++;
						rootGroup.processRecord(fakeRecord);
						if(!singleThread)
							synchronized (this) {
								notifyAll();
							}
					} catch (DSException ex) {
						log.error(4003, ex);
					}
				} else if (resultData instanceof DbBufferDataEmpty) {
					try {
						recordCount ++;
						JRecord recordTmp1 = record == null ? resultCursor.createRecord() : record;
						JRecord recordTmp2 = atomicRecord == null ? sourceCursor.createRecord() : atomicRecord;
						converter = converter == null ? new RecordConvertor(sourceData.getRecordModel(), resultData.getRecordModel()) : converter;
						// recordCount was raised to 1 above, so this reads the first source row.
						recordTmp2.setPosition(recordCount);
						recordTmp2.refresh();
						converter.convert(recordTmp2, recordTmp1);
						recordTmp1.setPosition(recordCount);
						applyRecordFormulas(recordTmp1);
						((DbInteger) recordTmp1.getCell(0)).set(0);
						rootGroup.addRecord(recordTmp1,true);
						if(!singleThread)
							synchronized (this) {
								notifyAll();
							}
					} catch (DSException ex) {
						log.error(4003, ex);
					}
				}
			}

			// Set before finishGrouping runs here, so getSpecFldCount can return while groups are
			// still being closed.
			finished = true;
			if (countTotalRecord) {
				if (groupListeners != null) {
					for (int i = 0; i < groupListeners.length; i++) {
						if (groupListeners[i] != null) {
							// The total comes from the task when one was set through setTask;
							// otherwise it is -1.
							int total = -1;
							if (task != null) {
								total = task.getTotalRecord();
							}else if (JRLog.isError(2)){
								JRLog.error(2, "Groupquerytask in groupengine is null!");
							}
							groupListeners[i].endFectchingRecords(total, filteredRecordCount);
						}
					}
				}
			}
			
			// The result buffer is finished before the groups are closed or aborted.
			resultData.finish();

			// On cancellation the groups are aborted rather than closed, after waking any waiters.
			if (cancelled) {
				log.warn( 4002, new JRStopEngineException() );
				synchronized (this) {
					notifyAll();
				}
				rootGroup.abortBuild();
			} else {
				try {
					// An error while closing groups is reported to the listener and leads to an
					// aborted build; it is not rethrown.
					finishGrouping();
				} catch (Throwable ex) {
					if (cancelled)
						log.warn(4002, new JRStopEngineException());
					else
						log.error(4003, ex);
					if (queryListener != null) {
						QueryEvent e = null;
						if (workerThread != null) {
							e = new QueryEvent(workerThread, ex);
						} else {
							e = new QueryEvent(this, ex);
						}

						queryListener.error(e);
					}
					synchronized(this){
						notifyAll();
					}
					rootGroup.abortBuild();
				}
			}
		}

		if (log.isDebugEnabled()) {
			long now = System.currentTimeMillis();
			Timestamp timestamp = new Timestamp(now);
			String trace = this.toString() + '@';
			log.debug( 
					"Trace info\n" + trace +
					"end run at@" + timestamp + "@elapsed time@" + 
					(now - startTime) + "ms");
		}
	}

	/**
	 * Feeds parallel buffer rows into the groups, applying per-branch filters and the record
	 * limit, then either closes or aborts the build.
	 */
	private void runParallel() {
		boolean nullRecord = false;
		try {
			JRecord tuple;
			int count = 0;
			while(parallelBuffer.next()){
				tuple = parallelBuffer.getCurrentRecord();
				// An empty buffer yields a placeholder row: its cell 0 is zeroed and it bypasses
				// processRecord.
				nullRecord = ((ParallelDbBuffer)parallelBuffer).isEmpty();
				
				if(nullRecord){
					((DbInteger) tuple.getCell(0)).set(0);
					tuple.update(0);
				}
				// Rows that processRecord consumes are skipped entirely and count toward neither
				// totals nor the limit.
				if((rootGroup != null && !nullRecord && rootGroup.processRecord((Record) tuple)))
					continue;

				if (countTotalRecord && !nullRecord) {
					totalRecordCount++;
				}
				
				// count includes rows rejected by the filter. Example: with maxRecords 3 the first
				// three rows are considered; a fourth is never posted.
				if (maxRecords == -1 || maxRecords > count) {
					count++;
					if(this.parallelModel.isParallel()) {
						int branchIndex = parallelBuffer.getCurrentBranceIndex();
						// In parallel mode the filter of the row's own branch applies; a null slot
						// accepts all rows, unlike in run().
						if (branchFilters[branchIndex]==null||branchFilters[branchIndex].filterTuple(new TupleAdapterRecord(tuple))){
							recordCount++;
							postRecord(tuple, parallelBuffer.getReadGroup(), parallelBuffer.getCurrentBranceIndex(),parallelBuffer.getCurrentBranceName());
							if (countTotalRecord && !nullRecord)
								filteredRecordCount++;
						}
					} else {
						if (branchFilters[0] == null || branchFilters[0].filterTuple(new TupleAdapterRecord(tuple))){
							recordCount++;
							postRecord(tuple, parallelBuffer.getReadGroup());
							if (countTotalRecord && !nullRecord)
								filteredRecordCount++;
						}
					}
				}
				
				// With totals requested the loop keeps reading past the limit so totalRecordCount
				// covers every row; only posting stops.
				if (maxRecords != -1 && (count >= maxRecords) && !countTotalRecord) {
					break;
				}
			}
		} catch (DSException ex) {
			// Only DSException is caught here; other throwables reach start(), but the finally
			// block below still runs.
			failed = true;
			this.failure = ex;
			log.error( 4004, ex );
		} finally {
			
			// Only the last row's emptiness state is kept.
			if(nullRecord)noRecord = true;
			
			// When no row was posted, totals are reset and a fake row with cell 0 zeroed is posted
			// to branch 0.
			if (recordCount == 0){
				//Create Empty Record
				if (countTotalRecord) {
					totalRecordCount = 0;
					filteredRecordCount = 0;
				}
				noRecord = true;
				if ( javaFormula != null )
					javaFormula.setNoRecord(true);
				try {
					JRecord fakeRecord = ((ParallelDbBuffer) parallelBuffer).getFakeRecord();
					((DbInteger) fakeRecord.getCell(0)).set(0);
					fakeRecord.update(0);

					recordCount++;

					// The fake row always goes to branch 0.
					int branchIndex = 0;
					String Branch = parallelBuffer.getBranch(branchIndex);
					if (parallelModel.isParallel()) {
						postRecord(fakeRecord, parallelBuffer.getReadGroup(), branchIndex, Branch);
					} else {
						postRecord(fakeRecord, parallelBuffer.getReadGroup());
					}

				} catch (DSException ex) {
					log.error( 4004, ex );
				}
			}
			
			parallelBuffer.finish();

			if(cancelled){
				log.warn( 4002, new JRStopEngineException() );
				synchronized (this) {
					notifyAll();
				}
				rootGroup.abortBuild();
			}
			else{
				try {
					finishGrouping();
				}catch(Throwable ex){
					if(cancelled)
						log.warn( 4002, new JRStopEngineException() );
					else
						log.error( 4003, ex );
					if (queryListener != null) {
						QueryEvent e = null;
						if(workerThread!=null){
							e = new QueryEvent(workerThread, ex);
						}else{
							e = new QueryEvent(this, ex);
						}
						queryListener.error(e);
					}
					synchronized(this){
						notifyAll();
					}
					rootGroup.abortBuild();
				}						
			}
			// Set after the groups are closed, the reverse of the order used in run().
			finished = true;

			if (countTotalRecord) {
				if (groupListeners != null) {
					for (int i = 0; i < groupListeners.length; i++) {
						if (groupListeners[i] != null) {
							groupListeners[i].endFectchingRecords(totalRecordCount, filteredRecordCount);
						}
					}
				}
			}
		}

		if (log.isDebugEnabled()) {
			long now = System.currentTimeMillis();
			Timestamp timestamp = new Timestamp(now);
			String trace = this.toString() + '@';
			log.debug( 
					"Trace info\n" + trace +
					"end run at@" + timestamp + "@elapsed time@" + 
					(now - startTime) + "ms");
		}
	}

	/**
	 * Adds a row at level leafGroupIndexes[0] - idx. Example: leaf level 3 and read group 1 give
	 * level 2.
	 */
	private void postRecord(JRecord tuple, int idx) throws DSException {
		try {
			if (!singleThread) {
				if (recordCount == 1)
					// wake readers waiting for the first grouped record
					synchronized (this) {
						notifyAll();
					}
			}

			rootGroup.addRecordAtLevel(tuple, leafGroupIndexes[0] - idx);
			if (cancelled)
				throw new JRStopEngineException();
		} catch (Throwable ex) {
			// A DSException keyed 4005 is rethrown as a fresh 4005 and stops the loop; any other
			// throwable is logged and reported, and reading continues.
			if(ex instanceof DSException && ((DSException)ex).getPartMessKey() == 4005){
				throw new DSException(4005);
			}
			log.error(4006, ex);
			if (queryListener != null) {
				QueryEvent e = null;
				if(workerThread!=null){
					e=new QueryEvent(workerThread, ex);
				}else{
					e=new QueryEvent(this, ex);
				}
				queryListener.error(e);
			} 
		}
	}

	/**
	 * Routes a row to the group tree of its branch, creating branch roots lazily, and inserts it
	 * at the branch's leaf level minus the read group.
	 */
	private void postRecord(JRecord tuple, int idx, int branchIndex, String branchName) throws DSException {

		try {
			if (!singleThread) {
				if (recordCount == 1)
					// wake readers waiting for the first grouped record
					synchronized (this) {
						notifyAll();
					}
			}

			// A branch index not found in branchIndexes falls back to slot 0.
			int length = branchIndexes.length;
			int index = 0;
			for (int i = 0; i < length; i++) {
				if (branchIndexes[i] == branchIndex) {
					index = i;
					break;
				}
			}
			GroupImpl group = null;
			// The first posted row decides the root, and waiters in getRoot are woken.
			if (rootGroup == null) {
				rootGroup = ((ParaGroupModel) groupModel).get(branchName).createRootGroup(null, null, true);
				group = rootGroup;
				rootGroup.branchIndex = branchIndex;	
				if (!singleThread)
					synchronized (this) {
						notifyAll();
					}
			} else if (rootGroup.branchIndex == branchIndex) {
				group = rootGroup;
			} else {
				group = rootGroup;
				// A branch the root's model does not list as a child gets its own sibling root,
				// created once and linked to the main root. Without a leaf list such rows fall
				// back to the main root.
				if (branchIndex != -1) {
					ParaGroupModel parentModel = (ParaGroupModel) rootGroup.getGroupModel();
					if (!parentModel.isChildBranch(branchIndex)) {

						if (((ParaGroupModel) groupModel).leafGroupList != null) {
							GroupImpl subGroup = rootGroup.getSibling(branchIndex);
							if (subGroup == null) {
								subGroup = ((ParaGroupModel) groupModel).get(branchName).createRootGroup(null, null, true);
								subGroup.branchIndex = branchIndex;
								rootGroup.addSibling(branchIndex, subGroup);
								subGroup.ownerGroup = rootGroup;
							}
							group = subGroup;
						}
					}
				}
			}
			// Same level rule as the single-branch case, but with the leaf level of this branch's
			// slot.
			group.addRecordAtLevel(tuple, leafGroupIndexes[index] - idx, branchIndex, branchName);
			if (cancelled)
				throw new JRStopEngineException();
		} catch (Throwable ex) {
			// A DSException keyed 4007 is rethrown as a fresh 4007; anything else is logged and
			// reported without stopping the pass.
			if(ex instanceof DSException && ((DSException)ex).getPartMessKey() == 4007){
				throw new DSException(4007);
			}
			log.error(4008, ex);
			if (queryListener != null) {
				QueryEvent e = null;
				if(workerThread!=null){
					e=new QueryEvent(workerThread, ex);
				}else{
					e=new QueryEvent(this, ex);
				}
				queryListener.error(e);

			} 
		}
	}

	/**
	 * When the model matches the buffer, the root's current leaf list is returned directly.
	 * Otherwise the leaves are collected once under the lock and cached, so later calls return the
	 * same list.
	 */
	List getLeafGroups2() {
		if (groupModel.isSameToBuffer()) {
			return rootGroup.getCurLGList().getLeafGroups();

		} else {
			synchronized (this) {
				if (leafGroups == null) {
					leafGroups = new ArrayList();
					collectLeafGroups(rootGroup);
				}
			}
			return leafGroups;
		}
	}

	/**
	 * Depth-first: a group of type 1 is itself a leaf; a group whose child model is a leaf model
	 * contributes all its subgroups; anything else is walked recursively.
	 */
	private void collectLeafGroups(Group group) {
		if (group.getGroupType() == 1)
			leafGroups.add(group);
		else if (group.getGroupModel().childModel instanceof LeafGroupModel) {
			leafGroups.addAll(group.getSubgroups());
		} else {
			for (Group element : (Vector<Group>) group.getSubgroups()) {
				collectLeafGroups(element);
			}
		}
	}

	/**
	 * In multi-thread mode this blocks until a root exists, the pass fails or it is cancelled. In
	 * parallel mode the root may appear only with the first posted record. In single-thread mode
	 * it returns at once, after start() has run.
	 */
	public final GroupImpl getRoot() throws DSException ,JRStopEngineException{
		if (!singleThread) {
			synchronized (this) {
				// The wait has no timeout and depends on notifyAll from postRecord, cancel or the
				// end of start().
				while (rootGroup == null && !cancelled) {
					if(failed)
						throw failure;
					try {
						wait();
					} catch (InterruptedException ex) {
						log.error(4009, ex);
					} catch (IllegalArgumentException ex) {
						log.error( 4010, ex );
					} catch (IllegalMonitorStateException ex) {
						log.error( 4011, ex );
					}
				}
			}
		}
		// A cancel caused by an error reports that error rather than a plain stop.
		synchronized(this){
			if(this.cancelCause!=null)
				throw cancelCause;
			if(cancelled)
				throw new JRStopEngineException();
		}
		return rootGroup;
	}

	// called once all records have been grouped
	void finishGrouping() {
		if (rootGroup != null) {
			// breaking() on the root closes the open groups; notify then wakes a single waiter,
			// for example a thread in waiting().
			rootGroup.breaking();
		}
		synchronized (this) {
			try {
				notify();
			} catch (IllegalMonitorStateException ex) {
				log.error(4012, ex);
			}
		}
	}

	/**
	 * Assumes the root exists; the lock keeps the dump from interleaving with other synchronized
	 * calls.
	 */
	public synchronized void dump(PrintWriter writer) {
		rootGroup.dump(writer);
	}

	/**
	 * After being woken, the waiter notifies one more thread, so a single notify passes along the
	 * chain of waiters.
	 */
	public synchronized void waiting() {
		try {
			wait();
			notify();
		} catch (InterruptedException ex) {
			log.error( 4013, ex );
		} catch (IllegalArgumentException ex) {
			log.error( 4014, ex );
		} catch (IllegalMonitorStateException ex) {
			log.error( 4015, ex );
		}

	}

	boolean isNoRecord() {
		return noRecord;
	}

	/**
	 * Returns whether the grouped result is empty, first waiting for enough data to decide. The
	 * first wait is skipped in single-thread mode, where the pass has already run.
	 */
	boolean waitForData() {
		if (!singleThread) {
			synchronized (this) {
				try {
					// Polls every 200 ms while nothing is grouped and the source is not known
					// empty, in parallel mode or while the source cursor has no rows yet.
					while (!noRecord && recordCount == 0 && 
							(parallelModel != null && parallelModel.isParallel()
									||
									sourceCursor == null || sourceCursor.getCurrentEnd() == 0))
					wait(200);

				} catch (InterruptedException ex) {
					log.error( 4016, ex );
				} catch (IllegalArgumentException ex) {
					log.error( 4017, ex );
				} catch (IllegalMonitorStateException ex) {
					 log.error( 4018, ex );
				}
			}
		}
		synchronized (this) {
			try {
				// When emptiness depends on group filters, this waits until the root has broken,
				// or until the pass is cancelled.
				while (waitForBreak&&!rootGroup.isBreak()&&!cancelled){
					wait(200);
				}
			} catch (InterruptedException ex) {
				 log.error( 4016, ex );
			} catch (IllegalArgumentException ex) {
				 log.error( 4017, ex );
			} catch (IllegalMonitorStateException ex) {
				 log.error( 4018, ex );
			}
		}
		// After the break, emptiness is read from the root. A root of type 0 is empty with no
		// available subgroups, and a root of type 1 is empty with no record indexes.
		if (waitForBreak) {
			int type = rootGroup.getGroupType();
			if (type == 0) {
				noRecord = rootGroup.getAvailSubgroups().size() == 0;
			} else if (type == 1) {
				noRecord = ((LeafGroup) rootGroup).getRecordIndexs().size() == 0;
			}
		}
		return noRecord;
	}

	/**
	 * Blocks, polling every 200 ms, until the pass sets finished. It returns {totalRecordCount,
	 * filteredRecordCount}; the first stays 0 after run().
	 */
	public int[] getSpecFldCount() {
		synchronized (this) {
			while (!finished) {
				try {
					wait(200);
				} catch (InterruptedException ex) {
					log.error( 4009, ex );
				} catch (IllegalArgumentException ex) {
					log.error( 4010, ex );
				} catch (IllegalMonitorStateException ex) {
					log.error( 4011, ex );
				}
			}
		}
		int[] cnt = new int[2];
		cnt[0] = totalRecordCount;
		cnt[1] = filteredRecordCount;
		return cnt;
	}

	/**
	 * The task supplies the total that run() reports to group listeners.
	 */
	public void setTask(GroupQueryTask task) {
		if (JRLog.isTrace(5))
			JRLog.trace(5, "set groupquerytask to groupengine: " + task);
		this.task = task;
	}

	/**
	 * Closes each cursor before its data and then drops every reference, including the root,
	 * without clearing the group tree.
	 */
	public void clearMem() {
		if (resultData != null)
			try {
				resultCursor.close();
				resultData.close();
			} catch (DSException ex) {
				log.error(4019, ex);
			}
		if (sourceData != null)
			try {
				if (sourceCursor != null)
					sourceCursor.close();
				sourceData.close();
			} catch (DSException ex) {
				log.error(4083, ex);
			}
		if (parallelBuffer != null)
			try {
				parallelBuffer.close();
			} catch (DSException ex) {
				log.error(4020, ex);
			}
		if (refCursor != null)
			try {
				refCursor.close();
			} catch (DSException ex) {
				log.error(4021, ex);
			}
		// The root is only dropped here; clear() instead empties the tree and keeps the reference.
		rootGroup = null;
		formulaQueue = null;
		groupFormulas = null;
		recordFormulas = null;
		resultData = null;
		resultCursor = null;
		sourceCursor = null;
		sourceData = null;
		refCursor = null;
		javaFormula = null;
		firstRecords = null;
		secondRecords = null;
		thirdRecords = null;
		scratchRecord = null;
		task = null;
		groupQuery = null;
		queryListener = null;

		groupListeners = null;

		if (JRLog.isTrace(5))
			JRLog.trace(5, "Group Engine clear memory!");
	}

	/**
	 * Like clearMem, but keeps rootGroup and empties its cube infos and contents instead of
	 * dropping it.
	 */
	public void clear() {
		if (resultData != null)
			try {
				resultCursor.close();
				resultData.close();
			} catch (DSException ex) {
				log.error(4021, ex);
			}
		if (sourceData != null)
			try {
				if (sourceCursor != null)
					sourceCursor.close();
				sourceData.close();
			} catch (DSException ex) {
				log.error(4082, ex);
			}
		if (parallelBuffer != null)
			try {
				parallelBuffer.close();
			} catch (DSException ex) {
				log.error(4021, ex);
			}
		if (refCursor != null)
			try {
				refCursor.close();
			} catch (DSException ex) {
				log.error(4021, ex);
			}
		formulaQueue = null;
		groupFormulas = null;
		recordFormulas = null;
		resultData = null;
		resultCursor = null;
		sourceCursor = null;
		sourceData = null;
		refCursor = null;
		javaFormula = null;
		firstRecords = null;
		secondRecords = null;
		thirdRecords = null;
		scratchRecord = null;
		// Cube infos are emptied before the root itself is cleared.
		if (rootGroup != null && rootGroup.cubeInfos != null)
			rootGroup.cubeInfos.clear();
		if (rootGroup != null)
			rootGroup.clear();
		queryListener = null;
		task = null;

		groupQuery = null;
		groupListeners = null;

		if (JRLog.isTrace(5))
			JRLog.trace(5, "Group Engine clear!");
	}

	/**
	 * Identity string plus the model id, used in the debug trace lines.
	 */
	@Override
	public java.lang.String toString() {
		return super.toString() + '@' + modelId;
	}
	/**
	 * Set only by cancel() from an error source; getRoot throws it.
	 */
	private DSException cancelCause;
	
	/**
	 * Volatile because it is set by the grouping pass and read by getRoot on other threads.
	 */
	private volatile boolean failed;
	private DSException failure;
}
