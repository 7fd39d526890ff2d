/*
 * Drives a filter-picking dialog over a catalog handle held in bv. It loads the available
 * predefined filters either from the catalog designer or from dhtmlService, depending on the
 * "frome_ui" mode. It also builds the column lists and resource trees the condition editor needs,
 * and tracks the selected row, where the last row is always "User Defined". process() dispatches
 * UI events: reactivation resets state, and a chosen index goes through applySelection, which
 * validates the filter and creates or reuses a BCPreDefinedFilterScene editor. The constructor
 * must run first, since it sets fromUi, bv and either designer or rptSetId, which nearly every
 * method reads.
 */
package jet.web.dhtml.scene.bcfilter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.api.APITools;
import jet.api.BLFilterInformation;
import jet.api.BLNodeInformation;
import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.ParameterInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ResourceListInfo;
import jet.rptservice.design.ResourceNameInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.jrc.JRTaskManager;
import jet.server.jrserver.JRRptServer;
import jet.web.dhtml.DHTMLHttpUtil;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Resource;
import jet.web.dhtml.scene.filter.Tools;

/**
 * Four fromUi modes are recognised. "server_new" and "dhtml_new" read columns and filters through
 * designer's CatalogAPI. "dhtml_edit" and "dhtml_adhoc" go through dhtmlService keyed by rptSetId.
 * With any other value the constructor sets nothing, and most lookups return null or empty
 * results.
 */
public class BCFilterScene extends UIScene {
	/**
	 * Used by the parameter and special-field lookups and by the expression factory in the
	 * non-edit modes, and compared on reactivation to detect a changed source.
	 */
	private String dataSourceId;
	/**
	 * Handle passed to every catalog and service lookup; in edit and adhoc mode it is the
	 * unescaped "query" parameter.
	 */
	String bv;
	String query;
	String editQuery;
	String comp;
	String newRptSet;
	String newWindow;
	String fromUi;
	/**
	 * Owned by this scene: exit() is called on it when process() replaces it and again in
	 * myDestroy.
	 */
	Designer designer = null;
	DHTMLService dhtmlService = null;
	String preFilterName = null;
	/**
	 * Mixed array of IExpressionInfo and BLFilterInformation entries; row i of getFilterRows
	 * describes entry i, so selectedIndex below the User Defined row indexes this array too.
	 */
	Object[] filterObjects = null;
	private String username;
	/**
	 * Cache of collectHandles results for bv; reset to null when reactivation switches source.
	 */
	private Vector handles;
	/**
	 * Cached rows of six strings: name, display name, SQL type code as text, default input format,
	 * handle (or column name in service modes), and "formula" or empty. Set back to null whenever
	 * the source changes.
	 */
	private String[][] columnList;

	private String dsId;
	private String subReportKey;
	private String rptSetId;
	private String rptId;
	private String componentId;
	private IExpressionInfo preFilterInfo;
	/**
	 * Set when the report's saved prefilter has different expression text from the catalog filter
	 * of the same name; toHashtable then adds a prompt, and "applyWithCatalog" clears it.
	 */
	private boolean filterChanged = false;
	/**
	 * True only in dhtml_edit when the report set is an rsd file and not refresh-all; then columns
	 * and tree entries are restricted to measureHandles.
	 */
	private boolean rsdMode;
	private String[] measureHandles = null;
	private Resource columnTree;

	/**
	 * Builds the tree lazily on first call and keeps it; the "edit_condition" event rebuilds it
	 * explicitly.
	 */
	public Resource get_columnTree() {
		if (columnTree == null)
			columnTree = buildResourceTree();
		int i = 0;
		return columnTree;
	}

	/**
	 * Walks categories depth first: every sub-category is recursed into before this category's own
	 * dimension and detail handles are appended. So for category A containing B, B's handles
	 * precede A's in the returned Vector, which is the same Vector passed down each level.
	 */
	private Vector collectHandles(Vector v, String strFullName) {
		if (v == null)
			v = new Vector();
		String[] strs = designer.getCatalogAPI().getBLCategoryHandles(
				strFullName, username);
		for (int i = 0; i < strs.length; i++) {
			v = collectHandles(v, strs[i]);
		}
		String[] bls = APITools.getBLDimensionHandlesByUser(designer
				.getCatalogAPI(), strFullName, username);
		for (int i = 0; bls != null && i < bls.length; i++) {
			v.add(bls[i]);
		}
		bls = APITools.getBLDetailHandlesByUser(designer.getCatalogAPI(),
				strFullName, username);
		for (int i = 0; bls != null && i < bls.length; i++) {
			v.add(bls[i]);
		}
		return v;
	}

	/**
	 * Only the nine listed JDBC numeric codes count; BIT and BOOLEAN are not numeric here.
	 */
	public static boolean getIsNumberType(int type) {
		if (type == java.sql.Types.BIGINT || type == java.sql.Types.INTEGER
				|| type == java.sql.Types.DECIMAL || type == java.sql.Types.TINYINT
				|| type == java.sql.Types.FLOAT || type == java.sql.Types.REAL
				|| type == java.sql.Types.DOUBLE || type == java.sql.Types.NUMERIC
				|| type == java.sql.Types.SMALLINT)
			return true;
		return false;
	}

	// 根据类型获取默认输入格式
	public static String getDefaultInputFormat(int type) {
		// Integer codes map to "#####", decimal and floating codes to "####.00",
		// DATE/TIME/TIMESTAMP to date patterns, BOOLEAN and BIT to "True/False", and every other
		// code to the "XXXXXXXXX..." placeholder, so the result is never null.
		String strInputFormat = null;
		switch (type) {
		case java.sql.Types.ARRAY:
			strInputFormat = "XXXXXXXXX...";
			break;
		case java.sql.Types.BIGINT:
			strInputFormat = "#####";
			break;
		case java.sql.Types.DATE:
			strInputFormat = "MM/dd/yyyy";
			break;
		case java.sql.Types.TIME:
			strInputFormat = "hh:mm a";
			break;
		case java.sql.Types.TIMESTAMP:
			strInputFormat = "MM/dd/yyyy hh:mm:ss a";
			break;
		case java.sql.Types.INTEGER:
			strInputFormat = "#####";
			break;
		case java.sql.Types.DECIMAL:
			strInputFormat = "####.00";
			break;
		case java.sql.Types.FLOAT:
			strInputFormat = "####.00";
			break;
		case java.sql.Types.REAL:
			strInputFormat = "####.00";
			break;
		case java.sql.Types.TINYINT:
			strInputFormat = "#####";
			break;
		case java.sql.Types.SMALLINT:
			strInputFormat = "#####";
			break;
		case java.sql.Types.DOUBLE:
			strInputFormat = "####.00";
			break;
		case java.sql.Types.NUMERIC:
			strInputFormat = "####.00";
			break;
		case java.sql.Types.BOOLEAN:
			strInputFormat = "True/False";
			break;
		case java.sql.Types.BIT:
			strInputFormat = "True/False";
			break;
		case java.sql.Types.OTHER:
			strInputFormat = "XXXXXXXXX...";
			break;
		default:
			strInputFormat = "XXXXXXXXX...";
		}
		return strInputFormat;
	}

