package jet.report.paragraph.build;

import jet.report.JRObjectTemplate;

/**
 * A paragraph: a flow of text segments and replace elements (each holding one report object),
 * laid out one after the other.
 */
public class JetRptParagraph extends jet.report.JetRptDataContainer {

	/** A paragraph uses the data of the container it sits in unless told otherwise. */
	public JetRptParagraph() {
		dataInherit.set(true);
	}

	public String getInstancePrefix() {
		return "Paragraph";
	}

	/** The type code of a paragraph (the exporters' DSParagraph case). */
	public int getObjectType() {
		return 262178;
	}

	/** The number of elements (segments and replace elements) of the paragraph. */
	public int length() {
		return children.size();
	}
}
