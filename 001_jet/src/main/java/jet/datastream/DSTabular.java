package jet.datastream;

/**
 * A laid out tabular object: a container of its cells.
 */
public class DSTabular extends DSContainer {

	public DSTabular() {
	}
}
