package toolkit.db.gui;

/**
 * Maps parameter type names to the type index used for a field's default alignment and format:
 * 0 text, 1 number, 2 date, 3 time, 4 date and time, 5 boolean.
 */
public class MappingSQLType {

	public static int mapSQLTypeToInt(String typeName) {
		String t = typeName == null ? "" : typeName.trim().toLowerCase();
		if (t.equals("integer") || t.equals("int") || t.equals("number") || t.equals("double") || t.equals("float")
				|| t.equals("currency") || t.equals("bigdecimal") || t.equals("decimal") || t.equals("long"))
			return 1;
		if (t.equals("date"))
			return 2;
		if (t.equals("time"))
			return 3;
		if (t.equals("datetime") || t.equals("timestamp"))
			return 4;
		if (t.equals("boolean") || t.equals("bit"))
			return 5;
		return 0;
	}

	/** The JDBC type (java.sql.Types) of a data services' relation column type. */
	public static int mapRelationTypeToSQLType(int relationType) {
		return com.mirevo.api.datatypes.Types.typeToSQLType(relationType);
	}
}
