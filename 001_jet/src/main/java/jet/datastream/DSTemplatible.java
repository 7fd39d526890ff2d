package jet.datastream;

import java.util.Vector;

import jet.controls.JetProperty;

/**
 * A template object (of jet.report) that result objects are laid out from.
 */
public interface DSTemplatible {

	public JetProperty getPropertyByName(String name);

	/** The properties by name. */
	public java.util.Hashtable getProperties();

	/** The properties in order. */
	public Vector getPropertyList();

	public String getInstName();

	public int getObjectType();

	/** Whether the template's Invisible property hides the result object laid out from it. */
	public default boolean getInvisible(JRObjectResult obj) {
		JetProperty p = getPropertyByName("Invisible");
		return p != null && Boolean.TRUE.equals(p.getObject());
	}

	/** Whether a subreport result is embedded in its parent report (its Embedded property). */
	public default boolean getEmbedded(JRObjectResult r) {
		return booleanOf(r, "Embedded");
	}

	/** Where the shape's start attaches, in units from the attached object's origin. */
	public default int getTopAttachPosX(DSShape s) {
		return intOf(s, "TopAttachPosX");
	}

	public default int getTopAttachPosY(DSShape s) {
		return intOf(s, "TopAttachPosY");
	}

	/** Where the shape's end attaches, in units from the attached object's origin. */
	public default int getBottomAttachPosX(DSShape s) {
		return intOf(s, "BottomAttachPosX");
	}

	public default int getBottomAttachPosY(DSShape s) {
		return intOf(s, "BottomAttachPosY");
	}

	/** The line width of a shape in units. */
	public default int getLineWidth(DSShape s) {
		return intOf(s, "LineWidth");
	}

	/** The border width of a result in units. */
	public default int getBorderWidth(JRObjectResult r) {
		return intOf(r, "BorderWidth");
	}

	/** Whether a table or column draws its border. */
	public default boolean getShowBorder(JRObjectResult r) {
		return booleanOf(r, "ShowBorder");
	}

	/** The background color of a result, or null when it has none. */
	public default java.awt.Color getBackground(JRObjectResult r) {
		JetProperty p = r.getPropertyByName("Background");
		Object v = p == null ? null : p.getObject();
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** A result's boolean property (its run time value, else the template's). */
	private static boolean booleanOf(JRObjectResult r, String name) {
		JetProperty p = r.getPropertyByName(name);
		Object v = p == null ? null : p.getObject();
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : v != null && "true".equalsIgnoreCase(v.toString().trim());
	}

	/** A result's number property (its run time value, else the template's); 0 when missing. */
	private static int intOf(JRObjectResult r, String name) {
		JetProperty p = r.getPropertyByName(name);
		Object v = p == null ? null : p.getObject();
		if (v instanceof Number)
			return ((Number) v).intValue();
		try {
			return v == null ? 0 : Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
