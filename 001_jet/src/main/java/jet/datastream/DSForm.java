package jet.datastream;

/**
 * A laid out web form of a page: the fields and multi value containers whose form index equals
 * the form's index are submitted with it.
 */
public class DSForm extends JRVisiableResult {

	protected int index = -1;

	public DSForm() {
	}

	/** The form's index on its page; -1 when it has none. */
	public int getIndex() {
		return index;
	}

	public JRObjectResult dup(JRObjectResult r) {
		super.dup(r);
		if (r instanceof DSForm)
			((DSForm) r).index = index;
		return r;
	}
}