	/**
	 * Catalog modes build the category tree straight from bv; other modes ask dhtmlService for the
	 * available resource names and group them with Tools.buildTreeFromSameCub.
	 */
	Resource buildResourceTree() {

		// fromUi must already be set; equals on a null fromUi would throw NullPointerException.
		if (fromUi.equals("server_new") || fromUi.equals("dhtml_new")) {
			Resource categoryResource = buildCategoryResource(bv);
			if (categoryResource == null)
				categoryResource = new Resource();
			return categoryResource;
		} else {
			ResourceListInfo info = null;
			try {
				info = dhtmlService.ds.getAvailableRscNames(rptSetId, bv);
			} catch (JRScheduleException e) {
				e.printStackTrace();
				// A lookup failure yields an empty tree instead of propagating, so the dialog
				// still renders.
				return new Resource();
			}

			// 如果不为rsd文件时，则将所有字段组成一个分类节点
			if (!rsdMode) {
				Vector v_info = toResourceVector(info);
				return Tools.buildTreeFromSameCub(v_info);
			} else // 如果为rsd文件时，则根据resultset列出的字段依据其相对于同一个blcube的分类结构进行组织
			{
				if (measureHandles != null) {
					Vector v_info = toResourceVector(info);
					// Iterates from the end so each remove(i) shifts only entries already checked;
					// for size 3 it tests indexes 2, 1, 0 without skipping any.
					for (int i = v_info.size() - 1; i >= 0; i--) {
						ResourceNameInfo info2 = (ResourceNameInfo) v_info
								.get(i);
						// A null entry is tested as "" and so is removed unless measureHandles
						// holds an empty string.
						String strTemp = info2 == null ? "" : info2
								.getBlColumnName();
						if (DHTMLUtil.indexOf(measureHandles, strTemp) == -1)
							v_info.remove(i);
					}
					return Tools.buildTreeFromSameCub(v_info);
				} else
					return Tools.buildTreeFromSameCub(null);
			}
		}
	}

	/**
	 * The label is the node's "DisplayName", or "name" when that is blank. Element type 18
	 * recurses into a sub-category, 19 and 22 become column leaves, and other types are skipped. A
	 * category with no children returns null, and any Throwable is printed and also turns into
	 * null.
	 */
	private Resource buildCategoryResource(String strHandle) {
		try {

			CatalogAPI catalogAPI = designer.getCatalogAPI();
			String strCategoryName = catalogAPI.getString(strHandle,
					"DisplayName");
			if (strCategoryName == null || strCategoryName.trim().length() <= 0)
				strCategoryName = catalogAPI.getString(strHandle, "name");
			Resource categoryResource = new Resource(strCategoryName);

			BLNodeInformation[] infos = catalogAPI.getBLNodeInformations(
					strHandle, username);
			if (infos != null) {
				for (BLNodeInformation info : infos) {
					Resource subResource = null;
					switch (info.getElementType()) {
					case 18:
						subResource = buildCategoryResource(info.getHandle());
						break;
					case 19:
						subResource = buildColumnResource(info);
						break;
					case 22:
						subResource = buildColumnResource(info);
						break;
					default:
						break;
					}
					if (subResource != null)
						categoryResource.addChild(subResource);
				}
			}

			// Because an empty sub-category returns null and is not added, a chain of categories
			// with no columns disappears all the way up to its parent.
			if (!categoryResource.hasChildren())
				return null;
			return categoryResource;
		} catch (Throwable e) {
			e.printStackTrace(System.err);
			return null;
		}
	}

	/**
	 * Copies name, display name, SQL type, handle and formula flag, and derives the input format
	 * from the SQL type. Element types 19, 20 and 22 map to resource types 1, 2 and 3; any other
	 * type leaves Resource's default.
	 */
	private Resource buildColumnResource(BLNodeInformation info) {
		Resource columnResource = new Resource();
		columnResource.setId(info.getName());
		columnResource.setDisplayName(info.getDisplayName());
		columnResource.setSqlType(info.getSqlType());
		columnResource.setInputFormat(getDefaultInputFormat(info.getSqlType()));
		columnResource.setHandle(info.getHandle());
		columnResource.setFormula(info.isFormula());
		switch (info.getElementType()) {
		case 19:
			columnResource.setResourceType(1);
			break;
		case 20:
			columnResource.setResourceType(2);
			break;
		case 22:
			columnResource.setResourceType(3);
			break;
		}
		return columnResource;
	}

	/**
	 * Result is cached in columnList until reactivation clears it. Catalog modes resolve each
	 * collected handle to its BLNodeInformation. Service modes read ResourceNameInfo entries in
	 * dimension, detail, measure order, and in rsd mode keep only those in measureHandles.
	 */
	public String[][] getColumnList() throws Exception {
		if (fromUi.equals("server_new") || fromUi.equals("dhtml_new")) {
			if (columnList == null) {
				if (handles == null)
					handles = collectHandles(null, bv);
				int size = handles.size();
				Vector ret = new Vector();
				for (int i = 0; i < size; i++) {
					String handle = (String) handles.get(i);
					BLNodeInformation blnodeinfo = designer.getCatalogAPI()
							.getBLNodeInformation(handle);
					String[] ss = new String[6];
					// When the node lookup returns null, the handle itself fills fields 0 to 2,
					// and fields 3 and 5 are empty strings.
					ss[0] = blnodeinfo == null ? handle : blnodeinfo.getName();
					ss[1] = blnodeinfo == null ? handle : blnodeinfo
							.getDisplayName();
					ss[2] = blnodeinfo == null ? handle : ""
							+ blnodeinfo.getSqlType();
					String strFormatString = blnodeinfo == null ? null
							: getDefaultInputFormat(blnodeinfo.getSqlType());
					ss[3] = blnodeinfo == null ? "" : ""
							+ (strFormatString != null ? strFormatString : "");
					ss[4] = handle;
					ss[5] = blnodeinfo == null ? "" : blnodeinfo.isFormula() ? "formula"
							: "";
					ret.add(ss);
				}

				// Each row is then replaced by the six-element array built above, so every row
				// ends up six strings wide.
				columnList = new String[ret.size()][5];
				for (int i = 0; i < ret.size(); i++)
					columnList[i] = (String[]) ret.get(i);
			}
			return columnList;
		}
		// Service branch runs only while columnList is null, so getAvailableRscNames is called
		// once per cache reset.
		if (columnList == null) {

			ResourceListInfo info = dhtmlService.ds.getAvailableRscNames(
					rptSetId, bv);
			if (!rsdMode) {
				Vector v_info = toResourceVector(info);
				int size = v_info.size();
				columnList = new String[size][6];
				for (int i = 0; i < size; i++) {
					ResourceNameInfo info2 = (ResourceNameInfo) v_info.get(i);
					columnList[i][0] = info2 == null ? "" : info2
							.getBlColumnName();
					columnList[i][1] = info2 == null ? "" : info2
							.getBlDisplayName();
					columnList[i][2] = info2 == null ? "" : "" + info2.getSqlType();
					String strFormatString = info2 == null ? null
							: getDefaultInputFormat(info2.getSqlType());
					columnList[i][3] = info2 == null ? "" : ""
							+ (strFormatString != null ? strFormatString : "");
					columnList[i][4] = info2 == null ? "" : info2
							.getBlColumnName();
					columnList[i][5] = info2 == null ? "" : info2
							.isBasedOnFormula() ? "formula" : "";
				}
			} else if (measureHandles != null) {
				Vector v_info = toResourceVector(info);
				for (int i = v_info.size() - 1; i >= 0; i--) {
					ResourceNameInfo info2 = (ResourceNameInfo) v_info.get(i);
					String strTemp = info2 == null ? "" : info2
							.getBlColumnName();
					if (DHTMLUtil.indexOf(measureHandles, strTemp) == -1)
						v_info.remove(i);
				}
				int size = v_info.size();
				columnList = new String[size][6];
				for (int i = 0; i < size; i++) {
					ResourceNameInfo info2 = (ResourceNameInfo) v_info.get(i);
					columnList[i][0] = info2 == null ? "" : info2
							.getBlColumnName();
					columnList[i][1] = info2 == null ? "" : info2
							.getBlDisplayName();
					columnList[i][2] = info2 == null ? "" : ""
							+ info2.getSqlType();
					String strFormatString = info2 == null ? null
							: getDefaultInputFormat(info2.getSqlType());
					columnList[i][3] = info2 == null ? "" : ""
							+ (strFormatString != null ? strFormatString : "");
					columnList[i][4] = info2 == null ? "" : info2
							.getBlColumnName();
					columnList[i][5] = info2 == null ? "" : info2
							.isBasedOnFormula() ? "formula" : "";
				}
			} else
				columnList = new String[0][5];
		}

		return columnList;
	}

