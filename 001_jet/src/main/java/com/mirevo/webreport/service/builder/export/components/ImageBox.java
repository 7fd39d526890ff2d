package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * A box shown as an image of its result (picture, chart, OLE or user object): the result paints
 * itself at the page's resolution and the image is served through the runtime info.
 */
public abstract class ImageBox extends BoxComponent {

	public ImageBox(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	protected void fill() throws Exception {
		int w = Math.max(1, geom.getW()), h = Math.max(1, geom.getH());
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			JRVisiableResult vr = (JRVisiableResult) dsObj;
			g.translate(-unit2pixel(vr.getX()), -unit2pixel(vr.getY()));
			vr.paint(g);
		} finally {
			g.dispose();
		}
		setProperty("src", ctx.buildDynamicSrc(image));
	}
}
