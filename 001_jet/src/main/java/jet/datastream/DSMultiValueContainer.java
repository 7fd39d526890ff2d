package jet.datastream;

import jet.datastream.render.Render;

/**
 * A laid out multi value container: its values are its children; its header is shown through
 * the render of its first field.
 */
public class DSMultiValueContainer extends DSContainer {

	/** The index of the page's web form the container is submitted with; -1 for none. */
	protected int formIndex = -1;
	/** The indexes of the container's entries that stand for no particular value (all values). */
	protected int[] nothingIndex = new int[0];

	public DSMultiValueContainer() {
	}

	public int getFormIndex() {
		return formIndex;
	}

	public void setFormIndex(int i) {
		formIndex = i;
	}

	public int[] getNothingIndex() {
		return nothingIndex;
	}

	/** The render of the container's header: that of its first field, or null. */
	public Render getRender() {
		java.util.Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
			if (v.elementAt(i) instanceof DSField)
				return ((DSField) v.elementAt(i)).getRender();
		return null;
	}
}