	/**
	 * Concatenates dimensions, then detail infos, then measures, skipping null sublists; info
	 * itself must be non-null.
	 */
	private Vector toResourceVector(ResourceListInfo info) {
		Vector v = new Vector();
		Vector subInfo = info.getDimensions();
		if (subInfo != null)
			v.addAll(subInfo);
		subInfo = info.getDetailInfos();
		if (subInfo != null)
			v.addAll(subInfo);
		subInfo = info.getMeasures();
		if (subInfo != null)
			v.addAll(subInfo);
		return v;
	}

	/**
	 * Flag 0 to 4 picks dimensions, details, measures, parameters or special fields. The result is
	 * one XML group node holding a leaf per entry, or an empty string when there are no entries.
	 * Edit and adhoc modes read ResourceNameInfo from dhtmlService; other modes resolve catalog
	 * handles.
	 */
	private String buildNodeXml(String handle, String strSkinPath, int flag)
			throws Exception {
		String[] handles = null;
		String strName = "";
		String icon = strSkinPath + "catalognode" + ".gif";
		String strLeafNodeIcon = strSkinPath;
		String valueType = "";

		boolean isEditOrAdhoc = isEditOrAdhoc();
		ResourceListInfo info = null;
		// Only edit and adhoc mode use the service; the catalog path leaves info null.
		if (isEditOrAdhoc)
			info = dhtmlService.ds.getAvailableRscNames(rptSetId, bv, handle);
		Vector v_info = null;
		switch (flag) {
		case 0:
			if (isEditOrAdhoc)
				v_info = info == null ? null : info.getDimensions();
			else
				handles = APITools.getBLDimensionHandlesByUser(designer
						.getCatalogAPI(), bv, handle, username);
			icon = strSkinPath + "catalognode" + ".gif";
			strLeafNodeIcon = strLeafNodeIcon + "dimension" + ".gif";
			strName = "Dimensions";
			valueType = "cubeelement";
			break;
		case 1:
			if (isEditOrAdhoc)
				v_info = info == null ? null : info.getDetailInfos();
			else
				handles = APITools.getBLDetailHandlesByUser(designer
						.getCatalogAPI(), bv, handle, username);
			icon = strSkinPath + "catalognode" + ".gif";
			strLeafNodeIcon = strLeafNodeIcon + "detail" + ".gif";
			strName = "Detail Information";
			valueType = "cubeelement";
			break;
		case 2:
			if (isEditOrAdhoc)
				v_info = info == null ? null : info.getMeasures();
			else
				handles = APITools.getBLMeasureHandlesByUser(designer
						.getCatalogAPI(), bv, handle, username);
			icon = strSkinPath + "catalognode" + ".gif";
			strLeafNodeIcon = strLeafNodeIcon + "measure" + ".gif";
			strName = "Measures";
			valueType = "cubeelement";
			break;
		case 3:
			if (isEditOrAdhoc)
				v_info = info == null ? null : info.getParameters();
			else
				handles = APITools.getParameterHandles(designer.getCatalogAPI(),
						dataSourceId, handle);
			icon = strSkinPath + "parameter" + ".gif";
			strLeafNodeIcon = strLeafNodeIcon + "parameter" + ".gif";
			strName = "Parameters";
			valueType = "parameter";
			break;
		case 4:
			if (isEditOrAdhoc)
				v_info = info == null ? null : info.getSpecialFiedls();
			else
				handles = APITools.getSpecialFields(designer.getCatalogAPI(),
						dataSourceId, handle);
			icon = strSkinPath + "specialfields" + ".gif";
			strLeafNodeIcon = strLeafNodeIcon + "specialfields" + ".gif";
			strName = "Special Fields";
			valueType = "special";
			break;
		default:
			break;
		}
		StringBuffer strBuf = new StringBuffer();
		// In edit or adhoc mode handles stays null, and otherwise v_info does, so passing this
		// check guarantees the list the loops below read is non-empty. An unknown flag leaves both
		// null and returns "".
		if ((handles == null || handles.length <= 0)
				&& (v_info == null || v_info.size() <= 0))
			return strBuf.toString();
		else {
			strBuf
					.append("\r\n<jTreeNode  contractImg='")
					.append(icon)
					.append("' expandImg='")
					.append(icon)
					.append("' value=\"")
					.append(DHTMLUtil.toHtmlString(strName))
					.append("\" text=\"")
					.append(DHTMLUtil.toHtmlString(strName))
					.append("\" tip=\"")
					.append(
							DHTMLUtil.toHtmlString(""))
					.append("\">");
		}

		// value is the key the client sends back; text is what the tree shows.
		if (isEditOrAdhoc) {
			for (int n = 0; n < v_info.size(); n++) {
				ResourceNameInfo info2 = (ResourceNameInfo) v_info.get(n);
				String value = "";
				String text = "";
				switch (flag) {
				case 0:
				case 1:
				case 2:
					value = info2.getBlColumnName();
					text = info2.getBlDisplayName();
					break;
				case 3:
					value = info2.getMappingName();
					text = info2.getMappingName();
					break;
				case 4:
					value = info2.getName();
					text = info2.getName();
					// strLeafNodeIcon is set again for each entry, so only "username" gets the
					// username icon.
					strLeafNodeIcon = strSkinPath
							+ (value.equalsIgnoreCase("username") ? "username" : "specialfields") + ".gif";
					break;
				default:
					break;
				}
				// The rsd filter tests value for every flag, so parameters and special fields not
				// listed in measureHandles are dropped too.
				if (rsdMode
						&& DHTMLUtil.indexOf(measureHandles, value) == -1)
					continue;
				strBuf
						.append("\r\n<jTreeNode  contractImg='")
						.append(strLeafNodeIcon)
						.append("' expandImg='")
						.append(strLeafNodeIcon)
						.append("' value=\"")
						.append(DHTMLUtil.toHtmlString(value))
						.append("\" text=\"")
						.append(DHTMLUtil.toHtmlString(text))
						.append("\" tip=\"")
						.append(
								DHTMLUtil.toHtmlString(""))
						.append("\">");
				strBuf
						.append("\r\n<value_type>")
						.append(valueType)
						.append("</value_type>");
				strBuf.append("\r\n</jTreeNode>");
			}
		} else {

			// Flags 0 to 2 resolve BLNodeInformation and flag 3 resolves ParameterInfo. Flag 4
			// uses the handle string itself as value and text, with the same per-entry icon choice
			// as the service path.
			for (int n = 0; n < handles.length; n++) {
				Object o = null;
				String value = "";
				String text = "";
				switch (flag) {
				case 0:
				case 1:
				case 2:
					o = (Object) designer.getCatalogAPI().getBLNodeInformation(
							handles[n]);
					value = ((BLNodeInformation) o).getName();
					text = ((BLNodeInformation) o).getDisplayName();
					break;
				case 3:
					o = (Object) designer.getCatalogAPI().getParameterInfo(
							handles[n]);
					value = ((ParameterInfo) o).getName();
					text = ((ParameterInfo) o).getName();
					break;
				case 4:
					value = handles[n];
					text = handles[n];
					strLeafNodeIcon = strSkinPath
							+ (value.equalsIgnoreCase("username") ? "username" : "specialfields") + ".gif";
					break;
				default:
					break;
				}
				strBuf
						.append("\r\n<jTreeNode  contractImg='")
						.append(strLeafNodeIcon)
						.append("' expandImg='")
						.append(strLeafNodeIcon)
						.append("' value=\"")
						.append(DHTMLUtil.toHtmlString(value))
						.append("\" text=\"")
						.append(DHTMLUtil.toHtmlString(text))
						.append("\" tip=\"")
						.append(
								DHTMLUtil.toHtmlString(""))
						.append("\">");
				strBuf
						.append("\r\n<value_type>")
						.append(valueType)
						.append("</value_type>");
				strBuf.append("\r\n</jTreeNode>");
			}
		}
		// Closes the group node opened before the loops.
		strBuf.append("\r\n</jTreeNode>");
		return strBuf.toString();
	}

