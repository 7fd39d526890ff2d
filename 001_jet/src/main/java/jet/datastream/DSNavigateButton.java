package jet.datastream;

/**
 * A navigation button of a page (a field whose render is a button).
 */
public class DSNavigateButton extends DSField {

	public DSNavigateButton() {
	}
}
