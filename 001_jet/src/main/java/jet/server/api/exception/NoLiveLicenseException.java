/*
 * Gives the missing live-report licence case its own RptServerException type. The class keeps no
 * state: each of its seven constructors forwards its message, cause, error code and params as they
 * are to the matching superclass constructor.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Thrown when an action needs a licence for live reports, which the server doesn't hold.
 */
public class NoLiveLicenseException extends RptServerException {
    /**
     * Set explicitly because every Throwable is Serializable; keep it while the serial form stays
     * the same.
     */
    private static final long serialVersionUID = 1L;

    public NoLiveLicenseException() {
        super();
    }

    public NoLiveLicenseException(String message) {
        super(message);
    }

    public NoLiveLicenseException(Throwable cause) {
        super(cause);
    }

    public NoLiveLicenseException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoLiveLicenseException(int errorCode) {
        super(errorCode);
    }

    public NoLiveLicenseException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public NoLiveLicenseException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
