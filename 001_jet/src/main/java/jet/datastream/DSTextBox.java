package jet.datastream;

/**
 * A laid out text box: a container of the fields and texts inside it.
 */
public class DSTextBox extends DSContainer {

	public DSTextBox() {
	}
}
