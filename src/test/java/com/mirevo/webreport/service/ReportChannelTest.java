package com.mirevo.webreport.service;

import static org.junit.Assert.*;

import com.mirevo.web.modules.component.service.LCEngineDataTest;
import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.AdapterInfoImpl;
import com.mirevo.webreport.DContainerInfo;
import com.mirevo.webreport.DContainerInfoImpl;
import com.mirevo.webreport.JCollection;
import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.TableDataResult;
import com.mirevo.webreport.UserInfoImpl;
import com.mirevo.webreport.beans.DoctagDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.beans.SaveAsDef;
import com.mirevo.webreport.client.ProxyWebReportService;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.WrapperManager;
import com.mirevo.webreport.util.concurrent.ExecutorPool;
import com.mirevo.webreport.util.concurrent.TaskManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

import jet.dataservice.LocalDataService;
import jet.formula.ParamDesc;
import jet.report.JetRptReportBody;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.jrserver.JRServerStart;
import jet.server.jrserver.JRServerStartTest;
import jet.server.service.ServiceEnv;
import jet.server.service.rmi.RemoteManagedService;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Behind the licence refusal: the server starts and the web report service's start refuses
 * (ReportEnv.getR); the service context that start would have built is made here with a limit of
 * one open sheet, then a report over the embedded database is opened in a channel, an action runs
 * in it, it is refreshed and closed. Then a new report, a channel's expiry and the resource
 * tree and document templates, which need that context too.
 */
public class ReportChannelTest {

	private JRServerStart start;
	private WebReportServiceImpl service;
	private ServiceContext context;
	private File home;
	private String tableName;
	private String fieldName;
	private int port;

	@Before
	public void startServer() throws Exception {
		home = Files.createTempDirectory("wrchannel").toFile();
		File props = new File(home, "bin/server.properties");
		props.getParentFile().mkdirs();
		port = JRServerStartTest.freePort();
		Files.write(props.toPath(), ("server.rmi.port=" + port + "\nserver.http.port=0\nserver.db.url=jdbc:h2:mem:wrchannel"
				+ System.nanoTime() + "\n").getBytes("UTF-8"));
		start = new JRServerStart();
		start.start(home.getPath());
		assertNull("the start refuses without a licence", ServiceContext.getInstance());

		// behind the check: the context that start() builds after the licence's sheet limit
		service = WebReportServiceImpl.getInstance();
		ServiceEnv env = (ServiceEnv) get(service, "serviceEnv");
		Object unsafe = get(null, Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe"));
		context = (ServiceContext) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe,
				ServiceContext.class);
		set(context, "env", env);
		set(context, "temporaryPath", env.getTempPath() + "wrs" + File.separator);
		set(context, "executorPool", ExecutorPool.getInstance());
		set(context, "taskManager", TaskManager.getInstance());
		set(context, "wrapperManager", WrapperManager.getInstance());
		set(context, "coordinatorManager", new CoordinatorManager());
		set(context, "channelManager", new ChannelManager(60000, 16));
		set(context, "engineManager", new EngineManager());
		set(context, "geoProxyManager", GeoProxyManager.getInstance());
		set(context, "sheetCounter", inner("SheetCounter", int.class, 1));
		set(context, "config", inner("Config", Properties.class, new Properties()));
		set(null, "instance", context);
		set(service, "serviceContext", context);
	}

	@After
	public void stopServer() throws Exception {
		context.getChannelManager().destroy();
		context.getEngineManager().destroy();
		context.getCoordinatorManager().destroy();
		set(null, "instance", null);
		set(service, "serviceContext", null);
		start.stop();
	}

	/** A catalog over the embedded database and a report set on its query, saved in the home. */
	private ResourceDef[] saveReport() throws Exception {
		return saveReport(false);
	}

