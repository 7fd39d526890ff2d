package jet.dataengine8.core;

import com.mirevo.util.JRLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JListenerContainer;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine.util.DSLog;
import jet.util.EngineErrorListener;

/**
 * Base for data engine tasks. It keeps a state code (new, processing, then success, error or
 * canceled, and finally closed). It runs doTask on the calling thread or on a new thread named
 * after the task, and passes the outcome to registered listeners.
 */
public abstract class ATask implements JListenerContainer, JCancelListener {

    //~ Inner Classes ============================================================================================

    /**
     * State codes: 0 new, 1 ready, 2 processing, 3 success, 4 canceled, 5 error, 6 closed.
     */
    protected class TaskState {
        /**
         * Volatile so that checks made outside the lock see the latest code, for example in
         * addListener and on the GroupQueryTask path of getResult.
         */
        private volatile int code;

        TaskState() {
            code = 0;
        }

        boolean isNew() {
            return 0 == code;
        }

        boolean isReadyState() {
            return 1 == code;
        }

        boolean isProcessingState() {
            return 2 == code;
        }

        boolean isCanceledState() {
            return 4 == code;
        }

        boolean isSuccessState() {
            return 3 == code;
        }

        boolean isErrorState() {
            return 5 == code;
        }

        boolean isClosedState() {
            return 6 == code;
        }

        void setState(int code) {
            if (this.code != code) {
                this.code = code;
            }
        }
    }

    //~ Instance fields ==========================================================================================

    protected final DSLog log = DSLog.getDSLog(getClass().getName());
    protected final String taskName;
    protected volatile TaskState state = new TaskState();
    protected boolean isSingleThread;
    protected Thread thread = null;
    protected Vector errorListenerContainer;
    private final List listeners = new LinkedList();
    protected Throwable exception;

    /**
     * Guards state transitions, and every transition calls notifyAll on it.
     */
    private Object lock = new Object();

    protected QueryEvent queryEvent;
    protected CancelEvent cancelEvent;

    /**
     * -1 keeps the default priority of the new thread.
     */
    private int threadPriority = -1;
    //~ Constructors =============================================================================================

    /**
     * Creates a new ATask object.
     * 
     * @param taskName name of the task, also used as the thread name
     */
    protected ATask(String taskName) {
        this.taskName = taskName;
    }

    //~ Methods ==================================================================================================