	/**
	 * Same source selection as buildNodeXml, but it emits Hashtable maps with icon, text, expand
	 * and children. Icons are bare file names without the skin path. It returns an empty list or a
	 * one-element list, so callers can addAll either way.
	 */
	private List buildTreeNodes(String handle, int flag)
			throws JRScheduleException {
		List ret = new Vector();
		String[] handles = null;
		String strName = "";
		String strIcon = "catalognode.gif";
		String strLeafNodeIcon = "";
		String valueType = "";
		boolean isEditOrAdhoc = isEditOrAdhoc();
		ResourceListInfo info = null;
		if (isEditOrAdhoc)
			info = dhtmlService.ds.getAvailableRscNames(rptSetId, bv, handle);
		Vector v_info = null;
		switch (flag) {
		case 0:
			if (isEditOrAdhoc)
				v_info = info == null ? null : info.getDimensions();
			else
				handles = APITools.getBLDimensionHandlesByUser(designer
						.getCatalogAPI(), bv, handle, username);
			strLeafNodeIcon = strLeafNodeIcon + "dimension" + ".gif";
			strName = "Dimensions";
			valueType = "cubeelement";
			break;
		case 1:
			if (isEditOrAdhoc)
				v_info = info == null ? null : info.getDetailInfos();
			else
				handles = APITools.getBLDetailHandlesByUser(designer
						.getCatalogAPI(), bv, handle, username);
			strLeafNodeIcon = strLeafNodeIcon + "detail" + ".gif";
			strName = "Detail Information";
			valueType = "cubeelement";
			break;
		case 2:
			if (isEditOrAdhoc)
				v_info = info == null ? null : info.getMeasures();
			else
				handles = APITools.getBLMeasureHandlesByUser(designer
						.getCatalogAPI(), bv, handle, username);
			strLeafNodeIcon = strLeafNodeIcon + "measure" + ".gif";
			strName = "Measures";
			valueType = "cubeelement";
			break;
		case 3:
			if (isEditOrAdhoc)
				v_info = info == null ? null : info.getParameters();
			else
				handles = APITools.getParameterHandles(designer.getCatalogAPI(),
						dataSourceId, handle);
			strIcon = "parameter.gif";
			strLeafNodeIcon = strLeafNodeIcon + "parameter" + ".gif";
			strName = "Parameters";
			valueType = "parameter";
			break;
		case 4:
			if (isEditOrAdhoc)
				v_info = info == null ? null : info.getSpecialFiedls();
			else
				handles = APITools.getSpecialFields(designer.getCatalogAPI(),
						dataSourceId, handle);
			strIcon = "specialfields.gif";
			strLeafNodeIcon = strLeafNodeIcon + "specialfields.gif";
			strName = "Special Fields";
			valueType = "special";
			break;
		default:
			break;
		}
		StringBuffer strBuf = new StringBuffer();
		if ((handles == null || handles.length <= 0)
				&& (v_info == null || v_info.size() <= 0))
			return ret;
		// The group starts collapsed; its children list is shared, so leaves added below appear in
		// the stored node.
		Map node = new Hashtable();
		node.put("icon", strIcon);
		node.put("text", strName);
		node.put("expand", "false");
		List childNodes = new Vector();
		node.put("children", childNodes);

		if (isEditOrAdhoc) {
			for (int n = 0; n < v_info.size(); n++) {
				ResourceNameInfo info2 = (ResourceNameInfo) v_info.get(n);
				String value = "";
				String text = "";
				switch (flag) {
				case 0:
				case 1:
				case 2:
					value = info2.getBlColumnName();
					text = info2.getBlDisplayName();
					break;
				case 3:
					value = info2.getMappingName();
					text = info2.getMappingName();
					break;
				case 4:
					value = info2.getName();
					text = info2.getName();
					// Reassigned per entry, so only an entry named "username" (any case) gets the
					// username icon.
					strLeafNodeIcon = (value.equalsIgnoreCase("username") ? "username" : "specialfields") + ".gif";
					break;
				default:
					break;
				}
				if (rsdMode
						&& DHTMLUtil.indexOf(measureHandles, value) == -1)
					continue;
				Map childNode = new Hashtable();
				childNode.put("icon", strLeafNodeIcon);
				// Hashtable rejects null values, so a null text or value from the lookup throws
				// NullPointerException here.
				childNode.put("text", text);
				childNode.put("value", value);
				childNode.put("value_type", valueType);
				childNodes.add(childNode);
			}
		} else {

			for (int n = 0; n < handles.length; n++) {
				Object o = null;
				String value = "";
				String text = "";
				switch (flag) {
				case 0:
				case 1:
				case 2:
					o = (Object) designer.getCatalogAPI().getBLNodeInformation(
							handles[n]);
					value = ((BLNodeInformation) o).getName();
					text = ((BLNodeInformation) o).getDisplayName();
					break;
				case 3:
					o = (Object) designer.getCatalogAPI().getParameterInfo(
							handles[n]);
					value = ((ParameterInfo) o).getName();
					text = ((ParameterInfo) o).getName();
					break;
				case 4:
					value = handles[n];
					text = handles[n];
					strLeafNodeIcon = (value.equalsIgnoreCase("username") ? "username" : "specialfields") + ".gif";
					break;
				default:
					break;
				}
				Map childNode = new Hashtable();
				childNode.put("icon", strLeafNodeIcon);
				childNode.put("text", text);
				childNode.put("value", value);
				childNode.put("value_type", valueType);
				childNodes.add(childNode);
			}
		}
		ret.add(node);
		return ret;
	}

	/**
	 * Produces UTF-8 XML for the client tree. Under the jTree root, the four known modes add a
	 * business-data node holding the dimension and detail groups, followed by top-level parameter
	 * and special-field groups. Measures (flag 2) are not included, and other modes produce an
	 * empty jTree.
	 */
	public byte[] getResourceTree(String strBl, String extendName)
			throws Exception {
		String strSkinPath = dhtmlService.getDHTMLConfig()
				.getDHTMLSkinImagePath(getSessionId(), rptSetId);
		final ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
		// The writer encodes as UTF-8 to match the declaration; close() below flushes it, and it
		// must run before toByteArray or buffered characters would be missing.
		PrintWriter outStream = new PrintWriter(new OutputStreamWriter(bout, "UTF-8"));
		outStream.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		StringBuffer strBuf = new StringBuffer();
		strBuf
				.append(
						"\r\n<jTree enableDrag='false' expandLevel='3' resourcePath='")
				.append(strSkinPath).append("'>");
		// Localized title for the business-data node, fetched from the message factory by key.
		String strTitle = WebActLogic
				.getMsgFactory(getSessionId(), rptSetId, dhtmlService)
				.getMessage("31012360");

		if (fromUi.equals("server_new") || fromUi.equals("dhtml_new")
				|| fromUi.equals("dhtml_adhoc") || fromUi.equals("dhtml_edit")) {
			String strIcon = strSkinPath + "bussdata" + ".gif";
			strBuf
					.append("\r\n<jTreeNode  contractImg='")
					.append(strIcon).append("' expandImg='")
					.append(strIcon).append("' value=\"").append(
							DHTMLUtil.toHtmlString("Cube Element")).append(
							"\" text=\"").append(
							DHTMLUtil.toHtmlString(strTitle)).append("\" tip=\"")
					.append(DHTMLUtil.toHtmlString("")).append("\">");
			strBuf.append(buildNodeXml(strBl, strSkinPath, 0));// dimension
			strBuf.append(buildNodeXml(strBl, strSkinPath, 1));// detail
			strBuf.append("\r\n</jTreeNode>");

			strBuf.append(buildNodeXml(strBl, strSkinPath, 3)); // parameter
			strBuf.append(buildNodeXml(strBl, strSkinPath, 4)); // special
			// fields
		}

		strBuf.append("\r\n</jTree>");
		outStream.print(strBuf.toString());
		outStream.close();
		return bout.toByteArray();
	}

