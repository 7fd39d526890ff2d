package jet.lc;

import jet.controls.JetContainable;

/**
 * The content of a library component: its body, its data sets and, when it is printed, its
 * print page setting; the size is the size of the body.
 */
public interface LCContent extends JetContainable {

	public LCBody getBody();

	public LCDataSource getDataSource();

	/** The print page setting, or null when the component has none. */
	public LCPrintPage getPrintPageSetting();

	public int getWidthInUnit();

	public void setWidthInUnit(int width);

	public int getHeightInUnit();

	public void setHeightInUnit(int height);
}
