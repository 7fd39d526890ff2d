package jet.rptengine.util;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptSubLink;

/**
 * Run-time helpers of the layout: the hyperlink of an object, the components of the linked report
 * it targets (property "LinkTargetComponent", names separated by commas, the first one being the
 * default) and the parameter links handed to it.
 */
public class RunTimeTools {

	/** The object's hyperlink property, or null. */
	public static JetLink getLinkProperty(JRObjectTemplate one) {
		JetProperty p = one.nameToProperty("HyperLink");
		return p instanceof JetLink ? (JetLink) p : null;
	}

	/** The names of the target components of the object's link, in their order. */
	public static Vector getLinkTargetComponent(JRObjectTemplate one) {
		Vector v = new Vector();
		JetProperty p = one.nameToProperty("LinkTargetComponent");
		if (p != null && p.getObject() != null) {
			StringTokenizer st = new StringTokenizer(p.getObject().toString(), ",");
			while (st.hasMoreTokens()) {
				String s = st.nextToken().trim();
				if (s.length() > 0)
					v.addElement(s);
			}
		}
		return v;
	}

	/** The object's parameter links (its JetRptSubLink children). */
	public static List getParameterLinks(JRObjectTemplate one) {
		Vector v = new Vector();
		Vector children = one.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptSubLink)
				v.addElement(children.elementAt(i));
		return v;
	}

	/** The default target component of the object's link: the first one named, or null. */
	public static String getDefaultTargetComponent(JRObjectTemplate one) {
		Vector v = getLinkTargetComponent(one);
		return v.size() == 0 ? null : (String) v.elementAt(0);
	}

	/**
	 * The parameter links that go to the default target component: those of the object when it
	 * names one, else none.
	 */
	public static List getDefaultTargetComSubLinks(JetObject one, String defaultCom) {
		Vector v = new Vector();
		if (defaultCom == null || !(one instanceof JRObjectTemplate))
			return v;
		v.addAll(getParameterLinks((JRObjectTemplate) one));
		return v;
	}
}
