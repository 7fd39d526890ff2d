package jet.ie;

import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.TOCNode;

/**
 * Builds the table of contents of a saved result of an older format, which kept only its group
 * tree: a root node with the root label and a node for each row of leaf groups (numbered from 1),
 * pointing at the page the row's group starts on as the pages are read (addPage, in page order).
 */
public class TOCConverter {

	private final TOCNode root;
	private final int groupCount;

	public TOCConverter(DSLeafGroup[][] groups, String rootLabel, String encoding) {
		root = new TOCNode(rootLabel, 1, 0, 0, 0);
		groupCount = groups == null ? 0 : groups.length;
	}

	/** A page read: the next group without a page starts on it. */
	public void addPage(DSPage page) {
		int next = root.getNodeCount();
		if (next < groupCount)
			root.addNode(new TOCNode(String.valueOf(next + 1), page.getPageNum(), 0, 0, 0));
	}

	public DSTOC getTOC() {
		return new DSTOC(root);
	}
}
