package jet.export.xml.xs;

/**
 * An object of an XML schema the XML exporter writes; a qualified name joins its prefix and
 * local part with COLON.
 */
public class XSObject {

	public static final String COLON = ":";
}
