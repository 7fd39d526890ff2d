package com.mirevo.web.modules.component.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import chart.ChartDefinition;

import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.api.LatLng;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.beans.FieldDef;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.modules.component.service.util.ResourceKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.Tools;
import com.mirevo.webreport.GMapMarker;
import com.mirevo.webreport.service.builder.RawDataQueryBuilder;
import com.mirevo.web.vfs.Process;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.LocalDataService;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.impl.adapter.ChartInfoImpl;
import jet.dataservice.impl.adapter.CrosstabInfoImpl;
import jet.jetc.LoaderNoCache;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptQueryDataSet;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRServerStart;
import jet.server.jrserver.JRServerStartTest;
import jet.server.service.ServiceEnv;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.impl.DetailInfo;

import org.junit.Test;

/**
 * Through the component library's engine: a library component with a table (and a chart, a
 * crosstab and a map), saved beside its catalog (over the embedded database), opened as the WebOS
 * modules open it, gives each one's data; on the started server through its data service, with a
 * filter control's value list.
 */
public class LCEngineDataTest {

	private static final UserInfo USER = new UserInfo("anna", Locale.US, TimeZone.getDefault(), "UTF-8");

	/** A catalog over the embedded database and a library component with a table, saved in the folder. */
	public static File saveComponent(File home, String db) throws Exception {
		return saveComponent(home, db, false);
	}

	/** With charts: those of addCharts. */
	private static File saveComponent(File home, String db, boolean charts) throws Exception {
		String url = "jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
		st.execute("INSERT INTO ORDERS VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Cy')");
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase dbase = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Orders", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		dbase.add(q);
		JBusinessView view = new JBusinessView("Orders");
		view.add(new DetailInfo("Customer", "CUSTOMER"));
		view.add(new DetailInfo("Id", "ID"));
		q.add(view);
		u.save(new File(home, "orders.cat").getPath());

		LCObject lc = LCLogicFactory.getLCObjectLogic().createBlankLCObject("Orders");
		JetRptQueryDataSet ds = new JetRptQueryDataSet();
		ds.setDataSourceName("DS");
		ds.setQueryName("Orders");
		ds.setDataResourceType(2);
		ds.setBlName("Orders");
		ds.setCurrentUniverse(u);
		((JetContainable) lc.getContent().getDataSource()).add(ds);
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(new String[] { "Id", "Customer" },
				new String[] { "ID", "CUSTOMER" });
		table.dataSet.setObject(ds);
		((JetContainable) lc.getContent().getBody()).add(table);
		if (charts) {
			addCharts((JetContainable) lc.getContent().getBody(), ds);
		}
		File lcFile = new File(home, "orders.lc");
		// the objects added here are named as the design services name those they add
		jet.reportset.JetRptReportSet.nameTree((JetObject) lc);
		LoaderNoCache.save((JetObject) lc, "Orders", lcFile.getPath());
		return lcFile;
	}

	/**
	 * Adds over the data set a chart of the IDs by customer ("Chart"), a crosstab of the IDs' sums
	 * and counts, customers down, IDs across ("CT"), and a map with a marker a customer ("Map").
	 */
	public static void addCharts(JetContainable body, JetRptQueryDataSet ds) {
		JetRptChartPlatform chart = new JetRptChartPlatform();
		chart.setInstName("Chart");
		chart.dataSet.setObject(ds);
		chart.isBVData.set(true);
		ChartDefinition def = new ChartDefinition("Customer", null);
		def.addType("Bar Clustered 2-D", Arrays.asList(new Object[] { new String[] { "0", "Id", "Id" } }), false);
		chart.setChartDefinition(def);
		body.add(chart);
		JetRptCTCrossTab ct = new JetRptCTCrossTab();
		ct.setInstName("CT");
		ct.dataSet.setObject(ds);
		for (int i = 0; i < 2; i++) {
			JetRptCTHdDBField h = new JetRptCTHdDBField();
			h.columnName.set(i == 0 ? "CUSTOMER" : "ID");
			h.isXheader.set(i == 1);
			ct.add(h);
		}
		for (int i = 0; i < 2; i++) {
			JetRptCTAggInfo agg = new JetRptCTAggInfo();
			agg.index.set(i);
			agg.field.set("ID");
			agg.aggFunc.set(i == 0 ? "Sum" : "Count");
			ct.add(agg);
			JetRptCTAggField cell = new JetRptCTAggField();
			cell.aggIndex.set(i);
			cell.columnName.set("ID");
			ct.add(cell);
		}
		body.add(ct);
		JetRptGMap map = new JetRptGMap();
		map.setInstName("Map");
		map.dataSet.setObject(ds);
		JetRptGMarker marker = new JetRptGMarker();
		marker.blColumnName.set("Customer");
		map.add(marker);
		body.add(map);
	}