	/** With charts: beside the table those of LCEngineDataTest.addCharts, and a filter control. */
	private ResourceDef[] saveReport(boolean charts) throws Exception {
		String url = "jdbc:h2:mem:wrorders" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
		st.execute("INSERT INTO ORDERS VALUES (1, 'Ann'), (2, 'Bob')");
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = jet.universe.EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Orders", "SELECT ID, CUSTOMER FROM ORDERS WHERE CUSTOMER <> @pName ORDER BY ID");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		db.add(q);
		// a parameter no one has given a value yet
		db.add(JetUParameter.createParameter(new ParamDesc("pName", "String", "pName", null, null, "", -1, -1, null, false)));
		JBusinessView bv = new JBusinessView("Orders");
		bv.add(new jet.universe.businesslogic.impl.DetailInfo("Customer", "CUSTOMER"));
		if (charts)
			bv.add(new jet.universe.businesslogic.impl.DetailInfo("Id", "ID"));
		q.add(bv);
		jet.universe.businesslogic.JBusinessLogic bl = new jet.universe.businesslogic.JBusinessLogic("Orders", 0);
		bl.add(new jet.universe.businesslogic.impl.DetailInfo("Customer", "CUSTOMER"));
		q.add(bl);
		File cat = new File(home, "orders.cat");
		u.save(cat.getPath());

		JetRptReportSet set = new JetRptReportSet();
		set.setInstName("Orders");
		JetRptReportBody body = jet.reportset.OneQueryReport.add(set, "Orders");
		JetRptQueryDataSet ds = (JetRptQueryDataSet) body.dataSet.getObject();
		ds.setDataResourceType(2);
		ds.setBlName("Orders");
		body.getParent().getParent().add(com.mirevo.webreport.service.util.TemplateKit.createJetRptPagePanel());
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(new String[] { "Id", "Customer" },
				new String[] { "ID", "CUSTOMER" });
		table.dataSet.setObject(ds);
		body.add(table);
		if (charts) {
			LCEngineDataTest.addCharts(body, ds);
			// a filter control on the customers of every container, both selected
			body.add(LCEngineDataTest.customerFilter("Filter", new String[] { "Ann", "Bob" }));
		}
		set.setUniverse(u);
		set.createNamingSystem();
		tableName = table.getInstName();
		java.util.List fields = new java.util.ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(table, jet.report.JetRptDBField.class, fields);
		jet.report.JetRptDBField field = (jet.report.JetRptDBField) fields.get(fields.size() - 1);
		field.blColumnName.set("Customer");
		fieldName = field.getInstName();
		File cls = new File(home, "orders.cls");
		ReportTools.saveToXml(set, cls.getPath());
		deploy("orders.cat", 2, cat);
		deploy("orders.cls", 0, cls);
		return new ResourceDef[] { new ResourceDef("/orders.cls", -1, false), new ResourceDef("/orders.cat", -1, false) };
	}

	/** A file added to the root folder of the server's resource tree. */
	private void deploy(String name, int type, File f) throws Exception {
		Properties p = new Properties();
		p.setProperty("jrs.node_type", String.valueOf(type));
		p.setProperty("jrs.node_name", name);
		p.setProperty("jrs.deploy_from_file", f.getPath());
		p.setProperty("jrs.node_desc", "");
		((ExResourceManager) start.getServer().getResourceManager()).addResource("admin", "/", p, null);
	}

	/** The openReport parameters of the saved report set and its catalog. */
	private static ActionParameter openParameters(ResourceDef[] defs) {
		ActionParameter open = new ActionParameter("openReport");
		open.getAllParameters().put("jrd_report", defs[0]);
		open.getAllParameters().put("jrd_catalog", defs[1]);
		return open;
	}

	/** The saved report set opened in a new channel of the window. */
	private ActionResultImpl open(ID window, ResourceDef[] defs) throws Exception {
		ActionResultImpl opened = (ActionResultImpl) service.openReport(window, new UserInfoImpl("admin"), openParameters(defs));
		assertNull(String.valueOf(opened.getException()), opened.getException());
		return opened;
	}

