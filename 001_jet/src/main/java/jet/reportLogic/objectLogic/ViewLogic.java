package jet.reportLogic.objectLogic;

import jet.reportset.JetRptReport;
import jet.util.nls.NLSApplyParam;

/**
 * The logic of report views as a run applies a language (NLS) or a style group chosen at run time.
 */
public interface ViewLogic {

	/** Whether the run's language has translations to apply to the view. */
	public boolean canApplyNLS(JetRptReport view, NLSApplyParam nlsParam);

	/** Whether the style group differs from the one the view was designed with. */
	public boolean isCanApplyDynamicStyle(JetRptReport view, String styleGroup);

	/**
	 * Applies the style group and the translations to the view: to a copy when copy is set, else to
	 * the view itself; returns the view so changed.
	 */
	public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport view, String styleGroup, NLSApplyParam nlsParam,
			boolean copy);

	/** The style sheet file the object takes its styles from: the nearest one set on it or its containers; null when none. */
	public String getCSSFileName(jet.report.JetRptObject obj);
}
