package jet.datastream.render;

import java.util.List;
import java.util.Vector;

import jet.datastream.DSField;

/**
 * The render of a list box: the texts it shows, the value behind each text, and the values and
 * texts selected in it.
 */
public class RenderList extends Render {

	protected Vector texts = new Vector();
	protected Vector values = new Vector();
	protected List selectedValues = new Vector();

	public RenderList(DSField field) {
		super(field);
	}

	public Vector getTexts() {
		return texts;
	}

	public Vector getValues() {
		return values;
	}

	public List getSelectedValues() {
		return selectedValues;
	}

	/** The texts of the selected values, in the list's order. */
	public List getSelectedText() {
		Vector v = new Vector();
		for (int i = 0; i < values.size() && i < texts.size(); i++)
			if (selectedValues.contains(values.elementAt(i)))
				v.addElement(texts.elementAt(i));
		return v;
	}
}
