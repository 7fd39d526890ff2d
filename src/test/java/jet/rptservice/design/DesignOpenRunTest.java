package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.util.ReportTools;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * The program's own run path behind the licence check (the engines hold a licensed server's
 * token): the design service opens a report set loaded from its file, as the DHTML front does, in
 * a thread of its own (no single_thread), over the embedded database.
 */
public class DesignOpenRunTest {

	private Statement db;
	private File file;
	private DesignServiceImpl service;
	private String id, rptName;
	private boolean twoSheets;
	/** the query's condition on catalog parameters, and the parameters */
	private String where = "";
	private JetUParameter param, child, third;
	/** the values the open is given (param_values), if any */
	private String values;
	/** the file of a copy of the set that a sub report of the body runs, if any */
	private File sub;

	/** Opens the set saved to and loaded from a file; the sales table is dropped first when drop. */
	private ReportRst open(boolean drop) throws Exception {
		String url = "jdbc:h2:mem:dor" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		db = java.sql.DriverManager.getConnection(url, "sa", "").createStatement();
		db.execute("CREATE TABLE SALES(REGION VARCHAR(20), CUSTOMER VARCHAR(20), AMOUNT INT)");
		db.execute("INSERT INTO SALES VALUES ('East', 'Ann', 10), ('West', 'Bob', 20), ('East', 'Cy', 15)");
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase ds = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Sales", "SELECT REGION, CUSTOMER, AMOUNT FROM SALES" + where);
		q.addUFieldByName("REGION", Types.VARCHAR);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		ds.add(q);
		for (JetUParameter p : new JetUParameter[] { param, child, third })
			if (p != null)
				ds.add(p);
		JetRptReportSet built = new JetRptReportSet();
		OneQueryReport.add(built, "Sales").add(new JetRptDetailPanel());
		if (twoSheets)
			OneQueryReport.add(built, "Sales");
		if (sub != null) {
			ReportTools.saveToXml(built, sub.getPath());
			JetRptSubReport sr = new JetRptSubReport();
			sr.reportSet.set(sub.getPath());
			built.getReport(built.getCurReportId()).getRptBody().add(sr);
		}
		file = File.createTempFile("sales", ".cls");
		ReportTools.saveToXml(built, file.getPath());
		if (drop)
			db.execute("DROP TABLE SALES");

		Hashtable args = request();
		args.put("report_set", ReportTools.loadReportSet(file.getPath(), null, false, u));
		args.put("rpt_set_name", file.getName());
		args.put("catalog", u);
		if (values != null)
			args.put("param_values", values);
		ReportRst rst = service.openReport(args);
		rptName = rst.getRptSheetName();
		return rst;
	}

	/** A new service behind the check, and a request naming a new report set id of it. */
	private Hashtable request() throws Exception {
		service = new DesignServiceImpl();
		DesignRun.license(service);
		id = service.getReportId();
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		return args;
	}

	@After
	public void close() throws Exception {
		db.getConnection().close();
		file.delete();
		if (sub != null)
			sub.delete();
	}

