package jet.rptengine.creator;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.DSTemplatible;

/**
 * Ties a table-of-contents node to the result it stands for: the node gets the result's anchor
 * name (the template's name, plus the index of the record or branch when there is one) and, while
 * it has no text, the template's name as its text.
 */
public class TOCNodeCreator {

	private TOCNodeCreator() {
	}

	/** @param index the record (or branch) index of the result; -1 for none */
	public static void setTOCNodeProperties(JRVisiableResult result, int index, TOCNode node, JRecord record) {
		if (result == null || node == null)
			return;
		DSTemplatible t = result.getTemplate();
		String name = t == null ? "" : t.getInstName();
		if (node.getAnchor() == null)
			node.setAnchor(index >= 0 ? name + "_" + index : name);
		if (node.getNodeDisplayValue() == null)
			node.setNodeDisplayValue(name);
	}
}
