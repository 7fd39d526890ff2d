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
}
