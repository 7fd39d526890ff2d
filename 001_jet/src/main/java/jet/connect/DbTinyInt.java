package jet.connect;


/**
 * A tiny integer value (SQL TINYINT, -128 to 127; unsigned databases give up to 255).
 * It is an integer value, so code that reads any integer column as DbInteger reads it too.
 */
public class DbTinyInt extends DbInteger {

	public DbTinyInt(DbColDesc desc) {
		super(desc);
	}
}
