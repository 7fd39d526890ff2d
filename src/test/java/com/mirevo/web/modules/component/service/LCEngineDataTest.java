package com.mirevo.web.modules.component.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
import jet.jetc.LoaderNoCache;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptQueryDataSet;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRServerStart;
import jet.server.service.ServiceEnv;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.impl.DetailInfo;

import org.junit.Test;

/**
 * Job 2 through the component library's engine: a library component with a table, saved beside
 * its catalog (over the embedded database), opened as the WebOS modules open it, gives the
 * table's data; on the started server through its data service, with a filter control's value
 * list (job 9).
 */
public class LCEngineDataTest {

	private static final UserInfo USER = new UserInfo("anna", Locale.US, TimeZone.getDefault(), "UTF-8");

	/** A catalog over the embedded database and a library component with a table, saved in the folder. */
	private static File saveComponent(File home, String db) throws Exception {
		String url = "jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
		st.execute("INSERT INTO ORDERS VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Cy')");
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase dbase = new JetUDatabase("DS");
		u.add(dbase);
		JetUJDBCConnection conn = new JetUJDBCConnection("DSConn", "");
		conn.url.set(url);
		conn.uid.set("sa");
		conn.jdbcDriver.set("org.h2.Driver");
		dbase.add(conn);
		JetUQuery q = new JetUQuery("Orders", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		dbase.add(q);
		JBusinessView view = new JBusinessView("Orders");
		view.add(new DetailInfo("Customer", "CUSTOMER"));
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
		File lcFile = new File(home, "orders.lc");
		LoaderNoCache.save((JetObject) lc, "Orders", lcFile.getPath());
		return lcFile;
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
			FilterControlDef control = new FilterControlDef();
			control.setApplyToAll(true);
			control.setParamType("String");
			Atom customer = new Atom();
			customer.setDataSourceName("DS");
			customer.setQueryName("Orders");
			customer.setMappingName("CUSTOMER");
			FieldDef field = new FieldDef();
			field.setField(customer);
			field.getAttributes().setProperty("catName", report.getCatalogID().getPath());
			control.getFieldList().add(field);
			ValueDataResult values = FilterCtrlTool.getCustomizeValuesList(set, control);
			assertEquals(Arrays.asList(new Object[] { "Ann", "Bob", "Cy" }), values.getModel().getValues());

			// job 10: jrd_datasources points the data source at another database (driver and URL);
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
		ServiceContext context = new ServiceContext(new ServiceEnv(new JRRptServer(), home.getPath() + File.separator,
				new File(home, "temp").getPath() + File.separator));
		try {
			List rows = tableRows(context, home, lcFile, null);
			assertEquals(3, rows.size());
			assertEquals("Bob", ((Object[]) rows.get(1))[1]);
		} finally {
			context.destroy();
		}
	}

	@Test
	public void tableDataAndFilterValuesThroughTheServersDataService() throws Exception {
		File home = Files.createTempDirectory("lcserver").toFile();
		File lcFile = saveComponent(home, "lcserver");
		File props = new File(home, "bin/server.properties");
		props.getParentFile().mkdirs();
		Files.write(props.toPath(), ("server.rmi.port=" + freePort() + "\nserver.http.port=0\nserver.db.url=jdbc:h2:mem:lcserverdb\n")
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

	private static int freePort() throws Exception {
		java.net.ServerSocket s = new java.net.ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}
}
