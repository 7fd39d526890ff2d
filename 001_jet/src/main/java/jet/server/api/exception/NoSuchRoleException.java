/*
 * Gives a failed role lookup its own RptServerException type. The class carries no state: each of
 * its seven constructors forwards its message, cause, error code and params unchanged to the
 * superclass.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Thrown when no role of the given name exists.
 */
public class NoSuchRoleException extends RptServerException {
    /**
     * Set explicitly because every Throwable is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public NoSuchRoleException() {
        super();
    }

    public NoSuchRoleException(String message) {
        super(message);
    }

    public NoSuchRoleException(Throwable cause) {
        super(cause);
    }

    public NoSuchRoleException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSuchRoleException(int errorCode) {
        super(errorCode);
    }

    public NoSuchRoleException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public NoSuchRoleException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
