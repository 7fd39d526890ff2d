package jet.report.paragraph.build;

import jet.report.JetRptContainer;

/**
 * An element of a paragraph that stands for a report object (a field, a button) placed in the
 * text flow; the object is its child.
 */
public class JetRptParaReplaceElement extends JetRptContainer {

	public JetRptParaReplaceElement() {
	}

	public String getInstancePrefix() {
		return "ParaReplaceElement";
	}

	/** The report object the element stands for, or null. */
	public jet.controls.JetObject getObject() {
		return children.size() == 0 ? null : (jet.controls.JetObject) children.elementAt(0);
	}
}