	/** A filter control (of a dashboard) on the customers of the catalog's query, applying to all. */
	public static FilterControlDef customerControl(String catalogPath) {
		FilterControlDef control = new FilterControlDef();
		control.setApplyToAll(true);
		control.setParamType("String");
		Atom customer = new Atom();
		customer.setDataSourceName("DS");
		customer.setQueryName("Orders");
		customer.setMappingName("CUSTOMER");
		FieldDef field = new FieldDef();
		field.setField(customer);
		field.getAttributes().setProperty("catName", catalogPath);
		control.getFieldList().add(field);
		return control;
	}

	/** A report's filter control on the customers of the catalog's query, applying to all, the values chosen. */
	public static jet.report.JetRptFilterControl customerFilter(String name, String[] chosen) {
		jet.report.JetRptFilterControl filter = new jet.report.JetRptFilterControl();
		filter.setInstName(name);
		filter.applyToAll.set(true);
		filter.setCurrentSelects(chosen);
		com.mirevo.web.modules.component.service.util.filter.FilterEntry customers = new com.mirevo.web.modules.component.service.util.filter.FilterEntry();
		customers.setDataSourceName("DS");
		customers.setQueryName("Orders");
		customers.setColumnName("CUSTOMER");
		filter.addFilterEntry(customers);
		return filter;
	}

	/** Adds to the saved component a filter control of its own on the customers, applying to all, the values chosen. */
	public static void addCustomerFilter(File lcFile, String name, String[] chosen) throws Exception {
		LCObject lc = (LCObject) new LoaderNoCache(lcFile.getPath()).load();
		((JetContainable) lc.getContent().getBody()).add(customerFilter(name, chosen));
		LoaderNoCache.save((JetObject) lc, "Orders", lcFile.getPath());
	}

	/** The WebOS modules' context on a server that is not started, over the home. */
	private static ServiceContext context(File home) {
		return new ServiceContext(new ServiceEnv(new JRRptServer(), home.getPath() + File.separator,
				new File(home, "temp").getPath() + File.separator));
	}

	/** The component opened by an LC engine of the context, as the WebOS modules open it. */
	private static LCEngineImpl open(LCSetEngineImpl set, File home, File lcFile) throws Exception {
		Process process = new Process(Tools.getUniqueID(), USER, new File(home, "temp"));
		WebReport report = ResourceKit.getWebReport(new ResourceDef(lcFile.getPath(), -1, true), USER, process, null);
		LCEngineImpl engine = set.createLCEngine("lc1", report);
		engine.initParameterEngine();
		engine.initJetEngine();
		return engine;
	}

	private static String tableName(LCEngineImpl engine) {
		List tables = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(engine.getWebReport().getJetRptSet(),
				JetRptNewTable.class, tables);
		return ((JetObject) tables.get(0)).getInstName();
	}

