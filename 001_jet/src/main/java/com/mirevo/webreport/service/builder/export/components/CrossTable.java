package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * A crosstab holding its header and value cells.
 */
public class CrossTable extends ContainerBox {

	public CrossTable(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}
}
