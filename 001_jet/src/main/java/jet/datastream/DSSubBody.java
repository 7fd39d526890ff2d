package jet.datastream;

/**
 * The body of a sub report inside a page: a DSBody that is not the page's own.
 */
public class DSSubBody extends DSBody {

	public DSSubBody() {
	}
}
