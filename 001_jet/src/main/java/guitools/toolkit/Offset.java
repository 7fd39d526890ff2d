package guitools.toolkit;

/**
 * A displacement (dx, dy); nested offsets add up, e.g. a container's origin on top of its page's.
 */
public class Offset {

	public int dx;
	public int dy;

	public Offset(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	/** The offset base moved further by (dx, dy). */
	public Offset(Offset base, int dx, int dy) {
		this(base.dx + dx, base.dy + dy);
	}

	public String toString() {
		return "Offset[" + dx + "," + dy + "]";
	}
}
