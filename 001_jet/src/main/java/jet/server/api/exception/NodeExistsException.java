/*
 * Gives a name clash inside a folder its own RptServerException type. Each of its seven
 * constructors passes its message, cause, error code and params unchanged to the matching
 * superclass constructor and adds nothing.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Thrown when a node of the given name exists already in the folder.
 */
public class NodeExistsException extends RptServerException {
    /**
     * Set explicitly because every Throwable is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public NodeExistsException() {
        super();
    }

    public NodeExistsException(String message) {
        super(message);
    }

    public NodeExistsException(Throwable cause) {
        super(cause);
    }

    public NodeExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public NodeExistsException(int errorCode) {
        super(errorCode);
    }

    public NodeExistsException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public NodeExistsException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
