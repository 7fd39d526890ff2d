package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * The base of the components that render a field as a text input the user types a value into
 * (the date inputs); each fills its own template.
 */
public abstract class TextField extends ComponentBase {

	public TextField(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	public String getObjcType() {
		return "render_textfield";
	}
}
