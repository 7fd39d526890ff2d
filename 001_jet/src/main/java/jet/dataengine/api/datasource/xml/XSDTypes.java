package jet.dataengine.api.datasource.xml;

/**
 * The XSD built-in types the XML data source reads, as int codes, with their names. A prefix
 * ("xs:") is ignored. Derived string types are STRING, derived integer types INTEGER; the date
 * and time types need a pattern to read their text.
 */
public class XSDTypes {

	public static final int STRING = 0;
	public static final int INT = 1;
	public static final int LONG = 2;
	public static final int SHORT = 3;
	public static final int BYTE = 4;
	public static final int INTEGER = 5;
	public static final int DECIMAL = 6;
	public static final int FLOAT = 7;
	public static final int DOUBLE = 8;
	public static final int BOOLEAN = 9;
	public static final int DATE = 10;
	public static final int TIME = 11;
	public static final int DATETIME = 12;

	private static final String[][] NAMES = {
		{"string", "normalizedString", "token", "language", "Name", "NCName", "NMTOKEN", "NMTOKENS",
			"ID", "IDREF", "IDREFS", "ENTITY", "ENTITIES", "anyURI", "QName", "NOTATION", "duration",
			"gYearMonth", "gYear", "gMonthDay", "gDay", "gMonth", "hexBinary", "base64Binary",
			"anySimpleType", "anyType"},
		{"int", "unsignedShort"},
		{"long", "unsignedInt"},
		{"short", "unsignedByte"},
		{"byte"},
		{"integer", "nonPositiveInteger", "negativeInteger", "nonNegativeInteger", "positiveInteger",
			"unsignedLong"},
		{"decimal"},
		{"float"},
		{"double"},
		{"boolean"},
		{"date"},
		{"time"},
		{"dateTime"}};

	/**
	 * The code of a type name, or -1 for a name that is not a type read here.
	 */
	public static int getXSDIntTypeByStr(String type) {
		if (type == null)
			return -1;
		String local = type.substring(type.indexOf(':') + 1);
		for (int i = 0; i < NAMES.length; i++) {
			for (int k = 0; k < NAMES[i].length; k++) {
				if (NAMES[i][k].equals(local))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Whether the text of a node of this type is read with a pattern (dates and times).
	 */
	public static boolean isNeedPattern(String type) {
		int code = getXSDIntTypeByStr(type);
		return code == DATE || code == TIME || code == DATETIME;
	}
}
