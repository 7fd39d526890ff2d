package jet.datastream;

/**
 * A cell of a tabular object: a container of the objects in the cell.
 */
public class DSTabularCell extends DSContainer {

	public DSTabularCell() {
	}
}
