package jet.universe.businesslogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;

/**
 * A category of a business logic (element type 3): a folder of data elements and further
 * categories.
 */
public class CategoryInfo extends JetUResourceContainer implements BLContainer {

	public CategoryInfo() {
	}

	public CategoryInfo(String name) {
		super(name, null);
	}

	/** A category with a description (the business logic, the root category, is made so). */
	protected CategoryInfo(String name, String description) {
		super(name, description);
	}

	public int getElementType() {
		return 3;
	}

	public BLNode[] getBLChildren() {
		return blChildren(this);
	}

	/** The categories directly under this one. */
	public CategoryInfo[] getCategories() {
		Vector c = getChildren();
		Vector v = new Vector();
		for (int i = 0; c != null && i < c.size(); i++)
			if (c.elementAt(i) instanceof CategoryInfo)
				v.addElement(c.elementAt(i));
		CategoryInfo[] r = new CategoryInfo[v.size()];
		v.copyInto(r);
		return r;
	}

	public void removeChildByName(String name) {
		removeChild(this, name);
	}

	/** The business-logic nodes among an entity's children. */
	static BLNode[] blChildren(JetObject parent) {
		Vector c = parent.getChildren();
		Vector v = new Vector();
		for (int i = 0; c != null && i < c.size(); i++)
			if (c.elementAt(i) instanceof BLNode)
				v.addElement(c.elementAt(i));
		BLNode[] r = new BLNode[v.size()];
		v.copyInto(r);
		return r;
	}

	static void removeChild(JetUResourceContainer parent, String name) {
		JetUResourceEntity child = parent.getChildByResourceName(name);
		if (child != null)
			parent.remove(child);
	}

	/** The dimensions directly under this category. */
	public DimensionInfo[] getDimensions() {
		Vector v = childrenOf(DimensionInfo.class);
		DimensionInfo[] r = new DimensionInfo[v.size()];
		v.copyInto(r);
		return r;
	}

	/** The detail elements directly under this category. */
	public DetailInformation[] getDetailInfos() {
		Vector v = childrenOf(DetailInformation.class);
		DetailInformation[] r = new DetailInformation[v.size()];
		v.copyInto(r);
		return r;
	}

	/** The measures directly under this category. */
	public MeasureInfo[] getMeasures() {
		Vector v = childrenOf(MeasureInfo.class);
		MeasureInfo[] r = new MeasureInfo[v.size()];
		v.copyInto(r);
		return r;
	}

	private Vector childrenOf(Class type) {
		Vector c = getChildren();
		Vector v = new Vector();
		for (int i = 0; c != null && i < c.size(); i++)
			if (type.isInstance(c.elementAt(i)))
				v.addElement(c.elementAt(i));
		return v;
	}
}
