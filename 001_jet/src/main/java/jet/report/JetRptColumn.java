package jet.report;

import jet.controls.JetReferences;

/**
 * A column of a section's column layout: the objects of the section it lines up (its refers),
 * laid out with PADDING pixels between columns.
 */
public class JetRptColumn extends JetRptObject {

	/** The space between two columns, in pixels. */
	public static final int PADDING = 2;

	public JetReferences refers = new JetReferences(this, "Refers");

	/**
	 * Whether the column is suppressed: bFSuppressed when it is decided per record by the boolean
	 * column cFSuppressed, else bNSuppressed as the engine resolved it for the run.
	 */
	public transient boolean bFSuppressed;
	public transient String cFSuppressed;
	public transient boolean bNSuppressed;

	public JetRptColumn() {
	}
}
