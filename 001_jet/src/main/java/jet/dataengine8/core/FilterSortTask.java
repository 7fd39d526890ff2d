/*
 * Filters the rows of a dependency's result with a filter expression, and does all of that work in
 * its constructors. Each constructor finds the database for the query's kind and re-encodes the
 * expression's constants for it. It then executes the dependency, fetches its result and runs
 * RelationConditionTool over it, keeping the rows in filteredData. The three constructors differ
 * only in where the tool's attribute container comes from: the raw-data task's query info, the
 * fetched data's metadata, or a supplied AQueryInfo. doTask only writes log entries,
 * getCrroectResult returns the kept rows, and close releases them.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.universe.JetUDatabase;

public class FilterSortTask extends ADependentQueryTask {

    private RelationConditionTool conditionTool;
    private IExpression filterExpression;
    private IRelationData filteredData = null;

    public FilterSortTask(JRawDataQuery query, DataEngineOption option, IExpression filterSort, RawDataQueryTask task
                                                                                       ) throws DSException {
        // The task name is "LocalSort" followed by the query id, so id 7 gives "LocalSort7".
        super("LocalSort" + query.getQueryId(), query, option, task);
        // Single-threaded, so execute runs doTask on the caller's thread and never starts a thread
        // for this task.
        isSingleThread = true;
        assert( filterSort != null):"filter sort task, expression is null";
        JetUDatabase dbsource = null;

        // Data-source and demand queries name their database directly. Dynamic queries name one
        // only when their description type has the tested bit set.
        if(query instanceof JDataSourceQuery){
            JDataSourceQuery dsQuery = (JDataSourceQuery)query;
            dbsource= dsQuery.getCatalog().getDatabase(dsQuery.getDataSourceName());
        }else if(query instanceof JDemandQuery){
            JDemandQuery mdQuery = (JDemandQuery)query;
            dbsource= mdQuery.getCatalog().getDatabase(mdQuery.getDataSourceName());
        }else if( query  instanceof JDynamicQuery){
            DataDescription dd = ((JDynamicQuery)query).getDataDescription();
            // 0x100 equals 256, so this tests whether that single bit is set. When it is clear,
            // dbsource stays null.
            if(  (dd.getType()&0x100) == 256){
                dbsource = dd.getCatalog().getDatabase(dd.getDataSourceName());
            }
        }else {
            // With assertions disabled, an unknown query kind falls through and dbsource stays
            // null.
            assert(false):"unknow raw data query "+query.getQueryType();
        }
        this.filterExpression = ExpressionToolKit.changeConstantEncoding(filterSort, dbsource);

        // Here the condition tool is built before the dependency runs, from the raw-data task's
        // own attribute container.
        conditionTool = RelationConditionTool.getInstance(filterExpression, task.getQueryinfo().getAttributeContainer(), 
                                                          query.getJavaFormula(), query.getSpecialFields());
        // ATask.execute does nothing if the dependency has already left its new state. For a
        // dependency that is not single-threaded, it only starts a thread and returns.
        task.execute();
        // This checks this task's own state, not the dependency's.
        if(isCanceled()){
            return;
        }
        IRelationData dataset = null; 
        try{
            // A canceled dependency throws JRStopEngineException, which is swallowed and leaves
            // dataset null.
            dataset = (IRelationData) task.getResult();
        } catch (JRStopEngineException ex) {
            // can't interrupt current task,but just let it run.
        }
        if(isCanceled()){
            return;
        }
        // Unlike the other two constructors, no null check comes before this call, so a null
        // dataset reaches doAction.
        filteredData = conditionTool.doAction(dataset);
    }
    public FilterSortTask(JRawDataQuery query, DataEngineOption option, IExpression filterSort, IterativeQueryTask task
                                                                                       ) throws DSException {
        super("LocalSort" + query.getQueryId(), query, option, task);
        isSingleThread = true;
        assert( filterSort != null):"filter sort task, expression is null";
        JetUDatabase dbsource = null;
        
        if(query instanceof JDataSourceQuery){
            JDataSourceQuery dsQuery = (JDataSourceQuery)query;
            dbsource= dsQuery.getCatalog().getDatabase(dsQuery.getDataSourceName());
        }else if(query instanceof JDemandQuery){
            JDemandQuery mdQuery = (JDemandQuery)query;
            dbsource= mdQuery.getCatalog().getDatabase(mdQuery.getDataSourceName());
        }else if( query  instanceof JDynamicQuery){
            DataDescription dd = ((JDynamicQuery)query).getDataDescription();
            if(  (dd.getType()&0x100) == 256){
                dbsource = dd.getCatalog().getDatabase(dd.getDataSourceName());
            }
        }else {
            assert(false):"unknow raw data query "+query.getQueryType();
        }
        this.filterExpression = ExpressionToolKit.changeConstantEncoding(filterSort, dbsource);

        // The dependency is executed before the tool is built, because this constructor builds the
        // container from the fetched data's metadata.
        task.execute();
        if(isCanceled()){
            return;
        }
        IRelationData dataset = null; 
        try{
             dataset = (IRelationData) task.getResult();
        } catch (JRStopEngineException ex) {
            // can't interrupt current task,but just let it run.
        }
        if(isCanceled()){
            return;
        }
        
        // With no data, filteredData stays null and getCrroectResult returns null.
        if(dataset == null){
            return;
        }
        // build the attribute container from the actual data's metadata
        JRelationMetaData metaData = dataset.getMetaData();
        AttributeContainer container = new AttributeContainer();
        // Metadata attributes are numbered from 1, so with 3 columns the loop adds attributes 1, 2
        // and 3 in that order.
        for (int i = 0; i < metaData.getColumnCount(); i++) {
            container.add(metaData.getAttribute(i + 1));
        }
        conditionTool = RelationConditionTool.getInstance(filterExpression, container,
                                                          query.getJavaFormula(), query.getSpecialFields());
        filteredData = conditionTool.doAction(dataset);
    }
    
    /**
     * This is for a component-filter dependency. The caller supplies the query info whose
     * attribute container describes the columns.
     */
    public FilterSortTask(JRawDataQuery query, DataEngineOption option, IExpression filterSort,ComponentFilterQueryTask task,AQueryInfo queryInfo
            ) throws DSException {
        super("LocalSort" + query.getQueryId(), query, option, task);
        isSingleThread = true;
        assert( filterSort != null):"filter sort task, expression is null";
        JetUDatabase dbsource = null;

        if(query instanceof JDataSourceQuery){
            JDataSourceQuery dsQuery = (JDataSourceQuery)query;
            dbsource= dsQuery.getCatalog().getDatabase(dsQuery.getDataSourceName());
        }else if(query instanceof JDemandQuery){
            JDemandQuery mdQuery = (JDemandQuery)query;
            dbsource= mdQuery.getCatalog().getDatabase(mdQuery.getDataSourceName());
        }else if( query  instanceof JDynamicQuery){
            DataDescription dd = ((JDynamicQuery)query).getDataDescription();
            if(  (dd.getType()&0x100) == 256){
                dbsource = dd.getCatalog().getDatabase(dd.getDataSourceName());
            }
        }else {
            assert(false):"unknow raw data query "+query.getQueryType();
        }
        this.filterExpression = ExpressionToolKit.changeConstantEncoding(filterSort, dbsource);
        // Unlike the iterative case, the tool is built before the dependency runs, from the
        // supplied query info.
        conditionTool = RelationConditionTool.getInstance(filterExpression, queryInfo.getAttributeContainer(), 
                                                          query.getJavaFormula(), query.getSpecialFields());
        
        task.execute();
        if(isCanceled()){
            return;
        }
        IRelationData dataset = null; 
        try{
             dataset = (IRelationData) task.getResult();
        } catch (JRStopEngineException ex) {
            // can't interrupt current task,but just let it run.
        }
        if(isCanceled()){
            return;
        }
        
        // The null check keeps doAction from running when the dependency was canceled.
        if(dataset == null){
            return;
        }
        filteredData = conditionTool.doAction(dataset);
    }
        
    /**
     * The time is taken between two adjacent statements, so the logged duration covers almost
     * nothing; the filtering already happened in the constructor.
     */
    protected void doTask() throws DSException, JRStopEngineException {
        long time = System.currentTimeMillis();
        log.externalDebug(1005,new Object[]{this.filterExpression.toString()});
        log.info(1006,new Object[]{
                this.filterExpression.toString(),
                String.valueOf(System.currentTimeMillis()-time)
        });   
    }

    /**
     * Returns null if a constructor returned early because of cancellation or missing data.
     */
    public Object getCrroectResult() throws DSException {
        return filteredData;
    }

    public void onCancel(CancelEvent event) throws DSException {
        super.onCancel(event);
        if(conditionTool != null){
            // The tool exists only if the constructor reached the point where it is built.
            conditionTool.cancel(event);
        }
    }

    public IExpression getRecordLevelFilterSort(){
        return filterExpression;
    }
    
    protected void onClose() throws DSException {
        super.onClose();
        // Releases the filtered rows, then drops the tool and expression so that a repeated close
        // does no work.
        if(filteredData != null){
            filteredData.close();
            filteredData = null;
        }
        conditionTool = null;
        filterExpression = null;
    }

    @Override
    protected int getQueryId() throws DSException {
        // A fixed -1 is returned whatever the query's own id is.
        return -1;
    }
}
