package jet.server.intf.jrs;

/**
 * The scheduler of tasks, which the resource tree tells about removed nodes.
 */
public interface SchedulingService {
}
