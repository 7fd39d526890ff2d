package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import jet.reportset.JetRptReportSet;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.JetUUniverse;

/**
 * The design tests' set-up: a report set opened in a design service and, behind the licence
 * refusal, the report set engine the refused run would have built for the current report's view,
 * handed to the service's engine for the set's id.
 */
class DesignRun {

	final DesignServiceImpl service = new DesignServiceImpl();
	final String id = service.getReportId();
	final String rptName, viewName;
	final JRptSetEngine engine;

	/** Opens the set under the name; the engine is run, or with run false only readied to run. */
	DesignRun(JetRptReportSet set, String name, JetUUniverse u, boolean run) throws Exception {
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		args.put("report_set", set);
		args.put("rpt_set_name", name);
		args.put("catalog", u);
		args.put("single_thread", "true");
		assertEquals(-1, service.openReport(args).getErrorCode());

		jet.bean.JREngine jre = service.getJREngine(id);
		JetRptReportSet rs = jre.getReportSet();
		rs.createNamingSystem();
		rptName = rs.getCurReportId();
		viewName = rs.getReport(rptName).getCurViewName();
		engine = new JRptSetEngine(name, rs, u, jre.getDataService(), null);
		engine.setSingleThread(true);
		String[] rptNames = { rptName };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(viewName);
		assertTrue(engine.prepareReportEngines(rptNames, viewNames));
		if (run)
			engine.runReport(rptNames, viewNames, 2, null);
		else
			engine.prepareRunningEnv(rptNames, viewNames);
		java.lang.reflect.Field f = jet.bean.JRSetEngine.class.getDeclaredField("rptSetEngine");
		f.setAccessible(true);
		f.set(jre.getJRSetEngine(), engine);
	}
}
