package jet.datastream;

/**
 * A laid out group control image: the picture beside a group's header that expands or collapses
 * the group's details.
 */
public class DSGroupControlImg extends JRVisiableResult {

	public DSGroupControlImg() {
	}
}
