package jet.rptengine.creator;

/**
 * The base of the layout creators: a creator turns one template object (and the records it shows)
 * into result objects. The communicator keeps the creator of each template object.
 */
public abstract class AbstractCreator {

	/** 0 when the object was laid out completely, else the state the creator stopped in. */
	protected int stateCode;

	public int getStateCode() {
		return stateCode;
	}
}
