/*
 * Collects the report parameters of a universe and report set by creating a temporary JREngine,
 * configured from the runtime environment and the data service. It then copies the engine's
 * parameter buffer and lists the current parameters in the order the engine reports them. The
 * constructor assigns the shared fields before it calls loadParameters.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.bean.JREngine;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;

public class ParameterFormReportSetEnvImpl extends ParameterFormEnvImpl {
	/**
	 * Still refers to the engine after loadParameters returns, but by then exit() has already been
	 * called on it.
	 */
	private JREngine engine = null;

	public ParameterFormReportSetEnvImpl(JetUUniverse unv,
			JetRptReportSet rptset, RuntimeEnv runenv, JDataService ds,
			CatalogKey catalogKey) throws JRScheduleException {
		this.unv = unv;
		this.rptset = rptset;
		this.runenv = runenv;
		this.ds = ds;
		this.catalogKey = catalogKey;
		loadParameters();
	}

	/**
	 * A temporary engine is used only to read the report parameters. It is exited at the end even
	 * when reading fails, because engine.exit() is called in a finally block.
	 */
	void loadParameters() throws JRScheduleException {
		String ENGINE_UID = "YOUR_ENGINE_KEY";
		String ENGINE_KEY = "YOUR_ENGINE_KEY";
		engine = new JREngine(null, ENGINE_UID, ENGINE_KEY);
		engine.setUnvAndRptSet(unv, rptset);
		if (runenv != null) {
			engine.setLocale(runenv.getLocale());
			engine.setUserName(runenv.getUserName());
			engine.setSecurityContext(runenv.getSecurityContext());
			// Called on the JREngine class rather than the instance, so it does not set security
			// data on this engine alone.
			JREngine.setSecurityData(runenv.getSecurityData());
			engine.setLimitedRecNum(runenv.getLimitedRecordNumber());
			if (runenv.getNLSParam() != null)
				engine.setNLSApplyParamInfo(runenv.getNLSParam());
		}
		// A data service is attached only when both ds and catalogKey are non-null.
		if (ds != null && catalogKey != null)
			engine.setDataService(catalogKey, unv, ds);
		try {
			Vector vParams = engine.getReportParams((String) null, (String) null, (String) null, true);
			// Hashtable.clone is a shallow copy: this map is separate from the engine's, but the
			// ParamDesc objects in it are shared with the engine.
			paramsBuffer = (Hashtable) engine.getRptSetEngine().getParamsBuffer().clone();
			if (vParams != null) {
				if (curParams == null)
					curParams = new Vector();
				// Each descriptor the engine returns is replaced by the entry under its
				// upper-cased name in the copied buffer; if no entry exists, a null is added to
				// curParams.
				for (int i = 0; i < vParams.size(); i++)
					curParams.add(paramsBuffer.get(((ParamDesc) vParams.get(i))
							.getName().toUpperCase()));
			}

			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"ParamFormReportsetEnvImpl:init()@curParams:" + curParams + ",paramBuff=" + paramsBuffer);

		} catch (Exception e) {
			// Any failure, including one from the engine calls, reaches the caller wrapped in
			// JRScheduleException.
			throw new JRScheduleException(e);
		} finally {
			engine.exit();
		}
	}

	/**
	 * Runs the superclass update but returns null no matter what the superclass produced.
	 */
	@Override
	public String[] updateParams() {
		super.updateParams();
		return null;
	}
}