	private static LocalDataService.Records table(LCEngineImpl engine) throws Exception {
		String tableName = tableName(engine);
		return (LocalDataService.Records) engine.getTableData(engine.getCurrentReportSheet(), tableName,
				new AdapterInfoImpl(tableName));
	}

	/** The rows of the component's table, through an LC engine of the context. */
	private static List tableRows(ServiceContext context, File home, File lcFile, JDataService server) throws Exception {
		LCSetEngineImpl set = new LCSetEngineImpl("set1", "session1", USER, context);
		LCEngineImpl engine = open(set, home, lcFile);
		WebReport report = engine.getWebReport();
		String tableName = tableName(engine);
		LocalDataService.Records records = table(engine);
		// the values of the view's column Customer in the table's records
		AdapterInfoImpl column = new AdapterInfoImpl(tableName);
		column.setProperty("type", String.valueOf(ColumnValuesDef.BEFORE.intType()));
		column.setProperty("column", "Customer");
		assertEquals(Arrays.asList(new Object[] { "Ann", "Bob", "Cy" }),
				engine.getColumnValues(report.getCurrentReportSheet(), tableName, column).getValues());
		// the server's data service ran the query over the catalog the report registered; closing
		// gives the registration back and the service forgets the catalog's queries
		if (server != null) {
			assertNotNull(server.getQuery(1));
			// a filter control on the customers of the catalog's query lists the table's values
			FilterControlDef control = customerControl(report.getCatalogID().getPath());
			ValueDataResult values = FilterCtrlTool.getCustomizeValuesList(set, control);
			assertEquals(Arrays.asList(new Object[] { "Ann", "Bob", "Cy" }), values.getModel().getValues());

			// jrd_datasources points the data source at another database (driver and URL);
			// the raw data query of the catalog query reads that database's rows
			String url = "jdbc:h2:mem:lcdynamic;DB_CLOSE_DELAY=-1";
			Statement st = DriverManager.getConnection(url, "sa", "").createStatement();
			st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
			st.execute("INSERT INTO ORDERS VALUES (7, 'Dan')");
			Map params = new HashMap();
			params.put("jrd_datasources", "[{\"name\":\"DS\",\"type\":\"0\",\"driver\":\"org.h2.Driver\",\"url\":\""
					+ url + "\",\"uid\":\"sa\",\"pwd\":\"\"}]");
			engine.buildEngineEnv(context, report.getReportInfo(), params);
			JRawDataQuery query = new RawDataQueryBuilder().buildRawDataQuery(engine, "DS", "Orders");
			server.sendQuery(query);
			ResultSet rs = server.getDataResult(query.getQueryId());
			assertTrue(rs.next());
			assertEquals("Dan", rs.getString("CUSTOMER"));
			assertFalse(rs.next());
		}
		engine.closeEngine();
		if (server != null) {
			assertNull(server.getQuery(1));
		}
		return records.rows;
	}

	@Test
	public void tableDataOfALibraryComponent() throws Exception {
		File home = Files.createTempDirectory("lcdata").toFile();
		File lcFile = saveComponent(home, "lcdata");
		ServiceContext context = context(home);
		try {
			List rows = tableRows(context, home, lcFile, null);
			assertEquals(3, rows.size());
			assertEquals("Bob", ((Object[]) rows.get(1))[1]);
		} finally {
			context.destroy();
		}
	}

	/** The chart's category and values are its definition's fields; its data are the query's records. */
	@Test
	public void chartDataOfALibraryComponent() throws Exception {
		File home = Files.createTempDirectory("lcchart").toFile();
		File lcFile = saveComponent(home, "lcchart", true);
		ServiceContext context = context(home);
		try {
			LCEngineImpl engine = open(new LCSetEngineImpl("set1", "session1", USER, context), home, lcFile);
			AdapterInfoImpl info = new AdapterInfoImpl("Chart");
			LocalDataService.Records records = (LocalDataService.Records) engine.getChartData(engine.getCurrentReportSheet(),
					"Chart", info);
			ChartInfoImpl chart = (ChartInfoImpl) info.getDataContainerInfo();
			assertEquals("CUSTOMER", chart.getCategory().getColumnName());
			assertNull(chart.getSeries());
			assertEquals("ID", ((WMetaData) chart.getValues().get(0)).getColumnName());
			assertEquals(3, records.rows.size());
			assertEquals("Cy", ((Object[]) records.rows.get(2))[1]);
			engine.closeEngine();
		} finally {
			context.destroy();
		}
	}

