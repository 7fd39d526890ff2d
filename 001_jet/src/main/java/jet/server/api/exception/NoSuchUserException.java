/*
 * Declared by UserProvider's getUserProperties, setUser and removeUser, and by
 * RemoteResourceManager.checkPermission. Each of its seven constructors forwards its message,
 * cause, error code and params unchanged to RptServerException.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Thrown when no user of the given name exists.
 */
public class NoSuchUserException extends RptServerException {
    /**
     * Set explicitly because every Throwable is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public NoSuchUserException() {
        super();
    }

    public NoSuchUserException(String message) {
        super(message);
    }

    public NoSuchUserException(Throwable cause) {
        super(cause);
    }

    public NoSuchUserException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSuchUserException(int errorCode) {
        super(errorCode);
    }

    public NoSuchUserException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public NoSuchUserException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
