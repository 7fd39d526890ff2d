package jet.lc;

/**
 * The page a library component is printed on: paper type, size, orientation and margins (top,
 * right, bottom, left).
 */
public interface LCPrintPage {

	public String getInstNameDirectly();

	public int getPageType();

	public int getPageOrient();

	public int getWidthInUnit();

	public int getHeightInUnit();

	public int[] getMarginsInUnit();
}
