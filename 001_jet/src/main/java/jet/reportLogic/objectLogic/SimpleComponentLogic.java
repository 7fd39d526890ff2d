package jet.reportLogic.objectLogic;

import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;

/**
 * Makes the simple report objects: text and DB fields, system fields, parameter fields and
 * pictures, each with a mode holding the renderer it is shown with. Field type 9 is a text
 * field (its text is the given name); other types are DB fields bound to the named column.
 */
public interface SimpleComponentLogic {

	public JetRptField createSimpleField(String name, int fieldType);

	public JetRptField createSimpleField(String name, int fieldType, int renderType);

	public JetRptField createSimpleField(String name, String format, int fieldType);

	public JetRptField createSimpleField(String name, String blName, int fieldType, int renderType);

	/** A text field showing the text. */
	public JetRptTextField createTextField(String text);

	/** A field made from its description: a title text for a title, else a field of the description's type. */
	public JetRptField createField(jet.reportLogic.objectInfo.DisplayFieldInfo info);

	/** The description of a field (type 9 text, 10 DB, 45 parameter, 37 system), inside the parent description. */
	public jet.reportLogic.objectInfo.DisplayFieldInfo createFieldInfo(JetRptField field, Object parent);

	public JetRptSystemField createSystemField(int fieldType);

	public JetRptSystemField createSystemField(int fieldType, int renderType);

	public JetRptRefParameterField createRefParameterField(String paramName, String dataSource);

	public JetRptPicture createSimplePicture(String imagePath, int width, int height);

	/** A new data field on the column name (and business-logic name), shown by the renderer of that type (0 text, 3 image). */
	public jet.report.JetRptDBField createDBField(String name, String blName, int renderType);
}
