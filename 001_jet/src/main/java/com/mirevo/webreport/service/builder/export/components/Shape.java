package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * A line or box shape: an empty box drawn by its border style.
 */
public class Shape extends BoxComponent {

	public Shape(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	protected void fill() {
	}
}
