package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPagePanel;

/**
 * The logic of a report's page panels.
 */
public interface PageLogic {

	/** The page panels of the report, in tree order. */
	public Vector getPagePanels(JetObject report);

	/** The page panel that holds the object (the object itself when it is one), or null. */
	public JetRptPagePanel getPage(JetObject object);
}
