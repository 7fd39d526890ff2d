package jet.formula;

/**
 * The compiled formulas of a data source or report, which the engine runs on each record.
 */
public class JavaFormula {
}
