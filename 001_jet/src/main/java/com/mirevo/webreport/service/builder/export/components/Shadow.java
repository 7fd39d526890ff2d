package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import guitools.PainterConstants;

import java.awt.Color;

import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

/**
 * The shadow of a box: a div shifted right and down by the shadow width behind the box, whose
 * right and bottom borders are drawn in the box's ShadowColor (gray when it has none). The box's
 * place in pixels comes from the context keys shadowLeft, shadowTop, shadowWidth and shadowHeight.
 */
public class Shadow extends ComponentBase {

	public Shadow(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	public void render(RenderBuffer out) throws WRException {
		int sw = unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
		int x = intOf("shadowLeft") + sw;
		int y = intOf("shadowTop") + sw;
		int w = intOf("shadowWidth") - sw;
		int h = intOf("shadowHeight") - sw;
		if (w <= 0 || h <= 0) {
			return;
		}
		Propertiable p = ((JRObjectResult) dsObj).getPropertyByName("ShadowColor");
		Color c = p != null && p.getObject() instanceof Color ? (Color) p.getObject() : Color.gray;
		String color = ExportHelper.formatColor(c.getRGB());
		RenderBuffer style = new RenderBuffer(128);
		style.appendC("position", "absolute").appendR(x, y, w, h);
		style.appendC("border-right", sw + "px", "solid", color).appendC("border-bottom", sw + "px", "solid", color);
		style.appendC("overflow", "hidden");
		out.append("<div").appendE("style", style.toString()).append("></div>");
	}

	private int intOf(String key) {
		Object v = ctx.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public String getObjcType() {
		return null;
	}
}