	/**
	 * Map form of getResourceTree. The expanded root has a business-data child holding dimension
	 * and detail groups, then parameter and special-field groups. Unlike the XML form it builds
	 * these in every mode.
	 */
	public Map getValidResourceTree(String strBl) throws JRScheduleException {
		Map root = new Hashtable();
		root.put("expand", "true");
		root.put("not_show_children_contract_expand_icon", "true");
		String strTitle = WebActLogic
				.getMsgFactory(getSessionId(), rptSetId, dhtmlService)
				.getMessage("31012360");

		Map bussdata = new Hashtable();
		bussdata.put("icon", "bussdata.gif");
		bussdata.put("text", strTitle);
		bussdata.put("expand", "true");
		List bussdatachildren = buildTreeNodes(strBl, 0);
		bussdatachildren.addAll(buildTreeNodes(strBl, 1));
		bussdata.put("children", bussdatachildren);
		List rootChildren = new Vector();
		rootChildren.add(bussdata);
		rootChildren.addAll(buildTreeNodes(strBl, 3));
		rootChildren.addAll(buildTreeNodes(strBl, 4));
		root.put("children", rootChildren);
		return root;
	}

	private boolean isEditOrAdhoc() {
		return fromUi.equals("dhtml_edit") || fromUi.equals("dhtml_adhoc");
	}

	/**
	 * Casts assume the HTTP report server is a JRRptServer and its task manager a JRTaskManager;
	 * other types would throw ClassCastException.
	 */
	private ConnectionInfoProvider getConnectionInfo() {
		return ((JRTaskManager) ((JRRptServer) DHTMLHttpUtil
				.getHttpRptServer(null)).getTaskManager())
				.getConnectionInfoProvider();
	}

	/**
	 * Returns the first Vector of the value lookup, or null when the lookup yields nothing. The
	 * catalog path passes the connection provider in a Properties under "CONNECTIONINFOPROVIDER",
	 * together with the column's default input format.
	 */
	public Vector getValueList(String strHandle, int sqlType) throws Exception {
		Vector[] vs = null;
		String inputFormat = getDefaultInputFormat(sqlType);
		Vector v_return = null;
		// the design service's fifth argument is a prefilter (an SQL condition), not the format
		if (isEditOrAdhoc())
			vs = dhtmlService.ds.getValueList(rptSetId, bv, strHandle, true,
					null);
		else {
			ConnectionInfoProvider connectionInfo = getConnectionInfo();
			Properties prop = new Properties();
			prop.put("CONNECTIONINFOPROVIDER", connectionInfo);
			if (inputFormat != null && true)
				vs = APITools.getValues(designer.getCatalogAPI(), bv,
						strHandle, inputFormat, prop);
			else
				vs = APITools.getValues(designer.getCatalogAPI(), bv,
						strHandle, prop);
		}
		// Only vs[0] is returned; any further Vectors in the result are ignored.
		if (vs != null && vs.length > 0)
			v_return = vs[0];
		return v_return;
	}

	/**
	 * Rows hold display name, HTML-escaped description and name, aligned by index with
	 * filterObjects. Null entries or entries of other types give empty strings, and a null
	 * description becomes "". The result is empty when there are no filters and null in unknown
	 * modes, and a new array is built on every call.
	 */
	private String[][] getFilterRows() throws Exception {
		if (fromUi.equals("server_new") || fromUi.equals("dhtml_new")
				|| fromUi.equals("dhtml_edit") || fromUi.equals("dhtml_adhoc")) {
			if (filterObjects != null) {
				String[][] filterRows = new String[filterObjects.length][3];
				for (int i = 0; i < filterObjects.length; i++) {
					Object o = filterObjects[i];
					String displayName = "";
					String description = "";
					String name = "";
					if (o != null && o instanceof IExpressionInfo) {
						IExpressionInfo filterInfo = (IExpressionInfo) o;
						displayName = filterInfo.getDisplayName();
						description = filterInfo.getDescription();
						name = filterInfo.getName();
					} else if (o != null && o instanceof BLFilterInformation) {
						BLFilterInformation filterInfo = (BLFilterInformation) o;
						displayName = filterInfo.getDisplayName();
						description = filterInfo.getDescription();
						name = filterInfo.getName();
					}
					filterRows[i][0] = displayName;
					if (description == null)
						description = "";
					filterRows[i][1] = DHTMLUtil.toHtmlString(description);
					filterRows[i][2] = name;
				}
				return filterRows;
			} else
				return new String[0][];
		}
		return (String[][]) null;
	}

	/**
	 * Prefers query; otherwise takes the text after the last dot in bv, so "a.b.Sales" gives
	 * "Sales", and with no dot lastIndexOf is -1 and the whole bv is used.
	 */
	private String getCubeName() {
		return query != null ? query : bv
				.substring(bv.lastIndexOf('.') + 1);
	}

	public Hashtable toHashtable() throws Exception {
		return toHashtable(null);
	}

	/**
	 * Builds the map the JSP renders: event id, filter rows, the selected index as text, the
	 * localized cube title and the editor's own map. When filterChanged is set, the catalog-change
	 * prompt replaces any message passed in. It relies on applySelection having already set
	 * preDefinedScene.
	 */
	public Hashtable toHashtable(String message) throws Exception {
		Hashtable ret = new Hashtable();
		String cube = getCubeName();
		ret.put("eventid", getId());
		ret.put("pre_defined_filters", getUIPreDefinedFilters());
		ret.put("selected_pre_defined_filters_index", String
				.valueOf(selectedIndex));
		cube = WebActLogic.getMsgFactory(getSessionId(), rptSetId,
				dhtmlService).getMessage("31012354", new String[] { cube });
		ret.put("bcTitle", cube);
		if (filterChanged) {
			message = "The Business Cub '"
					+ getCubeName()
					+ "' has changed since this report was run,would you like to apply the changes now?";
			ret.put("messageType", "promptCatalogChange");
		}
		if (message != null) {
			ret.put("message", message);
			ret.put("sceneid", getId());
		}
		ret.put("editor", preDefinedScene.toHashtable());
		return ret;
	}

