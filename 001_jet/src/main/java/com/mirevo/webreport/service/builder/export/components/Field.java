package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * A field showing its value.
 */
public class Field extends TextBoxBase {

	public Field(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}
}
