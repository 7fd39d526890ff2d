package jet.udos;

import java.util.List;
import java.util.Vector;

import jet.datastream.JRVisiableResult;

/**
 * The result of a hyperlink object: its text broken into lines (JHyperlinkLineInfo), with the
 * access keys and languages of its links.
 */
public class JHyperLinkRslt extends JRVisiableResult {

	private final Vector lines = new Vector();
	private String[] accesskeys;
	private String[] hreflangs;

	public List getLines() {
		return lines;
	}

	/** The access key of each link, or null. */
	public String[] getAccesskeys() {
		return accesskeys;
	}

	/** The language of each link's target, or null. */
	public String[] getHreflangs() {
		return hreflangs;
	}
}