	/**
	 * The mode is read from the "frome_ui" parameter, spelled that way, and must be present; each
	 * branch ends by selecting a row, which builds the editor.
	 */
	public BCFilterScene(UISceneContainer ctn, Event event) throws Throwable {
		super(ctn);

		this.dhtmlService = DHTMLService.getInstance();
		fromUi = (String) event.getParameter("frome_ui");
		if (fromUi.equals("server_new")) {
			this.dataSourceId = DHTMLUtil.unescape((String) event
					.getParameter("ds"));
			this.bv = DHTMLUtil.unescape((String) event.getParameter("bv"));
			this.query = (String) event.getParameter("query");
			this.comp = (String) event.getParameter("comp");
			this.newRptSet = (String) event.getParameter("newRptSet");
			this.newWindow = (String) event.getParameter("newWindow");
			String catalog = (String) event.getParameter("jrs.catalog");
			username = (String) event.getParameter("username");
			String catalogName = DHTMLUtil
					.getCatalogName(username, catalog);
			designer = DHTMLService.getDesigner(catalogName);

			selectedIndex = 0;
			filterObjects = designer.getCatalogAPI().getBLFilterInfos(bv);
			// New-report modes always start on the User Defined row.
			selectUserDefined();

		} else if (fromUi.equals("dhtml_new")) {
			this.dataSourceId = DHTMLUtil.unescape((String) event
					.getParameter("ds"));
			this.comp = (String) event.getParameter("comp");
			this.newRptSet = (String) event.getParameter("newRptSet");
			this.newWindow = (String) event.getParameter("newWindow");
			String strBvName = DHTMLUtil.unescape((String) event
					.getParameter("bv"));
			username = (String) event.getParameter("username");
			this.bv = strBvName;
			this.query = (String) event.getParameter("query");
			DHTMLRptSet rptSet = (DHTMLRptSet) event.getParameter("rptset");

			// The catalog name comes from the report set rather than a request parameter.
			String catalogName = DHTMLService.getInstance().getCatalogName(
					rptSet.getRptSetId());
			designer = DHTMLService.getDesigner(catalogName);

			selectedIndex = 0;

			filterObjects = designer.getCatalogAPI().getBLFilterInfos(bv);
			selectUserDefined();

		} else if (fromUi.equals("dhtml_edit")) {
			DHTMLSession dhtmlSession = (DHTMLSession) event
					.getParameter("session");
			DHTMLRptSet rptSet = (DHTMLRptSet) event.getParameter("rptset");
			DHTMLRptSheet rptSheet = (DHTMLRptSheet) event
					.getParameter("rptsheet");
			preFilterName = null;
			this.componentId = (String) event.getParameter("component");

			this.editQuery = (String) event.getParameter("query");
			if (editQuery != null) {
				editQuery = DHTMLUtil.unescape(editQuery);
				this.bv = editQuery;
			}
			this.dsId = (String) event.getParameter("dsid");
			// The sub-report key comes from dsid when given, otherwise from the "subReportKey"
			// parameter, with an empty value treated as null.
			if (dsId != null)
				subReportKey = DToolkit.getSubReportKey(rptSheet, dsId);
			else {
				String skey = (String) event.getParameter("subReportKey");
				if (skey == null || skey.equals(""))
					subReportKey = null;
				else
					subReportKey = skey;
			}

			this.rptSetId = rptSet.getRptSetId();
			this.rptId = rptSheet.getRptId();

			this.rsdMode = rptSet.isRsdFile()
					&& !rptSet.isRefreshAll();
			if (rsdMode) {
				String strDataSetName = dhtmlService.ds.getDataSetName(
						rptSetId, rptId, subReportKey, this.componentId);
				if (strDataSetName != null)
					this.measureHandles = dhtmlService.ds
							.getAllAvailableBLColNamesForRsd(rptSetId, rptId,
									subReportKey, strDataSetName);
			}
			IExpressionInfo preFilterInfo = dhtmlService.ds.getPreFilter(
					rptSetId, rptId, this.componentId, subReportKey);
			if (preFilterInfo != null) {
				// In rsd mode the saved prefilter is always treated as user defined, and
				// filterObjects is not loaded below, so User Defined is the only row (index 0).
				if (rsdMode)
					preFilterInfo.setName("User Defined");
				this.preFilterName = preFilterInfo.getName();
				this.preFilterInfo = preFilterInfo;
			}
			if (!rsdMode)
				this.filterObjects = dhtmlService.ds.getAllPreFilterInfo(
						rptSetId, bv);
			this.selectedIndex = 0;
			if (preFilterName != null) {
				// A saved user-defined filter selects the last row and seeds userDefinedExpr, so
				// getIExpressionByName returns the saved expression.
				if (preFilterName.equals("User Defined")) {
					selectedIndex = getUIPreDefinedFilters().length - 1;
					userDefinedExpr = preFilterInfo.getIExp();
				} else {
					// Finds the row named like the saved prefilter and compares expression text
					// with the catalog version; the last match wins and no match leaves index 0.
					// Example: saved "Region" matches row 2 with differing text, so selectedIndex
					// becomes 2 and filterChanged true.
					for (int i = 0; getFilterRows() != null
							&& i < getFilterRows().length; i++) {
						if (getFilterRows()[i][2].equals(preFilterName)) {
							if (!preFilterInfo.getIExp().toExpString()
									.equals(
											filterObjects[i] instanceof IExpressionInfo ? ((IExpressionInfo) filterObjects[i])
													.getIExp().toExpString()
													: ((BLFilterInformation) filterObjects[i])
															.getIExpression()
															.toExpString()))
								this.filterChanged = true;
							selectedIndex = i;
						}
					}
				}
				applySelection(selectedIndex);
			} else
				selectUserDefined();
			if (rsdMode) {
			}
		} else if (fromUi.equals("dhtml_adhoc")) {
			DHTMLSession dhtmlSession = (DHTMLSession) event
					.getParameter("session");
			DHTMLRptSet rptSet = (DHTMLRptSet) event.getParameter("rptset");
			DHTMLRptSheet rptSheet = (DHTMLRptSheet) event
					.getParameter("rptsheet");
			this.selectedIndex = 0;

			this.editQuery = (String) event.getParameter("query");
			editQuery = DHTMLUtil.unescape(editQuery);
			this.bv = editQuery;
			this.comp = (String) event.getParameter("comp");
			this.dsId = (String) event.getParameter("dsid");
			if (dsId != null)
				subReportKey = DToolkit.getSubReportKey(rptSheet, dsId);
			else {
				String skey = (String) event.getParameter("subReportKey");
				if (skey == null || skey.equals(""))
					subReportKey = null;
				else
					subReportKey = skey;
			}
			this.rptSetId = rptSet.getRptSetId();
			this.rptId = rptSheet.getRptId();

			this.selectedIndex = 0;
			this.filterObjects = dhtmlService.ds.getAllPreFilterInfo(rptSetId,
					bv);
			selectUserDefined();
		}
	}

	/**
	 * Fixed last row; its name "User Defined" is the key compared throughout this class.
	 */
	String[] userDefinedRow = new String[] { "User Defined", "", "User Defined" };
	/**
	 * Index into getUIPreDefinedFilters; the last index always means the user-defined row.
	 */
	int selectedIndex;
	BCPreDefinedFilterScene preDefinedScene;
	IExpression userDefinedExpr;
	/**
	 * Keeps the user-defined editor alive while a predefined row is shown, so switching back
	 * restores unsaved edits.
	 */
	BCPreDefinedFilterScene cachedScene;

	/**
	 * Copies the filter rows and appends userDefinedRow; with two filters the result has three
	 * rows and User Defined sits at index 2.
	 */
	public String[][] getUIPreDefinedFilters() throws Exception {
		int size = 0;
		if (getFilterRows() != null)
			size = getFilterRows().length;
		String[][] ret = new String[size + 1][3];
		for (int i = 0; getFilterRows() != null && i < getFilterRows().length; i++) {
			ret[i] = getFilterRows()[i];
		}
		ret[size] = userDefinedRow;
		return ret;
	}

	@Override
	public void update() {

	}

