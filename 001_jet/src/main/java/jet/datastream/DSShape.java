package jet.datastream;

/**
 * A laid out shape: a line (type 22) or a rectangle (type 23) of a section.
 */
public class DSShape extends JRVisiableResult {

	public DSShape() {
	}
}
