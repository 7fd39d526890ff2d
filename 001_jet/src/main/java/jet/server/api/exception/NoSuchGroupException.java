/*
 * Gives a failed group lookup its own RptServerException type, so it can be caught apart from
 * other failures. The seven constructors only forward their message, cause, error code and params
 * unchanged.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Thrown when no group of the given name exists.
 */
public class NoSuchGroupException extends RptServerException {
    /**
     * Set explicitly because every Throwable is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public NoSuchGroupException() {
        super();
    }

    public NoSuchGroupException(String message) {
        super(message);
    }

    public NoSuchGroupException(Throwable cause) {
        super(cause);
    }

    public NoSuchGroupException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSuchGroupException(int errorCode) {
        super(errorCode);
    }

    public NoSuchGroupException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public NoSuchGroupException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
