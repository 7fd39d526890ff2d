package jet.universe.exception;

/**
 * Thrown when the compiled formulas of a data source can't be loaded.
 */
public class LoadJavaFormulaException extends Exception {
    public LoadJavaFormulaException() {
    }

    public LoadJavaFormulaException(String msg) {
        super(msg);
    }
}
