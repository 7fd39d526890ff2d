package jet.server.api;

import jet.JException;
import jet.JSvrResource;

/**
 * A failure of the report server: an error code whose message JSvrResource holds, with the values
 * put into that message, or a plain message, and the exception that caused it.
 */
public class RptServerException extends JException {
    private static final long serialVersionUID = 1L;

    private int errorCode = -1;
    private Object[] params;

    public RptServerException() {
        super();
    }

    public RptServerException(String message) {
        super(message);
    }

    public RptServerException(Throwable cause) {
        super(cause);
    }

    public RptServerException(String message, Throwable cause) {
        super(message, cause);
    }

    public RptServerException(int errorCode) {
        this(errorCode, null, null);
    }

    public RptServerException(int errorCode, Object[] params) {
        this(errorCode, params, null);
    }

    public RptServerException(int errorCode, Object[] params, Throwable cause) {
        super(JSvrResource.getMessage(errorCode, params), cause);
        this.errorCode = errorCode;
        this.params = params;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object[] getParams() {
        return params;
    }
}
