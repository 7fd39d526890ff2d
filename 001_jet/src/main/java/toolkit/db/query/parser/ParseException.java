package toolkit.db.query.parser;

/**
 * Thrown when an SQL statement cannot be parsed.
 */
public class ParseException extends Exception {

	public ParseException(String msg) {
		super(msg);
	}
}