	/**
	 * The crosstab's headers and aggregates, paged by the adapter's window; its cells are computed
	 * from the query's records with each summary's function.
	 */
	@Test
	public void crosstabDataOfALibraryComponent() throws Exception {
		File home = Files.createTempDirectory("lccrosstab").toFile();
		File lcFile = saveComponent(home, "lccrosstab", true);
		Connection c = DriverManager.getConnection("jdbc:h2:mem:lccrosstab", "sa", "");
		c.createStatement().execute("INSERT INTO ORDERS VALUES (1, 'Ann')");
		c.close();
		ServiceContext context = context(home);
		try {
			LCEngineImpl engine = open(new LCSetEngineImpl("set1", "session1", USER, context), home, lcFile);
			AdapterInfoImpl info = new AdapterInfoImpl("CT");
			info.setProperty("rowCnt", "2");
			LocalDataService.Crosstab records = (LocalDataService.Crosstab) engine.getCrosstabData(engine.getCurrentReportSheet(),
					"CT", info);
			CrosstabInfoImpl ct = (CrosstabInfoImpl) info.getDataContainerInfo();
			assertEquals("CUSTOMER", ((WMetaData) ct.getRowMetas().get(0)).getColumnName());
			assertEquals("ID", ((WMetaData) ct.getColumnMetas().get(0)).getColumnName());
			assertEquals("ID", ((WMetaData) ct.getAggMetas().get(0)).getColumnName());
			assertEquals(2, ct.getRowCount());
			assertEquals(Integer.MAX_VALUE - 1, ct.getColumnCount());
			assertEquals(4, records.rows.size());
			// customers Ann and Bob of three (the window), IDs 1, 2, 3; Ann's two orders of ID 1 in one cell
			assertEquals(Arrays.asList(new Object[] { Arrays.asList(new Object[] { "Ann" }), Arrays.asList(new Object[] { "Bob" }) }),
					records.crossTab.getRowKeys());
			assertEquals(3, records.crossTab.getColKeys().size());
			assertEquals(Arrays.asList(new Object[] { Integer.valueOf(1) }), records.crossTab.getColKeys().get(0));
			assertEquals(Double.valueOf(2), records.crossTab.getValue(0, 0, 0));
			assertEquals(Long.valueOf(2), records.crossTab.getValue(0, 0, 1));
			assertNull(records.crossTab.getValue(0, 1, 0));
			engine.closeEngine();
		} finally {
			context.destroy();
		}
	}

	/** The map's records grouped by its marker's column: a marker a customer. */
	@Test
	public void mapDataOfALibraryComponent() throws Exception {
		File home = Files.createTempDirectory("lcmap").toFile();
		File lcFile = saveComponent(home, "lcmap", true);
		ServiceContext context = context(home);
		try {
			LCEngineImpl engine = open(new LCSetEngineImpl("set1", "session1", USER, context), home, lcFile);
			GMapDataModel map = engine.getGMapDataModel(engine.getCurrentReportSheet(), "Map", new AdapterInfoImpl("Map"));
			assertEquals("CUSTOMER", map.getGMapInfo().getGroupModel().getNext().getGroupMetaData().getColumnName());
			List markers = map.getGroup().getSubGroups();
			assertEquals(3, markers.size());
			WGroup bob = (WGroup) markers.get(1);
			assertEquals("Bob", bob.getGroupName().getString());
			assertTrue(bob.isLeafGroup());
			assertEquals(1, bob.getDetailRecords().size());
			// the markers as the map gets them, placed by a geocoder that knows Bob only
			com.mirevo.webreport.GMapDataResult result = com.mirevo.web.modules.component.service.util.DataKit.mergeGMapData(
					map, new GeoProxy() {
						public LatLng getLocation(String address) {
							return "Bob".equals(address) ? new LatLng(1f, 2f) : null;
						}

						public void destroy() {
						}
					}, "ctx");
			GMapMarker marker = (GMapMarker) result.getMarkers().get(1);
			assertEquals("Bob", marker.getLocationStr());
			assertEquals(2f, marker.getLocation()[1], 0f);
			assertNull(((GMapMarker) result.getMarkers().get(0)).getLocation());
			engine.closeEngine();
		} finally {
			context.destroy();
		}
	}