    /**
     * this task is executed method.
     */
    public final void execute() throws DSException {
        // Only a task still in state 0 runs. A second call, or a call after cancel, returns
        // without running, and a closed task throws 1090.
        synchronized (lock) {
            checkClose();
            if (!isCreated()) {
                return;
            }
            // Processing is set inside the lock so that a concurrent cancel or close sees it and
            // calls onCancel.
            state.setState(2);
            lock.notifyAll();
        }
        // In single-thread mode execute returns only after doTask has finished and the outcome
        // events have been sent.
        if (isSingleThread) {
            runTask();
        } else {
            thread = new Thread(new Runnable() {
                public void run() {
                    runTask();
                }
            });
            thread.setName(taskName);
            if (threadPriority != -1) {
                // A failing setPriority, for example a value outside the thread priority range, is
                // only logged, and the thread still starts.
                try {
                    thread.setPriority(threadPriority);
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, "Thread name in data engine:" + thread.getName() + " set prioriy as: " + threadPriority);
                    }
                }catch(Throwable e){
                    if(log.isWarnEnabled()){
                        log.warn(1147, new Object[]{thread.getName()}, e);
                    }
                }
            }
            thread.start();
        }
    }
    
    public void setThreadPriority(int priority){
        this.threadPriority = priority;
    }
    

    private final void runTask() {
        try {
            try {
                // A JRStopEngineException still goes on to complete. complete records nothing
                // unless the task is still processing, as it is not after a cancel. Any other
                // Throwable becomes an error event.
                doTask();
            } catch (JRStopEngineException err) {
                // user cancel exception is not handled.
            }
            complete(new QueryEvent(this));
            // Set query event of "complete"
        } catch (Throwable err) {
            // the error is described in the query event of "error"
            error(new QueryEvent(this, err));
        }
    }

    private final void complete(QueryEvent event) {
        // The event is stored before the state changes, and the listener lock is held until it
        // is sent.
        synchronized (listeners) {
            synchronized (lock) {
                // Only a processing task can succeed, so a task already canceled, failed or closed
                // keeps its outcome.
                if (!isProcessing()) {
                    return;
                }
                onComplete();
                queryEvent = event;
                state.setState(3);
                lock.notifyAll();
            }
            sendCompleteEvent();
        }
    }

    /**
     * Called when a task this task depends on fails: cancels this task and reports the error.
     *
     * @param event the error event of the depended task
     */
    protected final void dependTaskError(QueryEvent event) {
        try {
            // With no event the task itself is the cancel source. A failing onCancel is only
            // logged, so the error is still reported.
            cancelEvent = new CancelEvent(event == null ? this : event.getError());
            onCancel(cancelEvent);
        } catch (DSException dse) {
            log.debug("when the depend task fail, cancel current task fail.", dse);
        }

        error(event == null ? new QueryEvent(this) : event);
    }

    private final void error(QueryEvent event) {
        // Unlike complete and cancel, this transition has no state precondition and replaces
        // whatever state is current.
        exception = event.getError();
        synchronized (lock) {
            onError(exception);
            state.setState(5);
            lock.notifyAll();
        }
        queryEvent = event;
        sendErrorEvent();
    }

    /**
     * Calls cancel.
     * 
     * @param event the cancel event
     */
    public final void cancel(CancelEvent event) throws DSException {
        synchronized (lock) {
            // A new task is marked canceled without onCancel, since nothing runs yet, and a later
            // execute then returns without running. A processing task gets onCancel. Any ended or
            // closed task returns unchanged.
            if(!isCreated()){
                if(!isProcessing()){
                    return;
                }
                onCancel(event);
            }
            state.setState(4);
            lock.notifyAll();
        }
        cancelEvent = event;
        queryEvent = new QueryEvent(this);
        sendCancelEvent();
    }

    /**
     * this task is executed method.
     */
    protected abstract void doTask() throws DSException, JRStopEngineException;

    /**
     * Calls onComplete.
     */
    protected void onComplete() {
    }

    /**
     * Calls onError.
     */
    protected void onError(Throwable exception) {
    }

    /**
     * Calls onCancel.
     */
    protected void onCancel(CancelEvent event) throws DSException {
    }

    /**
     * Calls onClose.
     */
    protected abstract void onClose() throws DSException;

    /**
     * Adds a listener; if the task has already ended, the listener is notified at once.
     */
    final public void addListener(JQueryListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            // A listener added after the task has ended is told the outcome at once, using the
            // stored queryEvent.
            if (isError()) {
                listener.error(queryEvent);
            } else if (isSuccess()) {
                listener.complete(queryEvent);
            } else if (isCanceled()) {
                listener.cancel(queryEvent);
            }
        }
    }

    /**
     * Removes a listener.
     */
    final public void removeListener(JQueryListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Notifies a user who is waiting for this task.
     */
    protected void sendErrorEvent() {
        synchronized (listeners) {
            // Listeners are notified in the order they were added.
            int i = 0, size = listeners.size();
            JQueryListener listener;
            while (i < size) {
                listener = (JQueryListener) listeners.get(i++);
                listener.error(queryEvent);
            }
            if (errorListenerContainer != null) {
                // Error listeners get the worker thread, or the calling thread when no worker
                // thread was started.
                Thread thread = this.thread == null ? Thread.currentThread() : this.thread;
                Throwable t = queryEvent.getError();
                for (i = 0, size = errorListenerContainer.size(); i < size; i++) {
                    ((EngineErrorListener) errorListenerContainer.elementAt(i)).noteError(thread, t,
                            1, "0");
                }
            }
        }
    }

    private int queryIdOrDefault(){
        try{
            return getQueryId();
        }catch(DSException e){
            assert(false):"not expect the exception "+e;
        }
        return -1;
    }
    /**
     * 产生错误的query id or lie task id.
     */
    protected abstract int getQueryId() throws DSException;
    /**
     * Notifies a user who is waiting for this task.
     */
    protected void sendCompleteEvent() {
        synchronized (listeners) {
            int i = 0, size = listeners.size();
            JQueryListener listener;
            while (i < size) {
                listener = (JQueryListener) listeners.get(i++);
                listener.complete(queryEvent);
            }
        }
    }

    /**
     * Notifies a user who is waiting for this task.
     */
    protected void sendCancelEvent() {
        synchronized (listeners) {
            int i = 0, size = listeners.size();
            JQueryListener listener;
            while (i < size) {
                listener = (JQueryListener) listeners.get(i++);
                listener.cancel(queryEvent);
            }
        }
    }

    /**
     * Returns the result of this task, or throws if the task failed, was canceled or is closed.
     */
    public final Object getResult() throws DSException, JRStopEngineException {
        // GroupQueryTask instances check state and build the result without taking the lock; all
        // other tasks do both under the lock.
        if (this instanceof GroupQueryTask) {
            if (isError()) {
                // With no stored exception, the bare 1085 error is thrown.
                throw (exception == null) ? new DSException(1085) : new DSException(1085,
                        new Object[] { exception.getMessage() }, exception);
            }
            if (isCanceled()) {
                throw new JRStopEngineException();
            }
            if (isClosed()) {
                throw new DSException(1087);
            }
            return getCrroectResult();
        }
        synchronized (lock) {
            if (isError()) {
                throw (exception == null) ? new DSException(1085) : new DSException(1085,
                new Object[]{exception.getMessage()}, exception);
            }
            if (isCanceled()) {
                throw new JRStopEngineException();
            }
            if (isClosed()) {
                throw new DSException(1087);
            }
            return getCrroectResult();
        }
    }

    /**
     * Calls getCrroectResult.
     */
    protected abstract Object getCrroectResult() throws DSException, JRStopEngineException;

    /**
     * judges current task is created or not.
     */
    public final boolean isCreated() {
        return state.isNew();
    }

    /**
     * judges current task is ready or not.
     */
    public final boolean isReady() {
        return state.isReadyState();
    }

    /**
     * judges current task is processing or not.
     */
    public final boolean isProcessing() {
        return state.isProcessingState();
    }

    /**
     * A closed task does not count as ended.
     */
    public final boolean isEnd() {
        return isSuccess() || isCanceled() || isError();
    }

    /**
     * judges current task is success or not.
     */
    public final boolean isSuccess() {
        return state.isSuccessState();
    }

    /**
     * judges current task is canceled or not.
     */
    public final boolean isCanceled() {
        return state.isCanceledState();
    }

    /**
     * judges current task is error or not.
     */
    public final boolean isError() {
        return state.isErrorState();
    }

    /**
     * judges current task is closed or not.
     */
    public final boolean isClosed() {
        return state.isClosedState();
    }

    /**
     * Calls close.
     */
    public final void close() throws DSException {

        if(JRLog.isTrace(6)){
            log.externalDebug(1021,new Object[]{this.taskName, "[" + this.hashCode() + "]"});
        }
        
        synchronized (lock) {
            // Closing twice is harmless: the second call returns before onClose.
            if (isClosed()) {
                return;
            }
            // A running task is canceled first, so its work is told to stop before onClose runs.
            if (isProcessing()) {
                onCancel(new CancelEvent(this));
            }
            state.setState(6);
            lock.notifyAll();
        }
        // Once closed, the task has no listeners left to receive events; onClose runs outside
        // the lock.
        synchronized (listeners) {
            listeners.clear();
        }
        onClose();
    }

    /**
     * Throws if this task is closed.
     */
    protected void checkClose() throws DSException {
        if (isClosed()) {
            throw new DSException(1090);
        }
    }
    /**
     * get task's thread.
     * @return thread list.
     */
    public Thread[] getThreadList(){
        // Empty until execute starts a worker thread, so a single-thread task always gets an empty
        // array.
        if(thread == null){
            return new Thread[0];
        }
        return new Thread[]{thread};
    }
}
