package jet.datastream;

import java.util.Vector;

import jet.JRStopEngineException;

/**
 * Finds text in a communicator's pages and the pages that group drill downs jump to. It keeps the
 * place of the last hit, so findNext and findPrev go on from there.
 */
public class CommFinder
{
	private int lastPage = 0;
	private int lastIndex = -1;

	/**
	 * The next field whose text holds query: from page perference when it is a page number other
	 * than that of the last hit, else (Communicator.FIND_FROM_CURPAGE) after the last hit, or from
	 * page 1 before the first; null when no later page holds it.
	 */
	public FindResult findNext(Communicator comm, String query, int perference, boolean caseSensitive, boolean wholeword) throws JRStopEngineException {
		if (query == null || query.length() == 0)
			return null;
		int page = lastPage;
		int from = lastIndex + 1;
		if (perference > 0 && perference != lastPage) {
			page = perference;
			from = 0;
		} else if (page <= 0) {
			page = 1;
			from = 0;
		}
		DSPage p;
		while ((p = comm.getPage(page)) != null) {
			Vector fields = fields(p);
			for (int i = from; i < fields.size(); i++) {
				int at = match(((DSField) fields.elementAt(i)).getText(), query, caseSensitive, wholeword);
				if (at >= 0)
					return hit(page, i, (DSField) fields.elementAt(i), at);
			}
			page++;
			from = 0;
		}
		return null;
	}

	/** The previous hit before the last one, searching back to page 1; null when there is none. */
	public FindResult findPrev(Communicator comm, String query, int perference, boolean caseSensitive, boolean wholeword) {
		if (query == null || query.length() == 0)
			return null;
		int page = perference > 0 && perference != lastPage ? perference : lastPage;
		int from = perference > 0 && perference != lastPage ? Integer.MAX_VALUE : lastIndex - 1;
		try {
			for (; page >= 1; page--) {
				DSPage p = comm.getPage(page);
				if (p == null) {
					from = Integer.MAX_VALUE;
					continue;
				}
				Vector fields = fields(p);
				for (int i = Math.min(from, fields.size() - 1); i >= 0; i--) {
					int at = match(((DSField) fields.elementAt(i)).getText(), query, caseSensitive, wholeword);
					if (at >= 0)
						return hit(page, i, (DSField) fields.elementAt(i), at);
				}
				from = Integer.MAX_VALUE;
			}
		} catch (JRStopEngineException e) {
		}
		return null;
	}

	public DSPage getDrillDownPage(Communicator comm, int jumpType, int groupBranchIndex, int groupIndex, short leafGroup, int index, JRObjectResult section) throws JRStopEngineException {
		return getDrillDownPage(comm, jumpType, groupBranchIndex, groupIndex, leafGroup, index);
	}

	/**
	 * The page on which group groupBranchIndex of group level groupIndex (of the group tree of
	 * stream index) starts: the first page showing its name, searched from page 1.
	 */
	public DSPage getDrillDownPage(Communicator comm, int jumpType, int groupBranchIndex, int groupIndex, short leafGroup, int index) throws JRStopEngineException {
		DSLeafGroup[][] groups = comm.getAllGroupBranch(index);
		if (groups == null || groupIndex < 0 || groupIndex >= groups.length || groupBranchIndex < 0 || groupBranchIndex >= groups[groupIndex].length)
			return null;
		DSLeafGroup group = groups[groupIndex][groupBranchIndex];
		if (group.getPageNum() > 0)
			return comm.getPage(group.getPageNum());
		DSPage page = findPage(comm, group.getName(), 1);
		if (page != null)
			group.setPageNum(page.getPageNum());
		return page;
	}

	/** The first page from pageNo on that shows value (the group value drilled into). */
	public DSPage getDrillDownPage(Communicator comm, int jumpType, int groupBranchIndex, int groupIndex, short leafGroup, int pageNo, int pageIndex, String string, String value) throws JRStopEngineException {
		return findPage(comm, value != null ? value : string, Math.max(pageNo, 1));
	}

	public DSPage getDrillDownPage(Communicator comm, int jumpType, int groupBranchIndex, int groupIndex, short leafGroup, int pageNo, int pageIndex, String string, String value, JRObjectResult section) throws JRStopEngineException {
		return getDrillDownPage(comm, jumpType, groupBranchIndex, groupIndex, leafGroup, pageNo, pageIndex, string, value);
	}

	private DSPage findPage(Communicator comm, String text, int from) throws JRStopEngineException {
		if (text == null)
			return null;
		DSPage p;
		for (int page = from; (p = comm.getPage(page)) != null; page++) {
			Vector fields = fields(p);
			for (int i = 0; i < fields.size(); i++)
				if (text.equals(((DSField) fields.elementAt(i)).getText()))
					return p;
		}
		return null;
	}

	private FindResult hit(int page, int index, DSField field, int at) {
		lastPage = page;
		lastIndex = index;
		return new FindResult(page, index, field, at);
	}

	/** The fields of a page in tree order. */
	static Vector fields(DSContainer c) {
		Vector out = new Vector();
		collect(c, out);
		return out;
	}

	private static void collect(DSContainer c, Vector out) {
		for (int i = 0; i < c.size(); i++) {
			JRObjectResult o = c.getObject(i);
			if (o instanceof DSField)
				out.addElement(o);
			else if (o instanceof DSContainer)
				collect((DSContainer) o, out);
		}
	}

	/** Where query stands in text, or -1; a whole word is bounded by non letters or digits. */
	static int match(String text, String query, boolean caseSensitive, boolean wholeword) {
		if (text == null)
			return -1;
		String t = caseSensitive ? text : text.toLowerCase();
		String q = caseSensitive ? query : query.toLowerCase();
		int at = t.indexOf(q);
		while (at >= 0 && wholeword) {
			int end = at + q.length();
			boolean before = at == 0 || !Character.isLetterOrDigit(t.charAt(at - 1));
			boolean after = end == t.length() || !Character.isLetterOrDigit(t.charAt(end));
			if (before && after)
				break;
			at = t.indexOf(q, at + 1);
		}
		return at;
	}
}
