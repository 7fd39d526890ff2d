/*
 * Gives failures to generate a report's parameters an RptServerException type of their own. Its
 * seven constructors add no state: each passes its message, cause, error code and params unchanged
 * to the matching superclass constructor.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Thrown when the parameters of a report can't be generated.
 */
public class GenerateParameterException extends RptServerException {
    /**
     * Set explicitly because every Throwable is Serializable; keep it unless the serial form
     * changes.
     */
    private static final long serialVersionUID = 1L;

    public GenerateParameterException() {
        super();
    }

    public GenerateParameterException(String message) {
        super(message);
    }

    public GenerateParameterException(Throwable cause) {
        super(cause);
    }

    public GenerateParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public GenerateParameterException(int errorCode) {
        super(errorCode);
    }

    public GenerateParameterException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public GenerateParameterException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
