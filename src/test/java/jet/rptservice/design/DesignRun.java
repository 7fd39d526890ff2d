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
 * handed to the service's engine for the set's id. Or, behind the licence check, the engines the
 * service makes hold the token a licensed server's engine holds (license), so that the program's
 * own run path runs.
 */
public class DesignRun {

	/**
	 * Every engine the service holds and makes from now on (an open, a linked or detail report) gets
	 * the token a licensed server's engine holds, before it runs.
	 */
	public static void license(DesignServiceImpl service) throws Exception {
		java.lang.reflect.Field f = DesignServiceImpl.class.getDeclaredField("engines");
		f.setAccessible(true);
		Hashtable engines = new Hashtable() {
			public synchronized Object put(Object id, Object engine) {
				if (engine instanceof jet.bean.JREngine)
					license((jet.bean.JREngine) engine);
				return super.put(id, engine);
			}
		};
		engines.putAll((Hashtable) f.get(service));
		f.set(service, engines);
	}

	/** Hands the engine the token a licensed server's engine holds: a CPUToken made without its constructor. */
	public static void license(jet.bean.JREngine engine) {
		try {
			Object unsafe = field(Class.forName("sun.misc.Unsafe"), "theUnsafe").get(null);
			Object token = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, jet.util.CPUToken.class);
			field(jet.util.CPUToken.class, "engines").set(token, new Vector());
			field(jet.bean.JREngine.class, "token").set(engine, token);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static java.lang.reflect.Field field(Class c, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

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
