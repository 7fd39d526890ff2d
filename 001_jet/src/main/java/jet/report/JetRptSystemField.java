package jet.report;

/**
 * A field whose value the report computes (a formula, summary, page number or a column of the
 * data set shown through the business view).
 */
public class JetRptSystemField extends JetRptField {

	public JetRptSystemField() {
	}

	/** The names of the system field types, by type code (9 is the group name). */
	public static final String[] PRESENTATION_NAMES = {"PrintDate", "RecordNumber", "PageNumber", "TotalPages",
		"PrintTime", "ReportName", "UserName", "FetchDate", "FetchTime", "GroupName", "ReportTitle",
		"PageNofM", "GroupNumber"};

	/** The kind of system value the field shows (an index of PRESENTATION_NAMES). */
	public jet.controls.JetNumber fieldType = new jet.controls.JetNumber(this, "FieldType");

	public int getFieldType() {
		return fieldType.get();
	}

	/** The name of a system field type; the code as text when it has none. */
	public static String getPresentationName(int type) {
		return type >= 0 && type < PRESENTATION_NAMES.length ? PRESENTATION_NAMES[type] : String.valueOf(type);
	}

	/**
	 * The column description of the value a system field type shows: a date for the print and
	 * fetch dates, a time for their times, an integer for the record, page and group numbers and
	 * the page count, text otherwise.
	 */
	public static jet.connect.DbColDesc getColDescForType(int type) throws JRUnSupportedSpecialTypeException {
		if (type < 0 || type >= PRESENTATION_NAMES.length)
			throw new JRUnSupportedSpecialTypeException(type);
		switch (type) {
		case 0:
		case 7:
			return new jet.connect.DbColDesc(getPresentationName(type), java.sql.Types.DATE, 10, 0);
		case 4:
		case 8:
			return new jet.connect.DbColDesc(getPresentationName(type), java.sql.Types.TIME, 8, 0);
		case 1:
		case 2:
		case 3:
		case 12:
			return new jet.connect.DbColDesc(getPresentationName(type), java.sql.Types.INTEGER, 10, 0);
		default:
			return new jet.connect.DbColDesc(jet.connect.DbValue.CHAR_DESC);
		}
	}

	/** The type code of a system field type name (any case), or the code given as text; -1 when neither. */
	public static int getFormatType(String name) {
		if (name == null)
			return -1;
		for (int i = 0; i < PRESENTATION_NAMES.length; i++)
			if (PRESENTATION_NAMES[i].equalsIgnoreCase(name.trim()))
				return i;
		try {
			return Integer.parseInt(name.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
