package jet.report;

/**
 * The column layout of a section object: its children are the columns (JetRptColumn), each lining
 * up the objects it refers to. A suppressed or denied column is left out and the columns to its
 * right move left by its width.
 */
public class JetRptSectionColumnInfo extends JetRptContainer {

	public JetRptSectionColumnInfo() {
	}

	public String getInstancePrefix() {
		return "SectionColumnInfo";
	}
}
