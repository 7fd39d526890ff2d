package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.Component;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.connect.DbValue;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderButton;
import jet.datastream.render.RenderDateInputDropdown;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderMultipleValuesSelect;

/**
 * A field showing its value. A field shown by a control render is rendered by that control's
 * component: a barcode, a button, a multiple values selector, and for a parameter field a date
 * input with a drop-down list, a list or a date input.
 */
public class Field extends TextBoxBase {

	public Field(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	public void render(RenderBuffer out) throws WRException {
		Component control = controlComponent();
		if (control == null) {
			super.render(out);
			return;
		}
		control.setZIndex(getZIndex());
		control.render(out);
	}

	/** The component of the field's control render, or null for a field shown as text. */
	private Component controlComponent() {
		if (!(dsObj instanceof DSField)) {
			return null;
		}
		JRObjectResult jr = (JRObjectResult) dsObj;
		Render r = ((DSField) dsObj).getRender();
		if (r instanceof RenderBarCode) {
			return new Barcode(jr, ctx);
		}
		if (r instanceof RenderButton) {
			return new Button(jr, ctx);
		}
		if (r instanceof RenderMultipleValuesSelect) {
			return new MultiValueSelector(jr, ctx);
		}
		if (dsObj instanceof DSParameterField) {
			if (r instanceof RenderDateInputDropdown) {
				return new DateFieldList(jr, ctx);
			}
			if (r instanceof RenderList || r instanceof RenderDropDownList) {
				return new DList(jr, ctx);
			}
			DbValue v = ((DSParameterField) dsObj).getValue();
			int t = v == null ? 0 : v.getSqlType();
			if (t == 91 || t == 92 || t == 93) {
				return new DateField(jr, ctx);
			}
		}
		return null;
	}
}
