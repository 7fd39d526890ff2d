package jet.reportLogic.objectLogic;

import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;

/**
 * The filter side of the data container logic: sets the filter expression a browser (DHTML) user
 * put on a data container, by filter type. The DataContainerLogic of ObjectLogicFactory
 * implements it.
 */
public interface JetFilterExpLogic {

	public void setBrowserJetFilterExpression(JetRptDataContainer container, JetFilterExpression filter, int type);

	/** The browse-filter type under which a drill's condition is kept on a data container. */
	public static final int DRILL_FILTER = 0x1001;

	/** The condition the drills into the container put on it; null when none. */
	public JetFilterExpression getDrillJetFilterExpression(JetRptDataContainer container);
}
