/*
 * Gives a failed lookup of an access control list its own RptServerException type. Each of the
 * seven constructors forwards its message, cause, error code and params unchanged and adds no
 * state.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Thrown when no access control list has the given id.
 */
public class NoSuchAclException extends RptServerException {
    /**
     * An explicit value, since every Throwable is Serializable; change it only with the serial
     * form.
     */
    private static final long serialVersionUID = 1L;

    public NoSuchAclException() {
        super();
    }

    public NoSuchAclException(String message) {
        super(message);
    }

    public NoSuchAclException(Throwable cause) {
        super(cause);
    }

    public NoSuchAclException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSuchAclException(int errorCode) {
        super(errorCode);
    }

    public NoSuchAclException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public NoSuchAclException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
