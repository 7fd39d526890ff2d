/*
 * Builds editable report fields and pictures, and converts fields to and from DisplayFieldInfo
 * descriptions. Every creation path ends in attachMode, which gives the object a new mode holding
 * one renderer from RptRenderFactory. The createSimpleField overloads, createTextField and
 * createDBField all funnel into the four-argument form. createField dispatches on title, type 37,
 * type 45 and the rest, then copies bounds and instance name from the description. createFieldInfo
 * goes the other way, turning a field's class into a type number.
 */
package jet.reportLogic.objectLogic;

import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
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
		// Render type is 0 and no business-logic name is set; the format is written only when
		// given.
		JetRptField field = createSimpleField(name, null, fieldType, 0);
		if (format != null)
			field.format.set(format);
		return field;
	}

	public JetRptField createSimpleField(String name, String blName, int fieldType, int renderType) {
		JetRptField field;
		// Any type but 9 gives a DB field, so passing 37 or 45 here also gives a DB field; system
		// and parameter fields come only from their own create methods.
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
		// Every field from this path gets its mode here, after it is made editable.
		attachMode(field, renderType);
		return field;
	}

	public JetRptTextField createTextField(String text) {
		// The cast holds because type 9 always yields a JetRptTextField.
		return (JetRptTextField) createSimpleField(text, TEXT_FIELD);
	}

	public JetRptField createField(DisplayFieldInfo info) {
		JetRptField field;
		// Title is tested first, so a title description becomes a title text showing its display
		// name, whatever its field type.
		if (info.isTitle()) {
			JetRptTitleTextField title = new JetRptTitleTextField();
			title.setEditable();
			title.text.set(info.getDisplayName());
			attachMode(title, info.getRenderType());
			field = title;
		} else if (info.getFieldType() == 37) {
			field = createSystemField(info.getSystemFieldType(), info.getRenderType());
		} else if (info.getFieldType() == 45) {
			field = createRefParameterField(info.getFieldName(), info.getDataSourceName());
		} else {
			// A text field shows the display name, while a DB field binds the field name as its
			// column.
			String name = info.getFieldType() == TEXT_FIELD ? info.getDisplayName() : info.getFieldName();
			field = createSimpleField(name, info.getBLName(), info.getFieldType(), info.getRenderType());
		}
		// Bounds are written in units after the field is built, for all four branches.
		field.x.setUnitValue(info.getX());
		field.y.setUnitValue(info.getY());
		field.width.setUnitValue(info.getWidth());
		field.height.setUnitValue(info.getHeight());
		// The instance name is set only when the description has one; otherwise the new field
		// keeps the name it was created with.
		if (info.getInstName() != null)
			field.setInstName(info.getInstName());
		return field;
	}

	public DisplayFieldInfo createFieldInfo(JetRptField field, Object parent) {
		String blName = null;
		String fieldName = null;
		String displayName = field.getDisplayName();
		// Type defaults to 9, so a field of none of the classes tested below is described as a
		// text field with its display name.
		int type = TEXT_FIELD;
		if (field instanceof JetRptTextField) {
			displayName = ((JetRptTextField) field).text.get();
		} else if (field instanceof JetRptDBField) {
			blName = ((JetRptDBField) field).blColumnName.get();
			// A DB field is described by its column's display name and its business-logic column.
			fieldName = ((JetRptDBField) field).columnName.getDispName();
			type = 10;
		} else if (field instanceof JetRptRefParameterField) {
			fieldName = ((JetRptRefParameterField) field).param.getDispName();
			type = 45;
		} else if (field instanceof JetRptSystemField) {
			type = 37;
		}
		DisplayFieldInfo info = new DisplayFieldInfo(blName, fieldName, displayName, parent, field.width.getUnit(),
				field.height.getUnit(), field.x.getUnit(), field.y.getUnit());
		info.setFieldType(type);
		info.setInstName(field.getInstName());
		// The title flag comes from the class, so createField rebuilds a title text from this
		// description.
		info.setTitle(field instanceof JetRptTitleTextField);
		if (field instanceof JetRptSystemField)
			info.setSystemFieldType(((JetRptSystemField) field).getFieldType());
		return info;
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
		// Pictures always use render type 3, the image renderer.
		attachMode(picture, 3);
		return picture;
	}

	/** Gives the object a new mode of its own that shows it with a renderer of the type. */
	private static void attachMode(JRObjectTemplate obj, int renderType) {
		JetRptMode mode = new JetRptMode();
		mode.setEditable();
		// Each object gets a mode of its own; no mode is shared between objects.
		mode.add((jet.controls.JetObject) RptRenderFactory.createRptRenderer(renderType));
		obj.refMode.setObject(mode);
	}

	public jet.report.JetRptDBField createDBField(String name, String blName, int renderType) {
		// Type 0 is not 9, so a DB field is built and the cast holds.
		return (jet.report.JetRptDBField) createSimpleField(name, blName, 0, renderType);
	}
}
