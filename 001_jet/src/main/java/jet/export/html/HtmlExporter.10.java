package jet.export.html;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ImageEngine;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;

/**
 * 本类是DataStream二进制数据流到HTML文件转换的关键类，负责转换DataStream到普通HTML文件
 */
public class HtmlExporter extends AbstractExporter {

	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	protected StringBuffer _cssBuffer;
	protected List _rstFileList = new ArrayList();

	// 导出文件名前缀
	protected String _exportFileNameHeader;
	// 导出数据的目标路径
	protected String _exportPath;

	protected Map _idToStyleTable = new HashMap();
	protected Map _styleTable = new HashMap();
	protected Map _imgPool = new HashMap();
	protected HtmlParameter _params;

	private String groupValuePath = "";
	private int borderJointIndex = 0;
	HtmlDrillPageExporter drillPageExporter = null;
	File exportFile;

	/**
	 * 输出评估版水印信息
	 * @param currentLeft
	 * @param currentTop
	 * @throws IOException
	 */
	void writeEvaluationNotice(int currentLeft, int currentTop) throws IOException {
		for (int i = 0; i < 3; i++) {
			int left = currentLeft + Unit.convertInchToPixel(0.5 + i * 3);
			String mark = "evaluation" + i;
			if (_styleTable.get(mark) == null) {
				StringBuffer buff = new StringBuffer(256);
				buff.append("\n.").append(mark).append("0{\n\tleft:").
						append(left).
						append("px;\n");
				buff.append("\twidth:256px;\n");
				buff.append("\theight:").append(Unit.convertInchToPixel(0.33)).
						append(
						"px;");
				buff.append("\n\tfont-family:").append("Arial Narrow").append(
						";\n");
				buff.append("\ttext-align:center;\n");
				buff.append("\tfont-size:20pt;color:#" + HtmlUtil.getColorString(Color.
						CYAN)).
						append("\n}");
				buff.append("\n.").append(mark).append("1{\n\tleft:").
						append(left).
						append("px;\n");
				buff.append("\twidth:256px;\n");
				buff.append("\theight:").append(Unit.convertInchToPixel(0.6)).
						append(
						"px;");
				buff.append("\n\tfont-family:").append("Arial Narrow").append(
						";\n");
				buff.append("\ttext-align:center;\n");
				buff.append("\tfont-size:12pt;color:#" + HtmlUtil.getColorString(Color.
						CYAN)).
						append("\n}");
				appendCss(buff.toString());
				_styleTable.put(mark, buff.toString());
			}
			int top = currentTop + Unit.convertInchToPixel(i * 2);
			StringBuffer sb = new StringBuffer(512);
			sb.append("<div class=\"").append(mark).append(
					"0\" style=\"position:absolute;overflow:hidden;top:").append(
					top).append("px;\">");
			sb.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
			sb.append("</div>");
			top += Unit.convertInchToPixel(0.4);
			sb.append("<div class=\"").append(mark).append(
					"1\" style=\"position:absolute;overflow:hidden;top:").append(
					top).append("px;\">");
			sb.append("\tto&nbsp;purchase&nbsp;contact&nbsp;").
					append(JResource.getMessage("Sale")).append("<br />");
			sb.append("\t" + JResource.getMessage("SalePhone")).append(
					"&nbsp;<a href = \"http://").
					append(JResource.getMessage("homeURL")).
					append("\" title=\"").append(JResource.getMessage("homeURL")).
					append("\">").
					append(JResource.getMessage("homeURL")).append("</a>");
			sb.append("</div>");
			this.outdent();
			this.newLine();
			this.write(sb.toString());
		}
	}

	private List getNodesOnPage(TOCNode root, int pageNum) {
		List nodes = new ArrayList();
		if (root != null) {
			if (root.getPage() == pageNum) {
				nodes.add(root);
			}
			for (int i = 0, cnt = root.getNodeCount(); i < cnt; i++) {
				nodes.addAll(getNodesOnPage((TOCNode) root.getNode(i),
						pageNum));
			}
		}
		return nodes;
	}

