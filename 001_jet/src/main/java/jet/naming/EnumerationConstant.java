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
}
