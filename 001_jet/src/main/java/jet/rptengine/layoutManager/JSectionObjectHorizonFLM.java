package jet.rptengine.layoutManager;

import jet.datastream.DSSection;
import jet.rptengine.JDSSubReport;

/**
 * The layout manager of a section object laid out across (plain stand-in): sections are placed
 * left to right, each as wide as its template, and the page is full when the next one passes the
 * container's right edge.
 */
public class JSectionObjectHorizonFLM extends JSectionObjectFLM {

	private int usedWidth;

	public JSectionObjectHorizonFLM(LayoutManager parent, JDSSubReport subReport, boolean isCrossSub, boolean horizontal) {
		super(parent, subReport, isCrossSub, horizontal);
	}

	@Override
	protected boolean fits(int w, int h) {
		return usedWidth + w <= spaceManager.getContainerWidth() && h <= spaceManager.getContainerHeight();
	}

	@Override
	protected void place(DSSection part, int w, int h) {
		part.setX(spaceManager.getX() + usedWidth);
		part.setY(spaceManager.getY());
		usedWidth += w;
		if (currentResult != null)
			currentResult.add(part);
	}

	@Override
	public void resume(boolean withPending) {
		usedWidth = 0;
		super.resume(withPending);
	}
}