	@Test
	public void openActRefreshAndClose() throws Exception {
		ResourceDef[] defs = saveReport();
		ID window = Tools.getUniqueID();
		ActionParameter open = openParameters(defs);
		ActionResult opened = service.openReport(window, new UserInfoImpl("admin"), open);
		assertNull(String.valueOf(((ActionResultImpl) opened).getException()), ((ActionResultImpl) opened).getException());
		ReportInfoImpl info = (ReportInfoImpl) ((ActionResultImpl) opened).getObject();
		ID channel = ((ActionResultImpl) opened).getChannelID();
		assertEquals(1, info.getAllSheetsName().length);
		assertEquals(info.getAllSheetsName()[0], info.getCurrentSheetName());
		assertEquals(1, context.getEngineManager().size());
		assertEquals(0, context.getCanOpenNumber());
		// the table's rows through the channel's engine
		Result rows = service.getTableData(window, channel, info.getCurrentSheetName(), tableName,
				new AdapterInfoImpl(tableName));
		assertNull(String.valueOf(rows.getException()), rows.getException());
		assertEquals(2, ((LocalDataService.Records) ((TableDataResult) rows.getObject()).getModel()).rows.size());
		// a parameter's new value: the data runs again with it
		assertNull(service.setParameter(window, channel, null, "pName", new String[] { "Ann" }).getException());
		rows = service.getTableData(window, channel, info.getCurrentSheetName(), tableName, new AdapterInfoImpl(tableName));
		assertEquals(1, ((LocalDataService.Records) ((TableDataResult) rows.getObject()).getModel()).rows.size());
		Result dc = service.getDataContainerInfo(window, channel, info.getCurrentSheetName(), tableName);
		assertNull(String.valueOf(dc.getException()), dc.getException());
		assertTrue(((DContainerInfo) dc.getObject()).isSortable());
		// the go-to-detail definition of a field of the business view
		Result detail = service.getDetailDef(window, channel, fieldName, new com.mirevo.webreport.beans.DetailDef(fieldName));
		assertNull(String.valueOf(detail.getException()), detail.getException());
		assertEquals("Customer", ((com.mirevo.webreport.beans.DetailDef) detail.getObject()).getBlColumnName());
		// the current report's data containers
		Result dcs = service.getDataContainerInfos(window, channel);
		assertEquals(tableName, ((DContainerInfoImpl) ((JCollection) dcs.getObject()).get(0)).getInstName());
		// the table's dialog properties, from its property list: those the table lacks are left out
		Result props = service.getComponentProperties(window, channel, info.getCurrentSheetName(), tableName);
		assertNull(String.valueOf(props.getException()), props.getException());
		java.util.Map byName = new java.util.HashMap();
		for (Object p : (JCollection) props.getObject()) {
			byName.put(((PropertyImpl) p).getName(), p);
		}
		assertTrue(byName.keySet().containsAll(java.util.Arrays.asList("X", "Y", "Width", "Height", "Background")));
		assertFalse(byName.containsKey("Invisible"));
		assertEquals(2, ((PropertyImpl) byName.get("Background")).getType());
		assertEquals(tableName, ((PropertyImpl) byName.get("Width")).getComponentName());

		// the sheet limit is reached: a second report is refused and holds nothing
		ActionResultImpl second = (ActionResultImpl) service.openReport(window, new UserInfoImpl("admin"), open);
		assertEquals(524291, second.getException().getErrorCode());
		assertEquals(1, context.getEngineManager().size());

		ActionParameter saveAs = new ActionParameter("saveAs");
		SaveAsDef def = new SaveAsDef();
		def.setReport("/copy.cls");
		def.setReportName("copy.cls");
		saveAs.getAllParameters().put("jrd_saveas", def);
		ActionResultImpl acted = (ActionResultImpl) service.doAction(window, channel, saveAs);
		assertNull(String.valueOf(acted.getException()), acted.getException());
		assertEquals(channel, acted.getChannelID());
		assertEquals("/copy.cls", ((ReportInfoImpl) acted.getObject()).getReportName());
		assertTrue(((ExResourceManager) start.getServer().getResourceManager()).isNodeExist("/copy.cls", "admin"));

		ActionResultImpl refreshed = (ActionResultImpl) service.refresh(window, channel);
		assertEquals(info.getCurrentSheetName(), ((ReportInfoImpl) refreshed.getObject()).getCurrentSheetName());

		assertNull(service.closeReportChannel(window, channel).getException());
		assertEquals(0, context.getEngineManager().size());
		assertEquals(0, context.getCoordinatorManager().size());
		assertEquals(1, context.getCanOpenNumber());
		// a channel closed lately and one never opened
		assertEquals(524306, ((ActionResultImpl) service.refresh(window, channel)).getException().getErrorCode());
		assertEquals(524290, ((ActionResultImpl) service.doAction(window, Tools.getUniqueID(), open)).getException()
				.getErrorCode());

		// the copy opens from the tree, through the service's RMI twin on the server's registry
		RemoteWebReportServiceImpl twin = new RemoteWebReportServiceImpl();
		twin.setManagedService(service);
		Registry registry = LocateRegistry.getRegistry("localhost", port);
		registry.rebind(service.getType(), twin);
		try {
			RemoteManagedService remote = (RemoteManagedService) registry.lookup(service.getType());
			ProxyWebReportService proxy = (ProxyWebReportService) Class.forName(remote.getProxyClass())
					.getDeclaredConstructor().newInstance();
			proxy.setRemoteManagedService(remote);
			open.getAllParameters().put("jrd_report", "/copy.cls");
			ActionResultImpl copy = (ActionResultImpl) proxy.openReport(window, new UserInfoImpl("admin"), open);
			assertNull(String.valueOf(copy.getException()), copy.getException());
			assertEquals("/copy.cls", ((ReportInfoImpl) copy.getObject()).getReportName());
			assertNull(proxy.closeReportChannel(window, copy.getChannelID()).getException());
		} finally {
			registry.unbind(service.getType());
			UnicastRemoteObject.unexportObject(twin, true);
		}
	}

