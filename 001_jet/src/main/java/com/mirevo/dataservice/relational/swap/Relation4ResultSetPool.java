/*
 * Streams rows from a JDBC ResultSet into the inherited row pool, applying an optional where
 * formula, computed formulas, a tuple condition and an optional distinct step to each row before
 * appending it. A constructor builds the metadata, the reusable tuple that rows are read into, and
 * the filters. One of the fetchData methods then starts an optional duration timer and calls
 * swapResultSet, which runs fetchRows. swapResultSet notifies the fetch listeners and the
 * close-resource listeners under a shared lock. The timer thread and cancel() stop the loop
 * through two volatile flags, which fetchRows checks on every row. Timing samples from the first
 * rows feed an IO-time estimate that is written into the FetchMessage.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JCloseResoueceListener;
import jet.dataengine.listener.JCloseResourceContainer;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

public class Relation4ResultSetPool extends ARelationPool implements JCloseResourceContainer, JCancelListener{

	/**
	 * Passed to log.indent by dump().
	 */
	private static String LOG_NAME ="Relation4ResultSetPool";
	
	/**
	 * Set by TimeoutTask on the Timer thread and read by the fetch loop, so it is volatile to make
	 * the change visible.
	 */
	private volatile boolean timedOut = false;
	
	private IExpression condition = null;
	
	/**
	 * Filled from the container's where formula in initFilters; the constructor argument named
	 * whereExpression is stored in condition instead.
	 */
	private IExpression whereExpression = null;
	
	private JavaFormula formula = null;
	
	private AttributeContainer container = null;
	
	private IFormulaExecutor formulaExecutor = null;
	
	private IFormulaExecutor whereExecutor = null;
	
	private TupleFilterTool conditionFilter = null;
	
	private TupleFilterTool whereFilter = null;
	
	private Timer timer;
	
	private boolean hasCondition = false;
	
	private boolean hasFormulas = false;
	
	private TupleDbValue4ResultSet tuple = null;
	
	/**
	 * Close-resource listeners, guarded by lock, together with the inherited hasNotifyListeners
	 * flag.
	 */
	private ArrayList closeResourceListeners = new ArrayList(); 
	
	private DbValue[] values;
	
	/**
	 * Set by cancel(); the fetch loop tests it before each next(), so at most the current row
	 * finishes after a cancel.
	 */
	private volatile boolean cancelled=false;
	
	private boolean hasWhereFormula = false;
	
	/**
	 * Estimate produced by fetchRows and cleared when getIOTime reads it.
	 */
	private long ioTime;
	
	private int maxRows;
	
	private int maxRecords;
	
	/**
	 * True when either a row limit or a record limit is active; when false, the fetch loop skips
	 * both limit comparisons.
	 */
	private boolean limitApplies;
	
	private boolean skipDurationTimer = false;
	
	private boolean noRowLimit = false;
	
	private boolean hasRecordLimit;
	
	/**
	 * Serialises listener notification in swapResultSet against add/removeCloseResourceListener.
	 */
	private Object lock = new Object();
	
	private FetchMessage fetchMessage;
	
	private ResultSet resultSet;
	
	/**
	 * When false, the no-argument fetchData() throws, so callers must pass a ResultSet to
	 * fetchData(ResultSet).
	 */
	private boolean usesOwnResultSet = false;

	/**
	 * Number of rows appended so far; rowCount+1 is also the index the distinct comparator uses
	 * for the row currently being read.
	 */
	int rowCount=0;
	
	/**
	 * Builds the composite metadata from the container alone, without a ResultSet. initFilters
	 * runs only after the tuple exists, because the formula executors and filters are built over
	 * that tuple.
	 */
	public Relation4ResultSetPool(IExpression whereExpression, JavaFormula formula,
			AttributeContainer container, RelationOption option, DbValue[] values,
			FetchMessage fetchMessage) throws DSException {
		this(whereExpression,  formula,
				 container,  option,  values,false,fetchMessage);
		RelationMetaData rCompositeMetaData = RelationMetaDataFactory.create("", container);		
		tuple = new TupleDbValue4ResultSet(metaData,rCompositeMetaData,values);
		initFilters();
		usesOwnResultSet = false;
	}

	/**
	 * Shared setup for the public constructors; each value of -1 in the options means no limit.
	 * Example: maxRows=-1 and maxRecords=500 give noRowLimit=true, hasRecordLimit=true and
	 * limitApplies=true.
	 */
	private Relation4ResultSetPool(IExpression whereExpression, JavaFormula formula,
		AttributeContainer container, RelationOption option, DbValue[] values,
		boolean isResultSet0, FetchMessage fetchMessage) throws DSException {
		super("", RelationMetaDataFactory.create(null, container), option);
		
		this.fetchMessage = fetchMessage == null ? new FetchMessage()
				: fetchMessage;
		
		this.condition = whereExpression;
		
		if(log.isDebugEnabled()) {
			if(this.condition!=null) {
				log.debug(whereExpression.toString());
			} else {
				log.debug("the IExpression is null");
			}
		}
		
		this.formula = formula;
		
		this.container = container;
		
		this.values = values;
		maxRows = option.getMaxRows();
		maxRecords = option.getMaxRecords();
		skipDurationTimer = option.getMaxDuration() == -1;
		noRowLimit = (maxRows == -1);
		hasRecordLimit = (maxRecords != -1);
		limitApplies = !noRowLimit || hasRecordLimit;
		
		if(log.isDebugEnabled()) {
			log.debug("fetch row size : " + option.getMaxRows() + " rows");
			log.debug("fetch record size : " + option.getMaxRecords() + " records");
			log.debug("fetch duration : " + option.getMaxDuration() + " ms");
		}
	}
	
	/**
	 * Variant that keeps its own ResultSet for the no-argument fetchData() and also passes it to
	 * the metadata factory when building the composite metadata.
	 */
	public Relation4ResultSetPool(ResultSet resultSet, IExpression whereExpression, JavaFormula formula,
			AttributeContainer container, RelationOption option, DbValue[] values,
			boolean isResultSet0, FetchMessage fetchMessage) throws DSException {
		this(whereExpression,  formula,
				container,  option,  values,isResultSet0,fetchMessage);
		RelationMetaData rCompositeMetaData = RelationMetaDataFactory.create("", resultSet, container);		
		tuple = new TupleDbValue4ResultSet(metaData,rCompositeMetaData,values);
		initFilters();
		this.resultSet = resultSet;
		usesOwnResultSet = true;
	}
	
	/**
	 * Reads the given ResultSet into the pool. Errors raised while swapping are stored in
	 * rowDataPool for later consumers, unless the fetch was cancelled. In that case a DSException
	 * is rethrown, while any other Throwable makes the method return silently. appendFinished
	 * always runs, and the timer is always stopped.
	 */
	public void fetchData(ResultSet resultSet0) throws DSException{
		try {
			if(resultSet0 == null) {
				throw new UnsupportedOperationException();
			} 
			// With a duration of -1, no timer is created and the loop ends only on exhaustion, a
			// limit or cancel.
			if(!skipDurationTimer) {
				timer = new Timer();						
				// The duration goes to the timer unscaled, as milliseconds.
				timer.schedule(new TimeoutTask(), option.getMaxDuration());
			}			
			try {
				swapResultSet(resultSet0);	
			} catch (DSException e) {
				if(cancelled){ //取消，直接抛出异常，不让DAC层继续使用包含异常的数据
					throw e;
				} 
				rowDataPool.setException(e);
			}catch (Throwable ae){
				DSException dsExp = new DSException(2914,ae);
				if(cancelled){
					return;
				} 
				rowDataPool.setException(dsExp);
			}
		} catch (DSException e) {
			throw e;
		} catch (Exception e) {
			throw new DSException(2913, new Object[]{"result set next error"}, e);
		} finally {
			if(timer != null) {
				timer.cancel();
			}
			appendFinished();
		}
		
	}

	/**
	 * Same flow as fetchData(ResultSet) but uses the ResultSet given to the constructor. When
	 * cancelled, a non-DSException failure is rethrown as wrapped code 2914 rather than swallowed.
	 */
	public void fetchData() throws DSException{
		try {
			if (!this.usesOwnResultSet) {
				throw new UnsupportedOperationException();
			}
			if(!skipDurationTimer) {
				timer = new Timer();					
				timer.schedule(new TimeoutTask(), option.getMaxDuration());
			}				
			try {
				swapResultSet(this.resultSet);	
			} catch (DSException e) {
				if(cancelled){ //取消，直接抛出异常，不让DAC层继续使用包含异常的数据
					throw e;
				} 
				rowDataPool.setException(e);
			}catch (Throwable ae){
				DSException dsExp = new DSException(2914,ae);
				if(cancelled){ //取消，直接抛出异常，不让DAC层继续使用包含异常的数据
					throw dsExp;
				} 
				rowDataPool.setException(dsExp);
			}
		} catch (DSException e) {
			throw e;
		} catch (Exception e) {
			throw new DSException(2913, new Object[]{"result set next error"}, e);
		} finally {
			if(timer != null) {
				timer.cancel();
			}
			appendFinished();
		}
	}
	
	/**
	 * Builds a pool with plain container metadata and an empty value array. initFilters is not
	 * called and container is not stored, so no formulas, where formula or condition are applied
	 * to rows fetched through this instance.
	 */
	public Relation4ResultSetPool(AttributeContainer container,
			RelationOption option) throws DSException {
		super("", new RelationMetaData(container.getAllElements()), option);
		maxRows = option.getMaxRows();
		maxRecords = option.getMaxRecords();
		skipDurationTimer = option.getMaxDuration() == -1;
		noRowLimit = (maxRows == -1);
		hasRecordLimit = (maxRecords != -1);
		limitApplies = !noRowLimit || hasRecordLimit;
		fetchMessage = fetchMessage == null ? new FetchMessage()
				: fetchMessage;
		RelationMetaData metaData=new RelationMetaData(container.getAllElements());		
		tuple=new TupleDbValue4ResultSet(metaData,metaData, new DbValue[0]);
		usesOwnResultSet = false;
	}
	
	/**
	 * Sets up the per-row processing flags, executors and filters that fetchRows relies on.
	 * Formulas other than the where formula get one executor. The where formula gets both an
	 * executor and a filter. Both the where formula and the condition must be tuple expressions,
	 * otherwise this throws DSException 2911 or 2912.
	 */
	private void initFilters() throws DSException {
		if(container.getAllFunctionsExceptWhereFormula().length > 0) {
			hasFormulas = true;
			formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(
					formula, container, tuple, option.getSpecialFields());		
		}
		
		if(container.getWhereFormula() != null) {
			hasWhereFormula  = true;
			whereExpression = container.getWhereFormulaExpression();
			whereExecutor = FormulaExecutorFactory.getWhereFormulaExecutor(
					formula, container, tuple, option.getSpecialFields());	
			if(ExpressionToolKit.isTupleExp(container.getWhereFormulaExpression().expressionType()) ) {
				whereFilter = TupleFilterTool.getInstance((ITupleExpression)container.getWhereFormulaExpression(), metaData, container
						,formula, option.getSpecialFields());
			} else {
				throw new DSException(2911, new Object[]{"exp type error : " + 
						ExpressionTypes.getExpressionName(whereExpression.expressionType())  + " must be tuple exp"});
			}
			if(log.isDebugEnabled()) {
				log.debug("where formula epxression : " + whereExpression.toString());
			}
		} else {
			if(log.isDebugEnabled()) {
				log.debug("input where formula expression : null");
			}
		}
		
		if(condition != null){
			hasCondition = true;
			if(ExpressionToolKit.isTupleExp(condition.expressionType()) ) {
				conditionFilter = TupleFilterTool.getInstance((ITupleExpression)condition, metaData, container
						,formula, option.getSpecialFields());
			} else {
				throw new DSException(2912, new Object[]{"exp type error : " + 
						ExpressionTypes.getExpressionName(condition.expressionType())  + " must be tuple exp"});
			}
			if(log.isDebugEnabled()) {
				log.debug("condition expression : " + condition.toString());
			}
		} else {
			if(log.isDebugEnabled()) {
				log.debug("condition expression : null");
			}
		}
	}
	
	@Override
	public void dump() {
		if(log.isDebugEnabled()) {
			log.debug("Begin ResusltMetaData");
			log.indent(LOG_NAME);
			metaData.dump();
			log.debug("IExpression:" + condition);
			log.indent(LOG_NAME);
			log.debug("End ResusltMetaData");
			log.indent(LOG_NAME);
		}
	}
	
	/**
	 * Fires once after the maximum duration. It only raises timedOut, so the fetch loop stops at
	 * its next row check, not in the middle of a row.
	 */
	private class TimeoutTask extends TimerTask {
		@Override
		public void run() {			
			timedOut = true;
			timer.cancel();
		}		
	}

	@Override
	protected void swapRelation(JRelation relation, RowDataPool rowDataPool0,
			boolean operationKind) {
		assert false;
	}
	
	/**
	 * Core read loop. For each row from next() it checks the limits, reads the row into the shared
	 * tuple, applies the where formula, the formulas, the condition and the distinct check in that
	 * order, and appends rows that pass. The maxRecords local shadows the field with the same
	 * option value.
	 */
	private void fetchRows(ResultSet resultSet, RelationOption option) throws DSException{
		
		int maxRecords = option.getMaxRecords();
		int count = 0;
		int distinctCount = 0;
		int conditionCount = 0;
		int swapCount = 0;
		
		long fetchStartTime = 0L;
		long timeCount = 0L;
		int sampleCount = 0;
		long begin=System.currentTimeMillis();
		long fetchTotalTime=0L;
		int threadCount=1;
		
		boolean distinct = option.isDistinct();
		TreeSet treeSet = null;
		ITuple rightTuple = null;
		ITuple leftTuple = null;
	    // For distinct, the TreeSet holds ProxyTuple indexes of appended rows. The comparator
	    // reloads the stored rows into these two scratch tuples to compare them, so no row copies
	    // are kept in the set.
	    if(distinct) {
	    	rightTuple=createTuple();
	   	 	leftTuple=createTuple();
	   	 	treeSet  = new TreeSet<ProxyTuple>(new TupleComparator(rightTuple.getMetaData(), rightTuple, leftTuple));
	    }
		try{
			fetchMessage.setFetchStartTime(System.currentTimeMillis());
			fetchMessage.setFetchDate(System.currentTimeMillis());
			fetchMessage.setFetchTime(System.currentTimeMillis());
			int singleRecordNO = 0;						
			// cancelled is tested before next(), so a cancel never advances the cursor further.
			while (!cancelled && resultSet.next()) {
				swapCount++;
				singleRecordNO++;
				fetchMessage.setFetchRecordNO(singleRecordNO);

				// count counts rows read, whether kept or filtered, while rowCount counts rows
				// appended. Example: with maxRows=3, the loop reads three rows; on the fourth
				// iteration next() succeeds and then count=3 triggers the break before that row is
				// read.
				if (timedOut || limitApplies
						&& (!noRowLimit && count >= maxRows || hasRecordLimit && rowCount >= maxRecords)) {
					break;						
				}
				boolean addRecord=true;
				tuple.readDataFromResultSet(resultSet);
				
				// only the first 50 rows are timed to estimate the io time
				if(sampleCount < 50){
					fetchStartTime=System.currentTimeMillis();
				}
		
				if(hasWhereFormula) {
					whereExecutor.exec();
					// Rows rejected by the where formula skip the formulas, the condition and
					// distinct entirely.
					addRecord = whereFilter.filteTuple(tuple) ;
				}
				
				if(addRecord && hasFormulas) {
					formulaExecutor.exec();					
				}
		        // The condition runs after the formulas; each row it rejects adds to
		        // conditionCount for the info log.
		        if(addRecord && hasCondition) {
                    if(!conditionFilter.filteTuple(tuple)){	
                        addRecord=false;
                        conditionCount++;
                    }
		        }
		
                // Distinct comes last, so only rows that passed every filter enter the set.
                // ProxyTuple(rowCount+1) stands for the current tuple. If an equal row is already
                // present, add returns false and the row is dropped; otherwise it is appended with
                // exactly that index, because rowCount is incremented right after.
                if( addRecord && distinct) {
                    
                    if(!treeSet.add(new ProxyTuple(rowCount+1))) {
                        addRecord = false;
                        distinctCount ++;
                    }
                    
                }
                               
                if(addRecord) {
                    appendRecord(tuple);
                    rowCount++;
                }					
                // Sampled processing time is adjusted before being added to timeCount. Under 16 ms
                // it counts as 2; otherwise it is scaled by 1.15 and capped at the wall time since
                // the previous sample. Example: a 20 ms sample becomes 23, but if only 21 ms
                // passed since the last sample it counts as 21.
                if(sampleCount < 50) {
                    fetchStartTime=System.currentTimeMillis() - fetchStartTime;
                    long adjustedTime;
                    if(fetchStartTime < 16) {
                        adjustedTime = 2;
                    }else{
                        adjustedTime = (long)(fetchStartTime*1.15);
                    }
                    long tempPrintTime=fetchTotalTime;
                    fetchTotalTime=System.currentTimeMillis()-begin;
                    if(adjustedTime > (fetchTotalTime-tempPrintTime)){
                        adjustedTime = (fetchTotalTime-tempPrintTime);
                    }	
                    timeCount+=adjustedTime;	
                    sampleCount++;
                }
				count++;				
			}
			
			this.fetchCount = rowCount;
			if(log.isInfoEnabled()){
				log.info(2013,new Object[]{ " addRecord = "+this.fetchCount + " ResultSet count = "
						+ swapCount + "  distinct count= " + distinctCount
						+ " LocalConditionFilter count =  " + conditionCount});
			}
			long s=System.currentTimeMillis()-begin;
			threadCount=Thread.activeCount();
			// IO time is the elapsed time per active thread minus the sampled processing share.
			// Example: s=1000, 4 threads, timeCount=200, fetchTotalTime=800 gives 250 - 250*0.25 =
			// 187 (truncated).
			ioTime=(long)(((double)s)/threadCount-((double)s)/threadCount*(((double)timeCount)/fetchTotalTime));
		} catch (DSException e) {
			throw e;
		} catch (SQLException e) {
			throw new DSException(2913, new Object[]{"result set next error"}, e);
		} finally {
			// Runs on success and on failure, so the FetchMessage always gets an end time, the IO
			// estimate and the appended count.
			fetchMessage.setFetchEndTime(System.currentTimeMillis());
			fetchMessage.setIoTime(ioTime);
			fetchMessage.setTotalFetchedRecord(this.fetchCount);
			
			long time = fetchMessage.getFetchEndTime()
					- fetchMessage.getFetchStartTime();
			if(log.isDebugEnabled()){
				log.externalDebug(2012,new String[]{time + ""});
			}
			// Releases the scratch tuples that createTuple made for the comparator.
			if(distinct){
				removeTuple(rightTuple);
				removeTuple(leftTuple);
				rightTuple=null;
			}
		}
		
	}
	
	@Override
	protected void swapResultSet(ResultSet resultSet0) throws DSException {
		try {
			fetchRows(resultSet0, option);			
		} catch (DSException e) {
			throw e;
		} finally {
			synchronized (lock) {
				int size = listeners.size();
				for (int i = 0; i < size; i++) {
					RowDataPoolListener listener = (RowDataPoolListener) listeners
							.get(i);
					listener.fetchDataCompleted();
				}	
				int dumpSize = closeResourceListeners.size();
				for (int i = 0; i < dumpSize; i++) {
					JCloseResoueceListener rlistener = (JCloseResoueceListener)closeResourceListeners.get(i);
					rlistener.closeResource();
				}
			
				hasNotifyListeners = true;
			}
		}
		
	}
	
	@Override
	public boolean isEmpty() throws DSException{
		return this.rowDataPool.isEmpty();
	}

	@Override
	public void addCloseResourceListener(JCloseResoueceListener listener) throws DSException {
		// Holding lock means a listener added during notification is either in the loop or sees
		// hasNotifyListeners as true, so it is not missed.
		synchronized(lock){
			closeResourceListeners.add(listener);
			if(hasNotifyListeners){
				listener.closeResource();
			}
		}
	}

	@Override
	public void removeCloseResourceListener(JCloseResoueceListener listener) {
		synchronized(lock){
			if (closeResourceListeners.contains(listener)) {
				closeResourceListeners.remove(listener);
			}	
		}
	}

	@Override
	public void cancel(CancelEvent event) throws DSException {
		cancelled= true;
	}
	
	@Override
	public long getIOTime() {
		long time = ioTime;
		ioTime = 0;
		return time;
	}

	@Override
	public void close() throws DSException {
		super.close();
		formula = null;
		container = null;
		formulaExecutor = null;
		whereExecutor = null;
		conditionFilter = null;
		whereFilter = null;
	}

    /**
     * Lightweight TreeSet key holding only a row index, which the comparator resolves to tuple
     * data on each comparison.
     */
    class ProxyTuple{
        final int index;
        public ProxyTuple(int index){
            this.index = index;
        }
    }
    
	/**
	 * Orders ProxyTuples by comparing their column values one column at a time; it is used only
	 * for the distinct check in fetchRows. Its scalar fields are scratch storage reused on every
	 * call rather than locals.
	 */
	public class TupleComparator implements Comparator {

	    /**
	     * Number of bytes or characters that will be used when comparing Blobs and Clobs.
	     */
	    private final static int LOB_COMPARE_LIMIT = 1024;

	    /**
	     * Each row of this table describes one column, in the order given by the comparing
	     * metadata.
	     */
	    private int[][] columns;  //[0] left column, [1] left type, [2] right column, [3] right type, [4] compare flag, [5] ignore-case flag
	    private int order;
	    private int colOrder;
	    private boolean leftNull, rightNull, nullChecks;
	    boolean leftBool, rightBool;
	    int cmpResult, leftLength, rightLength, leftInt, rightInt;
	    long leftLong, rightLong;
	    float leftFloat, rightFloat, floatDiff;
	    double leftDouble, rightDouble, doubleDiff;
	    Blob leftBlob, rightBlob;
	    Clob leftClob, rightClob;
	    String leftString, rightString;
	    Date leftDate, rightDate;
	    Time leftTime, rightTime;
	    Timestamp leftTimestamp, rightTimestamp;
	    BigDecimal leftDecimal, rightDecimal;
	    ITuple leftTuple;
	    ITuple rightTuple;
	    
	    public TupleComparator(JRelationMetaData meta, ITuple left, ITuple right) throws DSException {
	    	columns = buildColumns(meta, left, right);
		nullChecks = true;	    
		leftTuple=left;
		rightTuple=right;
	    }

	    /**
	     * Resolves each column name of meta to its position and type in both tuples. It marks
	     * every column as compared and case-insensitive, so for distinct rows differing only in
	     * letter case, such as "abc" and "ABC", count as equal.
	     */
	    private int[][] buildColumns(JRelationMetaData meta , ITuple leftTuple, ITuple rightTuple) throws DSException {
	    	//[0] left column, [1] left type, [2] right column, [3] right type, [4] compare flag, [5] ignore-case flag
	    	JRelationMetaData leftMetaData = leftTuple.getMetaData();
	    	JRelationMetaData rightMetaData = rightTuple.getMetaData();
	    	int[][] orderedColumns = new int[meta.getColumnCount()][6];
	    	for (int i = 0; i < orderedColumns.length; ++i) {
	    		String name = meta.getColumnName(i + 1);
	    		orderedColumns[i][0] = leftMetaData.findColumn(name);  
	    		orderedColumns[i][1] = leftMetaData.getColumnType(leftMetaData.findColumn(name));
	    		
	    		orderedColumns[i][2] = rightMetaData.findColumn(name);   
	    		orderedColumns[i][3] = rightMetaData.getColumnType(rightMetaData.findColumn(name));
	    		
	    		orderedColumns[i][4] = 1;
	    		orderedColumns[i][5] = 1;
	    	}
	    	    	
	    	return orderedColumns;
	    }

	    /**
	     * Index rowCount+1 resolves to the live tuple being read; any other index loads a stored
	     * row into the matching scratch tuple through init. An init failure is rethrown unchecked,
	     * because Comparator cannot throw DSException.
	     */
	    public int compare(ProxyTuple o1, ProxyTuple o2){
	    	
	    	//index rowCount+1 stands for the tuple that is being read
	    	ITuple left;
	    	ITuple right;
	    	try{
	    		if(o1.index == rowCount+1){
	    			left=tuple;
	    		}else{
	    			leftTuple.init(o1.index);
	    			left=leftTuple;
	    		}
	    		
	    		if(o2.index == rowCount+1){
	    			right = tuple;
	    		}else{
	    			rightTuple.init(o2.index);
	    			right=rightTuple;
	    		}
	    	}catch(DSException e){
	    		throw new RuntimeException("init the ProxyTuple fail...");
	    	}
			order = 0;
	        leftNull = rightNull = false;
	        for (int i = 0;i < columns.length; ++i) {
	        	colOrder = 0;
	        	if (columns[i][4] != 0) {         //column is compared
	        		// After the first DSException from isNull, nullChecks stays false for the
	        		// comparator's lifetime, and later comparisons rely on the per-type wasNull
	        		// handling.
	        		if (nullChecks) {
	        			try {
	        				leftNull = left.isNull(columns[i][0]);
	        				rightNull = right.isNull(columns[i][0]);
	        			} catch (DSException e) {
	        				nullChecks = false;
	        			}
	        		}

	        		if (nullChecks) {
	        			// Two nulls in a column are equal, so the comparison moves on to the next
	        			// column.
	        			if (leftNull && rightNull) {
	        				colOrder = 0;
	        				continue;
	        			}else if (leftNull) {
	        				colOrder = (columns[i][2] == 1 ? -1 : +1);
	        				order = colOrder;
	        				break;
	        			}else if (rightNull) {
	        				colOrder = (columns[i][2] == 1 ? +1 : -1);
	        				order = colOrder;
	        				break;
	        			}	   
	        		}

                    // The first column that differs decides the result; if all columns are equal,
                    // order stays 0 and TreeSet treats the rows as duplicates.
                    colOrder = compareColumn(left, right, 
                                     columns[i], colOrder);
                    if (colOrder != 0 && columns[i][2] != 0) { 
                    	if (columns[i][2] == 1) {
                    		order = colOrder;
                    		break;
                    	}else{
                    		order = -colOrder;
                    		break;
                    	}
                    }
	        	}
	        }
	        
	        return order;
	    }

        private int compareColumn(ITuple left, ITuple right,
                             int[] data, int order) {
	    	switch (data[1]) {
	    	case -7: // boolean
                try {
                    leftBool = left.getBoolean(data[0]);
                    rightBool = right.getBoolean(data[2]);
                    if (left.wasNull() || right.wasNull()) {
                        cmpResult = compareNulls(left, right);
                    } else {
                        leftInt = leftBool ? 1 : 0;
                        rightInt = rightBool ? 1 : 0;
                        cmpResult = leftInt - rightInt;
                    }
                    break;
                } catch (DSException e) {
                    throw new RuntimeException("DSException, can't get boolean from ITuple : " + e.getMessage(), e);
                }
	    	case -6: // byte
	    		try {
	    			leftInt = left.getByte(data[0]);
	    			rightInt = right.getByte(data[2]);
	    			if (left.wasNull() || right.wasNull()) {
	    				cmpResult = compareNulls(left, right);
	    			}else{
	    				if (leftInt == rightInt) {
	    					cmpResult = 0;
	    				}else{
	    					cmpResult = leftInt > rightInt ? 1 : -1;
	    				}
	    			}
	    			break;
	    		} catch (DSException e_byte) {
	    			throw new RuntimeException(
	    					"DSException, can't get int from ITuple : "
	    					+ e_byte.getMessage(), e_byte);
	    		}
	    	case 4: // int
	    		try {
	    			leftInt = left.getInt(data[0]);
	    			rightInt = right.getInt(data[2]);
	    			if (left.wasNull() || right.wasNull()) {
	    				cmpResult = compareNulls(left, right);
	    			}else{
	    				if (leftInt == rightInt) {
	    					cmpResult = 0;
	    				}else{
	    					cmpResult = leftInt > rightInt ? 1 : -1;
	    				}
	    			}
	    			break;
	    		} catch (DSException e_int) {
	    			throw new RuntimeException(
	    					"DSException, can't get int from ITuple : "
	    					+ e_int.getMessage(), e_int);
	    		}
	    	case 5: // short
	    		try {
	    			leftInt = left.getShort(data[0]);
	    			rightInt = right.getShort(data[2]);
	    			if (left.wasNull() || right.wasNull()) {
	    				cmpResult = compareNulls(left, right);
	    			}else{
	    				if (leftInt == rightInt) {
	    					cmpResult = 0;
	    				}else{
	    					cmpResult = leftInt > rightInt ? 1 : -1;
	    				}
	    			}
	    			break;
	    		} catch (DSException e_smallint) {
	    			throw new RuntimeException(
	    					"DSException, can't get short from ITuple : "
	    					+ e_smallint.getMessage(), e_smallint);
	    		}
	    	case 6: // float
	    		try {
	    			leftFloat = left.getFloat(data[0]);
	    			rightFloat = right.getFloat(data[2]);
	    			if (left.wasNull() || right.wasNull()) {
	    				cmpResult = compareNulls(left, right);
	    			}else{
	    				floatDiff= leftFloat - rightFloat;
	    				// Float and double differences smaller than a fixed tolerance count as
	    				// equal, so values that differ only by rounding are treated as duplicates.
	    				if (Math.abs(floatDiff) < 3.999999886872274E-9) {
	    					cmpResult = 0;
	    				}else{
	    					cmpResult = floatDiff > 0 ? 1 : -1;
	    				}
	    			}
	    			break;
	    		} catch (DSException e_real) {
	    			throw new RuntimeException(
	    					"DSException, can't get float from ITuple : "
	    					+ e_real.getMessage(), e_real);
	    		}
	    	case 8: // double
	    		try {
	    			leftDouble = left.getDouble(data[0]);
	    			rightDouble = right.getDouble(data[2]);
	    			if (left.wasNull() || right.wasNull()) {
	    				cmpResult = compareNulls(left, right);
	    			}else{
	    				doubleDiff = leftDouble - rightDouble;
	    				if (Math.abs(doubleDiff) < 4e-16) {
	    					cmpResult = 0;
	    				}else{
	    					cmpResult = doubleDiff > 0 ? 1 : -1;
	    				}
	    			}
	    			break;
	    		} catch (DSException e_double) {
	    			throw new RuntimeException(
	    					"DSException, can't get double from ITuple : "
	    					+ e_double.getMessage(), e_double);
	    		}
	    	case -5: // long
	    		try {
	    			leftLong = left.getLong(data[0]);
	    			rightLong = right.getLong(data[2]);
	    			if (left.wasNull() || right.wasNull()) {
	    				cmpResult = compareNulls(left, right);
	    			}else{
	    				if (leftLong == rightLong) {
	    					cmpResult = 0;
	    				}else{
	    					cmpResult = leftLong > rightLong ? 1 : -1;
	    				}
	    			}
	    			break;
	    		} catch (DSException e_long) {
	    			throw new RuntimeException( "DSException, can't get long from ITuple : " + e_long.getMessage(), e_long);
	    		}
    		case 3: // bigdecimal
	    		try {
	    			leftDecimal = left.getBigDecimal(data[0]);
	    			rightDecimal = right.getBigDecimal(data[2]);
	    			if (left.wasNull() || right.wasNull()) {
	    				cmpResult = compareNulls(left, right);
	    			}else {
	    				cmpResult = leftDecimal.compareTo(rightDecimal);
	    			}
	    			break;
	    		} catch (DSException e_bigDecimal) {
	    			throw new RuntimeException( "DSException, can't get bigdecimal from ITuple : " + e_bigDecimal.getMessage(), e_bigDecimal);
	    		}
	    	case 12: // string
	    		try {
	    			leftString = left.getString(data[0]);
	    			rightString = right.getString(data[2]);
	    			if (left.wasNull() || right.wasNull()) {
	    				cmpResult = compareNulls(left, right);
	    			}else{
	    				if (data[5]==1) {
	    					cmpResult = leftString.compareToIgnoreCase(rightString);
	    				}else{
	    					cmpResult = leftString.compareTo(rightString);
	    				}
	    			}
	    			break;
	    		} catch (DSException e_string) {
	    			throw new RuntimeException("DSException, can't get string from ITuple : " + e_string.getMessage(), e_string);
	    		}
	    	case 91: // date
	    		try {
	    			leftDate = left.getDate(data[0]);
	    			rightDate = right.getDate(data[2]);
	    			if (left.wasNull() || right.wasNull()) {
	    				cmpResult = compareNulls(left, right);
	    			}else{      
	    				cmpResult = leftDate.compareTo(rightDate);
	    			}
	    			break;
	    		} catch (DSException e_date) {
	    			throw new RuntimeException( "DSException, can't get date from ITuple : " + e_date.getMessage(), e_date);
	    		}
	    	case 92: // time
	    		try {
	    			leftTime = left.getTime(data[0]);
	    			rightTime = right.getTime(data[2]);
	    			if (left.wasNull() || right.wasNull()) {
	    				cmpResult = compareNulls(left, right);
	    			}else{
	    				cmpResult = leftTime.compareTo(rightTime);
	    			}
	    			break;
	    		} catch (DSException e_time) {
	    			throw new RuntimeException(
	    					"DSException, can't get time from ITuple : "
	    					+ e_time.getMessage(), e_time);
	    		}
	    	case 93: // timestamp
	    		try {
	    			leftTimestamp = left.getTimeStamp(data[0]);
	    			rightTimestamp = right.getTimeStamp(data[2]);
	    			if (left.wasNull() || right.wasNull()) {
	    				cmpResult = compareNulls(left, right);
	    			}else{
	    				cmpResult = leftTimestamp.compareTo(rightTimestamp);
	    			}
	    			break;
	    		} catch (DSException e_timestamp) {
	    			throw new RuntimeException( "DSException, can't get timestamp from ITuple : " + e_timestamp.getMessage(), e_timestamp);
	    		}
                case 2004: // blob
                    try {
                        leftBlob = left.getBlob(data[0]);
                        rightBlob = right.getBlob(data[2]);
                        if (left.wasNull() || right.wasNull()) {
                            cmpResult = compareNulls(left, right);
                        } else {
                            leftLength = blobPrefixLength(leftBlob);
                            rightLength = blobPrefixLength(rightBlob);
                            // Only the first LOB_COMPARE_LIMIT bytes are read. Example: two
                            // 5000-byte blobs with identical first 1024 bytes compare as 0.
                            cmpResult = compareBytes(leftBlob.getBytes(0, leftLength),
                                    rightBlob.getBytes(0, rightLength));
                        }
                        break;
                    } catch (DSException e_blob) {
                        throw new RuntimeException("DSException, can't get blob from ITuple : " + e_blob.getMessage(), e_blob);
                    }
                case 2005: // clob
                    try {
                        leftClob = left.getClob(data[0]);
                        rightClob = right.getClob(data[2]);
                        if (left.wasNull() || right.wasNull()) {
                            cmpResult = compareNulls(left, right);
                        } else {
                            // Clobs are compared on at most LOB_COMPARE_LIMIT characters,
                            // honouring the same ignore-case flag as strings.
                            leftLength = clobPrefixLength(leftClob);
                            rightLength = clobPrefixLength(rightClob);
                            leftString = leftClob.getSubString(0, leftLength);
                            rightString = rightClob.getSubString(0, rightLength);
                            if (data[5] == 1) {
                                cmpResult = leftString.compareToIgnoreCase(rightString);
                            } else {
                                cmpResult = leftString.compareTo(rightString);
                            }
                        }
                        break;
                    } catch (DSException e_clob) {
                        throw new RuntimeException("DSException, can't get clob from ITuple : " + e_clob.getMessage(), e_clob);
                    }
                default:
                    throw new UnsupportedOperationException("not support data type in Types : " +
                            Types.getDataTypeName(data[1]));
	    	}
	    	return cmpResult;
	    }

	    // a null value sorts before a non-null one
	    private int compareNulls(ITuple left,ITuple right) throws DSException {
	    	if (left.wasNull() && right.wasNull()) {
	    		return 0;
	    	}else if (left.wasNull() && !right.wasNull()){
	    		return -1;
	    	}else{
	    		return 1;
	    	}
	    }
	    
	    /**
	     * Shorter arrays sort first regardless of content. Example: lengths 3 and 5 give -2. Equal
	     * lengths are ordered by the first differing signed byte.
	     */
	    private int compareBytes(byte[] left, byte[] right) {
	        if (left.length != right.length) {
	            return left.length - right.length;
	        }
	        for (int i = 0; i < left.length; i++) {
	            if (left[i] != right[i]) {
	                return left[i] - right[i];
	            }
	        }
	        return 0;
	    }
	    
	    /**
	     * Caps the compared length at LOB_COMPARE_LIMIT; lengths below it are used whole.
	     */
	    private int blobPrefixLength(Blob blob) throws DSException {
	        if (blob.length() < LOB_COMPARE_LIMIT) {
	            return (int)blob.length();
	        } else {
	            return LOB_COMPARE_LIMIT;
	        }
	    }
	    
	    private int clobPrefixLength(Clob clob) throws DSException {
	        if (clob.length() < LOB_COMPARE_LIMIT) {
	            return (int)clob.length();
	        } else {
	            return LOB_COMPARE_LIMIT;
	        }
	    }
		@Override
		public int compare(Object o1, Object o2) {
			return compare((ProxyTuple)o1,(ProxyTuple)o2);
		}
	}
	
	/**
	 * Once either the options or a push-down disables the duration timer, it stays disabled; the
	 * flag is only OR-ed in.
	 */
	public void setPushDownDuration(boolean pushDown) {
		skipDurationTimer |= pushDown;
	}
	
	/**
	 * A pushed-down row limit disables the local row check. After a push-down, limits still apply
	 * only when a record limit exists. Passing false sets limitApplies to true whatever the
	 * options say.
	 */
	public void setPushDownMaxRows(boolean pushDown) {
		noRowLimit |= pushDown;
		limitApplies = !pushDown || hasRecordLimit;
	}
}
