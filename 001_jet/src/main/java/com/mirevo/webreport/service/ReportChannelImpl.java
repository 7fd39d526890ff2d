package com.mirevo.webreport.service;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.DContainerInfo;
import com.mirevo.webreport.FieldDataResult;
import com.mirevo.webreport.GMapDataResult;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.LinkAnchorDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.Discardable;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.ManagedObject;
import com.mirevo.webreport.util.RelationTable;

import java.util.Collection;
import java.util.List;
import java.util.Properties;

import jet.Env;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.report.JetRptField;
import jet.report.JetRptObject;

/**
 * One opened report as a browser window (terminal) sees it: a channel bound to the engine that
 * runs the report, in the coordinator of the window's user. Each call takes the engine's token
 * for this channel and counts as a heartbeat; a channel without heartbeats expires. The channel's
 * links to the channels of linked reports are its channel-channel relation table (CCRT).
 */
public final class ReportChannelImpl extends ManagedObject implements Discardable {

	/** The file of the geocoded locations of the report's maps, under the gis folder. */
	public static final String GEO_LOCATIONS = "locations.properties";

	private Coordinator coordinator;
	private StructuredEngine engine;
	private final ID terminalID;
	private RelationTable ccrt = new RelationTable();
	private ReportChannelImpl caller;
	private volatile long lastAccess = System.currentTimeMillis();

	/** A channel under the given ID (the one the service gave the opening action). */
	public ReportChannelImpl(ID id, Coordinator coordinator, StructuredEngine engine, ID terminalID) {
		super(id);
		this.coordinator = coordinator;
		this.engine = engine;
		this.terminalID = terminalID;
		coordinator.bindChannelWithEngine(engine, this);
	}

	public ID getTerminalID() {
		return terminalID;
	}

	public StructuredEngine getEngine() {
		return engine;
	}

	public Coordinator getCoordinator() {
		return coordinator;
	}

	public RelationTable getCCRT() {
		return ccrt;
	}

	/**
	 * Lists a channel opened from this one (a detail or linked report), with the engine it was
	 * opened from, until it closes.
	 */
	public void addLinkedChannel(ReportChannelImpl linked) {
		ccrt.addRelation(getID(), linked.getID(), null);
		coordinator.addEERelation(engine.getID(), linked.getID(), null);
		linked.caller = this;
	}

	/** Whether the last call is older than the period. */
	public boolean isExpired(long now, long period) {
		return now - lastAccess > period;
	}

	/** A heartbeat, and the engine's token for this channel. */
	private void use() {
		lastAccess = System.currentTimeMillis();
		coordinator.grantToken(engine, this);
	}

	private WebReport report() {
		return engine.getWebReport();
	}

	public ActionResult doAction(ID wID, ActionParameter param) {
		use();
		return coordinator.doAction(this, engine, param);
	}

	/** A heartbeat: the result holds the report's present info. */
	public ActionResult refresh(ID wID) {
		use();
		try {
			return new ActionResultImpl(engine.getReportInfo());
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}
	}

	/**
	 * Unregisters the channel and unbinds it from its engine; the engine is closed and dropped once
	 * no channel holds it, and the coordinator once it holds no engine.
	 */
	public void closeReportChannel(ID wID) throws WRException {
		ServiceContext context = engine.getServiceContext();
		context.getChannelManager().remove(getID());
		coordinator.unbindChannelWithEngine(engine, this);
		if (caller != null && caller.ccrt != null) {
			caller.ccrt.delRelation(caller.getID(), getID());
		}
		if (engine.count() == 0) {
			coordinator.delEERelation(engine.getID());
			context.getEngineManager().remove(engine.getID());
			engine.closeEngine();
			engine.destroy();
		}
		if (coordinator.getECRelationCount() == 0) {
			context.getCoordinatorManager().remove(coordinator.getID());
		}
		destroy();
	}

	public ReportInfoImpl getReportInfo(ID wID, Properties params) throws WRException {
		use();
		return engine.getReportInfo();
	}

	/** The report's info without a heartbeat. */
	public ReportInfoImpl _getReportInfoImpl() {
		return report().getReportInfo();
	}

	/** The real path of a file beside the report (type 1: beside its catalog). */
	public String getResourceRealPath(ID wID, String name, int type) throws WRException {
		use();
		ReportInfoImpl info = engine.getReportInfo();
		String base = type == 1 ? info.getCatalogResourceDef().getRealPath() : info.getReportsResourceDef().getRealPath();
		return FileUtil.getFilePath(base) + name;
	}

