package jet.rptservice.structurengine.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.report.JetRptObject;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.structurengine.engine.StructureJetEngineImpl;
import jet.universe.JetUUniverse;

/**
 * Makes the structure engine of an open report set (the web report services' StudioEngine and
 * the component library's LCEngineImpl call it): over all open sheets, or, linked, over the
 * current sheet bound to one object. The engine is opened by its init().
 */
public class StructureJetEngineFactory {

	private StructureJetEngineFactory() {
	}

	public static StructureJetEngine createStructureJetEngine(RptSetDirectInfo rptSetDirectInfo, JetUUniverse catalog,
			String rptSetName, String[] openSheets, EngineEnv engineEnv, JDataService dataService, CatalogKey catalogKey,
			Object engineKey, ExternalEnv externalEnv) {
		return new StructureJetEngineImpl(rptSetDirectInfo, catalog, rptSetName, openSheets, engineEnv, dataService,
				catalogKey, engineKey, externalEnv, null);
	}

	public static StructureJetEngine createLinkedStructureJetEngine(RptSetDirectInfo rptSetDirectInfo,
			JetUUniverse catalog, String rptSetName, String sheetName, EngineEnv engineEnv, JDataService dataService,
			CatalogKey catalogKey, JetRptObject linkObject) {
		return new StructureJetEngineImpl(rptSetDirectInfo, catalog, rptSetName, new String[] { sheetName },
				engineEnv, dataService, catalogKey, null, engineEnv instanceof ExternalEnv ? (ExternalEnv) engineEnv : null,
				linkObject);
	}
}
