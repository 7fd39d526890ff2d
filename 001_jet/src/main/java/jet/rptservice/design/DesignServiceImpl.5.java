package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.ReportInfo;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.RptSetIdGenerator;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.RuntimeInfo;

/**
 * Engines are kept per rptSetId in a Hashtable, so each single get, put or remove is synchronized.
 * Sequences of calls are not.
 */
public class DesignServiceImpl implements DesignService {

	private final int CHAR_DESC = 2;

	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable(); // key: String,
																// rptSetId;
																// value:
																// JREngine
	private Vector NAME_TYPE_DIMENSION = new Vector(); // known rptSetIds

	@Override
	public Vector getParameter(Hashtable params) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignService.getParameter()..., params = " + params);

		Object temp;
		Vector parameters = null;

		String rptSetId = (String) params.get("rpt_set_id");
		if (rptSetId == null) {
			// Generate a new rptSetId;
			rptSetId = RptSetIdGenerator.getRptSetId();

			JREngine jrEngine = new JREngine();

			// The engine is registered under the fresh id before CHAR_DESC runs. The finally block
			// exits it and removes it, so an id generated here never outlives this call, even when
			// getReportParams throws.
			NAME_TYPE_DETAILINFO.put(rptSetId, jrEngine);

			CHAR_DESC(rptSetId, params);

			try {
				parameters = jrEngine.getReportParams();
			} catch (Exception ex) {
				JRLog.trace(5, ex);
			} finally {
				jrEngine.exit();
				NAME_TYPE_DETAILINFO.remove(rptSetId);
			}
		} else {
			JREngine jrEngine;

			// An id supplied by the caller reuses its registered engine, which is not exited here.
			jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);

			try {
				parameters = jrEngine.getReportParams();
			} catch (Exception ex) {
				JRLog.trace(5, ex);
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of DesignService.getParameter(),return: "
							+ parameters);

