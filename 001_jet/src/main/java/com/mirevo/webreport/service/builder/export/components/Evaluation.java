/*
 * Renders a fixed-size text block into an HTML template. The block holds three message-resource
 * strings and is placed inside the valid area taken from the runtime context. The context must
 * supply "validArea" and "index", and each index step shifts the block 3 inches right and 2 inches
 * down.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import guitools.toolkit.Unit;

import java.awt.Rectangle;

import jet.JResource;
import jet.datastream.JRObjectResult;

public class Evaluation extends ComponentBase
{
	public Evaluation(JRObjectResult jRObjectResult, RuntimeInfo ctx){
		super(jRObjectResult, ctx);
	}
	public void render(RenderBuffer out) throws WRException{
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(Evaluation.class.getName()));
			Rectangle validArea = (Rectangle)ctx.get("validArea");
			int index = ((Integer)ctx.get("index")).intValue();
			// With index 1, x is the valid area's left edge plus 3.5 inches, and y is 2 inches
			// from the top.
			int x = unit2pixel(validArea.x) + Unit.convertInchToPixel(0.5D + index * 3);
			int y = Unit.convertInchToPixel(index * 2);
			String target = JResource.getMessage("Sale");
			String URL = JResource.getMessage("homeURL");
			String phone = JResource.getMessage("SalePhone");

			setProperty("mail", target);
			setProperty("url", URL);
			setProperty("phone", phone);
			// The block is 256 pixels wide and one third of an inch high.
			setProperty("rect", ExportHelper.wrapRectangle(x, y, 256, Unit.convertInchToPixel(0.33D)));
			setProperty("fontFamily", ExportHelper.getFontName("Arial Narrow"));

			out.append(this.toHTMLString());
		}catch(Exception e){
			throw new WRException(589837, e);
		}
		finally
		{
			super.afterRender();
		}
	}

	public String getObjcType(){
		return null;
	}
}
