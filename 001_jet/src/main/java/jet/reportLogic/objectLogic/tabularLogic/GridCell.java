package jet.reportLogic.objectLogic.tabularLogic;

/**
 * One unit square of a table's grid: x is its column and y its row.
 */
public class GridCell implements java.io.Serializable {

	public int x;
	public int y;

	public GridCell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean equals(Object o) {
		return o instanceof GridCell && ((GridCell) o).x == x && ((GridCell) o).y == y;
	}

	public int hashCode() {
		return x * 31 + y;
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