		return parameters;

	}

	@Override
	public JetRptReportSet getReportSetById(String rptSetId) {

		JetRptReportSet rptSet = null;
		JREngine jrEngine = null;

		// Null for an id with no registered engine.
		jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		if (jrEngine == null) {
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"DesignServiceImpl.getReportSet, rptSetId: " + rptSetId
								+ " jrEngine is null.");
			return null;
		}
		rptSet = jrEngine.getReportSet();

		return rptSet;
	}

	@Override
	public JetRptReportSet getReportSetByName(String rptSetName) {

		return null;
	}

	@Override
	public Vector getReportSheetNames(String rptSetName) {

		// Delegates with report type 0.
		return getReportSheetNames(rptSetName, 0);
	}

	@Override
	public Vector getReportSheetNames(String rptSetName, int reportType) {

		return null;
	}

	@Override
	public Hashtable getReportSheetInfo(String rptSetPath) {
		Hashtable ht = new Hashtable();
		JetRptReportSet rptSet = null;
		try {
			// A read failure returns null, not an empty table; a set with no reports gives an
			// empty table.
			rptSet = ReportTools.loadReportSet(rptSetPath,
					null, true, null);
		} catch (ReadFailureException ex) {
			JRLog.error(1, "", ex);
			return null;
		}
		ReportLogic rl = ObjectLogicFactory.getReportLogic();
		String[] allReportName = rptSet.getAllReportsName();
		for (int i = 0; i < allReportName.length; i++) {
			JetRptReport rpt = rptSet.getReport(allReportName[i]);
			ReportInformation rptInfo = new ReportInformation(rpt
					.getInstName());
			rptInfo.setRptDisplayName(rpt.getDisplayName());
			rptInfo.setStatus(rpt.getStatus());
			rptInfo.setBurstingReport(rl.isBurstingReport(rpt));
			ht.put(allReportName[i], rptInfo);
		}
		// The set is freed only after each report's values have been copied into
		// ReportInformation.
		rptSet.free();
		return ht;
	}

	@Override
	public ReportInfo[] getRuntimeReportSheetInfo( String rptSetId )
	{
		// Null when either the engine or its set engine is missing. Array order follows
		// getAllReportsName.
		JREngine jrEngine = ( JREngine )NAME_TYPE_DETAILINFO.get( rptSetId );
		if ( jrEngine != null )
		{
			JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine( );
			if ( rptSetEngine != null )
			{
				JetRptReportSet rs = rptSetEngine.getReportSet( );
				JetUUniverse u = rptSetEngine.getUniverse( );
				String[] allReportName = rs.getAllReportsName( );
				ReportInfo[] infos = new ReportInfo[allReportName.length];
				for ( int i = 0; i < allReportName.length; i++ )
				{
					JetRptReport rpt = rs.getReport( allReportName[i] );
					ReportInfo info = JREngine.getReportInfo( rpt, u );
					infos[i] = info;
				}
				return infos;
			}
			else
			{
				if ( JRLog.isTrace( 6 ) )
					JRLog.trace( 6,
							"DesignServiceImpl.getReportSet, rptSetId: " + rptSetId
									+ " rptSetEngine is null." );
			}
		}
		else
		{
			if ( JRLog.isTrace( 6 ) )
				JRLog.trace( 6,
						"DesignServiceImpl.getReportSet, rptSetId: " + rptSetId
								+ " jrEngine is null." );
		}
		return null;
	}

	@Override
	public ReportRst runReportForRsd(String rptSetId) {

		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService."
					+ "runReportForRsd()..., rptSetId: " + rptSetId);
		// The rptSetId must be registered with an engine whose set engine is present.
		JRptSetEngine rptSetEngine = ((JREngine) NAME_TYPE_DETAILINFO
				.get(rptSetId)).getRptSetEngine();
		JetRptReportSet set = rptSetEngine.getReportSet();
		String[] names = rptSetEngine.getReportNames();
		// viewNames[i] holds every view of names[i], so the run covers all views of all reports.
		Vector[] viewNames = new Vector[names.length];
		for (int i = 0; i < names.length; i++) {
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(names[i]);
			viewNames[i] = new Vector();
			Vector v = viewNames[i];
			String[] viewname = reportEngine.getViewNames();
			for (int j = 0; j < viewname.length; j++) {
				v.add(viewname[j]);
			}
		}
		rptSetEngine.runReport(names, viewNames);
		Tools.logTrace(6, "end of DesignService."
				+ "runReportForRsd().");
		// The current report and view are read after the run.
		return new ReportRst(rptSetId, set.getCurReportId(), set.getCurReport()
				.getCurViewName(), 0, null, this);
	}

	@Override
	public Vector getDataContainers(String rptSetId, String sqlName) {

		return null;
	}

	@Override
	public Vector getAvailableMappingNames(String rptSetId, String sqlName,
			String columnName) {
		return null;

	}

	@Override
	public Vector getColNameOnDataContainer(String rptSetId, String sqlName,
			String paramName) {
		return null;
	}

	@Override
	public Vector getFieldValues(String reportName, String rptSetId,
			String columnName) {
		return null;
	}

	@Override
	public ReportRst exportTo(Hashtable params) {

		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService."
					+ "exportTo()..., params: " + params.keySet());

		final String rptSetId = (String) params
				.get("rpt_set_id");
		final String repName = (String) params
				.get("rpt_name");
		final String viewName = (String) params
				.get("view_name");
		// Validation comes before the lookup. An id that passes was found in both
		// NAME_TYPE_DIMENSION and NAME_TYPE_DETAILINFO at check time, so the get below finds an
		// engine.
		try {
			_access$102(params);
		} catch (JRScheduleException error) {
			return new ReportRst(rptSetId, repName, viewName, -1,
					error, null);

		}

		JREngine jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);

		JetRptReportSet rptSet1 = jrEngine.getReportSet();

		// A missing report name falls back to the set's current report. A missing view name falls
		// back to the current view of that report.
		String reportName = repName == null ? rptSet1.getCurReportId()
				: repName;
		String viewName1 = (viewName == null) ? rptSet1.getReport(reportName)
				.getCurViewName() : viewName;
		_KeyReportView key = getBLName(rptSetId, reportName, viewName1);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "reportName: " + reportName
					+ " viewName: " + viewName1);
			JRLog.trace(6, "viewKey: " + key + " hashCode: " + key.hashCode());
		}

		// Exports lock on the key from getBLName, so two exports of one report view exclude each
		// other only when getBLName returns the same object for the same set, report and view.
		// Everything up to the returned result, including the restore below, runs under that lock.
		synchronized (key) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "start synchronize block...");
			}
			JReportEngine rptEngine = null;
			ExportInfo exportInfo = new ExportInfo();
			exportInfo.setReportName(reportName);
			exportInfo.setViewName(viewName1);
			exportInfo.setFileName((String) params
					.get("export_file_name"));
			exportInfo.setStream((OutputStream) params
					.get("export_stream"));

			JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
			rptEngine = rptSetEngine.getReportViewEngine(reportName,
					viewName1);
			JetRptReport rInstance = rptEngine.getReport();

			RuntimeInfo exportRuntimeInfo = (RuntimeInfo) params
					.get("runtime_info");
			RuntimeInfo oriRuntimeInfo = rptSetEngine.getRuntimeInfo(
					reportName, viewName1);
			boolean sameRuntimeInfo = ReportTools.equals(exportRuntimeInfo,
					oriRuntimeInfo, rInstance);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "exportRuntimeInfo: " + exportRuntimeInfo
						+ "\noriRuntimeInfo: " + oriRuntimeInfo
						+ "\nsameRuntimeInfo: " + sameRuntimeInfo);
			}
			String oldStyleGroup = null;
			// Saved before the flag is overridden for a differing runtime info, so the restore
			// step can put back the caller's value.
			boolean ignoreExportStyle = jrEngine.isIgnoreExportStyle();
			int exportType = Integer.parseInt((String) params
					.get("export_type"));

			// A differing runtime info means the view must be rendered with the export's values.
			// View caching is switched on, export style is ignored, the runtime info is replaced
			// and a restart is prepared, all before the export call.
			if (!sameRuntimeInfo) {
				rptEngine.getReportViewCenter().cacheReportView(true);

				jrEngine.isIgnoreExportStyle(true);
				jrEngine.setRuntimeInfo(reportName, exportRuntimeInfo);

				ScheduleHelper.prepareReStartEngine(rptEngine);
			}

			boolean endExport = false;

			// Each builder returns the caller's "export_parameter" object as is when present.
			// Otherwise it builds one from the flat keys.
			switch (exportType) {
			case 0:
				endExport = jrEngine.exportToHtml(exportInfo,
						_access$200(params));
				break;
			case 2:
				endExport = jrEngine.exportToPDF(exportInfo,
						_access$202(params));
				break;
			case 3:
				endExport = jrEngine.exportToPS(exportInfo,
						addDetailInfo(params));
				break;
			case 6:
				endExport = jrEngine.exportToXls(exportInfo, add(params));
				break;
			case 4:
				endExport = jrEngine.exportToRtf(exportInfo,
						addDimensions(params));
				break;
			case 5:
				endExport = jrEngine.exportToText(exportInfo,
						addDisplayName(params));
				break;
			case 7:
				XmlParameter xmlParams = addAll(params);
				// On ClassNotFoundException endExport stays false, so the result carries status -1
				// and the engine's thread error.
				try {
					endExport = jrEngine.exportToXML(exportInfo, xmlParams);
				} catch (ClassNotFoundException ex) {

					JRLog.error(2, ex);
				}
				break;

			default:
				if (JRLog.isTrace(5)) {
					JRLog.trace(5,
							"end of DesignService.exportTo(), invalid export type: "
									+ exportType);
				}
				JRSInvalidParameterException error = new JRSInvalidParameterException(
						250013, new String[] { String.valueOf(exportType) },
						null);
				return new ReportRst(rptSetId, reportName, viewName1, -1,
						error, null);

			}
			Object o = null;
			// Undoes the temporary state set above. Caching is resumed, the style group and the
			// saved ignoreExportStyle flag are put back, and the view is laid out again with the
			// original runtime info. This runs only for the export types that reach here without
			// returning.
			if (!sameRuntimeInfo) {
				rptEngine.getReportViewCenter().resumeCacheReportView(true);
				jrEngine.getThreadError();

				jrEngine.setStyleGroup(oldStyleGroup);
				rptSetEngine.setStyleGroup(reportName, viewName1,
						oldStyleGroup);

				jrEngine.isIgnoreExportStyle(ignoreExportStyle);

				jrEngine.relayout(reportName, oriRuntimeInfo, false);
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "end of DesignService.exportTo().");
			}

			// Status -1 with the engine's thread error on failure, 0 on success.
			if (!endExport) {
				return new ReportRst(rptSetId, reportName, viewName1, -1,
						jrEngine.getThreadError(), null);
			} else
				return new ReportRst(rptSetId, reportName, viewName1, 0,
						null, this);
		}
	}

	/**
	 * Validates the rptSetId, the export type and the export target of an
	 * export request.
	 */
	private void _access$102(Hashtable params) throws JRScheduleException {
		String rptSetId = (String) params.get("rpt_set_id");
		if (rptSetId == null
				|| !NAME_TYPE_DIMENSION.contains(rptSetId)) {
			throw new JRSInvalidParameterException(250001,
					new String[] { rptSetId }, null);
		}
		if (!NAME_TYPE_DETAILINFO.containsKey(rptSetId)) {
			throw new JRSInvalidParameterException(250001,
					new String[] { rptSetId }, null);
		}

		// Hashtable holds no null values, so containsKey here means a non-null value is present.
		if (!params.containsKey("export_type")) {
			throw new JRSInvalidParameterException(250013,
					new String[] { null }, null);
		}

		// A non-numeric export_type throws NumberFormatException rather than
		// JRSInvalidParameterException.
		int ex_t = Integer
				.parseInt((String) params.get("export_type"));
		// Accepted types are 0 and 2 to 7; 1 is rejected. This matches the cases in exportTo, so
		// its default branch is reached only if the two lists differ.
		switch (ex_t) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			break;
		default:
			throw new JRSInvalidParameterException(250013,
					new String[] { String.valueOf(ex_t) }, null);
		}
		// verify stream and fileName
		if (!params.containsKey("export_stream")
				&& !params.containsKey("export_file_name")) {
			throw new JRSInvalidParameterException(250014);
		}
	}

	/**
	 * Defaults when keys are absent: multi-file, hyperlink, page number and absolute font size on;
	 * browser 0, resolution -1, overflow type 1, image type 0.
	 */
	private HtmlParameter _access$200(Hashtable params) {
		HtmlParameter htmlParameter = (HtmlParameter) params
				.get("export_parameter");
		if (htmlParameter != null)
			return htmlParameter;
		htmlParameter = new HtmlParameter();
		htmlParameter.setDhtml(false);
		htmlParameter.setIsNoMargin(Tools.parseBoolean(
				(String) params
						.get("b_no_margin"), false));
		htmlParameter.setIsExportAppletChart(Tools.parseBoolean(
				(String) params
						.get("b_chart_applet"), false));
		htmlParameter
				.setIsExportToMultiFiles(Tools.parseBoolean(
						(String) params
								.get("b_multi_file"),
						true));
		htmlParameter
				.setIsTableFormatHtml(Tools.parseBoolean(
						(String) params
								.get("b_using_table"),
						false));
		htmlParameter
				.setHasHyperlink(Tools.parseBoolean(
						(String) params
								.get("b_hyperlink"),
						true));
		htmlParameter
				.setHasPageNumber(Tools.parseBoolean(
						(String) params
								.get("b_pageno"), true));
		htmlParameter.setIsAbsoluteFontSize(Tools.parseBoolean(
				(String) params
						.get("b_absolute"), true));
		htmlParameter.setIsIncludeDrillDownFile(Tools.parseBoolean(
				(String) params
						.get("b_inc_drill_down_file"), false));
		htmlParameter
				.setBrowserType(params
						.containsKey("browser") ? Integer
						.parseInt((String) params
								.get("browser"))
						: 0);
		htmlParameter
				.setTitle((String) params
						.get("title"));

		htmlParameter
				.setResolution(params
						.containsKey("resolution") ? Integer
						.parseInt((String) params
								.get("resolution"))
						: -1);

		htmlParameter
				.setOverflowType(params
						.containsKey("over_flow_type") ? Integer
						.parseInt((String) params
								.get("over_flow_type"))
						: 1);

		htmlParameter
				.setEmbededCSS(Tools.parseBoolean(
						(String) params
								.get("embeded_css"),
						false));
		htmlParameter
				.setExportImageType(params
						.containsKey("image_type") ? Integer
						.parseInt((String) params
								.get("image_type"))
						: 0);
		String tmp = (String) params
				.get("use_html_table");

		// use_html_table and use_scope are set only for a valid boolean string. Otherwise
		// HtmlParameter's own default stays.
		if (Tools.isValidBooleanStr(tmp)) {
			htmlParameter.setUseHtmlTable(Tools.parseBoolean(tmp, false));
		}

		tmp = (String) params.get("use_scope");
		if (Tools.isValidBooleanStr(tmp)) {
			htmlParameter.setUseScope(Tools.parseBoolean(tmp, false));
		}

		Properties prop = (Properties) params
				.get("nls_properties");
		if (prop != null)
			htmlParameter.setNLSProperties(prop);

		int[][] nr = (int[][]) params
				.get("page_number_range");

		if (nr != null) {
			htmlParameter.setExportPageNumberRange(nr);
		}

		int[] nl = (int[]) params
				.get("page_number_list");

		if (nl != null) {
			htmlParameter.setExportPageNumberList(nl);
		}
		return htmlParameter;
	}

	private PDFParameter _access$202(Hashtable params) {
		PDFParameter pdfParameter = (PDFParameter) params
				.get("export_parameter");
		if (pdfParameter != null)
			return pdfParameter;
		pdfParameter = new PDFParameter();
		pdfParameter.setNoMargin(Tools.parseBoolean(
				(String) params
						.get("b_no_margin"), false));
		pdfParameter.setIsSimPrintMode(Tools.parseBoolean(
				(String) params
						.get("b_print_mode"), false));

		// compressImage, bTransparent
		int compImage = 20;
		String tmp = (String) params
				.get("compress_image");
		if (tmp != null)
			compImage = Integer.parseInt(tmp);
		pdfParameter.setImageCompressRatio(compImage);

		pdfParameter.setTransparent(Tools.parseBoolean(
				(String) params
						.get("b_transparent"),
				false));

		pdfParameter.setToc(Tools.parseBoolean(
				(String) params
						.get("b_toc"), false));

		pdfParameter.setDrill(Tools.parseBoolean(
				(String) params
						.get("b_drill"), false));

		// password
		pdfParameter.setPassword((String) params
				.get("parssword"));

		int[] pl = (int[]) params
				.get("page_number_list");
		pdfParameter.setExportPages(pl);

		int[][] pr = (int[][]) params
				.get("page_number_range");
		pdfParameter.setExportPageRange(pr);

		// digital signature
		boolean isUseSignature = Tools.parseBoolean(
				(String) params.get("b_sign"),
				false);
		if (isUseSignature) {

			String sig_method_str = (String) params
					.get("signature_method");

			InputStream digID = (InputStream) params
					.get("diginal_id_stream");
			String digID_pwd = (String) params
					.get("diginal_password");

			// With b_sign true, signature_method must be present. Integer.parseInt(null) throws
			// NumberFormatException.
			pdfParameter.setDigitalSignature(Integer
					.parseInt(sig_method_str), digID, digID_pwd);

			String reason = (String) params
					.get("signature_reason");

			pdfParameter.setSigningReason(reason);

			String location = (String) params
					.get("location");
			pdfParameter.setSigningLocation(location);
			String contactInfo = (String) params
					.get("contact_information");
			pdfParameter.setSigningContact(contactInfo);
		}
		// encrypt
		boolean isEncrypt = Tools.parseBoolean((String) params
				.get("b_encrypt"), false);
		if (isEncrypt) {
			// 128-bit strength is the default when b_strength128bits is absent.
			boolean is128Encrypt = Tools.parseBoolean(
					(String) params
							.get("b_strength128bits"),
					true);
			String u_pass = (String) params
					.get("encrypt_user_password");
			String o_pass = (String) params
					.get("encrypt_owner_password");
			// Permission bits are collected only when an owner password is given; otherwise 0 is
			// passed. The print and change values are ORed in as given integers. For example,
			// print "4" with copy allowed gives 4 | 0x10 = 20, and adding screen reader gives 20 |
			// 0x200 = 532.
			int permission = 0;

			if (o_pass != null) {
				String printAllow = (String) params
						.get("encrypt_print_allow");
				if (printAllow != null) {
					permission |= Integer.parseInt(printAllow);
				}
				String change_allow = (String) params
						.get("encrypt_change_allow");
				if (change_allow != null) {
					permission |= Integer.parseInt(change_allow);
				}
				if (Tools.parseBoolean((String) params
						.get("encrypt_allow_copy"),
						false))
					permission |= 0x10;
				if (Tools.parseBoolean((String) params
						.get("encrypt_allow_screen_reader"),
						false))
					permission |= 0x200;
			}
			pdfParameter.setEncryption(is128Encrypt,
					u_pass, o_pass, permission);
		}
		return pdfParameter;
	}

	/**
	 * Builds the Excel export parameter from the request, unless one is given.
	 */
	private ExcelParameter add(Hashtable params) {

		ExcelParameter excel = (ExcelParameter) params
				.get("export_parameter");
		if (excel != null)
			return excel;
		excel = new ExcelParameter();

		int wrap = 0;

		String tmp = (String) params.get("b_word_wrap");
		if (tmp != null)
			wrap = Integer.parseInt(tmp);
		// The wrap type defaults to 0 when b_word_wrap is absent.
		excel.setWordWrapType(wrap);

		boolean biff8 = Tools.parseBoolean(
				(String) params.get("b_biff8"), false); // true:
																	// excel8;
																	// false:
																	// excel7;
		excel.setBiff8(biff8);

		// Header, footer, layout, shared label, param and grid line settings are applied only when
		// b_biff8 is false.
		if (!biff8) {
			excel.setPrintPageHeaderAndFooter(
					(String) params.get("page_header"),
					(String) params.get("page_footer"));
			excel.setNewExcelLayout(Tools.parseBoolean(
					(String) params
							.get("b_new_excel_layout"),
					false));
			excel.setShareLable(Tools.parseBoolean(
					(String) params.get("b_share_label"),
					false));
			excel.setParam(params.containsKey("param") ? Integer
					.parseInt((String) params.get("param")) : 0);
			excel.setPrintGridlinesAble(Tools.parseBoolean(
					(String) params
							.get("b_print_grid_lines"),
					false));
		}
		return excel;
	}

	private XmlParameter addAll(Hashtable params) {
		XmlParameter xml = (XmlParameter) params
				.get("export_parameter");
		if (xml != null)
			return xml;
		xml = new XmlParameter();
		xml.setOnlyData(Tools.parseBoolean((String) params
				.get("b_only_data"), false));
		xml.setSchemaFile((String) params
				.get("exist_schema_file"));
		return xml;
	}

	private PSParameter addDetailInfo(Hashtable params) {
		PSParameter ps = (PSParameter) params
				.get("export_parameter");
		if (ps != null)
			return ps;
		ps = new PSParameter();
		ps.setNoMargin(Tools.parseBoolean(
				(String) params.get("b_no_margin"), false));
		return ps;
	}

	private RtfParameter addDimensions(Hashtable params) {

		RtfParameter rtf = (RtfParameter) params
				.get("export_parameter");
		if (rtf != null)
			return rtf;
		rtf = new RtfParameter();
		rtf.setNoMargin(Tools.parseBoolean((String) params
				.get("b_no_margin"), false));
		return rtf;
	}

	private TextParameter addDisplayName(Hashtable params) {

		TextParameter text = (TextParameter) params
				.get("export_parameter");
		if (text != null)
			return text;
		text = new TextParameter();
		// Normal text, head/foot, Windows export and quote marks default to on; compress and
		// repeat default to off.
		text.setNormalTextFile(Tools.parseBoolean(
				(String) params.get("b_normal_text"), true));
		text.setHasHeadFoot(Tools.parseBoolean((String) params
				.get("b_has_head_foot"), true));
		text.setCompress(Tools.parseBoolean(
				(String) params.get("b_compress"), false));
		text.setForWinExport(Tools.parseBoolean((String) params
				.get("b_for_win"), true));
		text.setRepeat(Tools.parseBoolean(
				(String) params.get("b_report"), false));
		text.setUseQuoteMark(Tools.parseBoolean((String) params
				.get("quote_mark"), true));
		// Only the first character of delimiter is used; a space is the default.
		text.setDelimiter(params.containsKey("delimiter") ? ((String) params
				.get("delimiter")).charAt(0) : ' ');
		// Resolution, udch_width and udch_height default to -1 when absent.
		text.setResolution(params.containsKey("resolution") ? Integer
				.parseInt((String) params.get("resolution"))
				: -1);
		text.setUDCHWidth(params.containsKey("udch_width") ? Integer
				.parseInt((String) params.get("udch_width"))
				: -1);
		text.setUDCHHeight(params.containsKey("udch_height") ? Integer
				.parseInt((String) params.get("udch_height"))
				: -1);
		return text;
	}
}
