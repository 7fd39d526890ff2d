package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.businesslogic.BLNode;

/**
 * The logic of on-the-fly formulas and measures: the nodes a scope (a report over a business
 * logic or view) resolves by qualified name, and the formulas and measures made in its report.
 */
public interface OnTheFlyFormulaMeasureLogic {

	/** The on-the-fly node or business-logic node with that qualified name in the scope; null when none. */
	public BLNode getBLNodeByBLQualifyName(Scope scope, String qualifiedName);

	/** The on-the-fly formulas (JetRptFlyFormula) of the scope's report. */
	public Vector getJetRptFlyFormulaList(Scope scope);

	/** The on-the-fly measures (JetRptFlyMeasure) of the scope's report. */
	public Vector getJetRptFlyMeasureList(Scope scope);

	/** The on-the-fly formula of the scope's report with that mapping name; null when none. */
	public JetRptFlyFormula getOnTheFlyFormulaByMappingName(Scope scope, String mappingName);

	/** The node the scope shows under that name: by qualified name, else by (qualified) display name. */
	public BLNode getBLNode(Scope scope, String name);
}
