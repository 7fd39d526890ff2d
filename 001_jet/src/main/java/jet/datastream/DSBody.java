package jet.datastream;

/**
 * The body of a page-based report: the container of the page's sections.
 */
public class DSBody extends DSContainer {

	public DSBody() {
	}
}
