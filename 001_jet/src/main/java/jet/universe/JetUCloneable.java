package jet.universe;

/**
 * A catalog resource that is a column of its queriable (it is copied into the queries that use it).
 */
public interface JetUCloneable {
}