	/**
	 * A filter control of the component on the customers, Bob chosen, filters the table, and
	 * its value list (FILTERCTRL) is of the column its entry runs under (the control's RuntimeColumnName).
	 */
	@Test
	public void filterControlOfALibraryComponent() throws Exception {
		File home = Files.createTempDirectory("lcfilter").toFile();
		File lcFile = saveComponent(home, "lcfilter");
		addCustomerFilter(lcFile, "Filter", new String[] { "Bob" });
		ServiceContext context = context(home);
		try {
			LCEngineImpl engine = open(new LCSetEngineImpl("set1", "session1", USER, context), home, lcFile);
			List rows = table(engine).rows;
			assertEquals(1, rows.size());
			assertEquals("Bob", ((Object[]) rows.get(0))[1]);
			AdapterInfoImpl column = new AdapterInfoImpl("Filter");
			column.setProperty("type", String.valueOf(ColumnValuesDef.FILTERCTRL.intType()));
			column.setProperty("column", "Customer");
			// the values it offers are those of its column in the records of the containers it filters
			assertEquals(Arrays.asList(new Object[] { "Ann", "Bob", "Cy" }),
					engine.getColumnValues(engine.getCurrentReportSheet(), "Filter", column).getValues());
			assertEquals("CUSTOMER", column.getProperties().getProperty("column"));
			engine.closeEngine();
		} finally {
			context.destroy();
		}
	}

	@Test
	public void tableDataAndFilterValuesThroughTheServersDataService() throws Exception {
		File home = Files.createTempDirectory("lcserver").toFile();
		// with a chart, a crosstab and a map beside the table: the filter control applies to each
		File lcFile = saveComponent(home, "lcserver", true);
		File props = new File(home, "bin/server.properties");
		props.getParentFile().mkdirs();
		Files.write(props.toPath(), ("server.rmi.port=" + JRServerStartTest.freePort() + "\nserver.http.port=0\nserver.db.url=jdbc:h2:mem:lcserverdb\n")
				.getBytes("UTF-8"));
		JRServerStart start = new JRServerStart();
		start.start(home.getPath());
		try {
			JDataService server = (JDataService) start.getServer().getServiceManager()
					.listServices(JDataService.class.getName()).get(0);
			// the WebOS service's context reaches the started data service
			ServiceContext context = ServiceContext.getInstance();
			assertSame(server, context.getDataService());
			List rows = tableRows(context, home, lcFile, server);
			assertEquals(3, rows.size());
			assertEquals("Cy", ((Object[]) rows.get(2))[1]);

			// two reports over one catalog: it stays registered until the last of them is closed
			LCEngineImpl first = open(new LCSetEngineImpl("set2", "session1", USER, context), home, lcFile);
			LCEngineImpl second = open(new LCSetEngineImpl("set3", "session1", USER, context), home, lcFile);
			first.closeEngine();
			assertEquals(3, table(second).rows.size());
			second.closeEngine();
		} finally {
			start.stop();
		}
	}
}
