package jet.server.api;

import jet.server.schedule.JRServerInfo;

/**
 * A customer's check of a scheduled task's parameter values (its class is named by the task's
 * "jrs.task_listener_class"); it refuses them with a TaskListenerException.
 */
public interface TaskListener {
    public void validateParameter(JRServerInfo serverInfo) throws TaskListenerException;
}