	/**
	 * Checks run in a fixed order: reactivation, then a selected index, then "edit_condition",
	 * then "type". The edit and adhoc reactivation branch falls through, so the same event can
	 * also carry an index.
	 */
	@Override
	public Hashtable process(Event event) throws Throwable {
		String eventType = (String) event.getParameter("event_type");
		if (eventType != null && eventType.equals("activate_bcfilter")) {

			fromUi = (String) event.getParameter("frome_ui");
			if (fromUi.equals("server_new") || fromUi.equals("dhtml_new")) {
				String dataSourceId = DHTMLUtil.unescape((String) event
						.getParameter("ds"));
				String strBvName = DHTMLUtil.unescape((String) event
						.getParameter("bv"));
				// Same handle and data source means nothing changed, so no UI update is returned;
				// bv must be non-null here.
				if (bv.equals(strBvName) && dataSourceId.equals(this.dataSourceId))
					return null;
				query = (String) event.getParameter("query");

				if (fromUi.equals("server_new")) {
					String catalog = (String) event
							.getParameter("jrs.catalog");
					String catalogName = DHTMLUtil.getCatalogName(
							username, catalog);
					// The previous designer is exited before a new one is obtained for the
					// catalog.
					if (designer != null)
						designer.exit();
					designer = DHTMLService.getDesigner(catalogName);
				} else if (fromUi.equals("dhtml_new")) {
					DHTMLRptSet rptSet = (DHTMLRptSet) event.getParameter("rptset");
					String catalogName = DHTMLService.getInstance().ds
							.getReportSetById(rptSet.getRptSetId())
							.getCatalogName();
					if (designer != null)
						designer.exit();
					designer = DHTMLService.getDesigner(catalogName);
				}
				bv = strBvName;
				this.dataSourceId = dataSourceId;
				// Reloads filters and clears every cache and editor, including the cached one when
				// distinct, before starting again on User Defined.
				filterObjects = designer.getCatalogAPI().getBLFilterInfos(bv);
				handles = null;
				columnList = (String[][]) null;
				selectedIndex = 0;
				userDefinedExpr = null;
				if (preDefinedScene != null) {
					if (cachedScene != null && cachedScene != preDefinedScene)
						cachedScene.destroy();
					preDefinedScene.destroy();
					preDefinedScene = null;
				}
				if (cachedScene != null) {
					cachedScene = null;
				}
				selectUserDefined();
				return replaceUIScene(event);
			} else if (fromUi.equals("dhtml_edit")
					|| fromUi.equals("dhtml_adhoc")) {
				// A null query leaves bv unchanged but still reloads filters and reselects the
				// saved prefilter row by name.
				String strBvName = (String) event.getParameter("query");
				if (strBvName != null) {
					strBvName = DHTMLUtil.unescape(strBvName);
				}
				if (bv.equals(strBvName))
					return null;
				if (strBvName != null)
					this.bv = strBvName;
				IExpressionInfo preFilterInfo = dhtmlService.ds.getPreFilter(rptSetId, rptId, this.componentId, subReportKey);
				if (preFilterInfo != null)
					this.preFilterName = preFilterInfo.getName();

				this.filterObjects = dhtmlService.ds.getAllPreFilterInfo(rptSetId, bv);
				this.selectedIndex = 0;
				// Unlike the constructor, this path neither compares expressions nor calls
				// applySelection; the editor changes only if the event also carries an index.
				if (preFilterName != null) {
					int i = 0;
					while (getFilterRows() != null
							&& i < getFilterRows().length) {
						if (getFilterRows()[i][2].equals(preFilterName)) {
							this.selectedIndex = i;
						}
						i++;
					}
				}
				this.columnList = (String[][]) null;
				userDefinedExpr = null;
			}
		}
		String strSelectedIndex = (String) event.getParameter("selected_pre_defined_filters_index");
		if (strSelectedIndex != null) {
			// Integer.parseInt throws on non-numeric text. A non-null result from applySelection
			// is the validation message and is returned as is.
			Hashtable ret = applySelection(Integer.parseInt(strSelectedIndex));
			if (ret != null)
				return ret;
			else
				return replaceUIScene(event);
		}

		// The expression is taken from the currently selected filter before selectedIndex moves to
		// the user-defined row. Editing a predefined filter therefore produces an editable
		// user-defined copy, which is also cached. columnTree is refreshed before the editor is
		// built.
		String editCondition = (String) event.getParameter("edit_condition");
		if (editCondition != null)
		{
			Hashtable vParameters = new Hashtable();
			String strName = getSelectedPreDefinedNameByUser();
			if (preDefinedScene != null)
				preDefinedScene.destroy();
			columnTree = buildResourceTree();
			preDefinedScene = new BCPreDefinedFilterScene(this, getSaveIN(),
					getColumnList(), getIExpressionByName(strName));
			selectedIndex = getUIPreDefinedFilters().length - 1;
			IExpressionInfo info = getIExpressionInfo();
			String strDesc = info != null ? info.getDescription() : "";
			preDefinedScene.setDescribe(strDesc);

			boolean needcache = true;
			if (needcache)
				this.cachedScene = preDefinedScene;

			return replaceUIScene(event);
		}

		String type = (String) event.getParameter("type");
		if (type != null) {
			if (type.equals("onNextShow")) {
				DHTMLSession dhtmlSession = (DHTMLSession) event.getParameter("session");
				// The value is inverted: "true" stops the prompt, while a missing value gives
				// Boolean false and keeps it.
				dhtmlSession.setBCFilterPromptAgain(!Boolean.valueOf((String) event.getParameter("value")));
			} else if (type.equals("cancel")) {
				Hashtable vParameters = new Hashtable();
				destroy();
				vParameters.put("targeturi", "scene/widget/closewindow.jsp");
				return vParameters;
			} else if (type.equals("onEditOK")) {
				Hashtable vParameters = new Hashtable();
				destroy();
				vParameters.put("targeturi", "scene/widget/closewindow.jsp");
				return vParameters;
			} else if (type.equals("applyWithCatalog")) {
				this.filterChanged = false;
				String strSelectedValue = (String) event
						.getParameter("value");
				// Anything other than "true" puts the report's saved prefilter in place of the
				// catalog filter at the selected index; "true" keeps the catalog version. The
				// value must be present.
				if (!strSelectedValue.equals("true"))
					filterObjects[selectedIndex] = preFilterInfo;
			} else if (type.equals("checkWholeAvailable")) {
				// Delegated to the current editor, which must exist.
				return preDefinedScene.getEditor().process(event);
			}
		}
		return null;
	}

	private void selectUserDefined() throws Throwable {
		applySelection(getUIPreDefinedFilters().length - 1);
	}

	/**
	 * Leaving the user-defined row for a predefined one caches the current editor; otherwise it is
	 * destroyed unless it is the cached one. Example with rows 0, 1 and User 2: going 2 to 0
	 * caches the editor and builds a read-only one. Going back 0 to 2 destroys the read-only
	 * editor and restores the cached one, editable again.
	 */
	private Hashtable applySelection(int index) throws Throwable {
		boolean current = false;
		boolean needcache = false;
		if (index == getUIPreDefinedFilters().length - 1)
			current = true;

		if (this.selectedIndex == getUIPreDefinedFilters().length - 1)
			if (!current)
				needcache = true;

		this.selectedIndex = index;
		String name = getSelectedPreDefinedNameByUser();
		if (preDefinedScene != null) {
			if (needcache) {
				this.cachedScene = preDefinedScene;
			} else {
				if (cachedScene == null || cachedScene != preDefinedScene)
					preDefinedScene.destroy();
			}
		}
		// Validation runs before a new editor exists; on failure validateSelected has already
		// switched to User Defined and built that editor through a nested call.
		Hashtable ret = validateSelected();
		if (ret != null)
			return ret;

		if (current && cachedScene != null) {
			preDefinedScene = cachedScene;
			// A reused editor is registered again with the container.
			getSaveIN().register(preDefinedScene);
		} else {
			preDefinedScene = new BCPreDefinedFilterScene(this, getSaveIN(),
					getColumnList(), getIExpressionByName(name));
		}
		IExpressionInfo info = null;
		try {
			// A ConditionException here just leaves the description empty.
			info = getIExpressionInfo();
		} catch (ConditionException e) {
		}
		String strDesc = info != null ? info.getDescription() : "";
		preDefinedScene.setDescribe(strDesc);
		if (this.selectedIndex != getUIPreDefinedFilters().length - 1) {
			preDefinedScene.setReadOnly(true);
		} else
			preDefinedScene.setReadOnly(false);
		return null;
	}

	/**
	 * getIExpressionByName rethrows a filter's stored exception. A ConditionException removes that
	 * filter, selects User Defined and returns a message whose details are joined with the
	 * two-character sequence backslash-n. Any other Throwable propagates.
	 */
	private Hashtable validateSelected() throws Throwable {
		String name = getSelectedPreDefinedNameByUser();
		IExpression exp = null;
		try {
			exp = getIExpressionByName(name);
		} catch (ConditionException e) {
			removeFilterByName(name);
			selectUserDefined();
			String mes = name + " is disabled, it will be removed.";
			for (int j = 0; e.getMessages() != null && j < e.getMessages().length; j++) {
				mes = mes + "\\n" + e.getMessages()[j];
			}
			return buildReplaceResult(mes);
		}
		return null;
	}

