package jet.datastream;

/**
 * A filter control on a page (a field whose render is the control).
 */
public class DSFilterControl extends DSField {

	public DSFilterControl() {
	}
}