	/** The data source a request names (jrd_datasources: a driver and URL) gives the report's rows in place of the catalog's. */
	@Test
	public void requestDataSourceGivesTheRows() throws Exception {
		ResourceDef[] defs = saveReport();
		String other = "jdbc:h2:mem:wrother" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(other, "sa", "");
		c.createStatement().execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
		c.createStatement().execute("INSERT INTO ORDERS VALUES (1, 'Cy'), (2, 'Di'), (3, 'Ed')");
		ID window = Tools.getUniqueID();
		ActionParameter open = openParameters(defs);
		open.getAllParameters().put("jrd_datasources", "[{\"name\":\"DS\",\"type\":\"0\",\"driver\":\"org.h2.Driver\",\"url\":\""
				+ other + "\",\"uid\":\"sa\",\"pwd\":\"\"}]");
		ActionResultImpl opened = (ActionResultImpl) service.openReport(window, new UserInfoImpl("admin"), open);
		assertNull(String.valueOf(opened.getException()), opened.getException());
		ReportInfoImpl info = (ReportInfoImpl) opened.getObject();
		Result rows = service.getTableData(window, opened.getChannelID(), info.getCurrentSheetName(), tableName,
				new AdapterInfoImpl(tableName));
		assertNull(String.valueOf(rows.getException()), rows.getException());
		assertEquals(3, ((LocalDataService.Records) ((TableDataResult) rows.getObject()).getModel()).rows.size());
		assertNull(service.closeReportChannel(window, opened.getChannelID()).getException());
		c.close();
	}

