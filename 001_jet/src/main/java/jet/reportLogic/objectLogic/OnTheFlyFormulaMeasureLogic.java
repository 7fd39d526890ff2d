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

	/** Whether the scope already shows a node under that display name. */
	public boolean checkOnTheFlyFormulaMeasureDisplayNameExists(Scope scope, String displayName);

	/** Checks the text of a formula for the container; the error tells what is wrong. */
	public void checkOnTheFlyFormulaGrammar(Scope scope, String expression, String dcName)
			throws jet.exception.ParseFormulaFailedException;

	/** Makes an on-the-fly formula in the scope's report; its mapping name is FY_ and its name. */
	public JetRptFlyFormula addOnTheFlyFormula(Scope scope, String displayName, String expression)
			throws jet.exception.ParseFormulaFailedException, DisplayNameAlreadyExistsException;

	/** Makes an on-the-fly measure (an aggregate of a field) in the scope's report. */
	public jet.report.onTheFlyFormula.JetRptFlyMeasure addOnTheFlyMeasure(Scope scope, String displayName,
			String basedFieldName, String aggFunction) throws DisplayNameAlreadyExistsException;

	/** Renames the formula of that name and gives it the new text; its mapping name stays. */
	public JetRptFlyFormula modifyOnTheFlyFormula(Scope scope, String name, String displayName, String expression)
			throws jet.exception.ParseFormulaFailedException, DisplayNameAlreadyExistsException;

	public jet.report.onTheFlyFormula.JetRptFlyMeasure modifyOnTheFlyMeasure(Scope scope, String name,
			String displayName, String basedFieldName, String aggFunction) throws DisplayNameAlreadyExistsException;

	/** Removes the formula of that name from the scope's report. */
	public void delOnTheFlyFormula(Scope scope, String name);

	public void delOnTheFlyMeasure(Scope scope, String name);
}
