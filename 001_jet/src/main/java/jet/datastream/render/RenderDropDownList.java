package jet.datastream.render;

import java.util.Vector;

import jet.datastream.DSField;

/**
 * The render of a drop-down list: the texts it shows, the value behind each text, and the one
 * value selected in it.
 */
public class RenderDropDownList extends Render {

	protected Vector texts = new Vector();
	protected Vector values = new Vector();
	protected String selectedValue;

	public RenderDropDownList(DSField field) {
		super(field);
	}

	public Vector getTexts() {
		return texts;
	}

	public Vector getValues() {
		return values;
	}

	public String getSelectedValues() {
		return selectedValue;
	}

	/** The text of the selected value, or null. */
	public String getSelectedTexts() {
		int i = values.indexOf(selectedValue);
		return i >= 0 && i < texts.size() ? (String) texts.elementAt(i) : null;
	}
}