	protected void writeMonitorLog(String proc) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5400101, proc);
		}
	}

	// 记录导出进度
	void exportProcessMonitor(int i) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Enter into method: exportProcessMonitor");
		}
		this.writeMonitorLog(new Integer(i) + "/" + this.totalPageCount);
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "quit method: exportProcessMonitor");
		}
	}

	/**
	 * 获取含组别层次的组别值
	 * @param sec DSSection
	 * @param style String
	 * @return String
	 */
	public String getFullGroupValue(DSSection sec, String style) {
		String gValue = null;

		if (sec.getObjectType() == 515 ||
			sec.getObjectType() == 518) {
			;
		} else {
			return null;
		}
		// 组别层次比之前的小，则截取到当前层次为止
		if (sec.groupLevel < borderJointIndex) {
			int detableLevel = -1;
			for (int j = 0; j < sec.groupLevel; j++) {
				detableLevel = groupValuePath.indexOf('\u0007',
						detableLevel + 1);
			}
			groupValuePath = detableLevel > 0 ?
					groupValuePath.substring(0, detableLevel) : "";

		} else if (sec.groupLevel == borderJointIndex) {
			// 组别层次相同，则去掉最后一个层次的分组值
			groupValuePath = groupValuePath.substring(0,
					groupValuePath.lastIndexOf('\u0007'));
		}
		groupValuePath = (sec.groupValue == null ?
							 (groupValuePath + '\u0007' +
							  "NULL") :
							 (groupValuePath + '\u0007' +
							  sec.groupValue.toString().trim()));
		borderJointIndex = sec.groupLevel;
		gValue = groupValuePath;
		String bjround = "XXXXXXXXX...";
		CharBinaryFormat fmt = new CharBinaryFormat(bjround);
		gValue = fmt.format(gValue);
		gValue = replaceChar(style + gValue, '\u0007',
									  "_");
		return gValue;
	}

	String replaceChar(String value, char sep, String replace) {
		if (value == null) {
			return "";
		}
		int valueLength = 0;
		int tempIndex = 0, preIndex = 0;
		StringBuffer buffer;

		if ( (valueLength = value.indexOf(sep)) != -1) {
			buffer = new StringBuffer(value.length() + replace.length());
			while ( (tempIndex = valueLength) != -1) {
				buffer.append(value.substring(preIndex, tempIndex++));
				buffer.append(replace);
				preIndex = tempIndex;
				valueLength = value.indexOf(sep, tempIndex);
			}
			buffer.append(value.substring(preIndex));
			value = buffer.toString();
		}
		return value;
	}

	/**
	 * <br>可分组的数据库字段或属于某段的图表可以进行上卷钻取
	 * @param tmp JRObjectResult
	 * @return boolean
	 */
	protected boolean canBeDrillDown(JRObjectResult tmp) {
		boolean isDrillDownVisible = false;
		if (tmp instanceof DSField) {
			DSField field = (DSField) tmp;
			if (field.getObjectType() == 258) {
				DSDBField dbField = (DSDBField) field;

				isDrillDownVisible = dbField.getValue().getColDesc().isGroupable();
			}
		}
		else if (tmp instanceof DSChartPlatform) {
			DSChartPlatform platform = (DSChartPlatform) tmp;
			isDrillDownVisible = (platform.getSection() != null ? true : false);
		}
		return isDrillDownVisible;
	}

	/**
	 * 获取链接对象的目标页码
	 * @param comm data comm
	 * @param oa 链接对象
	 * @throws JRStopEngineException
	 * @return position int
	 */
	private int getLinkedPage(Communicator comm, JRVisiableResult oa) throws
			JRStopEngineException {
		int position = -1;

		int res = oa.getLinkComm();
		if (res != -1) {
			Communicator comtmp = comm.getLinkedComm(res);
			if (comtmp != null) {
				int p = comtmp.getLinkedPage(oa.getLinkCondition());
				if (p >= 0) {
					position = getAbsolutePage(comm, res, p);
				}
			}
		}
		return position;
	}

	/**
	 * 将链接comm中的页码换算为全部comm中的页码
	 * @param comm Communicator
	 * @param linkgroup 链接comm的位置码
	 * @param page 目标页
	 * @return page int
	 */
	private int getAbsolutePage(Communicator comm, int linkgroup, int page) {
		if (linkgroup == -1 && page == -1) {
			return page;
		}
		CommNode trans = new CommNode( (_commu));
		TreeIterater titer = new TreeIterater(trans, false);
		CommNode node = null;
		Communicator tmp = comm.getLinkedComm(linkgroup);
		while ( (node = (CommNode) titer.next()) != null) {
			Communicator comm1 = node.getComm();
			if (comm1 == tmp) {
				return page;
			}
			page += comm1.getPageNum();
		}
		return page;
	}

	private String appendExtension(String filename) {
		return filename + htmlExtension;
	}

	private StringBuffer getNavigatorStyles() {
		StringBuffer sb = new StringBuffer(5120);

		String temp1 = "\t .pagenum{" +
					   "text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}" + "\n";
		sb.append(temp1);
		sb.append("\t ." + HtmlConstant.hyperlinkID +
				  "{" + "text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}" +
				  "\n");
		if (_params.isSect508Html()) {
			temp1 = "\t a:hover{background:highlight;color:highlighttext;}";
			sb.append(temp1).append("\n");
			temp1 =
					"\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}";
			sb.append(temp1).append("\n");
		}
		return sb;
	}

	private Writer createWriter(String fileName) throws IOException {
		_rstFileList.add(fileName);
		return new
			   BufferedWriter(new OutputStreamWriter(new FileOutputStream(
				fileName),
				_encoding));
	}

	/**
	 * 获得生成图形地图的名称
	 * @param pageNumber int
	 * @return String
	 */
	String getChartMapName(int pageNumber) {
		String mapName = getFilenameHead(pageNumber);
		mapName += htmlExtension;
		return mapName;
	}

	private void writeCssFile() throws IOException {
		// 将CSS内容写入CSS文件
		Writer cssFile = null;
		if (!_params.getisPlsExporter()) {
			cssFile = createWriter(_exportPath + File.separatorChar +
							  _exportFileNameHeader + ".css");

		}
		else {
			cssFile = createWriter(_exportPath + File.separatorChar + "report.css");
		}
		cssFile.write(_cssBuffer.toString());
		cssFile.close();
	}

	protected String getFilenameHead(int pageNumber) {
		String pre = getFileName(pageNumber);
		return _exportPath + File.separatorChar + pre;
	}

	/**
	 * 获取导出文件名称
	 * @param pageNumber int
	 * @return String
	 */
	private String getFileName(int pageNumber) {
		String pre = _exportFileNameHeader;
		if (_params.isDhtml()) {
			pre += "_12";
		}
		if (_params.IsExportToMultiFiles() &&
			pageNumber != 0) {
			return HtmlUtil.escapeFileName(pre + "_" + pageNumber);
		}
		else {
			return pre;
		}
	}

	/* 通过属性名称在DSObject中获取属性返回值 */
	protected String getStringPropertyByName(JRObjectResult obj,
			String key) {
		return CCUtil.getStringPropertyByName(obj, key);
	}

	/* 通过属性名称在DSObject中获取属性返回值 */
	boolean getBooleanProperty(JRObjectResult obj,
							   String key) {
		return CCUtil.getBooleanPropertyByName(obj, key);
	}

	Color getColorProperty(JRObjectResult obj,
						   String key) {
		return CCUtil.getColorPropertyByName(obj, key);
	}

	int getIntProperty(JRObjectResult obj,
					   String key) {
		return CCUtil.getIntPropertyByName(obj, key);
	}

	protected int _resolution = -1;

	protected int convertUnitToPixel(int unit) {
		return Unit.convertUnitToPixel(unit, _resolution);
	}

	protected String _encoding = "UTF-8";
	protected int _currentProcessPageCount = 0;

	protected boolean needChartJar = false;
	private Hashtable resultTable = new Hashtable();
	private int objectCount = 0;
	private Hashtable positionTable = new Hashtable();
	private int totalPageCount;
	private String currentId = "t0";
	protected int idIndex = 0;
	HashMap sharedDataMap = new HashMap();
	private boolean exportingTable = false;

	void write(StringBuffer s) throws IOException {
		write(s.toString());
	}

	/**
	 * 包含一个待上卷钻取页面的信息
	 */
	class DrillDownPage {
		DSPage page;
		String name;
		int index;
		String anchorName;

		DrillDownPage(DSPage p, String n, int i, String a) {
			page = p;
			name = n;
			index = i;
			anchorName = a;
		}
	}

	public java.awt.Image getImageFromBytes(DbBinary img) {
		if (!img.isNull()) {
			Toolkit tp = Toolkit.getDefaultToolkit();
			byte[] b = img.get();
			java.awt.Image result = tp.createImage(b);
			return result;
		}
		return null;
	}

	private void exportTable(DSTableObject arg) {
		exportingTable = true;
		if (_params.isUseHtmlTable() || _params.isSect508Html()) {
			if (arg.hasInlinePanel()) {
				try {
					exportInlinePanelTable(arg);
				}
				catch (IOException ex2) {
					ex2.printStackTrace();
				}
			}
			else {
				if (arg.isHorizontal()) {
					try {
						exportHorizontalTable(arg);
					} catch (JRStopEngineException ex) {
						ex.printStackTrace();
					} catch (IOException ex1) {
						ex1.printStackTrace();
					} catch (InstantiationException ex2) {
						ex2.printStackTrace();
					} catch (IllegalAccessException ex2) {
						ex2.printStackTrace();
					} catch (ClassNotFoundException ex2) {
						ex2.printStackTrace();
					}
				}
				else {
					try {
						exportRowTable(arg);
					} catch (JRStopEngineException ex3) {
						ex3.printStackTrace();
					} catch (IOException ex3) {
						ex3.printStackTrace();
					}
				}
			}
		}
		else {
			try {
				exportLayoutTable(arg);
			} catch (JRStopEngineException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		exportingTable = false;
	}

	/**
	 * 导出横向表格
	 * @param arg 表格对象
	 * @throws JRStopEngineException
	 * @throws IOException
	 */
	private void exportHorizontalTable(DSTableObject arg) throws JRStopEngineException,
			IOException, InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		HtmlTableExporter ttt = new HtmlTableExporter(_commu,
				_params);
		copyStateTo(ttt);
		ttt.exportNewTableWith_2008horizontal(arg);
		copyStateFrom(ttt);
		if (ttt.needsChartJar()) {
			needChartJar = true;
		}

	}

	void copyStateFrom(HtmlTableExporter ttt) {
		writer = ttt.writer;
		_cssBuffer = ttt._cssBuffer;
		_rstFileList = ttt._rstFileList;
		_imgPool = ttt._imgPool;
		_cssBuffer = ttt._cssBuffer;
		_styleTable = ttt._styleTable;
		sharedDataMap = ttt.sharedDataMap;
		_idToStyleTable = ttt._idToStyleTable;
		exportCache = ttt.exportCache;
		_resolution = ttt._resolution;
		imageEngine = ttt.imageEngine;
		_exportPath = ttt._exportPath;
		_currentProcessPageCount = ttt._currentProcessPageCount;
		_exportFileNameHeader = ttt._exportFileNameHeader;
		idIndex = ttt.idIndex;
	}

	void copyStateTo(HtmlTableExporter ttt) {
		ttt.writer = writer;
		ttt._cssBuffer = _cssBuffer;
		ttt._rstFileList = _rstFileList;
		ttt._imgPool = _imgPool;
		ttt._cssBuffer = _cssBuffer;
		ttt._styleTable = _styleTable;
		ttt.sharedDataMap = sharedDataMap;
		ttt._idToStyleTable = _idToStyleTable;
		ttt.exportCache = exportCache;
		ttt._resolution = _resolution;
		ttt.imageEngine = imageEngine;
		ttt._exportPath = _exportPath;
		ttt._currentProcessPageCount = _currentProcessPageCount;
		ttt._exportFileNameHeader = _exportFileNameHeader;
		ttt.idIndex = idIndex;
	}

	void exportInlinePanelTable(DSTableObject arg) throws IOException {
		if (isInvisible(arg)) {
			return;
		}
		ExpRect rect = new ExpRect();
		String style = setRect(arg, rect, true, true);
		String id = getStyleID(arg);
		writeRectCSS(id, rect, null);
		write("<table cellpadding=\"0\" cellspacing=\"0\" " + "class=\"" + id +
			  "\"");

		writeTableStyle(rect);
		if (style != null) {
			write(style);
		}
		write("position:absolute;" + "\" ");
		write(buildResultAttributes(arg));
		if (_params.isSect508Html()) {
			this.write(this.getHtmlAttribute(arg, "Summary"));
		}
		write(">");

		HtmlTableExporter ttt = new HtmlTableExporter(_commu,
				_params);
		int width = convertUnitToPixel(arg.getWidth());
		int height = convertUnitToPixel(arg.getHeight());

		copyStateTo(ttt);
		try {
			newLine();
			ttt.writeVGHTable(arg, width, height);
			outdent();
		}
		catch (InstantiationException ex) {
			ex.printStackTrace();
		}
		catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
		catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		catch (JRStopEngineException ex) {
			ex.printStackTrace();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		copyStateFrom(ttt);
		if (ttt.needsChartJar()) {
			needChartJar = true;
		}
		newLine();
		write("</table>");
		outdent();
	}

	private ArrayList objectList = new ArrayList();
	private ArrayList valueList = new ArrayList();

	private void exportRowTable(DSTableObject arg) throws IOException,
			JRStopEngineException {
		if (isInvisible(arg)) {
			return;
		}
		ExpRect rect = new ExpRect();
		String style = setRect(arg, rect, true, true);
		String id = getStyleID(arg);
		writeRectCSS(id, rect, null);
		write("<table cellpadding=\"0\" cellspacing=\"0\" " + "class=\"" + id +
			  "\"");
		writeTableStyle(rect);
		if (style != null) {
			write(style);
		}
		write("position:absolute;" + "\" ");
		write(buildResultAttributes(arg));
		if (_params.isSect508Html()) {
			this.write(this.getHtmlAttribute(arg, "Summary"));
		}
		write(">");

		this.prepareTableExport(arg);

		VisibleRowTable row = VisibleRowTable.getInstance(arg, null,
				(byte) 5);
		LogicObj ob;

		ArrayList list = new ArrayList();
		ArrayList rowLeftAlign = new ArrayList();

		int x = arg.getX();
		int y = arg.getY();
		DSTableRow ro = null;
		while (row.hasMoreChild()) {
			ob = row.nextChild();

			if (ob.getType() == 0) {
				LogicRow tmp = (LogicRow) ob;
				ro = tmp.getRow();
				ExpRect rect1 = new ExpRect();
				String style1 = setRect(ro, rect1, true, true);
				String id1 = getStyleID(ro);
				writeRectCSS(id1, rect1, null);
				indent();
				write("<tr class=\"" + id1 + "\"");
				if (style1 != null) {
					write(" style=\"");
					write(style1);
					write("\"");
				}
				write(buildResultAttributes(ro));
				write(" >");

				processRowRect(rect1, ro);

				boolean isHeader = ro.isTableHeader();
				TableCellWrap cellWrap;
				while (tmp.hasMoreChild()) {
					cellWrap = tmp.nextChild();
					exportNewTableCell(cellWrap.getDSCell(),
									   ro.isTableHeader(), cellWrap);
				}
			}
			else if (ob.getType() == 1) {
				// 此类行不输出结束标记
				continue;
			}

			newLine();
			write("</tr>");
			outdent();
		}
		newLine();
		write("</table>");
		outdent();

	}

	// 导出HTML格式的表格单元格
	public void exportNewTableCell(DSTableCell cell, boolean isHearder,
								   TableCellWrap wrap) throws IOException,
			JRStopEngineException {
		ExpRect rect = new ExpRect();
		String style = setRect(cell, rect, true, true);
		String id = getStyleID(cell);
		if (!isInvisible(cell)) {
			writeRectCSS(id, rect, null);
		}
		indent();
		if (isHearder) {
			write("<th ");
		}
		else {
			write("<td ");
		}
		write("colspan=\"" + cell.getColSpan() + "\" ");
		write("rowspan=\"" + cell.getRowSpan() + "\" ");
		write(" class=\"" + id + "\"");
		writeCellStyle(rect);
		if (style != null) {
			write(style);
		}
		write("\" ");
		writeTableCellAttributes(cell);
		write(">");
		indent();
		write("<div ");
		writeCellStyle(rect);
		write("position:relative;left:0px;top:0px; \" >");
		List list = wrap.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			exportElement( (JRObjectResult) obj);
		}
		newLine();
		outdent();
		write("</div>");
		newLine();
		if (isHearder) {
			write("</th>");
		}
		else {
			write("</td>");
		}
		outdent();
	}

	protected void reSetBorderStyle(RectCell cell, ExpRect rect) {
		if (! (cell.hasBottomBorder())) {
			rect.setBottomBorder(0, null, 0);
		}
		else {
			rect.setBottomBorder(convertUnitToPixel(cell.getBottomBorderWidth()),
								 cell.getBottomBorderColor(),
								 cell.getBottomBorderStyle());
		}
		if (! (cell.hasTopBorder())) {
			rect.setTopBorder(0, null, 0);
		}
		else {
			rect.setTopBorder(convertUnitToPixel(cell.getTopBorderWidth()),
							  cell.getTopBorderColor(),
							  cell.getTopBorderStyle());
		}
		if (! (cell.hasLeftBorder())) {
			rect.setLeftBorder(0, null, 0);
		}
		else {
			rect.setLeftBorder(convertUnitToPixel(cell.getLeftBorderWidth()),
							   cell.getLeftBorderColor(),
							   cell.getLeftBorderStyle());
		}
		if (! (cell.hasRightBorder())) {
			rect.setRightBorder(0, null, 0);
		}
		else {
			rect.setRightBorder(convertUnitToPixel(cell.getRightBorderWidth()),
								cell.getRightBorderColor(),
								cell.getRightBorderStyle());
		}
	}

	BufferedWriter writer;
	ImageEngine imageEngine;
	ExportCache exportCache;

	private String htmlExtension = ".html";

}
