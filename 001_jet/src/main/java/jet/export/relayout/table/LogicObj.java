package jet.export.relayout.table;

/**
 * A part of a table as the exporters walk it: a row (type ROW) or a group marker (type GROUP),
 * placed in the table (units).
 */
public abstract class LogicObj {

	public static final int ROW = 0;
	public static final int GROUP = 1;

	public abstract int getType();

	public abstract int getX();

	public abstract int getY();
}