	/** The texts of the first page's lines. */
	private String rows() throws Exception {
		Communicator comm = service.getCommunicator(id, rptName);
		Vector fields = ((DSSection) comm.getPage(1).getChildren().get(0)).getChildren();
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < fields.size(); i++)
			b.append(((DSField) fields.elementAt(i)).getText()).append(' ');
		return b.toString();
	}

	private Hashtable edit(String key, Object value) {
		Hashtable p = new Hashtable();
		p.put("rpt_set_id", id);
		p.put("rpt_name", rptName);
		p.put("comp_name", service.getJREngine(id).getReportSet().getReport(rptName).getRptBody().getInstName());
		p.put(key, value);
		return p;
	}

	private static void ok(ReportRst rst) {
		assertNull(String.valueOf(rst.getException()), rst.getException());
		assertEquals(0, rst.getErrorCode());
	}

	@Test
	public void threadedOpenLaysOutTheRows() throws Exception {
		ok(open(false));
		assertEquals("REGION CUSTOMER AMOUNT East Ann 10 West Bob 20 East Cy 15 ", rows());
		assertTrue(service.getJREngine(id).getRptSetEngine().getSysVariable().getFetchDate() != null);
	}

	/** A sort (op 82) and a drill (op 127) of the body re-run the report; undo puts the rows back. */
	@Test(timeout = 60000)
	public void editsRerunAndUndoRestores() throws Exception {
		ok(open(false));
		JetRptSortContainer byAmount = new JetRptSortContainer();
		byAmount.add(new JetRptSort("AMOUNT", false));
		ok(service.doAction(82, edit("sort_container", byAmount)));
		assertEquals("REGION CUSTOMER AMOUNT West Bob 20 East Cy 15 East Ann 10 ", rows());
		ok(service.undo(id));
		assertEquals("REGION CUSTOMER AMOUNT East Ann 10 West Bob 20 East Cy 15 ", rows());

		IDrillFilter east = new IDrillFilter() {
			public String getResourceName() {
				return "REGION";
			}

			public String getValue() {
				return "East";
			}
		};
		ok(service.doAction(127, edit("filter", new IDrillFilter[] { east })));
		assertEquals("REGION CUSTOMER AMOUNT East Ann 10 East Cy 15 ", rows());
		ok(service.undo(id));
		assertEquals("REGION CUSTOMER AMOUNT East Ann 10 West Bob 20 East Cy 15 ", rows());
	}

	/** Exports the open report as type to the target: an export_file_name or an export_stream. */
	private void export(int type, String key, Object target) {
		Hashtable p = new Hashtable();
		p.put("rpt_set_id", id);
		p.put("export_type", String.valueOf(type));
		p.put(key, target);
		ok(service.exportTo(p));
	}

	/**
	 * Each export type (0 HTML, 2 PDF, 3 PostScript, 4 RTF, 5 text, 6 Excel, 7 XML) writes a file
	 * of its form holding the rows.
	 */
	@Test
	public void exportsWriteTheRowsInTheirForms() throws Exception {
		ok(open(false));
		File dir = Files.createTempDirectory("exp").toFile();
		String[] names = { "r.html", null, "r.pdf", "r.ps", "r.rtf", "r.txt", "r.xls", "r.xml" };
		for (int t = 0; t < names.length; t++) {
			if (names[t] == null)
				continue;
			File f = new File(dir, names[t]);
			export(t, "export_file_name", f.getPath());
			String s = null;
			if (t == 0) {
				// the page's file, its divs balanced
				final StringBuffer b = new StringBuffer();
				final int[] divs = new int[2];
				new javax.swing.text.html.parser.ParserDelegator().parse(new java.io.FileReader(new File(dir, "r_1.html")),
						new javax.swing.text.html.HTMLEditorKit.ParserCallback() {
							public void handleStartTag(javax.swing.text.html.HTML.Tag tag, javax.swing.text.MutableAttributeSet a, int pos) {
								divs[0] += tag == javax.swing.text.html.HTML.Tag.DIV ? 1 : 0;
							}

							public void handleEndTag(javax.swing.text.html.HTML.Tag tag, int pos) {
								divs[1] += tag == javax.swing.text.html.HTML.Tag.DIV ? 1 : 0;
							}

							public void handleText(char[] text, int pos) {
								b.append(text).append(' ');
							}
						}, true);
				assertEquals(divs[0], divs[1]);
				s = b.toString();
			} else if (t == 2) {
				com.lowagie.text.pdf.PdfReader pdf = new com.lowagie.text.pdf.PdfReader(f.getPath());
				assertEquals(1, pdf.getNumberOfPages());
				s = new com.lowagie.text.pdf.parser.PdfTextExtractor(pdf).getTextFromPage(1);
			} else if (t == 6) {
				s = new jet.report.xls.XlsRecords(f).cells.toString().replaceAll("0:\\d+,\\d+=|,", "");
			} else if (t == 7) {
				s = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement().getTextContent();
			} else {
				s = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
			}
			if (t == 3) {
				assertTrue(s, s.startsWith("%!PS-Adobe-3.0") && s.endsWith("%%Pages: 1\n%%EOF\n") && s.contains("showpage"));
				s = s.replaceAll("(?s)[^(]*\\(([^)]*)\\) show[^(]*", "$1 ");
			} else if (t == 4) {
				assertTrue(s, s.startsWith("{\\rtf1") && s.split("\\{", -1).length == s.split("}", -1).length);
				s = s.replaceAll("\\\\[a-z]+-?\\d*|[{}]", " ");
			}
			assertTrue(names[t] + ": " + s, s.replaceAll("\\s+", " ").contains("East Ann 10 West Bob 20 East Cy 15"));
		}
	}

	/** An export with a runtime info of its own keeps the engine's style group. */
	@Test
	public void exportWithOwnRuntimeInfoKeepsStyleGroup() throws Exception {
		ok(open(false));
		service.getJREngine(id).setStyleGroup("Blue");
		jet.util.RuntimeInfo info = new jet.util.RuntimeInfo();
		info.setHighPrecision(true);
		Hashtable p = new Hashtable();
		p.put("rpt_set_id", id);
		p.put("export_type", "5");
		p.put("export_stream", new ByteArrayOutputStream());
		p.put("runtime_info", info);
		ok(service.exportTo(p));
		assertEquals("Blue", service.getJREngine(id).getStyleGroup2());
	}

	/** A PostScript export to a stream ends at its trailer, its page graphics finalized or not. */
	@Test
	public void postScriptToAStreamEndsAtItsTrailer() throws Exception {
		ok(open(false));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		export(3, "export_stream", out);
		System.gc();
		System.runFinalization();
		String ps = out.toString("ISO-8859-1");
		assertTrue(ps, ps.endsWith("%%EOF\n") && ps.indexOf("showpage") == ps.lastIndexOf("showpage"));
	}

	/** The run saved with its data (RSD) runs again in a new service from the saved rows: the table lost them. */
	@Test(timeout = 60000)
	public void savedRunRerunsFromItsRows() throws Exception {
		ok(open(false));
		File rsd = File.createTempFile("sales", ".rsd");
		service.saveRSD(id, true, rsd.getPath());
		db.execute("DELETE FROM SALES");
		Hashtable p = request();
		p.put("save_file_name", rsd.getPath());
		ReportRst rst = service.openReRunReport(p);
		rsd.delete();
		ok(rst);
		assertEquals(rptName, rst.getRptSheetName());
		assertEquals("REGION CUSTOMER AMOUNT East Ann 10 West Bob 20 East Cy 15 ", rows());
	}

	/** A set saved self-contained (.clx) carries its catalog: loaded and opened with none given, it runs. */
	@Test(timeout = 60000)
	public void selfContainedSetOpensWithoutACatalog() throws Exception {
		ok(open(false));
		File clx = new File(file.getPath().replaceAll("\\.cls$", ".clx"));
		service.saveAs(id, false, false, clx.getPath());
		Hashtable p = request();
		p.put("report_set", ReportTools.loadReportSet(clx.getPath(), null, false, null));
		p.put("rpt_set_name", clx.getName());
		clx.delete();
		ReportRst rst = service.openReport(p);
		ok(rst);
		rptName = rst.getRptSheetName();
		assertEquals("REGION CUSTOMER AMOUNT East Ann 10 West Bob 20 East Cy 15 ", rows());
	}

	/** A saved run of two open sheets runs both again: the second's run is not refused while the first's thread runs. */
	@Test(timeout = 60000)
	public void savedRunOfTwoSheetsRerunsBoth() throws Exception {
		twoSheets = true;
		savedRunRerunsFromItsRows();
	}

	/**
	 * A burst run's provider (the set loaded again from its file) shows its two open sheets in an
	 * engine that has no report name: the second's run is not refused while the first's thread runs.
	 */
	@Test(timeout = 60000)
	public void burstRunOfTwoSheetsShowsBoth() throws Exception {
		twoSheets = true;
		ok(open(false));
		final JetUUniverse u = service.getJREngine(id).getCatalog();
		final JetRptReportSet set = ReportTools.loadReportSet(file.getPath(), null, false, u);
		class Burst implements RSDBurstingProvidor, ReportSetEnv, RSDBurstingProvidor.RptSetProvidor, RSDBurstingProvidor.CatalogProvidor {
			public Map getParamerValues() {
				return new HashMap();
			}

			public String[] getReportSetNames() {
				return new String[] { file.getName() };
			}

			public ReportSetEnv getReportSetEnv(int index) {
				return this;
			}

			public CatalogProvidor getCatalogProvidor() {
				return this;
			}

			public JetUUniverse getCatalog() {
				return u;
			}

			public String getReportSetName() {
				return file.getName();
			}

			public RptSetProvidor getRptSetProvidor() {
				return this;
			}

			public JetRptReportSet getReportSet() {
				return set;
			}

			public String[] getReportNames() {
				return set.getOpenedRptNames();
			}

			public String[] getReportViewNames(String rpt) {
				return new String[] { set.getReport(rpt).getCurViewName() };
			}

			public String[] getParameterFormValue(String form, String append, String param) {
				return null;
			}

			public ResultSetProvidor getResultSetProvidor(String dataSet) {
				return null;
			}
		}
		Hashtable p = request();
		p.put("bursting_rsd_providor", new Burst());
		ok(service.openBurstingRSDReport(p));
		for (int i = 0; i < 2; i++) {
			rptName = set.getOpenedRptNames()[i];
			assertEquals("REGION CUSTOMER AMOUNT East Ann 10 West Bob 20 East Cy 15 ", rows());
		}
	}

	/**
	 * An Integer parameter opened with no value takes its default; one with no default is bound as
	 * null (no rows), not as an empty text the database can't convert.
	 */
	@Test
	public void parameterWithoutAValueTakesItsDefaultElseNull() throws Exception {
		where = " WHERE AMOUNT >= @pMin";
		param = new JetUParameter("pMin", "", "pMin", "Integer", "12");
		ok(open(false));
		assertEquals("REGION CUSTOMER AMOUNT West Bob 20 East Cy 15 ", rows());
		close();
		param = new JetUParameter("pMin", "", "Integer", "pMin", null, new Vector(), "", -1, -1);
		ok(open(false));
		assertEquals("REGION CUSTOMER AMOUNT ", rows());
	}

	/** A value list with no default index chosen: the parameter list's default is the value the run takes, the last. */
	@Test
	public void parameterListsDefaultIsTheRunsValue() throws Exception {
		where = " WHERE AMOUNT >= @MinAmt";
		param = new JetUParameter("MinAmt", "", "Integer", "MinAmt", null, new Vector(java.util.Arrays.asList("5", "12", "18")), "", -1, -1);
		ok(open(false));
		assertEquals("REGION CUSTOMER AMOUNT West Bob 20 ", rows());
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		assertEquals("18", ((jet.formula.ParamDesc) service.getParameter(args).get(0)).getDefaultValue());
	}

	/** A multiple value parameter given two values (its ParamDesc of the parameter list, in paramdescs) runs the rows of each; given none, no rows. */
	@Test
	public void multipleValueParameterBindsEachValue() throws Exception {
		where = " WHERE AMOUNT IN (@Amt)";
		param = new JetUParameter("Amt", "", "Integer", "Amt", null, new Vector(java.util.Arrays.asList("10", "20", "15")), "", -1, 0);
		param.isMultipleValue.set(true);
		ok(open(false));
		assertEquals("REGION CUSTOMER AMOUNT East Ann 10 ", rows());
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		jet.formula.ParamDesc amt = (jet.formula.ParamDesc) service.getParameter(args).get(0);
		JetUUniverse u = service.getJREngine(id).getCatalog();
		for (String[] given : new String[][] { { "10", "15" }, {} }) {
			amt.setValue(given, null);
			args = request();
			args.put("report_set", ReportTools.loadReportSet(file.getPath(), null, false, u));
			args.put("rpt_set_name", file.getName());
			args.put("catalog", u);
			args.put("paramdescs", new Vector(java.util.Arrays.asList(amt)));
			ok(service.openReport(args));
			assertEquals(given.length == 0 ? "REGION CUSTOMER AMOUNT " : "REGION CUSTOMER AMOUNT East Ann 10 East Cy 15 ", rows());
		}
	}

	/**
	 * An engine given the set and its catalog as objects, as the parameter form's engine is
	 * (ParameterFormReportSetEnvImpl), reads the set's parameters: the list's values, the default.
	 */
	@Test
	public void engineGivenTheSetAsObjectsReadsItsParameters() throws Exception {
		where = " WHERE AMOUNT >= @MinAmt";
		param = new JetUParameter("MinAmt", "", "Integer", "MinAmt", null, new Vector(java.util.Arrays.asList("0", "50", "100")), "", -1, 0);
		ok(open(false));
		JetUUniverse u = service.getJREngine(id).getCatalog();
		jet.bean.JREngine engine = new jet.bean.JREngine(null, "YOUR_ENGINE_KEY", "YOUR_ENGINE_KEY");
		DesignRun.license(engine);
		engine.setUnvAndRptSet(u, ReportTools.loadReportSet(file.getPath(), null, false, u));
		Vector params = engine.getReportParams((String) null, (String) null, (String) null, true);
		engine.exit();
		assertEquals("[MinAmt=0]", String.valueOf(params));
		assertEquals("[0, 50, 100]", ((jet.formula.ParamDesc) params.get(0)).getValues().toString());
	}

	/**
	 * Cascading levels whose value lists are their queries' (the customers of the region, the
	 * customer's amounts, the last before its parent in the buffer), opened with no values: the run
	 * and the parameter list take the first value fetched for the level above; opened with another
	 * region, the first of that region's customers.
	 */
	@Test
	public void cascadingLevelTakesTheFirstValueOfItsQuery() throws Exception {
		cascade(-1);
		where += " AND AMOUNT = @Amount";
		third = new JetUParameter("Amount", "", "Integer", "Amount", null, new Vector(), "", -1, -1);
		((jet.controls.JetVector) third.nameToProperty("ReferParams")).set(new Vector(java.util.Arrays.asList("Customer")));
		((jet.controls.JetString) third.nameToProperty("ImportSql")).set("SELECT AMOUNT FROM SALES WHERE CUSTOMER = @Customer");
		((jet.controls.JetString) third.nameToProperty("Column")).set("AMOUNT");
		ok(open(false));
		assertEquals("REGION CUSTOMER AMOUNT East Ann 10 ", rows());
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		assertEquals("[Region=East, Customer=Ann, Amount=10]", service.getParameter(args).toString());
		values = "Region=West";
		ok(open(false));
		assertEquals("REGION CUSTOMER AMOUNT West Bob 20 ", rows());
	}

	/** The region (West, East; its default at the index) and the customers of the region. */
	private void cascade(int regionIndex) {
		where = " WHERE REGION = @Region AND CUSTOMER = @Customer";
		param = new JetUParameter("Region", "", "String", "Region", null, new Vector(java.util.Arrays.asList("West", "East")), "", -1, regionIndex);
		child = new JetUParameter("Customer", "", "String", "Customer", null, new Vector(), "", -1, -1);
		((jet.controls.JetVector) child.nameToProperty("ReferParams")).set(new Vector(java.util.Arrays.asList("Region")));
		((jet.controls.JetString) child.nameToProperty("ImportSql")).set("SELECT CUSTOMER FROM SALES WHERE REGION = @Region");
		((jet.controls.JetString) child.nameToProperty("Column")).set("CUSTOMER");
	}

	/**
	 * A customer given with a region other than the default stays when the customers' list is read
	 * as the viewer's parameter dialog (op 175) reads it; the list is then the given region's.
	 */
	@Test
	public void givenLevelValueStaysWhenItsListIsRead() throws Exception {
		cascade(0);
		values = "Region=East,Customer=Cy";
		ok(open(false));
		String shown = "";
		for (Object p : (java.util.List) service.getParameters(id).get(rptName))
			shown += jet.web.dhtml.DToolkit.convertParamDesc((jet.formula.ParamDesc) p).toJSONObject();
		assertTrue(shown, shown.contains("\"values\":[\"Ann\",\"Cy\"],\"currentValues\":[\"Cy\"]"));
		service.refresh(id);
		assertEquals("REGION CUSTOMER AMOUNT East Cy 15 ", rows());
	}

	/** A sub report's view is found by its engine keyword, the sub report's name: its template is the sub report's set. */
	@Test(timeout = 60000)
	public void subReportIsFoundByItsEngineKeyword() throws Exception {
		sub = File.createTempFile("sub", ".cls");
		ok(open(false));
		String key = ((JetRptSubReport) service.getJREngine(id).getReportSet().getReport(rptName).getRptBody().getChildren().lastElement()).getInstName();
		assertEquals(sub.getPath(), service.getReport(id, rptName, key).getReportset().getFullFileName());
	}

	/** A data set's refresh by a sub report's engine keyword is worked out for the sub report's view, not the main one. */
	@Test(timeout = 60000)
	public void refreshByEngineKeywordIsForTheSubReportsView() throws Exception {
		sub = File.createTempFile("sub", ".cls");
		ok(open(false));
		String key = ((JetRptSubReport) service.getJREngine(id).getReportSet().getReport(rptName).getRptBody().getChildren().lastElement()).getInstName();
		jet.rptservice.engine.JRptSetEngine engine = service.getJREngine(id).getRptSetEngine();
		String view = engine.getReportSet().getReport(rptName).getCurViewName();
		jet.rptservice.engine.infocenter.ReportViewCenter subView = engine.getReportViewEngine(rptName, view).getReportViewCenter()
				.getRptViewEngine(key).getReportViewCenter();
		jet.reportLogic.service.ReportSetActionResult result = new jet.rptservice.design.helper.ActionHelper(engine).refresh(rptName,
				view, key, (String) subView.getUsedDataSet().elementAt(0));
		assertTrue(subView == result.getReportActionResults()[0].getReportViewCenter());
	}

	/** The error of the run's thread is the open's error. */
	@Test
	public void openOfAMissingTableAnswersTheRunsError() throws Exception {
		ReportRst rst = open(true);
		assertEquals(-1, rst.getErrorCode());
		assertTrue(String.valueOf(rst.getException()), rst.getException().getMessage().contains("JRS-220002")
				&& rst.getException().getMessage().contains("Table \"SALES\" not found"));
	}
}
