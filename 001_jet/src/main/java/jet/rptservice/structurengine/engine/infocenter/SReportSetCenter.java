/*
 * Serves report-set information to callers: the report set name, report names and data-set names
 * come from the engine, while the direct and full info objects are kept exactly as passed to the
 * constructor. Formula loading goes through the engine's universe and turns every load failure
 * into a logged error and a null result. clearMem drops all three references, so it has to be the
 * last call on an instance, because the delegating methods then dereference null.
 */
package jet.rptservice.structurengine.engine.infocenter;

import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;

import jet.formula.JavaFormula;
import jet.jetc.ReadFailureException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.structurengine.engine.SRptSetEngine;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;

public class SReportSetCenter implements IReportSetCenter {
	private SRptSetEngine engine;
	private RptSetDirectInfo rptSetDirectInfo;

	private RptSetFullInfo rptSetFullInfo;

	public SReportSetCenter(SRptSetEngine engine,
			RptSetDirectInfo rptSetDirectInfo, RptSetFullInfo rptSetFullInfo) {
		this.engine = engine;
		this.rptSetDirectInfo = rptSetDirectInfo;
		this.rptSetFullInfo = rptSetFullInfo;
	}

	public RptSetDirectInfo getRptSetDirectInfo() {
		return rptSetDirectInfo;
	}

	public RptSetFullInfo getRptSetFullInfo() {
		return rptSetFullInfo;
	}

	/**
	 * Read from the direct info object, whereas getRptSet asks the engine, so the two getters take
	 * their report set from different sources.
	 */
	public JetRptReportSet getReportSet() {
		return rptSetDirectInfo.getReportSet();
	}

	public String[] getReportNames() {
		return engine.getReportNames();
	}

	public String[] getDataSetNames() {
		return engine.getDataSetNames();
	}

	public JetRptReportSet getRptSet() {
		return engine.getReportSet();
	}

	public String getRptSetName() {
		return engine.getRptSetName();
	}

	public JavaFormula getJavaFormula(String formulaName) {
		// The universe's hash code is traced so a log shows which universe instance served each
		// formula load.
		JRLog.trace(6, "before load java formula, universe: "
				+ engine.getUniverse().hashCode());
		// Each listed checked exception is logged at level 2 and then falls through to the null
		// return below, so callers must test for null instead of catching anything.
		try {
			return engine.getUniverse()
					.loadJavaFormula(formulaName);
		} catch (ReadFailureException e1) {
			JRLog.error(2, e1);
		} catch (FileNotFoundException e2) {
			JRLog.error(2, e2);
		} catch (GenerateFormulasCodeException e3) {
			JRLog.error(2, e3);
		} catch (ClassNotFoundException e4) {
			JRLog.error(2, e4);
		} catch (IOException e5) {
			JRLog.error(2, e5);
		} catch (InstantiationException e6) {
			JRLog.error(2, e6);
		} catch (IllegalAccessException e7) {
			JRLog.error(2, e7);
		} catch (LoadJavaFormulaException e8) {
			JRLog.error(2, e8);
		}
		return null;
	}

	public void clearMem() {
		engine = null;
		rptSetDirectInfo = null;
		rptSetFullInfo = null;
	}
}
