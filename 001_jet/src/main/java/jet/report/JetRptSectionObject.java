package jet.report;

import java.util.Vector;

import jet.controls.JetBoolean;

/**
 * A report object made of sections (like a small report body inside a page): its sections are
 * stacked down, or side by side when it is horizontal.
 */
public class JetRptSectionObject extends JetRptDataContainer {
	/** Which records are shown (all, top or bottom N from a start position) and how they are sorted. */
	public jet.controls.JetEnumeration selectType = new jet.controls.JetEnumeration(this, "SelectType", 0);
	public jet.controls.JetNumber selectN = new jet.controls.JetNumber(this, "SelectN");
	public jet.controls.JetNumber selectStartPosition = new jet.controls.JetNumber(this, "SelectStartPosition");
	public jet.controls.JetVector sortBy = new jet.controls.JetVector(this, "SortBy", new java.util.Vector());
	public jet.controls.JetVector sortOrder = new jet.controls.JetVector(this, "SortOrder", new java.util.Vector());

	/** Whether the object's records are kept from users the record security denies. */
	public JetBoolean security = new JetBoolean(this, "Security");

	public boolean isSecurity() {
		return security.get();
	}


	public JetBoolean horizontal = new JetBoolean(this, "Horizontal");

	public JetRptSectionObject() {
	}

	public String getInstancePrefix() {
		return "SectionObject";
	}

	/** The sections, in order. */
	public Vector getSections() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptSection)
				v.addElement(children.elementAt(i));
		return v;
	}

	/** The page panel the sections are laid out on (a child), or null. */
	public JetRptSectionPagePanel getPage() {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptSectionPagePanel)
				return (JetRptSectionPagePanel) children.elementAt(i);
		return null;
	}

	/** The group panels of the section object, outer groups first (children before their descendants). */
	public Vector getGroupPanels() {
		Vector panels = new Vector();
		collectGroupPanels(this, panels);
		return panels;
	}

	private static void collectGroupPanels(jet.controls.JetContainable c, Vector panels) {
		Vector children = c.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptGroupPanel)
				panels.addElement(o);
			if (o instanceof jet.controls.JetContainable)
				collectGroupPanels((jet.controls.JetContainable) o, panels);
		}
	}
}
