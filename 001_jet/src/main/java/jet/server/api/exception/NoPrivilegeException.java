/*
 * Signals a refused action and is declared by RemoteResourceManager.getPathInfo and getSubnodes.
 * Each of its seven constructors passes its message, cause, error code and params unchanged to the
 * matching RptServerException constructor.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Thrown when a user lacks the permission an action on a node needs.
 */
public class NoPrivilegeException extends RptServerException {
    /**
     * Set explicitly because every Throwable is Serializable; keep it unless the serial form
     * changes.
     */
    private static final long serialVersionUID = 1L;

    public NoPrivilegeException() {
        super();
    }

    public NoPrivilegeException(String message) {
        super(message);
    }

    public NoPrivilegeException(Throwable cause) {
        super(cause);
    }

    public NoPrivilegeException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoPrivilegeException(int errorCode) {
        super(errorCode);
    }

    public NoPrivilegeException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public NoPrivilegeException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
