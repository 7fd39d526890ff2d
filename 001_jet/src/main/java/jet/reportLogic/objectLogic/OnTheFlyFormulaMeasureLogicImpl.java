/*
 * Manages on-the-fly formulas and measures that sit as children anywhere in a scope's report tree.
 * Name lookups go through the scope, first by qualified name and then by qualified display name.
 * The list methods instead walk the report tree depth-first in child order. Additions check that
 * the display name is unused, and formulas must also pass the grammar check; the new object is
 * then added directly to the report. Modify and delete find their target through the same name
 * lookup, so a name that resolves to a node of another kind makes the formula modify throw, the
 * measure modify return null and delete do nothing.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.businesslogic.BLNode;

/**
 * On-the-fly formulas and measures over the report model: they are objects of the scope's report
 * (found in document order); names resolve first among them, then in the business logic or view.
 */
public class OnTheFlyFormulaMeasureLogicImpl implements OnTheFlyFormulaMeasureLogic {

	public BLNode getBLNodeByBLQualifyName(Scope scope, String qualifiedName) {
		return scope == null ? null : scope.getBLNodeByBLQualifyName(qualifiedName);
	}

	public Vector getJetRptFlyFormulaList(Scope scope) {
		Vector v = new Vector();
		if (scope != null && scope.getReport() != null)
			collect(scope.getReport(), JetRptFlyFormula.class, v);
		return v;
	}

	public Vector getJetRptFlyMeasureList(Scope scope) {
		Vector v = new Vector();
		if (scope != null && scope.getReport() != null)
			collect(scope.getReport(), JetRptFlyMeasure.class, v);
		return v;
	}

	/**
	 * Mapping names compare case-insensitively, and a null mapping name returns null. The first
	 * match in tree order wins.
	 */
	public JetRptFlyFormula getOnTheFlyFormulaByMappingName(Scope scope, String mappingName) {
		Vector v = getJetRptFlyFormulaList(scope);
		for (int i = 0; mappingName != null && i < v.size(); i++) {
			JetRptFlyFormula f = (JetRptFlyFormula) v.elementAt(i);
			if (mappingName.equalsIgnoreCase(f.getMappingName()))
				return f;
		}
		return null;
	}

