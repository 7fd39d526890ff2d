package jet.datastream;

import jet.datastream.render.Render;

/**
 * A laid out multi value container: its values are its children; its header is shown through
 * the render of its first field.
 */
public class DSMultiValueContainer extends DSContainer {

	public DSMultiValueContainer() {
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
