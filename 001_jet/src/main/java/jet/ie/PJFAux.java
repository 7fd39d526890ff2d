package jet.ie;

/**
 * Constants of the saved result (PJF) format: the tag its files and blocks begin with.
 */
public class PJFAux {

	/** The tag a saved result block begins with. */
	public static final byte[] PJF_TAG = {'J', 'R', 'P', 'J', 'F'};
}
