package jet.datasource;

/**
 * Thrown when a user data source can't give its result set.
 */
public class JRUserDataSourceException extends Exception {
    public JRUserDataSourceException() {
    }

    public JRUserDataSourceException(String msg) {
        super(msg);
    }
}
