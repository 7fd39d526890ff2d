/*
 * Signals that a cached query result (CRD) can't be created, changed, found or removed. Every
 * constructor passes to RptServerException, so callers can catch either type.
 */
package jet.server.api.crd;

import jet.server.api.RptServerException;

/**
 * Thrown when a cached query result (CRD) can't be created, changed, found or removed.
 */
public class CRDManageException extends RptServerException {
    private static final long serialVersionUID = 1L;

    public CRDManageException() {
        super();
    }

    public CRDManageException(String message) {
        super(message);
    }

    public CRDManageException(Throwable cause) {
        super(cause);
    }

    public CRDManageException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message comes from JSvrResource for this code, and the code is kept for getErrorCode.
     */
    public CRDManageException(int errorCode) {
        super(errorCode);
    }

    public CRDManageException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public CRDManageException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
