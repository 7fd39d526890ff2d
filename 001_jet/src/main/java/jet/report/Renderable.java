package jet.report;

import jet.report.mode.common.RptRenderer;

/**
 * A report object drawn through a renderer of its mode (a control such as a button or a check box
 * drawn in place of its value).
 */
public interface Renderable {

	/** The renderer the object currently uses, or null when it has none. */
	public RptRenderer getCurrentUsedRenderer();
}
