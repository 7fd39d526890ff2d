/*
 * Declared by UserProvider.addUser when the name is already taken. Each of its seven constructors
 * forwards its message, cause, error code and params unchanged to RptServerException.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Thrown when a user of the given name exists already.
 */
public class UserExistsException extends RptServerException {
    /**
     * Set explicitly because every Throwable is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public UserExistsException() {
        super();
    }

    public UserExistsException(String message) {
        super(message);
    }

    public UserExistsException(Throwable cause) {
        super(cause);
    }

    public UserExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserExistsException(int errorCode) {
        super(errorCode);
    }

    public UserExistsException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public UserExistsException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
