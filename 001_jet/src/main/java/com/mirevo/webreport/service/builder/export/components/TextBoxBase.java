package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;

/**
 * A box showing its result's text, HTML-escaped (a field's shown value, or the text of a label).
 */
public abstract class TextBoxBase extends BoxComponent {

	public TextBoxBase(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	protected void fill() throws Exception {
		String text = dsObj instanceof DSField ? ExportHelper.getRealText((DSField) dsObj) : "";
		setProperty("text", ExportHelper.transactStr(text == null ? "" : text));
	}
}
