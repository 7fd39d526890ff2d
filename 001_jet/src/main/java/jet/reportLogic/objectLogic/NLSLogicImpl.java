/*
 * Builds translation bundles from template trees and applies a run's bundle to parameter prompts.
 * Both abstractNLSBundle forms walk the tree depth-first and collect the non-empty text of each
 * text field as a label mapped to itself. That map becomes kind 0 of a fresh NLSResourceBundle for
 * the locale. doParameterPromptNLS does not use the walk; it rewrites prompts in place and records
 * the ones it replaces.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptTextField;
import jet.reportset.JetRptReportSet;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;

/**
 * Collects the translatable texts of a template tree: the texts of its text fields, as labels
 * (NLSResourceBundleManager kind 0) whose translation is the text itself until translated.
 */
class NLSLogicImpl implements NLSLogic {
    public Object abstractNLSBundle(JetRptReportSet reportSet, Locale locale) {
        return collect(reportSet, locale);
    }

    /**
     * An argument that is not a JetObject, null included, yields an empty bundle for the locale
     * rather than an error.
     */
    public Object abstractNLSBundle(Object lcObject, Locale locale) {
        return collect(lcObject instanceof JetObject ? (JetObject) lcObject : null, locale);
    }

    /**
     * Nothing happens when there is no bundle or no parameter table. A prompt that is empty, or
     * has no translation or an empty one, keeps its value and is not recorded in originalPrompts.
     * Every value in params must be a ParamDesc, or the cast fails.
     */
    public void doParameterPromptNLS(jet.util.nls.NLSApplyParam nls, Hashtable params, Hashtable originalPrompts) {
        NLSResourceBundle bundle = nls == null ? null : nls.getNLSBundle();
        if (bundle == null || params == null) return;
        for (java.util.Enumeration e = params.keys(); e.hasMoreElements();) {
            Object name = e.nextElement();
            jet.formula.ParamDesc pd = (jet.formula.ParamDesc) params.get(name);
            String prompt = pd.getPrompt();
            if (prompt == null || prompt.length() == 0) continue;
            jet.util.nls.NLSValue v = bundle.getText(1, prompt);
            if (v == null || v.isEmptyValue()) continue;
            if (originalPrompts != null) originalPrompts.put(name, prompt);
            pd.setPrompt(v.getStringValue());
        }
    }

    private static NLSResourceBundle collect(JetObject root, Locale locale) {
        NLSResourceBundle bundle = new NLSResourceBundle(locale);
        Hashtable labels = new Hashtable();
        if (root != null) walk(root, labels);
        // The array has one slot per replace kind so that setReplaceMapping gets a full set; only
        // slot 0 is filled.
        Map[] maps = new Map[NLSResourceBundleManager.REPLACE_KINDS.length];
        maps[0] = labels;
        NLSResourceBundleManager.setReplaceMapping(bundle, maps, false);
        return bundle;
    }

    private static void walk(JetObject o, Hashtable labels) {
        if (o instanceof JetRptTextField) {
            String text = ((JetRptTextField) o).text.get();
            // Duplicate texts collapse to one entry, because each text is both key and value.
            if (text != null && text.length() > 0) labels.put(text, text);
        }
        Vector children = o.getChildren();
        for (int i = 0; children != null && i < children.size(); i++)
            if (children.elementAt(i) instanceof JetObject) walk((JetObject) children.elementAt(i), labels);
    }
}
