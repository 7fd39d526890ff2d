package jet.datastream;

/**
 * The table of contents of a result: a result object whose properties give the style of the TOC
 * (font, colors) and whose root node holds the entries.
 */
public class DSTOC extends JRVisiableResult {

	private TOCNode root;

	public DSTOC() {
	}

	public DSTOC(TOCNode root) {
		this.root = root;
	}

	/** The root entry; null while the result has no table of contents. */
	public TOCNode getTOCNode() {
		return root;
	}
}
