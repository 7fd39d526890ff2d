package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;

/**
 * Makes paragraphs and the replace elements that place report objects in a paragraph's flow,
 * and takes such elements out again.
 */
public interface ParagraphLogic {

	public JetRptParagraph createParagraphObject();

	/** A replace element holding the object. */
	public JetRptParaReplaceElement createReplaceElement(JetObject obj);

	/** Puts the object into the paragraph at the index, in a new replace element; gives back the element. */
	public JetRptParaReplaceElement insertReplaceElement(JetRptParagraph paragraph, int index, JetObject obj);

	/** Removes the element from the paragraph; gives back the removed element. */
	public JetObject deleteParagraphReplaceElement(JetRptParagraph paragraph, JetRptParaReplaceElement element);
}
