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

	public JetRptFlyFormula getOnTheFlyFormulaByMappingName(Scope scope, String mappingName) {
		Vector v = getJetRptFlyFormulaList(scope);
		for (int i = 0; mappingName != null && i < v.size(); i++) {
			JetRptFlyFormula f = (JetRptFlyFormula) v.elementAt(i);
			if (mappingName.equalsIgnoreCase(f.getMappingName()))
				return f;
		}
		return null;
	}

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

	public BLNode getBLNode(Scope scope, String name) {
		return scope == null ? null : scope.getBLNodeByQualifiedDisplayName(name);
	}
}
