package jet.rptengine.layoutManager;

import jet.datastream.JRVisiableResult;

/**
 * Plain flow layout: results are stacked top-down in the available space, each at the left of the
 * container and below the previous one.
 */
public class BasicFlowLayoutManager extends LayoutManager {

	public BasicFlowLayoutManager() {
	}

	/**
	 * Places a result below those placed so far and adds it to currentResult; false (and nothing
	 * placed) when its height doesn't fit the space that is left.
	 */
	public boolean place(JRVisiableResult result) {
		if (result == null)
			return true;
		int y = spaceManager.getY();
		if (!spaceManager.useSpace(result.getHeight()))
			return false;
		result.setX(spaceManager.getX());
		result.setY(y);
		if (currentResult != null)
			currentResult.add(result);
		return true;
	}
}
