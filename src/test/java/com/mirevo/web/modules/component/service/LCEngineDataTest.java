package com.mirevo.web.modules.component.service;

import static org.junit.Assert.assertEquals;

import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.util.ResourceKit;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.Process;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataservice.LocalDataService;
import jet.jetc.LoaderNoCache;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptQueryDataSet;
import jet.server.jrserver.JRRptServer;
import jet.server.service.ServiceEnv;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessView;

import org.junit.Test;

/**
 * Job 2 through the component library's engine: a library component with a table, saved beside
 * its catalog (over the embedded database), opened as the WebOS modules open it, gives the
 * table's data.
 */
public class LCEngineDataTest {

	@Test
	public void tableDataOfALibraryComponent() throws Exception {
		File home = Files.createTempDirectory("lcdata").toFile();
		String url = "jdbc:h2:mem:lcdata;DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
		st.execute("INSERT INTO ORDERS VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Cy')");
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = new JetUDatabase("DS");
		u.add(db);
		JetUJDBCConnection conn = new JetUJDBCConnection("DSConn", "");
		conn.url.set(url);
		conn.uid.set("sa");
		conn.jdbcDriver.set("org.h2.Driver");
		db.add(conn);
		JetUQuery q = new JetUQuery("Orders", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		db.add(q);
		q.add(new JBusinessView("Orders"));
		u.save(new File(home, "orders.cat").getPath());

		LCObject lc = LCLogicFactory.getLCObjectLogic().createBlankLCObject("Orders");
		JetRptQueryDataSet ds = new JetRptQueryDataSet();
		ds.setDataSourceName("DS");
		ds.setQueryName("Orders");
		ds.setCurrentUniverse(u);
		((JetContainable) lc.getContent().getDataSource()).add(ds);
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(new String[] { "Id", "Customer" },
				new String[] { "ID", "CUSTOMER" });
		table.dataSet.setObject(ds);
		((JetContainable) lc.getContent().getBody()).add(table);
		File lcFile = new File(home, "orders.lc");
		LoaderNoCache.save((JetObject) lc, "Orders", lcFile.getPath());

		ServiceContext context = new ServiceContext(new ServiceEnv(new JRRptServer(), home.getPath() + File.separator,
				new File(home, "temp").getPath() + File.separator));
		try {
			UserInfo user = new UserInfo("anna", Locale.US, TimeZone.getDefault(), "UTF-8");
			Process process = new Process(Tools.getUniqueID(), user, new File(home, "temp"));
			WebReport report = ResourceKit.getWebReport(new ResourceDef(lcFile.getPath(), -1, true), user, process, null);
			LCEngineImpl engine = new LCSetEngineImpl("set1", "session1", user, context).createLCEngine("lc1", report);
			engine.initParameterEngine();
			engine.initJetEngine();

			List tables = new ArrayList();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report.getJetRptSet(),
					JetRptNewTable.class, tables);
			String tableName = ((JetObject) tables.get(0)).getInstName();
			LocalDataService.Records records = (LocalDataService.Records) engine.getTableData(report.getCurrentReportSheet(),
					tableName, new AdapterInfoImpl(tableName));
			assertEquals(3, records.rows.size());
			assertEquals("Bob", ((Object[]) records.rows.get(1))[1]);
			engine.closeEngine();
		} finally {
			context.destroy();
		}
	}
}
