/*
 * Gives numeric cells primitive readers over getObject that return 0 for null. intValue narrows
 * longValue, so longs outside int range wrap.
 */
package jet.connect;

/**
 * The base of the numeric values.
 */
public abstract class DbNumber extends DbValue {

	protected DbNumber(DbColDesc desc) {
		super(desc);
	}

	public double doubleValue() {
		return isNull() ? 0 : ((Number) getObject()).doubleValue();
	}

	public int intValue() {
		return (int) longValue();
	}

	public long longValue() {
		return isNull() ? 0 : ((Number) getObject()).longValue();
	}
}
