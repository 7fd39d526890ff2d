/*
 * A concrete text box whose filling comes wholly from TextBoxBase.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * A text box showing its text.
 */
public class TextBox extends TextBoxBase {

	public TextBox(JRObjectResult dsObj, RuntimeInfo ctx) {
		// The inherited fill sets "text" to a field's escaped text, else "".
		super(dsObj, ctx);
	}
}
