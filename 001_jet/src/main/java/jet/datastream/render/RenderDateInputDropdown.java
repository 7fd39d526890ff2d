package jet.datastream.render;

import jet.datastream.DSField;

/**
 * The render of a date input with a drop-down list: the user types or picks a date, or picks one
 * of the list's entries (texts shown, the value behind each).
 */
public class RenderDateInputDropdown extends RenderDropDownList {

	public RenderDateInputDropdown(DSField field) {
		super(field);
	}
}
