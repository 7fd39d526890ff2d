package jet.lc.impl;

import jet.lc.LCBody;
import jet.lc.LCContent;
import jet.lc.LCDataSource;
import jet.lc.LCPrintPage;
import jet.report.JRObjectTemplate;

/**
 * The content of a library component: its body, data source and optional print page, found
 * among its children; its width and height are the component's size.
 */
public class JetLCContent extends JRObjectTemplate implements LCContent {

	/** Default size of a new component's content. */
	private static final int DEFAULT_WIDTH = guitools.toolkit.Unit.convertPixelToUnit(600, 96);
	private static final int DEFAULT_HEIGHT = guitools.toolkit.Unit.convertPixelToUnit(400, 96);

	public JetLCContent() {
		width.setUnitValue(DEFAULT_WIDTH);
		height.setUnitValue(DEFAULT_HEIGHT);
	}

	public String getInstancePrefix() {
		return "LCContent";
	}

	private Object childOf(Class cls) {
		for (int i = 0; i < children.size(); i++)
			if (cls.isInstance(children.elementAt(i)))
				return children.elementAt(i);
		return null;
	}

	public LCBody getBody() {
		return (LCBody) childOf(LCBody.class);
	}

	public LCDataSource getDataSource() {
		return (LCDataSource) childOf(LCDataSource.class);
	}

	public LCPrintPage getPrintPageSetting() {
		return (LCPrintPage) childOf(LCPrintPage.class);
	}

	public int getWidthInUnit() {
		return width.getUnit();
	}

	public void setWidthInUnit(int w) {
		width.setUnitValue(w);
	}

	public int getHeightInUnit() {
		return height.getUnit();
	}

	public void setHeightInUnit(int h) {
		height.setUnitValue(h);
	}
}
