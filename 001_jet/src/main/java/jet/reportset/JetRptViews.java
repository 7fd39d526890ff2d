package jet.reportset;

import java.util.Vector;

import jet.report.JetRptView;

/**
 * The views of a report (JetRptView), in their order.
 */
public class JetRptViews extends Vector {

	public String[] getAllViewNames() {
		String[] names = new String[size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((JetRptView) elementAt(i)).getInstName();
		return names;
	}
}
