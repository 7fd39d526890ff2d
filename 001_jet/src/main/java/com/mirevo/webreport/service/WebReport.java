package com.mirevo.webreport.service;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.SheetInfoImpl;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.service.util.CatalogWrapper;
import com.mirevo.webreport.service.util.ReportConverterTool;
import com.mirevo.webreport.service.util.ReportsWrapper;
import com.mirevo.webreport.util.Discardable;
import com.mirevo.webreport.util.ID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.universe.JetUUniverse;

/**
 * An opened report set in memory: its info, its catalog and report set (attached to the info as
 * "catWrap" and "rptWrap"), the report set as browser objects by instance name with the formulas
 * each uses, and the count of engines that hold it. Its memory version goes up each time the
 * report set's state changes under it.
 */
public class WebReport implements Discardable {

	private ReportInfoImpl reportInfo;
	private CatalogWrapper catWrap;
	private CatalogKey regKey;
	private ReportsWrapper rptWrap;
	private int refCount;
	private int memoryVersion;
	private WebRptObject webRptSet;
	private Map instanceMap;
	private Map formulaMap;

	public WebReport(ReportInfoImpl reportInfo) {
		this.reportInfo = reportInfo;
		this.catWrap = (CatalogWrapper) reportInfo.getAttachedObject("catWrap");
		this.rptWrap = (ReportsWrapper) reportInfo.getAttachedObject("rptWrap");
	}

	public ReportInfoImpl getReportInfo() {
		return reportInfo;
	}

	/** The key the report set is cached under. */
	public ID getReportRKey() {
		return rptWrap.key;
	}

	/** The key the catalog is cached under. */
	public CatalogKey getCatalogRKey() {
		return catWrap.key;
	}

	public JetRptReportSet getJetRptSet() {
		return rptWrap.rptset;
	}

	public RptSetDirectInfo getRptSetDirectInfo() {
		return rptWrap.rptinfo1;
	}

	public JetUUniverse getCatalog() {
		return catWrap.catalog;
	}

	/**
	 * The key the catalog is registered under with the data service, for the engines' queries: it
	 * is registered on first use and given back by destroy; the key it is cached under while no data
	 * service is registered.
	 */
	public synchronized CatalogKey getCatalogID() {
		if (regKey == null) {
			regKey = registerCatalog(catWrap);
		}
		return regKey != null ? regKey : catWrap.key;
	}

	/** Registers the catalog with the web report services' data service; null when there is none. */
	protected CatalogKey registerCatalog(CatalogWrapper w) {
		ServiceContext context = ServiceContext.getInstance();
		if (context == null || context.getDataService() == null
				|| !(w.key instanceof com.mirevo.webreport.service.util.ResourceKit.CatalogKeyImpl)) {
			return null;
		}
		return com.mirevo.webreport.service.util.ResourceKit.registerCatalog(
				(com.mirevo.webreport.service.util.ResourceKit.CatalogKeyImpl) w.key, w.catalog);
	}

	/** Gives back the registration of the catalog. */
	protected void unregisterCatalog(CatalogWrapper w, CatalogKey key) {
		com.mirevo.webreport.service.util.ResourceKit.unregisterCatalog(
				(com.mirevo.webreport.service.util.ResourceKit.CatalogKeyImpl) w.key, key);
	}

	public String getCurrentReportSheet() {
		return reportInfo.getCurrentSheetName();
	}

	/** The sheets that are open (the active one included), in their order. */
	public String[] getOpenSheets() {
		List open = new ArrayList();
		for (Iterator it = reportInfo.getSheetInfos().iterator(); it.hasNext();) {
			SheetInfoImpl s = (SheetInfoImpl) it.next();
			if (s.getStatus() == SheetInfoImpl.OPENED || s.getStatus() == SheetInfoImpl.ACTIVE) {
				open.add(s.getName());
			}
		}
		return (String[]) open.toArray(new String[open.size()]);
	}

	public int getOpenedSheetCount() {
		return getOpenSheets().length;
	}

	public synchronized int getMemoryVersion() {
		return memoryVersion;
	}

	/**
	 * Takes the current sheet from the report set; a change raises the memory version and drops
	 * the browser objects, which are made again when next asked for.
	 */
	public synchronized void updateReportInfo(StructuredEngine engine) {
		String cur = getJetRptSet().getCurReportId();
		if (cur != null && !cur.equals(reportInfo.getCurrentSheetName())) {
			reportInfo.setCurrentSheetName(cur);
			memoryVersion++;
			webRptSet = null;
		}
	}

	/** The report set as browser objects. */
	public synchronized WebRptObject getWebRptSet() {
		if (webRptSet == null) {
			webRptSet = convert(getJetRptSet());
			instanceMap = new HashMap();
			formulaMap = new HashMap();
			index(webRptSet);
		}
		return webRptSet;
	}

	/** The report set as browser objects, made by the report converter. */
	protected WebRptObject convert(JetRptReportSet rptset) {
		return ReportConverterTool.convertJetRpt2WebRpt(rptset);
	}

	private void index(WebRptObject o) {
		if (o == null) {
			return;
		}
		instanceMap.put(o.getInstanceName(), o);
		formulaMap.put(o.getInstanceName(), o.getFormulaQueue());
		List children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			index((WebRptObject) children.get(i));
		}
	}

	/** The browser objects by instance name. */
	public synchronized Map getInstanceMap() {
		getWebRptSet();
		return instanceMap;
	}

	/** The formulas each object uses, by instance name. */
	public synchronized Map getFormulaMap() {
		getWebRptSet();
		return formulaMap;
	}

	public synchronized void addRef() {
		refCount++;
	}

	/** Gives back one reference; the last one destroys the report. */
	public synchronized void release() {
		if (refCount > 0 && --refCount == 0) {
			destroy();
		}
	}

	/** Frees the report set and the catalog. */
	public synchronized void destroy() {
		if (rptWrap != null) {
			rptWrap.rptset.free();
			rptWrap = null;
		}
		if (catWrap != null) {
			if (regKey != null) {
				unregisterCatalog(catWrap, regKey);
				regKey = null;
			}
			catWrap.catalog.free();
			catWrap = null;
		}
		webRptSet = null;
		instanceMap = null;
		formulaMap = null;
	}
}
