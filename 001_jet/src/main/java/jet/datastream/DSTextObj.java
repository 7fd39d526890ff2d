package jet.datastream;

/**
 * A laid out rich text object: a container of its paragraphs.
 */
public class DSTextObj extends DSContainer {

	public DSTextObj() {
	}
}
