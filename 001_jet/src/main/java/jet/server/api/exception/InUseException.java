/*
 * Lets a refused removal be caught apart from other RptServerExceptions. Its seven constructors
 * add no fields: each hands the message, cause, error code and params straight to the same-shaped
 * superclass constructor.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Thrown when a user, role or group can't be removed because others still refer to it.
 */
public class InUseException extends RptServerException {
    /**
     * An explicit value, since every Throwable is Serializable; change it only with the serial
     * form.
     */
    private static final long serialVersionUID = 1L;

    public InUseException() {
        super();
    }

    public InUseException(String message) {
        super(message);
    }

    public InUseException(Throwable cause) {
        super(cause);
    }

    public InUseException(String message, Throwable cause) {
        super(message, cause);
    }

    public InUseException(int errorCode) {
        super(errorCode);
    }

    public InUseException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public InUseException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
