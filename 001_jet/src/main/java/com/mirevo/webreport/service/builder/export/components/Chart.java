package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;

/**
 * A chart shown as the image it paints.
 */
public class Chart extends ImageBox {

	public Chart(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}
}
