package jet.datastream;

/**
 * A laid out column of a table (its bounds, borders and background).
 */
public class DSColumn extends JRVisiableResult {

	public DSColumn() {
	}
}
