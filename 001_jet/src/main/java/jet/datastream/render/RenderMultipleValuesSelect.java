package jet.datastream.render;

import java.util.Vector;

import jet.datastream.DSField;

/**
 * The render of a multiple values selector: the values it offers and the text shown for each,
 * and the values (with their texts) selected in it.
 */
public class RenderMultipleValuesSelect extends Render {

	protected Vector texts = new Vector();
	protected Vector values = new Vector();
	protected Vector selectedValues = new Vector();

	public RenderMultipleValuesSelect(DSField field) {
		super(field);
	}

	public Vector getTexts() {
		return texts;
	}

	public Vector getValues() {
		return values;
	}

	public Vector getSelectedValues() {
		return selectedValues;
	}

	/** The texts of the selected values, in the order they were selected. */
	public Vector getSelectedTexts() {
		Vector v = new Vector();
		for (int i = 0; i < selectedValues.size(); i++) {
			int k = values.indexOf(selectedValues.elementAt(i));
			v.addElement(k >= 0 && k < texts.size() ? texts.elementAt(k) : selectedValues.elementAt(i));
		}
		return v;
	}
}
