package jet.universe.exception;

/**
 * Thrown when the code of a data source's formulas can't be generated.
 */
public class GenerateFormulasCodeException extends Exception {
    public GenerateFormulasCodeException() {
    }

    public GenerateFormulasCodeException(String msg) {
        super(msg);
    }
}
