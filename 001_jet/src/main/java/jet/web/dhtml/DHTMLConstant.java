package jet.web.dhtml;

/**
 * Names shared by the DHTML viewer's request handling: the keys of request and result tables, the
 * sort and filter words handed to the engine, and the toolbar item ids with a special role.
 */
public class DHTMLConstant
{
	/** "true" when the request replays an action that the page already applied from its cache. */
	public static final String URI_IS_CACHE_ACTION = "isCacheAction";

	// keys of the sort, filter and top-N requests
	public static final String URI_COMPONENT = "component";
	public static final String URI_ISDATASET = "isdataset";
	public static final String URI_COLUMN = "column";
	public static final String URI_OPERATE = "operate";
	public static final String URI_VALUE = "value";
	public static final String URI_LOGIC = "logic";
	public static final String URI_ORDER = "order";
	public static final String URI_SUBREPORTKEY = "subreportkey";
	public static final String URI_TOPN_VALUE = "topn_value";
	public static final String URI_IS_TOPN = "is_topn";

	/** Sort words, compared without regard to case. */
	public static final String ASCENDING = "ascending";
	public static final String DESCENDING = "descending";

	/** Operator and closing connector of the filter conditions, named as the engine's operators. */
	public static final String EQUALS = "EQUALS";
	public static final String END = "END";

	/** Subreport key that stands for the main report: a filter or sort with it has no keyword. */
	public static final String FILTER_MAIN_REPORT_KEY = "mainreport";

	// keys of the search requests
	public static final String ISCONTENT = "isContent";
	public static final String ISMATCH_CASE = "isMatchCase";
	public static final String ISWHOLE_WORD = "isWholeWord";
	public static final String ISUP = "isUp";
	public static final String ISALL = "isAll";
	public static final String ISRANGEALL = "isRangeAll";
	public static final String COLUMN_NAME = "searchColumn";
	public static final String VALUE_RANGE_NAME = "searchValueRange";
	public static final String VALUE_NAME = "searchValue";
	public static final String CONTENT = "searchContent";
	/** Result key of the search's highlight list. */
	public static final String REFRESH_ARRAY = "refreshArray";

	/** Request key of a crosstab's expand state, and the value that means expanded. */
	public static final String CROSSTAB_EXPAND_PROPERTY = "crosstabExpand";
	public static final String CROSSTAB_EXPANDED = "expanded";

	// run parameters of a report opened in the background
	public static final String CURRENT_BROWSER_TIME = "current_browser_time";
	public static final String CATALOG_VER_NUM = "catalog_ver_num";
	public static final String REPORT_VER_NUM = "report_ver_num";

	/** Object types a context-menu sort lifts a clicked object to. */
	public static final String[] canDoSortComponentTypes_fromContextMenu = {"CrossTab", "Chart", "NewTable", "GroupPanel", "SectionObject"};

	/** Toolbar items of page control (first, previous, next, end, page number): page layout only. */
	public static final int[] PAGE_CONTROL_TOOLBAR = {2, 3, 4, 5, 6};
	/** Toolbar items of the simple view: zoom, search, refresh, save result and print. */
	public static final int[] SIMPLE_VIEW_TOOLBAR = {1, 9, 10, 20, 22};
}
