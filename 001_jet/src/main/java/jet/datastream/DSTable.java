package jet.datastream;

/**
 * A table laid out as plain containers (its rows and cells are sections of the table).
 */
public class DSTable extends DSContainer {

	public DSTable() {
	}
}