	@Test
	public void createANewReportOnTheCatalog() throws Exception {
		ResourceDef[] defs = saveReport();
		ActionParameter create = new ActionParameter("createReport");
		create.getAllParameters().put("jrd_report", "/new.cls");
		create.getAllParameters().put("jrd_catalog", defs[1]);
		ActionResultImpl r = (ActionResultImpl) service.createReport(Tools.getUniqueID(), new UserInfoImpl("admin"), create);
		assertEquals(524308, r.getException().getErrorCode());
		create.getAllParameters().put("jrd_sheet", "Sheet1");
		r = (ActionResultImpl) service.createReport(Tools.getUniqueID(), new UserInfoImpl("admin"), create);
		assertNull(String.valueOf(r.getException()), r.getException());
		ReportInfoImpl info = (ReportInfoImpl) r.getObject();
		assertTrue(info.isNewReport());
		assertArrayEquals(new String[] { "Sheet1" }, info.getAllSheetsName());
		// saved, it is new no more
		ActionParameter saveAs = new ActionParameter("saveAs");
		SaveAsDef def = new SaveAsDef();
		def.setReport("/new.cls");
		def.setReportName("new.cls");
		saveAs.getAllParameters().put("jrd_saveas", def);
		ActionResultImpl saved = (ActionResultImpl) service.doAction(r.getTerminalID(), r.getChannelID(), saveAs);
		assertNull(String.valueOf(saved.getException()), saved.getException());
		assertFalse(((ReportInfoImpl) saved.getObject()).isNewReport());
		assertTrue(((ExResourceManager) start.getServer().getResourceManager()).isNodeExist("/new.cls", "admin"));
		assertNull(service.closeReportChannel(r.getTerminalID(), r.getChannelID()).getException());
		assertEquals(0, context.getCoordinatorManager().size());
	}

	/**
	 * Behind the check: the resource tree from its virtual root lists the reports of the
	 * public folder; the document templates start with the blank one.
	 */
	@Test
	public void resourceTreeAndDocumentTemplates() throws Exception {
		saveReport();
		Result r = service.getServerResourceTree("admin", "__ROOT__", "cls", true, 1);
		JNodeImpl root = (JNodeImpl) r.getObject();
		JNodeImpl pub = (JNodeImpl) root.getChildren().get(root.getChildren().size() - 1);
		assertEquals("/", pub.getInstName());
		assertEquals(1, pub.size());
		assertEquals("/orders.cls", ((JNodeImpl) pub.getChildren().get(0)).getInstName());
		// the own folder, no right asked for: listed, not asked for again and again
		JNodeImpl own = (JNodeImpl) service.getServerResourceTree("admin", "/USERFOLDERPATH/admin", "cls", false, 0).getObject();
		assertEquals("/USERFOLDERPATH/admin", own.getInstName());

		Result docs = service.getDocumentInfos("admin");
		assertNull(String.valueOf(docs.getException()), docs.getException());
		DoctagDef blank = (DoctagDef) ((JCollection) docs.getObject()).get(0);
		assertEquals(new File(home, "DocumentTag/Blank.wsld").getPath(), blank.getPath());
	}

