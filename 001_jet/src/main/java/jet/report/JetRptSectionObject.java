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
	/** Whether the object is left out when it has no records. */
	public JetBoolean suppressEmpty = new JetBoolean(this, "SuppressEmpty");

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

	/** Whether the object's result is an anchor of the table of contents. */
	public JetBoolean tocAnchor = new JetBoolean(this, "TOCAnchor");

	public Boolean getTocAnchorProperty() {
		return Boolean.valueOf(tocAnchor.get());
	}

	/** The column layout of the object (a child), or null when it has none. */
	public JetRptSectionColumnInfo getSectionColumnInfo() {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptSectionColumnInfo)
				return (JetRptSectionColumnInfo) children.elementAt(i);
		return null;
	}

	/**
	 * Whether the object is suppressed for the parent's result and record: its Suppressed property,
	 * read from the record's column of the formula it is bound to when it is bound.
	 */
	public boolean getSuppressed(jet.datastream.JRObjectResult r, jet.dataengine.api.dbbuffer.JRecord record) {
		jet.controls.JetProperty p = getPropertyByName("Suppressed");
		if (p == null)
			return false;
		if (record != null && p.isChangeByOther() && p.getChangeByObject() != null) {
			String col = p.getChangeByObject().toString().toUpperCase();
			if (record.indexOfCell(col) >= 0) {
				jet.connect.DbValue v = record.getCell(col);
				return v != null && !v.isNull() && Boolean.TRUE.equals(v.getObject());
			}
		}
		return Boolean.TRUE.equals(p.getObject());
	}
}
