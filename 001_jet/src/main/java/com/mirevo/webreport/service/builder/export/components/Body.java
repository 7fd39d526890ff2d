package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * The page body: a box holding the page's sections.
 */
public class Body extends ContainerBox {

	public Body(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}
}