	/**
	 * The report of a link and the detail report of a field open from a channel, each in a new
	 * channel (the link's engine bound to the link's component) that the calling channel lists
	 * until it closes; the actions' results stay stamped with the caller.
	 */
	@Test
	public void linkedAndDetailReportsOpenInLinkedChannels() throws Exception {
		ResourceDef[] defs = saveReport();
		com.mirevo.webreport.service.util.TemplateKit.copyDetailTableTemplate(new File(context.getTemporaryPath()));
		set(context, "sheetCounter", inner("SheetCounter", int.class, 3));
		ID window = Tools.getUniqueID();
		ActionResultImpl opened = open(window, defs);
		ID channel = opened.getChannelID();
		com.mirevo.webreport.beans.LinkDef link = new com.mirevo.webreport.beans.LinkDef(tableName);
		link.setLinkReportDef(new ResourceDef("/orders.cls", -1, false));
		link.setLinkedCatalogName("/orders.cat");
		link.setDefaultLinkedComponent(tableName);
		ActionParameter openLink = new ActionParameter("openLink");
		openLink.getAllParameters().put("jrd_link", link);
		ActionResultImpl r = (ActionResultImpl) service.doAction(window, channel, openLink);
		assertNull(String.valueOf(r.getException()), r.getException());
		assertEquals(channel, r.getChannelID());
		java.util.List paths = ((com.mirevo.webreport.beans.LinkPathDef) service.getChannelRelations(window, channel).getObject())
				.getLinkPaths();
		assertEquals(1, paths.size());
		com.mirevo.webreport.beans.KVMapDef path = (com.mirevo.webreport.beans.KVMapDef) paths.get(0);
		assertEquals("/orders.cls", path.get("rptset"));
		ID linked = Tools.parseID((String) path.get("channel"));
		assertEquals(2, context.getEngineManager().size());
		Result rows = service.getTableData(window, linked, (String) path.get("report"), tableName, new AdapterInfoImpl(tableName));
		assertEquals(2, ((LocalDataService.Records) ((TableDataResult) rows.getObject()).getModel()).rows.size());
		assertNull(service.closeReportChannel(window, linked).getException());
		assertEquals(0, ((com.mirevo.webreport.beans.LinkPathDef) service.getChannelRelations(window, channel).getObject())
				.getLinkPaths().size());

		// the customer field links to its report, the table there matched on the customer; the
		// browser gets the link and puts the clicked record's customer on the condition's main column
		jet.report.JetRptDBField f = (jet.report.JetRptDBField) context.getChannelManager().getChannel(channel).getEngine()
				.getWebReport().getJetRptSet().nameToObject(fieldName);
		f.hyperLink.setLink(0, "orders.cls", null, null, null, null);
		jet.report.JetRptSubLinkContainer match = new jet.report.JetRptSubLinkContainer();
		match.addTargetComponetInstName(tableName);
		jet.report.JetRptSubLink on = new jet.report.JetRptSubLink();
		on.blSubColumn.set("Customer");
		on.blMainColumn.set("Customer");
		match.add(on);
		f.add(match);
		// and hands the customer to the linked report's parameter
		jet.report.JetRptParamLink toParam = new jet.report.JetRptParamLink();
		toParam.subColumn.set("pName");
		toParam.blMainColumn.set("Customer");
		f.add(toParam);
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		new java.io.ObjectOutputStream(bytes).writeObject(service.getLinkDef(window, channel, fieldName).getObject());
		link = (com.mirevo.webreport.beans.LinkDef) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(
				bytes.toByteArray())).readObject();
		java.util.List byParam = ((com.mirevo.webreport.beans.Expression) link.getParameterExpression().getExpressions().get(0))
				.getExpressions();
		assertEquals("pName", ((com.mirevo.webreport.beans.Expression) byParam.get(0)).getAtom().getInstName());
		assertEquals("Customer", ((com.mirevo.webreport.beans.Expression) byParam.get(1)).getAtom().getInstName());
		com.mirevo.webreport.beans.Expression condition = ((com.mirevo.webreport.beans.LinkConditionDef) link
				.getLinkedContditions().iterator().next()).getConditionExpression();
		((com.mirevo.webreport.beans.Expression) ((com.mirevo.webreport.beans.Expression) condition.getExpressions().get(0))
				.getExpressions().get(1)).getAtom().setRealValue(new Object[] { "Bob" });
		openLink.getAllParameters().put("jrd_link", link);
		r = (ActionResultImpl) service.doAction(window, channel, openLink);
		assertNull(String.valueOf(r.getException()), r.getException());
		path = (com.mirevo.webreport.beans.KVMapDef) ((com.mirevo.webreport.beans.LinkPathDef) service.getChannelRelations(
				window, channel).getObject()).getLinkPaths().get(0);
		linked = Tools.parseID((String) path.get("channel"));
		rows = service.getTableData(window, linked, (String) path.get("report"), tableName, new AdapterInfoImpl(tableName));
		java.util.List filtered = ((LocalDataService.Records) ((TableDataResult) rows.getObject()).getModel()).rows;
		assertEquals(1, filtered.size());
		assertTrue(java.util.Arrays.asList((Object[]) filtered.get(0)).contains("Bob"));
		assertNull(service.closeReportChannel(window, linked).getException());

