package jet.datastream;

/**
 * A slider control on a page (a field whose render is the slider).
 */
public class DSSlider extends DSField {

	public DSSlider() {
	}
}
