package jet.server.db.core.trans;

/**
 * Work that a TransExecutor runs while it holds a lock.
 */
public interface ExecuteCallbackEx {
    public Object execute() throws Exception;
}
