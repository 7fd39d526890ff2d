package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;

/**
 * A catalog resource that is shown as a field of a report (columns, formulas, parameters): the
 * kind of report field it becomes (guiField) and that field's default alignment and format
 * (chosen by the resource's data type).
 */
public class JetUResourceField extends JetUResourceEntity {

	public JetString guiField;
	public JetNumber hAlignmentDefault;
	public JetNumber vAlignmentDefault;
	public JetNumber formatDefault;

	public JetUResourceField() {
	}

	public JetUResourceField(String name, String description) {
		super(name, description);
	}

	void initFields() {
		super.initFields();
		guiField = new JetString(this, "GuiField");
		hAlignmentDefault = new JetNumber(this, "HAlignmentDefault");
		vAlignmentDefault = new JetNumber(this, "VAlignmentDefault");
		formatDefault = new JetNumber(this, "FormatDefault");
	}

	/** The report field this resource becomes when dropped on a report (made by its subclass). */
	JetObject createReportField() {
		return null;
	}

	/** Makes a report field refer to this resource by its name. */
	void bindResourceName(JetObject obj) {
		JetProperty p = obj.nameToProperty("ColumnName");
		if (p != null)
			p.setUnitString(getResourceName());
	}

	/** Fills the description from the resource's name when it has none. */
	public void createDescription() {
		if (getDesc() == null || getDesc().length() == 0)
			setDesc(getResourceName());
	}

	/** Marks the column text as case sensitive when the data source's connection compares it so. */
	protected void addCaseSensitiveInfo(DbColDesc d) {
		JetUDatabase db = getDatabase();
		JetUConnection c = db == null ? null : db.getConnection();
		if (c != null)
			d.setCaseSensitive(c.isSQLTypeCaseSensitive(d.sqlType));
	}

	/** Sets whether the column text is encoded, by the connection's encoding pattern. */
	protected void addEncodingPattern(DbColDesc d) {
		JetUDatabase db = getDatabase();
		JetUConnection c = db == null ? null : db.getConnection();
		if (c == null)
			return;
		int p = c.getEncodingPattern();
		d.setEncode(p == JetUConnection.ENCODINGYES);
		d.setNotAutoEncode(p == JetUConnection.ENCODINGNO);
	}

	public void setHAlignmentDefault(int typeIndex) {
		hAlignmentDefault.set(typeIndex);
	}

	public void setVAlignmentDefault(int typeIndex) {
		vAlignmentDefault.set(typeIndex);
	}

	public void setFormatDefault(int typeIndex) {
		formatDefault.set(typeIndex);
	}
}
