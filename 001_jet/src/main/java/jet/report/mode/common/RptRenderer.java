package jet.report.mode.common;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A renderer: one way of showing an object (text, text field, list, button...), with its own
 * properties and the actions bound to its events.
 */
public interface RptRenderer {

	/** The names of the render types shown to the user, by render type (0 text ... 14 hidden). */
	public static final String[] RENDER_DISPNAME = { "Text", "Rank", "Barcode", "Image", "Text Field", "Text Area",
			"Check Box", "Radio Button", "List", "Drop-down List", "Image Button", "Button", "Submit Button",
			"Reset Button", "Hidden" };

	public int getRenderType();

	/** The event-to-action items of the renderer. */
	public Vector getSupportEvents();

	public boolean isSupportEventType(int eventType);

	/** The item bound to that event and condition, or null. */
	public RptEventToActionItem getEventToActionItemFromTable(int eventType, int[] condition, RptAction action);

	/** The renderer's own properties by name. */
	public Hashtable getRenderProperties();

	/** Sets a renderer property; false when the renderer has no such property. */
	public boolean setRenderValueByProperty(String name, Object value, boolean finished, int repairFlag);
}
