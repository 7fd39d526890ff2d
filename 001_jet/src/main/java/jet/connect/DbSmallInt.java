package jet.connect;


/**
 * A small integer value (SQL SMALLINT, -32768 to 32767).
 * It is an integer value, so code that reads any integer column as DbInteger reads it too.
 */
public class DbSmallInt extends DbInteger {

	public DbSmallInt(DbColDesc desc) {
		super(desc);
	}
}
