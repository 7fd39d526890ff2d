package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.Component;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import jet.datastream.JRObjectResult;

/**
 * The page's web forms: for each form index that the page grouped under "forms" (its form, then
 * the fields and controls bound to it), an HTML form holding those controls, written in form mode.
 */
public class Form extends ComponentBase {

	/** One form of the page: its id and the HTML of its controls. */
	public static class FormBean {
		private final String id;
		private final String body;

		FormBean(String id, String body) {
			this.id = id;
			this.body = body;
		}

		public String getId() {
			return id;
		}

		public String getBody() {
			return body;
		}
	}

	public Form(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	public void render(RenderBuffer out) throws WRException {
		beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(Form.class.getName()));
			Object forms = ctx.get("forms");
			List beans = new ArrayList();
			if (forms instanceof java.util.Map) {
				boolean writing = ctx.isWritingForm();
				ctx.setWrittingForm(true);
				try {
					for (Iterator it = new TreeMap((java.util.Map) forms).entrySet().iterator(); it.hasNext();) {
						java.util.Map.Entry e = (java.util.Map.Entry) it.next();
						List group = (List) e.getValue();
						RenderBuffer body = new RenderBuffer();
						for (int i = 1; i < group.size(); i++) {
							Component comp = ExportHelper.createComponent(group.get(i), ctx);
							if (comp != null) {
								comp.render(body);
							}
						}
						beans.add(new FormBean(ExportHelper.prefixNaming("form_" + e.getKey()), body.toString()));
					}
				} finally {
					ctx.setWrittingForm(writing);
				}
			}
			viewLogic.getViewLogic("forms").setIterations(beans.size());
			viewLogic.putContextValue("formList", beans);
			out.append(toHTMLString());
		} catch (WRException e) {
			throw e;
		} catch (Exception e) {
			throw new WRException(589825, e);
		} finally {
			afterRender();
		}
	}

	public String getObjcType() {
		return "form";
	}
}
