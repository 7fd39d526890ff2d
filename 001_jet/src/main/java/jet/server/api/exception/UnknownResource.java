/*
 * Declared by every RemoteResourceManager method for a path that resolves to nothing. Each of its
 * seven constructors forwards its message, cause, error code and params unchanged to
 * RptServerException.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Thrown when no node of the resource tree has the given path or id.
 */
public class UnknownResource extends RptServerException {
    /**
     * Set explicitly because every Throwable is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public UnknownResource() {
        super();
    }

    public UnknownResource(String message) {
        super(message);
    }

    public UnknownResource(Throwable cause) {
        super(cause);
    }

    public UnknownResource(String message, Throwable cause) {
        super(message, cause);
    }

    public UnknownResource(int errorCode) {
        super(errorCode);
    }

    public UnknownResource(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public UnknownResource(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
