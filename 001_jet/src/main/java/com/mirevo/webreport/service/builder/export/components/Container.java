package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * A plain container object holding its objects.
 */
public class Container extends ContainerBox {

	public Container(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}
}
