package jet.server.jrc.security;

import jet.server.api.RptServerException;

/**
 * Thrown when an access control list of the given id exists already.
 */
public class AclExistException extends RptServerException {
    private static final long serialVersionUID = 1L;

    public AclExistException(int errorCode, Object[] params) {
        super(errorCode, params);
    }
}
