package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Locale;

import jet.reportset.JetRptReportSet;

/**
 * National language support of report templates: the texts of a report set or library component
 * that can be translated, as a jet.util.NLSResourceBundle.
 */
public interface NLSLogic {
    /** the report set's texts (none for null), each under its own text as the original */
    public Object abstractNLSBundle(JetRptReportSet reportSet, Locale locale);

    /** the texts of a library component (a jet.controls.JetObject tree) */
    public Object abstractNLSBundle(Object lcObject, Locale locale);

    /**
     * translates the prompts of the parameters (ParamDesc by name) with the run's translation
     * bundle (a prompt is looked up as a catalog text); each translated parameter's original prompt
     * goes into originalPrompts under its name
     */
    public void doParameterPromptNLS(jet.util.nls.NLSApplyParam nls, Hashtable params, Hashtable originalPrompts);
}
