package jet.datastream;

/**
 * A laid out navigation control: a container of its buttons.
 */
public class DSNavigateControl extends DSContainer {

	public DSNavigateControl() {
	}
}
