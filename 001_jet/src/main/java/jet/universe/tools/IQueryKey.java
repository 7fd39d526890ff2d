package jet.universe.tools;

/**
 * What identifies a query of a catalog by its definition: two keys are equal when the queries
 * they were built from fetch the same data.
 */
public interface IQueryKey extends java.io.Serializable {
}