	/**
	 * Recurses into every JetObject child, including ones that match, so objects nested under a
	 * match are collected too. The result is in pre-order: each parent comes before its
	 * descendants.
	 */
	private static void collect(JetObject in, Class type, Vector out) {
		Vector c = in.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			Object o = c.elementAt(i);
			if (type.isInstance(o))
				out.addElement(o);
			if (o instanceof JetObject)
				collect((JetObject) o, type, out);
		}
	}

	/**
	 * The qualified name takes precedence: when one node's qualified name equals another node's
	 * display name, the first node is returned. A null scope gives null.
	 */
	public BLNode getBLNode(Scope scope, String name) {
		if (scope == null)
			return null;
		BLNode node = scope.getBLNodeByBLQualifyName(name);
		return node != null ? node : scope.getBLNodeByQualifiedDisplayName(name);
	}

	public boolean checkOnTheFlyFormulaMeasureDisplayNameExists(Scope scope, String displayName) {
		return displayName != null && getBLNode(scope, displayName) != null;
	}

	/**
	 * The checks run in order: empty or blank text, then balance, then each reference. A reference
	 * passes when the scope resolves it, or when the catalog has a resource of that name for the
	 * scope's data source and query. The scope must be non-null once there is any reference.
	 */
	public void checkOnTheFlyFormulaGrammar(Scope scope, String expression, String dcName)
			throws jet.exception.ParseFormulaFailedException {
		if (expression == null || expression.trim().length() == 0 || !jet.formula.FormulaCompiler.isBalanced(expression))
			throw new jet.exception.ParseFormulaFailedException("unbalanced or empty formula: " + expression);
		Vector refs = jet.universe.tools.UniverseTools.getReferences(expression);
		for (int i = 0; i < refs.size(); i++) {
			String ref = (String) refs.elementAt(i);
			if (getBLNode(scope, ref) == null && (scope.getCatalog() == null
					|| scope.getCatalog().getResourceByName(scope.getDataSourceName(), scope.getQueryName(), ref) == null))
				throw new jet.exception.ParseFormulaFailedException("unknown name @" + ref);
		}
	}

	/**
	 * The display name is checked before the grammar, so a duplicate name is reported even for a
	 * bad formula. Mapping name example: "Net Sales%" becomes "Net_Sales_", since each character
	 * other than a letter, digit or underscore turns into an underscore. Upper-casing then gives
	 * "FY_NET_SALES_". displayName must be non-null.
	 */
	public JetRptFlyFormula addOnTheFlyFormula(Scope scope, String displayName, String expression)
			throws jet.exception.ParseFormulaFailedException, DisplayNameAlreadyExistsException {
		if (checkOnTheFlyFormulaMeasureDisplayNameExists(scope, displayName))
			throw new DisplayNameAlreadyExistsException(displayName);
		checkOnTheFlyFormulaGrammar(scope, expression, null);
		JetRptFlyFormula f = new JetRptFlyFormula();
		f.qualifiedName.set(displayName);
		f.mappingName.set("FY_" + displayName.replaceAll("[^A-Za-z0-9_]", "_").toUpperCase());
		f.expression.set(expression);
		scope.getReport().add(f);
		return f;
	}

	/**
	 * Unlike formulas, measure fields are not validated, and displayName is used as both the
	 * qualified name and the display name.
	 */
	public JetRptFlyMeasure addOnTheFlyMeasure(Scope scope, String displayName, String basedFieldName,
			String aggFunction) throws DisplayNameAlreadyExistsException {
		if (checkOnTheFlyFormulaMeasureDisplayNameExists(scope, displayName))
			throw new DisplayNameAlreadyExistsException(displayName);
		JetRptFlyMeasure m = new JetRptFlyMeasure();
		m.qualifiedName.set(displayName);
		m.displayName.set(displayName);
		m.basedFieldName.set(basedFieldName);
		m.aggFunction.set(aggFunction);
		scope.getReport().add(m);
		return m;
	}

	/**
	 * Renaming to the formula's own qualified name skips the duplicate check, and a null
	 * displayName keeps the current name. The expression is replaced and checked on every call, so
	 * it must be passed even when only renaming. The mapping name never changes.
	 */
	public JetRptFlyFormula modifyOnTheFlyFormula(Scope scope, String name, String displayName, String expression)
			throws jet.exception.ParseFormulaFailedException, DisplayNameAlreadyExistsException {
		BLNode node = getBLNode(scope, name);
		if (!(node instanceof JetRptFlyFormula))
			throw new jet.exception.ParseFormulaFailedException("no on-the-fly formula " + name);
		JetRptFlyFormula f = (JetRptFlyFormula) node;
		if (displayName != null && !displayName.equals(f.getQualifiedName())
				&& checkOnTheFlyFormulaMeasureDisplayNameExists(scope, displayName))
			throw new DisplayNameAlreadyExistsException(displayName);
		checkOnTheFlyFormulaGrammar(scope, expression, null);
		if (displayName != null)
			f.qualifiedName.set(displayName);
		f.expression.set(expression);
		return f;
	}

	/**
	 * A name that does not resolve to a measure returns null instead of throwing. basedFieldName
	 * and aggFunction are stored as given, nulls included.
	 */
	public JetRptFlyMeasure modifyOnTheFlyMeasure(Scope scope, String name, String displayName,
			String basedFieldName, String aggFunction) throws DisplayNameAlreadyExistsException {
		BLNode node = getBLNode(scope, name);
		if (!(node instanceof JetRptFlyMeasure))
			return null;
		JetRptFlyMeasure m = (JetRptFlyMeasure) node;
		if (displayName != null && !displayName.equals(m.getQualifiedName())
				&& checkOnTheFlyFormulaMeasureDisplayNameExists(scope, displayName))
			throw new DisplayNameAlreadyExistsException(displayName);
		if (displayName != null) {
			m.qualifiedName.set(displayName);
			m.displayName.set(displayName);
		}
		m.basedFieldName.set(basedFieldName);
		m.aggFunction.set(aggFunction);
		return m;
	}

	public void delOnTheFlyFormula(Scope scope, String name) {
		remove(getBLNode(scope, name), JetRptFlyFormula.class);
	}

	public void delOnTheFlyMeasure(Scope scope, String name) {
		remove(getBLNode(scope, name), JetRptFlyMeasure.class);
	}

	/**
	 * Removal happens only when the node is of the given type and its parent is a report
	 * container; otherwise nothing changes.
	 */
	private static void remove(BLNode node, Class type) {
		if (type.isInstance(node) && ((JetObject) node).getParent() instanceof jet.report.JetRptContainer)
			((jet.report.JetRptContainer) ((JetObject) node).getParent()).remove((JetObject) node);
	}
}
