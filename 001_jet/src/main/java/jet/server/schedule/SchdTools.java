package jet.server.schedule;

/**
 * Helpers of the scheduler.
 */
public class SchdTools {
}
