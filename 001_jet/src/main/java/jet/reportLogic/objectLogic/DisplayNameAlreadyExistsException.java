package jet.reportLogic.objectLogic;

/**
 * An on-the-fly formula or measure would take a display name that its scope already shows.
 */
public class DisplayNameAlreadyExistsException extends Exception {
	public DisplayNameAlreadyExistsException(String displayName) {
		super(displayName);
	}
}
