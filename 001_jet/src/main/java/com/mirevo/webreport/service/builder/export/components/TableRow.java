/*
 * A table row component that adds no members of its own beyond ContainerBox.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * A table row holding its cells.
 */
public class TableRow extends ContainerBox {

	public TableRow(JRObjectResult dsObj, RuntimeInfo ctx) {
		// Passes the result and context unchanged to ContainerBox.
		super(dsObj, ctx);
	}
}
