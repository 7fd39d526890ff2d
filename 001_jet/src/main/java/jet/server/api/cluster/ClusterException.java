/*
 * Signals that the server's shared maps can't be reached. It carries the same kinds of detail as
 * RptServerException: a plain message, a cause, or an error code with values for the message that
 * JSvrResource holds.
 */
package jet.server.api.cluster;

import jet.server.api.RptServerException;

/**
 * Thrown when the server's shared maps (local here, no cluster) can't be reached.
 */
public class ClusterException extends RptServerException {
    private static final long serialVersionUID = 1L;

    public ClusterException() {
        super();
    }

    public ClusterException(String message) {
        super(message);
    }

    public ClusterException(Throwable cause) {
        super(cause);
    }

    public ClusterException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The error-code constructors pass straight to RptServerException, which looks up the message
     * text from the code.
     */
    public ClusterException(int errorCode) {
        super(errorCode);
    }

    public ClusterException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public ClusterException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
