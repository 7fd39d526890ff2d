package jet.web.dhtml;

import java.util.Hashtable;

/**
 * Turns the values of a viewer request into what the handlers and the engine work with: the op
 * code, pixel values at the engine's resolution, and the parameter tables of the engine actions.
 */
public class DHTMLAssembler
{
	/** A browse (go up, down, to) request: the group-node index it names, per level. */
	public static class BrowseActionInfo
	{
		private int[][] groupNodeIndex;

		public BrowseActionInfo(int[][] groupNodeIndex)
		{
			this.groupNodeIndex = groupNodeIndex;
		}

		/** Row 0 the branch, row 1 the value index, one column per group level. */
		public int[][] getGroupNodeIndex()
		{
			return groupNodeIndex;
		}
	}

	private static String first(Object value)
	{
		if (value instanceof String[])
			return ((String[]) value).length == 0 ? null : ((String[]) value)[0];
		return value == null ? null : value.toString();
	}

	/** The op code of a request ("op"); -1 when it has none or it is not a number. */
	public static int getOP(Hashtable param)
	{
		String op = first(param.get("op"));
		try
		{
			return op == null ? -1 : Integer.parseInt(op.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * A length in the page's pixels (at the sheet's zoomed resolution) as pixels of the engine's
	 * resolution, rounded; the value is a number, or a String (array) holding one.
	 */
	public static String transActualPixel(Object value, DHTMLRptSheet sheet)
	{
		String s = first(value);
		if (s == null)
			return null;
		double v = Double.parseDouble(s.trim());
		int cur = sheet.getCurResolution();
		int engine = sheet.getEngineRes();
		if (cur > 0 && engine > 0)
			v = v * engine / cur;
		return String.valueOf(Math.round(v));
	}

	/**
	 * The property values of a resized panel, as the property change (applyPanelParams) takes
	 * them: its Width and Height in inches ({value, "false"} each, converted from the pixels
	 * "width" and "height" at the sheet's resolution), with the ids of the request and the panel's
	 * dsid and inst_name.
	 */
	public static Hashtable getResizePanelParams(Hashtable param)
	{
		Hashtable ret = new Hashtable();
		String[] keep = {"sessionid", "rptsetid", "rptname", "dsid", "inst_name", "subkey", "resumeAction", "NoRefresh"};
		for (int i = 0; i < keep.length; i++)
			if (param.get(keep[i]) != null)
				ret.put(keep[i], param.get(keep[i]));
		DHTMLRptSheet sheet = (DHTMLRptSheet) param.get("rptsheet");
		int dpi = sheet == null || sheet.getCurResolution() <= 0 ? 96 : sheet.getCurResolution();
		String[][] sizes = {{"width", "Width"}, {"height", "Height"}};
		for (int i = 0; i < sizes.length; i++)
		{
			String px = first(param.get(sizes[i][0]));
			if (px != null && px.trim().length() > 0)
				ret.put(sizes[i][1], new String[] {String.valueOf(Double.parseDouble(px.trim()) / dpi), "false"});
		}
		return ret;
	}
}