	/**
	 * Rebuilds filterObjects without every entry of that name, keeping order. Entries must be
	 * non-null and either IExpressionInfo or BLFilterInformation, or getName throws.
	 */
	private void removeFilterByName(String name) {
		Vector temp = new Vector();
		for (int i = 0; filterObjects != null && i < filterObjects.length; i++) {
			Object o = filterObjects[i];
			String testname = o instanceof IExpressionInfo ? ((IExpressionInfo) o)
					.getName()
					: ((BLFilterInformation) o).getName();
			if (!testname.equals(name)) {
				temp.add(o);
			}
		}
		filterObjects = temp.toArray(new Object[temp.size()]);
	}

	/**
	 * The user-defined row yields a fresh BLFilterInformation wrapping the editor's current
	 * expression; other rows return the first filterObjects entry with the matching name, or null.
	 */
	private Object getSelectedFilter() throws Exception {
		String selectedFilterName = getSelectedPreDefinedNameByUser();
		if (selectedFilterName == null || selectedFilterName.equals(""))
			return null;
		if (selectedFilterName.equals("User Defined")) {
			BLFilterInformation info = new BLFilterInformation();
			info.setName("User Defined");
			info.setDisplayName("User Defined");
			info.setDescription("");
			info.setIExpression(preDefinedScene.toIExpression());
			return info;
		}
		if (selectedFilterName.equals("User Defined"))
			return null;
		if (fromUi.equals("server_new") || fromUi.equals("dhtml_new")
				|| fromUi.equals("dhtml_adhoc") || fromUi.equals("dhtml_edit")) {
			for (int i = 0; filterObjects != null && i < filterObjects.length; i++) {
				Object o = filterObjects[i];
				String strCatFileName = o instanceof IExpressionInfo ? ((IExpressionInfo) o)
						.getName()
						: ((BLFilterInformation) o).getName();
				if (strCatFileName.equals(selectedFilterName)) {
					return filterObjects[i];
				}
			}
			return null;
		}
		return null;
	}

	public Object getBCFilterInfo() throws Exception {
		return getSelectedFilter();
	}

	/**
	 * A null or empty name gives null, and User Defined gives userDefinedExpr, possibly null.
	 * Otherwise the first entry with that name is found; if it carries an exception, that
	 * exception is thrown instead of returning the expression.
	 */
	public IExpression getIExpressionByName(String name) throws Throwable {
		if (name == null || name.equals(""))
			return null;
		if (name.equals("User Defined") && userDefinedExpr != null) {
			return userDefinedExpr;
		}
		if (name.equals("User Defined"))
			return null;
		if (fromUi.equals("server_new") || fromUi.equals("dhtml_new")
				|| fromUi.equals("dhtml_edit") || fromUi.equals("dhtml_adhoc")) {

			for (int i = 0; filterObjects != null && i < filterObjects.length; i++) {
				Object o = filterObjects[i];
				String strCatFileName = o instanceof IExpressionInfo ? ((IExpressionInfo) o)
						.getName()
						: ((BLFilterInformation) o).getName();
				if (strCatFileName.equals(name)) {
					IExpression expsion = null;
					IExpression exprObject = null;
					exprObject = (IExpression) (o instanceof IExpressionInfo ? ((IExpressionInfo) o)
							.getIExp()
							: ((BLFilterInformation) o).getIExpression());
					Throwable e = (o instanceof IExpressionInfo ? ((IExpressionInfo) o)
							.getException()
							: ((BLFilterInformation) o).getException());
					if (e != null)
						throw e;
					return exprObject;
				}
			}
			return null;

		} else if (fromUi.equals("dhtml_edit")) {
			return null;
		} else if (fromUi.equals("dhtml_adhoc")) {
			return null;
		} else
			return null;
	}

	@Override
	public Hashtable getUIScene(Event event) throws Exception {
		Hashtable ret = toHashtable();
		ret.put("targeturi", "scene/bcfilter/ui/filter.jsp");
		return ret;
	}

	/**
	 * Column 2 of the selected row is the filter name; selectedIndex must lie within the rows.
	 */
	public String getSelectedPreDefinedNameByUser() throws Exception {
		return (String) getUIPreDefinedFilters()[selectedIndex][2];
	}

	/**
	 * Holds "filterName" for a predefined filter. User Defined adds "express" only when an
	 * expression exists, otherwise the map stays empty.
	 */
	public Hashtable getResult() throws Exception {
		Hashtable ret = new Hashtable();
		if (!getSelectedPreDefinedNameByUser().equals("")) {
			if (getSelectedPreDefinedNameByUser().equals("User Defined")) {
				IExpression exp = userDefinedExpr;
				if (exp != null) {
					ret.put("filterName", "User Defined");
					ret.put("express", exp);
				}
			} else {
				ret.put("filterName", getSelectedPreDefinedNameByUser());
			}
		}
		return ret;
	}

	@Override
	public void myDestroy() {
		if (designer != null)
			designer.exit();
		filterObjects = null;
		if (preDefinedScene != null) {
			if (cachedScene != null && cachedScene != preDefinedScene) {
				cachedScene.destroy();
				cachedScene = null;
			}
			preDefinedScene.destroy();
			preDefinedScene = null;
		}
		if (userDefinedExpr != null)
			userDefinedExpr = null;
	}

	/**
	 * Stores the editor's finished expression as the user-defined one and selects that row, so
	 * getResult reports it.
	 */
	public void setFinishedPreDefined(IExpression filterExpr) throws Exception {
		if (this.userDefinedExpr != null)
			this.userDefinedExpr = null;
		this.userDefinedExpr = filterExpr;
		this.selectedIndex = getUIPreDefinedFilters().length - 1;
	}

	/**
	 * Edit and adhoc modes ask dhtmlService by rptSetId; all other modes ask the catalog using
	 * dataSourceId.
	 */
	public IExpressionFactory getIExpressionFactory() throws Exception {
		IExpressionFactory factory = null;
		if (fromUi.equals("dhtml_adhoc") || fromUi.equals("dhtml_edit")) {
			factory = dhtmlService.ds.getIExpFactory(rptSetId, bv);
		} else {
			factory = APITools.getIExpressionFactory(designer.getCatalogAPI(),
					dataSourceId, bv);
		}
		return factory;
	}

	/**
	 * Copies name, description, display name and expression of the selected filter into a new
	 * IExpressionInfo. For User Defined the source is the BLFilterInformation built by
	 * getSelectedFilter, so the description is empty. Returns null when nothing matches.
	 */
	public IExpressionInfo getIExpressionInfo() throws Exception {
		Object obj = getBCFilterInfo();
		if (obj instanceof IExpressionInfo) {
			IExpressionInfo info = (IExpressionInfo) getBCFilterInfo();
			if (info != null) {
				IExpressionInfo expInfo = new IExpressionInfo(info.getName());
				expInfo.setDescription(info.getDescription());
				expInfo.setDisplayName(info.getDisplayName());
				expInfo.setIExp(info.getIExp());
				return expInfo;
			}
			return null;
		} else if (obj instanceof BLFilterInformation) {
			BLFilterInformation info = (BLFilterInformation) getBCFilterInfo();
			if (info != null) {
				IExpressionInfo expInfo = new IExpressionInfo(info.getName());
				expInfo.setDescription(info.getDescription());
				expInfo.setDisplayName(info.getDisplayName());
				expInfo.setIExp(info.getIExpression());
				return expInfo;
			}
			return null;
		}
		return null;
	}

	public String getBV() {
		return bv;
	}

	/**
	 * Same map as getUIScene, but it targets the replace page so the client swaps in the updated
	 * dialog.
	 */
	public Hashtable replaceUIScene(Event event) throws Exception {
		Hashtable ret = toHashtable();
		ret.put("targeturi", "scene/bcfilter/action/replace_filter.jsp");
		return ret;
	}

	/**
	 * Like replaceUIScene but passes a message through toHashtable so the client shows it.
	 */
	private Hashtable buildReplaceResult(String message) throws Exception {
		Hashtable ret = toHashtable(message);
		ret.put("targeturi", "scene/bcfilter/action/replace_filter.jsp");
		return ret;
	}

	public String getRptSetId() {
		return rptSetId;
	}

	public DHTMLService getService() {
		return dhtmlService;
	}
}
