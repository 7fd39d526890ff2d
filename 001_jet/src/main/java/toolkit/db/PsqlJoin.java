package toolkit.db;

/**
 * A join between two tables of a query: inner or outer (left, right), and whether it is written
 * in SQL-92 form (JOIN ... ON) or in the older form where the outer side is marked on the
 * comparison operator of the WHERE clause.
 */
public class PsqlJoin {

	private boolean outerJoin;
	private boolean sql92 = true;
	private boolean leftOuterJoin;
	private boolean rightOuterJoin;

	public PsqlJoin() {
	}

	public PsqlJoin(boolean leftOuterJoin, boolean rightOuterJoin, boolean sql92) {
		this.leftOuterJoin = leftOuterJoin;
		this.rightOuterJoin = rightOuterJoin;
		this.outerJoin = leftOuterJoin || rightOuterJoin;
		this.sql92 = sql92;
	}

	public boolean isOuterJoin() {
		return outerJoin;
	}

	public boolean isSql92() {
		return sql92;
	}

	public boolean isLeftOuterJoin() {
		return leftOuterJoin;
	}

	public boolean isRightOuterJoin() {
		return rightOuterJoin;
	}

	/**
	 * The operator of a join condition as it is written. An outer join in the older form marks
	 * the outer side on the operator: the caller writes a left join's operands in reverse order,
	 * so both left and right joins take "=*" (the side of the '*' keeps all its rows). The
	 * product's object protocol and SQL-92 joins take the operator as it is.
	 */
	public static String getOperatorString(String op, boolean objProtocol, boolean outerJoin, boolean sql92,
			boolean leftOuterJoin, boolean rightOuterJoin) {
		if (op == null || objProtocol || !outerJoin || sql92)
			return op;
		if ("=".equals(op.trim()) && (leftOuterJoin || rightOuterJoin))
			return "=*";
		return op;
	}
}
