package jet.reportLogic.objectLogic.tabularLogic;

/**
 * A row of a table's grid, with its height.
 */
public class GridRow implements java.io.Serializable {

	private int height;

	public GridRow(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
