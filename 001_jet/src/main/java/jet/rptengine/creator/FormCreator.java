package jet.rptengine.creator;

/**
 * The creator of the report's parameter forms; one per communicator.
 */
public class FormCreator extends AbstractCreator {

	public FormCreator() {
	}
}