		// the customers' detail: a new report set from the detail table template
		com.mirevo.webreport.beans.DetailDef detailDef = new com.mirevo.webreport.beans.DetailDef(fieldName);
		detailDef.setConditions(new java.util.HashMap(java.util.Collections.singletonMap("Customer", "Bob")));
		com.mirevo.webreport.beans.FieldDef customer = new com.mirevo.webreport.beans.FieldDef();
		customer.setField(((ReportInfoImpl) opened.getObject()).getResourceMap().get("DS", "Orders", "Customer"));
		detailDef.addFieldDef(customer);
		ActionParameter openDetail = new ActionParameter("openDetail");
		openDetail.getAllParameters().put("jrd_detail", detailDef);
		r = (ActionResultImpl) service.doAction(window, channel, openDetail);
		assertNull(String.valueOf(r.getException()), r.getException());
		assertEquals(channel, r.getChannelID());
		path = (com.mirevo.webreport.beans.KVMapDef) ((com.mirevo.webreport.beans.LinkPathDef) service.getChannelRelations(
				window, channel).getObject()).getLinkPaths().get(0);
		linked = Tools.parseID((String) path.get("channel"));
		ReportInfoImpl detail = context.getChannelManager().getChannel(linked)._getReportInfoImpl();
		assertTrue(detail.isNewReport());
		assertEquals(1, detail.getAllSheetsName().length);
		JetRptReportSet detailSet = context.getChannelManager().getChannel(linked).getEngine().getWebReport().getJetRptSet();
		assertEquals(" Detail Table - Customer group by Customer (Bob)",
				((jet.report.JetRptObject) detailSet.nameToObject("Label")).nameToProperty("Text").toUnitString());
		assertNotNull(detailSet.nameToObject("Table1"));
		rows = service.getTableData(window, linked, detail.getCurrentSheetName(), "Table1", new AdapterInfoImpl("Table1"));
		assertNull(String.valueOf(rows.getException()), rows.getException());
		assertEquals(2, ((LocalDataService.Records) ((TableDataResult) rows.getObject()).getModel()).rows.size());
		assertNull(service.closeReportChannel(window, linked).getException());
		assertNull(service.closeReportChannel(window, channel).getException());
		assertEquals(0, context.getCoordinatorManager().size());
	}

	/**
	 * By the channel's id: the chart's category and values and its records, the crosstab's
	 * sums, the values of a view's column in the chart's records, and the map's markers placed
	 * from the locations the gis folder knows.
	 */
	@Test
	public void chartCrosstabValuesAndMapDataOfAnOpenedReport() throws Exception {
		ID window = Tools.getUniqueID();
		ActionResultImpl opened = open(window, saveReport(true));
		ID channel = opened.getChannelID();
		String sheet = ((ReportInfoImpl) opened.getObject()).getCurrentSheetName();

		AdapterInfoImpl info = new AdapterInfoImpl("Chart");
		Result r = service.getChartData(window, channel, sheet, "Chart", info);
		assertNull(String.valueOf(r.getException()), r.getException());
		jet.dataservice.impl.adapter.ChartInfoImpl chart = (jet.dataservice.impl.adapter.ChartInfoImpl) info.getDataContainerInfo();
		assertEquals("CUSTOMER", chart.getCategory().getColumnName());
		assertEquals("ID", ((jet.dataservice.api.adapter.WMetaData) chart.getValues().get(0)).getColumnName());
		LocalDataService.Records records = (LocalDataService.Records) ((com.mirevo.webreport.ChartDataResult) r.getObject()).getModel();
		assertEquals(2, records.rows.size());

		r = service.getCrosstabData(window, channel, sheet, "CT", new AdapterInfoImpl("CT"));
		assertNull(String.valueOf(r.getException()), r.getException());
		jet.crosstab.CTCrossTab ct = ((LocalDataService.Crosstab) ((com.mirevo.webreport.CrossDataResult) r.getObject())
				.getModel()).crossTab;
		assertEquals(java.util.Arrays.asList(new Object[] { "Ann" }), ct.getRowKeys().get(0));
		assertEquals(Double.valueOf(2), ct.getValue(1, 1, 0));
		assertNull(ct.getValue(1, 0, 0));

		// the customers of the chart's records (a value list comes from a container's data, once asked for)
		AdapterInfoImpl column = new AdapterInfoImpl("Chart");
		column.getProperties().setProperty("type", String.valueOf(com.mirevo.webreport.beans.ColumnValuesDef.BEFORE.intType()));
		column.getProperties().setProperty("sqlType", String.valueOf(Types.VARCHAR));
		column.getProperties().setProperty("column", "Customer");
		r = service.getColumnValues(window, channel, sheet, "Chart", column);
		assertNull(String.valueOf(r.getException()), r.getException());
		assertEquals(java.util.Arrays.asList(new Object[] { "Ann", "Bob" }),
				((com.mirevo.webreport.ValueDataResult) r.getObject()).getModel().getValues());

		new File(jet.Env.gisinfoPath).mkdirs();
		Files.write(new File(jet.Env.gisinfoPath, ReportChannelImpl.GEO_LOCATIONS).toPath(), "Ann=1,2\nBob=3,4\n".getBytes("UTF-8"));
		r = service.getGoogleMapData(window, channel, sheet, "Map", new AdapterInfoImpl("Map"));
		assertNull(String.valueOf(r.getException()), r.getException());
		com.mirevo.webreport.GMapMarker bob = (com.mirevo.webreport.GMapMarker) ((com.mirevo.webreport.GMapDataResult) r
				.getObject()).getMarkers().get(1);
		assertEquals("Bob", bob.getLocationStr());
		assertEquals(4f, bob.getLocation()[1], 0f);
		assertNull(service.closeReportChannel(window, channel).getException());
	}

	/** The values of a saved filter control's column, and its current values, from the reopened report. */
	@Test
	public void filterControlValuesOfASavedReport() throws Exception {
		ID window = Tools.getUniqueID();
		ActionResultImpl opened = open(window, saveReport(true));
		ID channel = opened.getChannelID();
		String sheet = ((ReportInfoImpl) opened.getObject()).getCurrentSheetName();
		// the values come from the data of the containers it filters, once asked for
		service.getTableData(window, channel, sheet, tableName, new AdapterInfoImpl(tableName));
		AdapterInfoImpl column = new AdapterInfoImpl("Filter");
		column.getProperties().setProperty("type", String.valueOf(com.mirevo.webreport.beans.ColumnValuesDef.FILTERCTRL.intType()));
		column.getProperties().setProperty("sqlType", String.valueOf(Types.VARCHAR));
		Result r = service.getColumnValues(window, channel, sheet, "Filter", column);
		assertNull(String.valueOf(r.getException()), r.getException());
		com.mirevo.webreport.ValueDataResult values = (com.mirevo.webreport.ValueDataResult) r.getObject();
		assertEquals(java.util.Arrays.asList(new Object[] { "Ann", "Bob" }), values.getModel().getValues());
		assertEquals(java.util.Arrays.asList(new Object[] { "Ann", "Bob" }), values.getCurValues());
		assertNull(service.closeReportChannel(window, channel).getException());
	}

	/** A channel without heartbeats for three heartbeat periods is closed with its engine. */
	@Test
	public void aChannelWithoutHeartbeatExpires() throws Exception {
		Properties config = new Properties();
		config.setProperty("report.heartbeat.period", "1");
		set(context, "config", inner("Config", Properties.class, config));
		ActionResultImpl opened = open(Tools.getUniqueID(), saveReport());
		Thread.sleep(10);
		context.getChannelManager().expire();
		assertEquals(0, context.getEngineManager().size());
		assertEquals(1, context.getCanOpenNumber());
		assertEquals(524306, ((ActionResultImpl) service.refresh(opened.getTerminalID(), opened.getChannelID())).getException()
				.getErrorCode());
	}

	private Object inner(String name, Class type, Object arg) throws Exception {
		Constructor c = Class.forName(ServiceContext.class.getName() + "$" + name).getDeclaredConstructor(
				ServiceContext.class, type);
		c.setAccessible(true);
		return c.newInstance(context, arg);
	}

	private static Object get(Object o, String name) throws Exception {
		return get(o, o.getClass().getDeclaredField(name));
	}

	private static Object get(Object o, Field f) throws Exception {
		f.setAccessible(true);
		return f.get(o);
	}

	private static void set(Object o, String name, Object value) throws Exception {
		Field f = (o == null ? ServiceContext.class : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}
