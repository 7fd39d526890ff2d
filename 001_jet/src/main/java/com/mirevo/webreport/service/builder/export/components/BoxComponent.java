package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * A component drawn as a box placed on the page: its template (named after the class, e.g.
 * section.html) gets the box's id, CSS class, place, style and stacking order, and what the
 * subclass fills in (its children, text or image).
 */
public abstract class BoxComponent extends ComponentBase {

	public BoxComponent(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	/** Sets the placeholders of what the box holds. */
	protected abstract void fill() throws Exception;

	public void render(RenderBuffer out) throws WRException {
		beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(getClass().getName()));
			JRObjectResult jr = (JRObjectResult) dsObj;
			if (jr instanceof JRVisiableResult) {
				JRVisiableResult vr = (JRVisiableResult) jr;
				geom.setX(unit2pixel(ExportHelper.getX(vr, ctx)));
				geom.setY(unit2pixel(ExportHelper.getY(vr, ctx)));
				geom.setW(unit2pixel(ExportHelper.getW(vr, ctx)));
				geom.setH(unit2pixel(ExportHelper.getH(vr, ctx)));
			}
			geom.setZ(getZIndex());
			setProperty("dsid", ctx.getDSId(jr));
			setProperty("cssClass", ctx.getCssName(jr));
			setProperty("rect", ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH()));
			setProperty("style", ExportHelper.getStyle(jr, ctx));
			setProperty("zIndex", String.valueOf(geom.getZ()));
			fill();
			out.append(toHTMLString());
		} catch (WRException e) {
			throw e;
		} catch (Exception e) {
			throw new WRException(589825, e);
		} finally {
			afterRender();
		}
	}

	/** The HTML of the result's children, the first child on top. */
	protected String renderChildren() throws WRException {
		RenderBuffer buf = new RenderBuffer();
		java.util.Vector children = ((JRObjectResult) dsObj).getChildren();
		int size = children == null ? 0 : children.size();
		for (int k = 0; k < size; k++) {
			Object child = children.get(k);
			if (!(child instanceof JRObjectResult)) {
				continue;
			}
			com.mirevo.webreport.service.builder.export.Component comp = ExportHelper
					.createComponent(ExportHelper.getRealObject((JRObjectResult) child), ctx);
			if (comp != null) {
				comp.setZIndex(size - k);
				comp.render(buf);
			}
		}
		return buf.toString();
	}

	public String getObjcType() {
		return null;
	}
}
