package jet.datastream;

/**
 * A table of a report: its children are its rows (DSTableRow), whose children are its cells.
 */
public class DSTableObject extends DSContainer {

	public DSTableObject() {
	}

	private boolean inlinePanel, horizontal;

	/** Whether the table holds an inline panel (a panel laid out inside its rows). */
	public boolean hasInlinePanel() {
		return inlinePanel;
	}

	/** Whether the table runs across (its records are columns). */
	public boolean isHorizontal() {
		return horizontal;
	}

	/** The index of the table's group tree in its data stream. */
	protected int groupTreeIDX = -1;

	public int getGroupTreeIDX() {
		return groupTreeIDX;
	}

	/** The key of the parameter values this result was run with. */
	private int parameterKey;

	public int getParameterKey() {
		return parameterKey;
	}

	/** The sub index of the table's data stream in the communicator (0: the main report's). */
	private int subIdx;

	public int getSubIdx() {
		return subIdx;
	}
}
