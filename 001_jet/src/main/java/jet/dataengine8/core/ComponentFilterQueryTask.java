/*
 * Applies a query's optional component filter and optional row limit to the result of another
 * query task. The constructor keeps the dependency's original data. When the query has a filter,
 * the constructor turns its parameters into constants and builds a FilterSortTask, which filters
 * the rows inside its own constructor. getCrroectResult returns either the filtered or the
 * dependency's result, wrapped in TopNRelationData when a maximum is set. It also stores a row-ID
 * object whose size getTotalRecord reports.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.TopNRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine8.query.ComponentFilterQuery;

public class ComponentFilterQueryTask extends ADependentQueryTask {

    private JComponentFilterQuery query;
    private FilterSortTask filterSortTask;
    private IRelationData orgResult;
    IRowID createRowID;

    
    /**
     * Creates a new ComponentFilterQueryTask object.
     */
    public ComponentFilterQueryTask(ComponentFilterQuery query, DataEngineOption option, AQueryTask task,
            JRawDataQuery rawDataQuery) throws DSException {
        super("ComponentFilterQueryTask", query, option, task);
        this.query = query;
        IExpression expression;
        if(task instanceof IterativeQueryTask){
            // Iterative dependencies give their unfiltered data through getOrgResult rather than
            // getResult.
            this.orgResult= ((IterativeQueryTask)task).getOrgResult();
        } else {
            try{
                // ATask.getResult throws JRStopEngineException when the dependency was canceled.
                // That exception is swallowed here, which leaves orgResult null.
                this.orgResult = (IRelationData)task.getResult();
            } catch (JRStopEngineException ex) {
            }
        }
        if (this.query.getComponentFilter() != null) {
            expression = this.query.getComponentFilter();
            // Parameter references in the filter are replaced by their current values before the
            // filter task is built.
            expression = ExpressionToolKit.changeParam2Constant(expression,
                    this.query.getParameterValues().getParameterDescriptions());
            // FilterSortTask has separate constructors for raw-data and iterative dependencies.
            // Any dependency that is not a RawDataQueryTask is cast to IterativeQueryTask, so it
            // must be one.
            if (dependTask instanceof RawDataQueryTask) {
                filterSortTask = new FilterSortTask(rawDataQuery, option, expression, (RawDataQueryTask) dependTask);
            } else {
                filterSortTask = new FilterSortTask(rawDataQuery, option, expression, (IterativeQueryTask) dependTask);
            }
        }

    }

    protected void doTask() throws DSException, JRStopEngineException {
        if (filterSortTask != null) {
            // FilterSortTask already filtered during construction; its doTask only writes log
            // entries.
            filterSortTask.doTask();
        }

    }

    /**
     * Returns the filtered result, limited to the query's max records when set.
     */
    @Override
    protected Object getCrroectResult() throws DSException, JRStopEngineException {
         if (filterSortTask == null) {
             // A maximum of -1 means no limit. A maximum of 100 wraps the data in a
             // TopNRelationData capped at 100 rows, with the long cast to int.
             if (query.getQueryOption().getMaxRecords()==-1){
                 // The row ID comes from the underlying data, not from the TopN wrapper, so
                 // getTotalRecord counts every row even when the returned result is capped.
                 createRowID=((IRelationData) dependTask.getCrroectResult()).createRowID();
                 return (IRelationData) dependTask.getCrroectResult();
             } else {
                 createRowID=((IRelationData) dependTask.getCrroectResult()).createRowID();
                 return new TopNRelationData((IRelationData) dependTask.getCrroectResult(), (int)query.getQueryOption().getMaxRecords());
             }
         } else {
             if (query.getQueryOption().getMaxRecords()==-1){
                 createRowID=((IRelationData) filterSortTask.getCrroectResult()).createRowID();
                 return  filterSortTask.getCrroectResult();
             } else {
                   createRowID=((IRelationData) filterSortTask.getCrroectResult()).createRowID();
                   return new TopNRelationData((IRelationData) filterSortTask.getCrroectResult(), (int)query.getQueryOption().getMaxRecords());
             }
         }
    }

    @Override
    protected int getQueryId() throws DSException {
        return query.getQueryId();
    }

     public IRelationData getOrgResult(){
        return orgResult;
    }

    public int getTotalRecord(){
        try {
            // createRowID is only set by getCrroectResult, so that method must run before this
            // one. A DSException from size() is reported as 0 records.
            return this.createRowID.size();
        } catch (DSException e) {
            return 0;
        }
    }
    
    
    @Override
    protected void onClose() throws DSException {
        super.onClose();
        // Setting the field to null means a later close skips closing the filter task again.
        if(filterSortTask != null){
            filterSortTask.close();
            filterSortTask = null;
        }
    }
}
