package jet.server.intf.jrs;

/**
 * The scheduler of tasks, which the resource tree and the version service are given.
 */
public interface SchedulingService {
}
