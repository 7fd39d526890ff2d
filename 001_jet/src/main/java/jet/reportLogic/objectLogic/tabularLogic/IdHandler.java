package jet.reportLogic.objectLogic.tabularLogic;

/**
 * Hands out the addresses of a table's cells: each new address is one more than the largest
 * given or marked so far.
 */
public class IdHandler implements java.io.Serializable {

	private int next;

	/** The first address generated is start. */
	public IdHandler(int start) {
		next = start;
	}

	public int generateAddress() {
		return next++;
	}

	/** Records an address in use (read from a template), so it is never generated again. */
	public void markMaxAddress(int address) {
		if (address >= next)
			next = address + 1;
	}
}
