package jet.rptengine.layoutManager;

/**
 * The space a layout manager may still fill: the container's origin and size (units) and the
 * part of its height that is already taken by laid out objects.
 */
public class SpaceManager {

	private int x;
	private int y;
	private int containerWidth;
	private int containerHeight;
	private int usedHeight;

	/** Sets the container's rectangle and frees all of its space. */
	public void setSpace(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.containerWidth = Math.max(0, width);
		this.containerHeight = Math.max(0, height);
		this.usedHeight = 0;
	}

	public int getX() {
		return x;
	}

	/** The y of the next object: the container's top plus the height already used. */
	public int getY() {
		return y + usedHeight;
	}

	public int getContainerWidth() {
		return containerWidth;
	}

	public int getContainerHeight() {
		return containerHeight;
	}

	/** The height that is still free. */
	public int getAvailableHeight() {
		return Math.max(0, containerHeight - usedHeight);
	}

	/** Takes the given height; false (and nothing taken) when it doesn't fit. */
	public boolean useSpace(int height) {
		if (height > getAvailableHeight())
			return false;
		usedHeight += height;
		return true;
	}

	/**
	 * Restores the container's size that was saved before a temporary layout (such as page headers
	 * of a sub report), freeing the height that layout used.
	 */
	public void rollbackSpace(int width, int height) {
		this.containerWidth = Math.max(0, width);
		this.containerHeight = Math.max(0, height);
		this.usedHeight = 0;
	}
}
