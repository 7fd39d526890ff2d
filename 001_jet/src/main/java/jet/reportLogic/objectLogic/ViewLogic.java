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

	/** Makes the value of prop the object's own setting of that property (no longer given by business logic, formula or another object). */
	public void setProperty(jet.report.JetRptObject obj, jet.controls.JetProperty prop);

	/** The same, where old is the value the property had before: nothing is done when the value did not change. */
	public void setProperty(jet.report.JetRptObject obj, jet.controls.JetProperty prop, String old);

	/** Gives the object (and its children) the styles named in the list; bAction: the change is a user action. */
	public void applyStyle(Object obj, java.util.Vector styleNames, boolean bAction);

	/** Whether the property's value comes from the data: it is given by business logic or a formula. */
	public boolean isDataRelative(jet.controls.JetProperty property);

	/** Whether the object takes its styles from its container (its StyleInherit property). */
	public boolean isStyleInherit(jet.report.JetRptObject obj);

	/** The style names the object offers: the StyleList of it or its nearest container that has one; empty when none. */
	public java.util.Vector getStyleNameList(jet.report.JetRptObject obj);
}
