package jet.formula;

/**
 * A compiled formula class that a query's fetch runs (the catalog's, the report's CF and the
 * on-the-fly formulas); JavaFormula is one.
 */
public interface ExecutableJavaFormula {
}
