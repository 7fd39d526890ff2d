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
}
