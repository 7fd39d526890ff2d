package jet.universe;

/**
 * A catalog resource computed from an expression over other resources: a formula or a formula
 * field of a query.
 */
public interface JetUFormulaInterface {

	public String getExpression();

	/** What is known of the expression: the names it refers to and whether it parsed. */
	public default jet.formula.FormulaInfo getFormulaInfo() {
		jet.formula.FormulaInfo info = new jet.formula.FormulaInfo(null, getExpression());
		java.util.Vector refs = jet.universe.tools.UniverseTools.getReferences(getExpression());
		info.setReferences((String[]) refs.toArray(new String[refs.size()]));
		for (int i = 0; i < refs.size(); i++)
			info.refFormula.addElement(((String) refs.elementAt(i)).toUpperCase());
		info.parseOK = getExpression() != null && jet.formula.FormulaCompiler.isBalanced(getExpression());
		return info;
	}
}
