/*
 * Renders a table as a placed box holding its children's HTML, with the first child on top.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * A table holding its rows.
 */
public class Table extends ContainerBox {

	public Table(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}
}