	public Collection getParameters(ID wID, String formID) throws WRException {
		use();
		return engine.getParameters(formID);
	}

	public Collection setParameter(ID wID, String formID, String name, String[] values) throws WRException {
		use();
		return engine.setParameter(formID, name, values);
	}

	public JNode getReportResource(ID wID, String report, int type) throws WRException {
		use();
		WebReport w = report();
		return DataKit.getReportResource(w.getCatalog(), w.getJetRptSet().getReport(report), type,
				coordinator.getOwner());
	}

	public JNode getComponentUsedResource(ID wID, String report, String name) throws WRException {
		use();
		WebReport w = report();
		return DataKit.getComponentUsedResource(w.getCatalog(), w.getRptSetDirectInfo(), report, name,
				coordinator.getOwner());
	}

	public DContainerInfo getDataContainerInfo(ID wID, String report, String name) throws WRException {
		use();
		WebReport w = report();
		return DataKit.getDataContainerInfo(w.getCatalog(), w.getRptSetDirectInfo(), w.getJetRptSet().getInstName(),
				report, name, coordinator.getOwner(), engine.getComponentExpressions(report));
	}

	/** The data containers of a report (null: the current one). */
	public Collection getDContainerInfos(ID wID, String report) throws WRException {
		use();
		WebReport w = report();
		if (report == null) {
			report = w.getCurrentReportSheet();
		}
		return DataKit.getDataContainerInfos(w.getCatalog(), w.getRptSetDirectInfo(), w.getJetRptSet().getInstName(),
				report, coordinator.getOwner(), engine.getComponentExpressions(report));
	}

	public Collection getSecurityPolicies(ID wID, String dataSource) throws WRException {
		use();
		return DataKit.getSecurityPolicies(report().getCatalog(), dataSource);
	}

	public WebRptObject getComponent(ID wID, String report, String name) throws WRException {
		use();
		return engine.getComponent(report, name);
	}

	public Collection getComponentProperties(ID wID, String report, String name, Property... props) throws WRException {
		use();
		return engine.getComponentProperties(report, name, props);
	}

	public ChartDataModel getChartData(ID wID, String report, String name, AdapterInfo info) throws WRException {
		use();
		return engine.getChartData(report, name, info);
	}

	public CrosstabDataModel getCrosstabData(ID wID, String report, String name, AdapterInfo info) throws WRException {
		use();
		return engine.getCrosstabData(report, name, info);
	}

	public TableDataModel getTableData(ID wID, String report, String name, AdapterInfo info) throws WRException {
		use();
		return engine.getTableData(report, name, info);
	}

	public ValuesDataModel getColumnValues(ID wID, String report, String name, AdapterInfo info) throws WRException {
		use();
		return engine.getColumnValues(report, name, info);
	}

	public List getFilterCtrlValues(ID wID, String name) {
		use();
		return engine.getFilterCtrlValues(name);
	}

	/** The map's markers, located through the geocoding proxy of the gis folder's location file. */
	public GMapDataResult getGMapData(ID wID, String report, String name, AdapterInfo info) throws WRException {
		use();
		return DataKit.mergeGMapData(engine.getGMapDataModel(report, name, info),
				engine.getServiceContext().getGeoProxyManager().get(Env.gisinfoPath + GEO_LOCATIONS));
	}

	public LinkDef getLinkDef(ID wID, String name, int... axis) throws WRException {
		use();
		WebReport w = report();
		return TemplateKit.getLinkDef(w.getReportInfo(), (JetRptObject) w.getJetRptSet().nameToObject(name), axis);
	}

	public LinkAnchorDef getLinkAnchorDef(ID wID, String name) throws WRException {
		use();
		return TemplateKit.getCrosstabLinkAnchorDef((JetRptField) report().getJetRptSet().nameToObject(name));
	}

	public DetailDef getDetailDef(ID wID, String name, DetailDef target) throws WRException {
		use();
		WebReport w = report();
		return TemplateKit.getDetailDef(w.getReportInfo(), (JetRptObject) w.getJetRptSet().nameToObject(name), target);
	}

	public FieldDataResult getSystemFieldValue(ID wID, String field) {
		use();
		return DataKit.getSystemFieldValue(field, engine);
	}

	public FieldDataResult getParamFieldValue(ID wID, String field) {
		use();
		return DataKit.getParamFieldValue(field, engine);
	}

	public void destroy() {
		if (ccrt != null) {
			ccrt.destroy();
			ccrt = null;
		}
	}
}
