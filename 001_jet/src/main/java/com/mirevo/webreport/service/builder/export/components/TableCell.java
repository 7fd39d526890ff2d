/*
 * Renders a table cell as a placed box whose template gets its children's HTML, with the first
 * child on top.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * A table cell holding its objects.
 */
public class TableCell extends ContainerBox {

	public TableCell(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}
}
