package jet.server.api;

/**
 * Thrown by a TaskListener that refuses the parameter values of a task.
 */
public class TaskListenerException extends Exception {
    private static final long serialVersionUID = 1L;

    public TaskListenerException(String message) {
        super(message);
    }
}
