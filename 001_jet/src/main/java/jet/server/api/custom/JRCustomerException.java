package jet.server.api.custom;

import jet.server.api.RptServerException;

/**
 * Thrown by a plug-in of the server (a user, group or role provider) when it can't do what is asked.
 */
public class JRCustomerException extends RptServerException {
    private static final long serialVersionUID = 1L;

    public JRCustomerException() {
        super();
    }

    public JRCustomerException(String message) {
        super(message);
    }

    public JRCustomerException(Throwable cause) {
        super(cause);
    }

    public JRCustomerException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRCustomerException(int errorCode) {
        super(errorCode);
    }

    public JRCustomerException(int errorCode, Object[] params) {
        super(errorCode, params);
    }

    public JRCustomerException(int errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
