package jet.reportLogic.objectLogic.tabularLogic;

/**
 * A column of a table's grid, with its width.
 */
public class GridColumn implements java.io.Serializable {

	private int width;

	public GridColumn(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
