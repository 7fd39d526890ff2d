package toolkit.db;

/**
 * Thrown when a stored procedure's parameter value doesn't fit the parameter's type.
 */
public class ParameterFormatInvalid extends Exception {
    public ParameterFormatInvalid() {
    }

    public ParameterFormatInvalid(String msg) {
        super(msg);
    }
}
