/*
 * A tabular object component that adds nothing to ContainerBox beyond its own type.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * A tabular object holding its cells.
 */
public class Tabular extends ContainerBox {

	public Tabular(JRObjectResult dsObj, RuntimeInfo ctx) {
		// Passes both the result and the runtime context straight to ContainerBox.
		super(dsObj, ctx);
	}
}
