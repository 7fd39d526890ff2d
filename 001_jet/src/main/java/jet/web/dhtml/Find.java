package jet.web.dhtml;

import java.util.Vector;

import jet.controls.JetProperty;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;

/**
 * Walks the pages of a report sheet for the texts a Search asks for. It remembers the last hit
 * (page hitPage, object current, the hits of that page and the position among them), so that the next
 * call goes on from there, forwards or backwards.
 */
public class Find
{
	public static final int FOUND = 1;
	public static final int NOT_FOUND = 2;
	public static final int FINISHED = 3;
	public static final int INVALID = 4;

	/** The page of the last hit. */
	public int hitPage;
	/** The last hit, null before the first. */
	public JRObjectResult current;
	/** The hits on page hitPage, in page order. */
	public Vector results = new Vector();
	/** The index of current in results. */
	public int position;

	private String sessionId;
	private String rptSetId;
	private String rptId;
	private Search search;

	public Find(String sessionId, String rptSetId, String rptId)
	{
		this.sessionId = sessionId;
		this.rptSetId = rptSetId;
		this.rptId = rptId;
	}

	/**
	 * The next hit from page fromPage on (on the same page after the last hit): FOUND with hitPage,
	 * current and results set; NOT_FOUND when the report has no hit at all; FINISHED when no hit
	 * follows the last one; INVALID when there is nothing to search for.
	 */
	public int find(Communicator comm, Search s, int fromPage)
	{
		if (s == null || s.getTarget().length() == 0)
			return INVALID;
		boolean wasFound = current != null;
		this.search = s;
		int total = comm.getPhysicalTotalPageNum();
		if (total <= 0)
			total = comm.getPageNum();
		boolean up = s.isUp();
		int page = fromPage < 1 ? 1 : fromPage;
		// continue on the page of the last hit, after (or before) it
		if (wasFound && page == hitPage && !results.isEmpty())
		{
			int next = up ? position - 1 : position + 1;
			if (next >= 0 && next < results.size())
			{
				position = next;
				current = (JRObjectResult) results.get(next);
				return FOUND;
			}
			page = up ? page - 1 : page + 1;
		}
		for (; page >= 1 && page <= total; page = up ? page - 1 : page + 1)
		{
			Vector hits = hitsOn(comm, page);
			if (!hits.isEmpty())
			{
				hitPage = page;
				results = hits;
				position = up ? hits.size() - 1 : 0;
				current = (JRObjectResult) hits.get(position);
				return FOUND;
			}
		}
		current = null;
		results = new Vector();
		position = 0;
		return wasFound ? FINISHED : NOT_FOUND;
	}

	/** The hits of the last search on a page, in page order. */
	Vector hitsOn(Communicator comm, int page)
	{
		Vector hits = new Vector();
		try
		{
			DSPage p = comm.getPage(page);
			if (p != null)
				collect(p, hits);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return hits;
	}

	private void collect(DSContainer c, Vector hits)
	{
		for (int i = 0; i < c.size(); i++)
		{
			JRObjectResult o = c.getObject(i);
			if (o instanceof DSContainer)
				collect((DSContainer) o, hits);
			else if (o instanceof DSField && inScope(o) && search.matches(((DSField) o).getText()))
				hits.add(o);
		}
	}

	/** In column mode only the fields of the searched column count. */
	private boolean inScope(JRObjectResult o)
	{
		if (search.isContent())
			return true;
		Object t = o.getTemplate();
		if (!(t instanceof JetRptObject))
			return false;
		String[] names = {"ColumnName", "BindColumn"};
		for (int i = 0; i < names.length; i++)
		{
			JetProperty p = ((JetRptObject) t).nameToProperty(names[i]);
			if (p != null && search.getColumn().equals(String.valueOf(p.getObject())))
				return true;
		}
		return false;
	}

	/** The search last run, or null. */
	public Search getSInfo()
	{
		return search;
	}

	public JRObjectResult getTargetObj()
	{
		return current;
	}

	public Vector getTargets()
	{
		return results;
	}

	/**
	 * Makes the hits of the last search on a page the ones to highlight there, with no current
	 * hit; true when the page has any.
	 */
	public boolean resetCursor(Communicator comm, int page)
	{
		current = null;
		position = 0;
		results = search == null ? new Vector() : hitsOn(comm, page);
		hitPage = page;
		return !results.isEmpty();
	}

	public void reset()
	{
		current = null;
		results = new Vector();
		position = 0;
		hitPage = 0;
		search = null;
	}
}
