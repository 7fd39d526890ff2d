package jet.acl;

/**
 * An error of an access control list: a permission or policy it names can't be read or applied.
 */
public class ACLException extends Exception {

	public ACLException() {
	}

	public ACLException(String msg) {
		super(msg);
	}
}
