/*
 * Lists the page panels of a template by walking down its tree, and finds the page panel holding
 * an object by walking up its parents.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptPagePanel;
import jet.util.TreeIterater;

/**
 * Finds page panels by walking the template tree.
 */
public class PageLogicImpl implements PageLogic {

	public Vector getPagePanels(JetObject report) {
		Vector v = new Vector();
		if (report == null)
			return v;
		TreeIterater it = new TreeIterater(report, false, true);
		Object o;
		while ((o = it.next()) != null)
			if (o instanceof JetRptPagePanel)
				v.addElement(o);
		return v;
	}

	/**
	 * Climbs through getParent until it reaches a page panel or a non-JetObject, and returns null
	 * when no page panel holds the object.
	 */
	public JetRptPagePanel getPage(JetObject object) {
		Object o = object;
		while (o != null && !(o instanceof JetRptPagePanel))
			o = o instanceof JetObject ? ((JetObject) o).getParent() : null;
		return (JetRptPagePanel) o;
	}
}
