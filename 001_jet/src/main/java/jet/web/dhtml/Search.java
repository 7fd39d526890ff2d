package jet.web.dhtml;

import java.util.List;
import java.util.Vector;

import com.mirevo.webreport.util.json.JSONArray;

import jet.rptservice.api.design.DesignService;

/**
 * What the user searches a report sheet for: either any text of the page (content mode), or a
 * value of one column of one component; with the match-case, whole-word, direction and
 * highlight-all switches. The search dialog picks the column and the value from the lists this
 * object offers.
 */
public class Search
{
	private DesignService ds;
	private DHTMLRptSheet sheet;
	private String compName;
	private String subReportKey;

	private boolean content = true;
	private boolean matchCase;
	private boolean wholeWord;
	private boolean up;
	private boolean all = true;
	private boolean rangeAll = true;
	private boolean highLightAll;

	private String[] columns = new String[0];
	private List values = new Vector();
	private String column;
	private String value;
	private String valueRange;
	private String contentText;

	/** How many values of a column the dialog lists. */
	static final int VALUE_LIST_SIZE = 200;

	public Search(DesignService ds, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet)
	{
		this.ds = ds;
		this.sheet = sheet;
	}

	/** Searches the component that shows the sheet's result object dsid. */
	public void setDsid(DHTMLRptSheet sheet, String dsid)
	{
		this.sheet = sheet;
		this.compName = DToolkit.getCompName(sheet, dsid);
		this.subReportKey = DToolkit.getSubReportKey(sheet, dsid);
		refreshColumns();
	}

	/** Reads the component's columns again (after a change of the report). */
	public void refreshColumns()
	{
		columns = new String[0];
		if (compName == null || ds == null)
			return;
		try
		{
			String[] names = ds.getMappingNamesInComponent(sheet.getRptSetId(), sheet.getRptId(), compName, subReportKey);
			if (names != null)
				columns = names;
		}
		catch (Exception e)
		{
		}
		if (column != null && DHTMLUtil.indexOf(columns, column) < 0)
			column = null;
	}

	private void refreshValues()
	{
		values = new Vector();
		if (compName == null || column == null || ds == null)
			return;
		try
		{
			List l = ds.getCurrentValueListForComp(sheet.getRptSetId(), sheet.getRptId(), compName, column, 0,
					VALUE_LIST_SIZE, subReportKey);
			if (l != null)
				values = l;
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The lists the dialog shows, as a JSON array: [columns, values of the column, the chosen
	 * column's index, the chosen value]. onload: the dialog opens, so the column's values are
	 * read again.
	 */
	public String refreshArray(boolean onload)
	{
		if (onload || values.isEmpty())
			refreshValues();
		JSONArray ret = new JSONArray();
		JSONArray cols = new JSONArray();
		for (int i = 0; i < columns.length; i++)
			cols.put(columns[i]);
		JSONArray vals = new JSONArray();
		for (int i = 0; i < values.size(); i++)
			vals.put(String.valueOf(values.get(i)));
		ret.put(cols);
		ret.put(vals);
		ret.put(Integer.valueOf(DHTMLUtil.indexOf(columns, column)));
		ret.put(value == null ? "" : value);
		return ret.toString();
	}

	public void setColumn(String column)
	{
		if (column != null && !column.equals(this.column))
		{
			this.column = column;
			refreshValues();
		}
	}

	/** Picks the column by its index in the column list. */
	public void setColumnIndex(String index)
	{
		int i = parse(index);
		if (i >= 0 && i < columns.length)
			setColumn(columns[i]);
	}

	public String getColumn()
	{
		return column == null ? "" : column;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/** Picks the value by its index in the value list. */
	public void setValueIndex(String index)
	{
		int i = parse(index);
		if (i >= 0 && i < values.size())
			value = String.valueOf(values.get(i));
	}

	/** Picks the part of the value list the dialog shows (an index into it). */
	public void setValueRangeIndex(String index)
	{
		valueRange = index;
	}

	public void setContent(String text)
	{
		contentText = text;
	}

	/** What is searched for: the text in content mode, else the value. */
	public String getTarget()
	{
		String t = content ? contentText : value;
		return t == null ? "" : t;
	}

	private static int parse(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	public boolean isContent()
	{
		return content;
	}

	public void setIsContent(Boolean b)
	{
		content = b.booleanValue();
	}

	public boolean isMatchCase()
	{
		return matchCase;
	}

	public void setIsMatchCase(Boolean b)
	{
		matchCase = b.booleanValue();
	}

	public boolean isWholeWord()
	{
		return wholeWord;
	}

	public void setIsWholeWord(Boolean b)
	{
		wholeWord = b.booleanValue();
	}

	public boolean isUp()
	{
		return up;
	}

	public void setIsUp(Boolean b)
	{
		up = b.booleanValue();
	}

	public void setIsAll(Boolean b)
	{
		all = b.booleanValue();
	}

	public void setIsAll(boolean b)
	{
		all = b;
	}

	public void setRangeAll(Boolean b)
	{
		rangeAll = b.booleanValue();
	}

	public boolean isHighLightAll()
	{
		return highLightAll;
	}

	public void setHighLightAll(boolean b)
	{
		highLightAll = b;
	}

	/** Whether a text matches what is searched for, with the case and whole-word switches. */
	public boolean matches(String text)
	{
		String target = getTarget();
		if (text == null || target.length() == 0)
			return false;
		String t = matchCase ? text : text.toLowerCase();
		String s = matchCase ? target : target.toLowerCase();
		if (!content && !all)
			return t.equals(s);
		if (wholeWord)
		{
			for (int i = t.indexOf(s); i >= 0; i = t.indexOf(s, i + 1))
			{
				boolean before = i == 0 || !Character.isLetterOrDigit(t.charAt(i - 1));
				int end = i + s.length();
				boolean after = end == t.length() || !Character.isLetterOrDigit(t.charAt(end));
				if (before && after)
					return true;
			}
			return false;
		}
		return t.indexOf(s) >= 0;
	}

	public void clear()
	{
		columns = new String[0];
		values = new Vector();
		column = null;
		value = null;
		contentText = null;
		compName = null;
	}
}
