package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * A box holding the components of its result's children (sections, tables, rows, cells ...).
 */
public abstract class ContainerBox extends BoxComponent {

	public ContainerBox(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	protected void fill() throws Exception {
		setProperty("children", renderChildren());
	}
}
