/*
 * Builds a crosstab from the result of another query task. The constructor runs on the caller's
 * thread and fetches the dependency's result. It wraps that result in a DbBuffer adapter, using
 * the reference variant when the dependency also has original unfiltered data, and gives the
 * adapter to a CrossTableEngine. doTask executes the dependency and then the engine, logging the
 * start and the elapsed time. Cancel and close are passed on to the engine.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.impl.CrossTableEngine;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataRefAdapterRelation;
import jet.dataservice.api.adapter.CrosstabDataModel;

public class CrossTableQueryTask extends ADependentQueryTask {

    private JCrossTableQuery query;
    private CrossTableEngine engine;
    
    /**
     * Creates a new CrossTableQueryTask object.
     */
    public CrossTableQueryTask(JCrossTableQuery query, DataEngineOption option, AQueryTask task, boolean grouped) 
                                                                                   throws DSException {
        super("CrossTableQueryTask", query, option, task);
        // With isSingleThread set, ATask.execute runs doTask on the calling thread instead of
        // starting a new one.
        isSingleThread = true;
        this.query = query;
        IRelationData result = null;
        IRelationData orgRelationData = null;
        
        try{
            result = (IRelationData) task.getResult();
            if(task instanceof IterativeQueryTask){
                 orgRelationData = ((IterativeQueryTask)task).getOrgResult();
            }
            if(task instanceof ComponentFilterQueryTask){
                 orgRelationData = ((ComponentFilterQueryTask)task).getOrgResult();
            }
        } catch (JRStopEngineException ex) {
           // If the dependency was canceled, construction fails with a DSException instead of a
           // stop exception.
           throw new DSException(1145);
        }
       
        DbBufferDataAdapterRelation rel = null;
        // Only iterative and component-filter dependencies supply original data; all other
        // dependencies get the plain adapter.
        if(orgRelationData == null){
            rel = new DbBufferDataAdapterRelation(
                    result, grouped, this.getConstantFormulaValues());   
        } else {
            rel = new DbBufferDataRefAdapterRelation(
                    result, grouped, this.getConstantFormulaValues(),orgRelationData);
        }
        engine = new CrossTableEngine(query, rel);
    }

    @Override
    protected void doTask() throws DSException, JRStopEngineException {
        long time = System.currentTimeMillis();
        String crossEngineID = String.valueOf(query.getQueryId());
        try {
            if(log.isOutlineEnabled()){
                log.outline(1002,new Object[]{"CrossTableQueryTask", crossEngineID});
            }
            // ATask.execute returns at once if the dependency has already left its new state, so
            // this call is harmless when the dependency has already run.
            dependTask.execute();
            // The engine is skipped if this task was canceled while the dependency ran.
            if(isCanceled()){
                return;
            }
            engine.execute();
        } finally {
            // This runs in finally, so the elapsed milliseconds are logged even when the
            // dependency or the engine throws.
            log.outline(1003,new Object[]{"CrossTableQueryTask", crossEngineID,
                    String.valueOf(System.currentTimeMillis()-time)});
        }
    }

    @Override
    protected CrosstabDataModel getCrroectResult() throws DSException, JRStopEngineException {
         return engine.getResult();
    }

    @Override
    protected int getQueryId() throws DSException {
        // A fixed 0 is returned whatever the query's own id is.
        return 0;
    }

    @Override
    protected void onCancel(CancelEvent event) throws DSException {
        super.onCancel(event);
        if(engine != null){
            // This passes the cancelEvent field, not the argument. ATask.cancel assigns that field
            // only after onCancel returns, while dependTaskError assigns it first.
            engine.cancel(cancelEvent);
        }
    }

    @Override
    protected void onClose() throws DSException {
        super.onClose();
        if(engine != null){
            engine.close();
            // Setting the field to null means a repeated close or a later cancel skips the engine.
            engine = null;
        }
    }
    
}
