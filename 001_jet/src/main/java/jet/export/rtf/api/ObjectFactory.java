package jet.export.rtf.api;

/**
 * Stand-in for the RTF object factory (the full RTF writer is not part of this build): makes the
 * document and its pages for one export, in one text encoding.
 */
public class ObjectFactory {

	private final RTFDoc doc;

	public ObjectFactory(String encoding) {
		doc = new RTFDoc(encoding);
	}

	public RTFDoc getDoc() {
		return doc;
	}

	public DocPage createPage(PageInfo pageInfo) {
		return new DocPage(doc, pageInfo);
	}
}
