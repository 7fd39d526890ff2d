package jet.naming;

/**
 * Names of the values of the product's enumerated properties.
 */
public class EnumerationConstant {

	/**
	 * The data type names of an XML data source's nodes: the XSD built-in simple types, and
	 * [17] "anyType" for an element with content.
	 */
	public static final String[] DATATYPE_STR_NAMES = {"string", "boolean", "decimal", "float",
		"double", "duration", "dateTime", "time", "date", "gYearMonth", "gYear", "gMonthDay", "gDay",
		"gMonth", "hexBinary", "base64Binary", "anyURI", "anyType", "QName", "integer", "long", "int",
		"short", "byte"};

	/**
	 * A report's page modes: [0] the pages follow the paper (the default), [1] "logic_page" the
	 * pages follow the report's logic (page starts and ends, no physical page breaks).
	 */
	public static final String[] PAGEMODE = {"physical_page", "logic_page"};

	/**
	 * The names of the border line styles, by style code (the codes of JetRptBorderStyle; 0 is no
	 * line), as the viewer's style dialogs send them.
	 */
	public static final String[] BORDERSTYLE_STR_NAMES = {"none", "solid", "dashed", "dotted", "dashdot", "double"};

	/**
	 * The values of an object's Position property as its text: [0] absolute, [1] relative,
	 * [2] flow (the object follows the one before it, as in a paragraph).
	 */
	public static final String[] FLOW_POSITION = {"0", "1", "2"};

	/**
	 * The names of the horizontal alignments by code, as DataTypeUtils gives the default codes
	 * ([0] left for text, [1] right for numbers).
	 */
	public static final String[] ALIGNMENT_HOR_STR_NAMES = {"Left", "Right", "Center", "Justify"};

	/** The names of the vertical alignments by code, as DataTypeUtils gives them ([0] middle, the default). */
	public static final String[] ALIGNMENT_VER_STR_NAMES = {"Middle", "Top", "Bottom"};

	/** The names of the system field types by type code: those of JetRptSystemField. */
	public static final String[] SYSTEM_FIELD_TYPE = jet.report.JetRptSystemField.PRESENTATION_NAMES;

	/**
	 * When a field's value is taken: [0] "OnRecord" as each record is read (the default),
	 * [1] "OnGroup" once for the group the field is in.
	 */
	public static final String[] DATA_EVALUATION_SETTING_NAMES = {"OnRecord", "OnGroup"};
}
