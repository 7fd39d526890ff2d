/*
 * Builds editable paragraphs and replace elements, and inserts or deletes a replace element in a
 * paragraph. insertReplaceElement builds its element through createReplaceElement.
 * deleteParagraphReplaceElement passes the removal to the basic component logic when no paragraph
 * is given.
 */
package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;

/**
 * The ParagraphLogic that ObjectLogicFactory hands out.
 */
final class ParagraphLogicImpl implements ParagraphLogic {

	ParagraphLogicImpl() {
	}

	public JetRptParagraph createParagraphObject() {
		JetRptParagraph paragraph = new JetRptParagraph();
		paragraph.setEditable();
		return paragraph;
	}

	public JetRptParaReplaceElement createReplaceElement(JetObject obj) {
		JetRptParaReplaceElement element = new JetRptParaReplaceElement();
		element.setEditable();
		if (obj != null)
			element.add(obj);
		return element;
	}

	public JetRptParaReplaceElement insertReplaceElement(JetRptParagraph paragraph, int index, JetObject obj) {
		JetRptParaReplaceElement element = createReplaceElement(obj);
		// The index is clamped to 0..paragraph.length(), so with length 3, index 7 inserts at 3
		// and index -2 inserts at 0.
		paragraph.add(element, Math.max(0, Math.min(index, paragraph.length())));
		return element;
	}

	public JetObject deleteParagraphReplaceElement(JetRptParagraph paragraph, JetRptParaReplaceElement element) {
		// With no paragraph, the result is whatever the basic component logic's remove returns.
		if (paragraph == null)
			return ObjectLogicFactory.getBasicComponentLogic().remove(element);
		paragraph.remove(element);
		return element;
	}
}
