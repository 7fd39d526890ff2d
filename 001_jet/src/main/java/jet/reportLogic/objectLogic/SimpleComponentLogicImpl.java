package jet.reportLogic.objectLogic;

import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.mode.JetRptMode;
import jet.report.mode.renderer.RptRenderFactory;

/**
 * The SimpleComponentLogic that ObjectLogicFactory hands out.
 */
final class SimpleComponentLogicImpl implements SimpleComponentLogic {

	/** The field type of a text field. */
	static final int TEXT_FIELD = 9;

	SimpleComponentLogicImpl() {
	}

	public JetRptField createSimpleField(String name, int fieldType) {
		return createSimpleField(name, null, fieldType, 0);
	}

	public JetRptField createSimpleField(String name, int fieldType, int renderType) {
		return createSimpleField(name, null, fieldType, renderType);
	}

	public JetRptField createSimpleField(String name, String format, int fieldType) {
		JetRptField field = createSimpleField(name, null, fieldType, 0);
		if (format != null)
			field.format.set(format);
		return field;
	}

	public JetRptField createSimpleField(String name, String blName, int fieldType, int renderType) {
		JetRptField field;
		if (fieldType == TEXT_FIELD) {
			JetRptTextField text = new JetRptTextField();
			text.text.set(name);
			field = text;
		} else {
			JetRptDBField db = new JetRptDBField();
			db.columnName.set(name);
			if (blName != null)
				db.blColumnName.set(blName);
			field = db;
		}
		field.setEditable();
		attachMode(field, renderType);
		return field;
	}

	public JetRptTextField createTextField(String text) {
		return (JetRptTextField) createSimpleField(text, TEXT_FIELD);
	}

	public JetRptSystemField createSystemField(int fieldType) {
		return createSystemField(fieldType, 0);
	}

	public JetRptSystemField createSystemField(int fieldType, int renderType) {
		JetRptSystemField field = new JetRptSystemField();
		field.setEditable();
		field.fieldType.set(fieldType);
		attachMode(field, renderType);
		return field;
	}

	public JetRptRefParameterField createRefParameterField(String paramName, String dataSource) {
		JetRptRefParameterField field = new JetRptRefParameterField();
		field.setEditable();
		field.param.set(paramName);
		field.setDataSourceName(dataSource);
		attachMode(field, 0);
		return field;
	}

	public JetRptPicture createSimplePicture(String imagePath, int width, int height) {
		JetRptPicture picture = new JetRptPicture();
		picture.setEditable();
		picture.image.set(imagePath);
		picture.width.setUnitValue(width);
		picture.height.setUnitValue(height);
		attachMode(picture, 3);
		return picture;
	}

	/** Gives the object a new mode of its own that shows it with a renderer of the type. */
	private static void attachMode(JRObjectTemplate obj, int renderType) {
		JetRptMode mode = new JetRptMode();
		mode.setEditable();
		mode.add((jet.controls.JetObject) RptRenderFactory.createRptRenderer(renderType));
		obj.refMode.setObject(mode);
	}
}
