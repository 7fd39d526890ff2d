/*
 * Works out whether and how a report view is changed for a run, and reads and sets the style and
 * property settings of the objects inside a view. getReportViewForNLSOrDynamicStyle relies on
 * isCanApplyDynamicStyle and canApplyNLS to decide what to do, then sets the style group and walks
 * the view tree with translate. The style lookups climb from an object through its parents, and
 * applyStyle goes down through its children.
 */
package jet.reportLogic.objectLogic;

import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptTextField;
import jet.reportset.JetRptReport;
import jet.util.NLSResourceBundleManager;
import jet.util.nls.NLSApplyParam;

/**
 * The logic of report views over the template model: a style group chosen at run time replaces
 * the view's own; the run's bundle translates the texts of the view's text fields (its LABEL
 * entries: original text to translation).
 */
public class ViewLogicImpl implements ViewLogic {

	public boolean canApplyNLS(JetRptReport view, NLSApplyParam nlsParam) {
		// NLS counts as applicable only when element 0 of the bundle's replace mapping has at
		// least one entry; an empty mapping leaves the view untranslated.
		return view != null && nlsParam != null && nlsParam.getNLSBundle() != null
				&& !NLSResourceBundleManager.getReplaceMapping(nlsParam.getNLSBundle())[0].isEmpty();
	}

	public boolean isCanApplyDynamicStyle(JetRptReport view, String styleGroup) {
		// An empty group counts as no group, and a group equal to the view's current one counts as
		// no change.
		return view != null && styleGroup != null && styleGroup.length() > 0 && !styleGroup.equals(view.stlGroup.get());
	}

	public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport view, String styleGroup, NLSApplyParam nlsParam,
			boolean copy) {
		if (view == null)
			return null;
		boolean style = isCanApplyDynamicStyle(view, styleGroup), nls = canApplyNLS(view, nlsParam);
		// When nothing applies, the same instance comes back even if copy is set, so a caller
		// cannot assume it got a copy.
		if (!style && !nls)
			return view;
		// The duplicate is made before any change, so with copy set the given view is left as it
		// was.
		JetRptReport target = copy ? (JetRptReport) view.dup() : view;
		if (style)
			target.stlGroup.set(styleGroup);
		if (nls)
			translate(target, NLSResourceBundleManager.getReplaceMapping(nlsParam.getNLSBundle())[0]);
		return target;
	}

	/**
	 * Goes depth first; a text is replaced only when it matches a key exactly, and texts with no
	 * entry keep their value.
	 */
	private static void translate(JetObject o, Map labels) {
		if (o instanceof JetRptTextField) {
			String text = ((JetRptTextField) o).text.get();
			Object t = text == null ? null : labels.get(text);
			if (t != null)
				((JetRptTextField) o).text.set(t.toString());
		}
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof JetObject)
				translate((JetObject) children.elementAt(i), labels);
	}

	public String getCSSFileName(jet.report.JetRptObject obj) {
		// Blank values are passed over, so an empty StyleFile on the object falls back to its
		// containers; the walk ends at the first parent that is not a JetObject.
		for (Object o = obj; o instanceof jet.controls.JetObject; o = ((jet.controls.JetObject) o).getParent()) {
			jet.controls.JetProperty p = ((jet.controls.JetObject) o).nameToProperty("StyleFile");
			String s = p == null ? null : p.toUnitString();
			if (s != null && s.trim().length() > 0)
				return s;
		}
		return null;
	}

	public void setProperty(jet.report.JetRptObject obj, jet.controls.JetProperty prop) {
		if (obj == null || prop == null)
			return;
		jet.controls.JetProperty own = obj.nameToProperty(prop.getName());
		if (own == null)
			return;
		// When prop is the object's own property, its value is already in place; otherwise the
		// value is copied over as a unit string.
		if (own != prop)
			own.setUnitValue(prop.toUnitString());
		// Clearing all three sources is what makes the value the object's own setting.
		own.setChangeByBL(null);
		own.setChangeByFmtt(null);
		own.setChangeByObject(null);
	}

	public void setProperty(jet.report.JetRptObject obj, jet.controls.JetProperty prop, String old) {
		String now = prop == null ? null : prop.toUnitString();
		// Compared null-safe: both null, or equal strings, means no change.
		if (now == null ? old == null : now.equals(old))
			return;
		setProperty(obj, prop);
	}

	public void applyStyle(Object obj, Vector styleNames, boolean bAction) {
		if (!(obj instanceof JetObject) || styleNames == null)
			return;
		JetObject o = (JetObject) obj;
		jet.controls.JetProperty p = o.nameToProperty("StyleList");
		// Each object gets its own new Vector, so objects never share one list; objects without a
		// JetVector StyleList are skipped, but their children are still visited.
		if (p instanceof jet.controls.JetVector)
			((jet.controls.JetVector) p).set(new Vector(styleNames));
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			applyStyle(children.elementAt(i), styleNames, bAction);
	}

	public boolean isDataRelative(jet.controls.JetProperty property) {
		return property != null && (property.isChangeByBL() || property.isChagneByFmtt());
	}

	public boolean isStyleInherit(jet.report.JetRptObject obj) {
		jet.controls.JetProperty p = obj == null ? null : obj.nameToProperty("StyleInherit");
		return p != null && "true".equalsIgnoreCase(p.toUnitString());
	}

	public Vector getStyleNameList(jet.report.JetRptObject obj) {
		for (Object o = obj; o instanceof JetObject; o = ((JetObject) o).getParent()) {
			jet.controls.JetProperty p = ((JetObject) o).nameToProperty("StyleList");
			// A StyleList whose value is null is passed over, and a copy is returned so that
			// changing it leaves the property alone.
			if (p instanceof jet.controls.JetVector && ((jet.controls.JetVector) p).get() != null)
				return new Vector(((jet.controls.JetVector) p).get());
		}
		return new Vector();
	}
}
