package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.Component;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;
import com.mirevo.webreport.service.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the page components: a component fills the HTML template shipped beside these
 * classes (e.g. page.html). A template holds text, ${name} placeholders and sections
 * <!--[name]--> ... <!--[/name]--> that can be hidden or repeated. setProperty("a/b", v) sets the
 * placeholder b inside section a; a repeated section reads ${list.property} from the beans of a
 * context value list, one bean per repetition.
 */
public abstract class ComponentBase implements Component {

	private static final Map TEMPLATES = new HashMap();

	protected Object dsObj;
	protected RuntimeInfo ctx;
	protected Geometry geom = new Geometry();
	protected ViewLogic viewLogic = new ViewLogic();
	private List template;
	private int zIndex;
	private long startTime;

	public ComponentBase(Object dsObj, RuntimeInfo ctx) {
		this.dsObj = dsObj;
		this.ctx = ctx;
	}

	public abstract void render(RenderBuffer buffer) throws WRException;

	/** The object type name the component's element ids are made from, or null. */
	public abstract String getObjcType();

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}

	/** Report units to pixels at the page's resolution. */
	protected int unit2pixel(int units) {
		return ExportHelper.unit2pixel(units, ctx.getResolution());
	}

	protected void beforeRender() {
		if (ExportHelper.needTrace(dsObj)) {
			startTime = System.currentTimeMillis();
		}
	}

	protected void afterRender() {
		if (ExportHelper.needTrace(dsObj) && Logger.T) {
			Logger.logT("A-0-render " + getClass().getSimpleName() + " "
					+ (System.currentTimeMillis() - startTime) + "ms");
		}
	}

	/** Loads the named template (once per name) for this component. */
	protected void initialize(String templateName) throws WRException {
		synchronized (TEMPLATES) {
			template = (List) TEMPLATES.get(templateName);
			if (template == null) {
				InputStream in = ComponentBase.class.getResourceAsStream(templateName);
				if (in == null) {
					throw new WRException(65538, "No component template " + templateName);
				}
				try {
					template = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					in.close();
				} catch (IOException e) {
					throw new WRException(65537, e);
				}
				TEMPLATES.put(templateName, template);
			}
		}
	}

	/** Sets a placeholder's value; "a/b" names placeholder b inside section a. */
	protected void setProperty(String path, String value) {
		ViewLogic v = viewLogic;
		String[] parts = path.split("/");
		for (int i = 0; i < parts.length; i++) {
			v = v.getViewLogic(parts[i]);
		}
		v.setValue(value);
	}

	/** The filled template. */
	protected String toHTMLString() {
		StringBuilder sb = new StringBuilder();
		List scopes = new ArrayList();
		scopes.add(new Object[] { viewLogic, Integer.valueOf(0) });
		write(sb, template, scopes);
		return sb.toString();
	}

	/** A section of a template: its name and its parts (text, placeholders, sections). */
	private static final class Section {
		final String name;
		final List parts = new ArrayList();

		Section(String name) {
			this.name = name;
		}
	}

	/** A placeholder of a template. */
	private static final class Placeholder {
		final String name;

		Placeholder(String name) {
			this.name = name;
		}
	}

	private static List parse(String text) throws WRException {
		List stack = new ArrayList();
		Section root = new Section(null);
		stack.add(root);
		int pos = 0;
		while (pos < text.length()) {
			int ph = text.indexOf("${", pos);
			int sec = text.indexOf("<!--[", pos);
			int next = ph < 0 ? sec : (sec < 0 ? ph : Math.min(ph, sec));
			Section cur = (Section) stack.get(stack.size() - 1);
			if (next < 0) {
				cur.parts.add(text.substring(pos));
				break;
			}
			if (next > pos) {
				cur.parts.add(text.substring(pos, next));
			}
			if (next == ph) {
				int end = text.indexOf('}', ph);
				if (end < 0) {
					throw new WRException(589825, "Unclosed placeholder at " + ph);
				}
				cur.parts.add(new Placeholder(text.substring(ph + 2, end).trim()));
				pos = end + 1;
			} else {
				int end = text.indexOf("]-->", sec);
				if (end < 0) {
					throw new WRException(589825, "Unclosed section tag at " + sec);
				}
				String name = text.substring(sec + 5, end).trim();
				if (name.startsWith("/")) {
					if (stack.size() < 2 || !cur.name.equals(name.substring(1))) {
						throw new WRException(589825, "Unmatched section end " + name);
					}
					stack.remove(stack.size() - 1);
				} else {
					Section s = new Section(name);
					cur.parts.add(s);
					stack.add(s);
				}
				pos = end + 4;
			}
		}
		if (stack.size() != 1) {
			throw new WRException(589825, "Unclosed section " + ((Section) stack.get(stack.size() - 1)).name);
		}
		return root.parts;
	}

	private static void write(StringBuilder sb, List parts, List scopes) {
		for (int i = 0; i < parts.size(); i++) {
			Object p = parts.get(i);
			if (p instanceof String) {
				sb.append((String) p);
			} else if (p instanceof Placeholder) {
				sb.append(valueOf(((Placeholder) p).name, scopes));
			} else {
				Section s = (Section) p;
				ViewLogic v = ((ViewLogic) ((Object[]) scopes.get(scopes.size() - 1))[0]).getViewLogic(s.name);
				if (!v.isVisible()) {
					continue;
				}
				for (int k = 0; k < v.getIterations(); k++) {
					scopes.add(new Object[] { v, Integer.valueOf(k) });
					write(sb, s.parts, scopes);
					scopes.remove(scopes.size() - 1);
				}
			}
		}
	}

	/** A placeholder's text: a value set in the innermost scope that has one, else a bean's property. */
	private static String valueOf(String name, List scopes) {
		int dot = name.indexOf('.');
		for (int i = scopes.size() - 1; i >= 0; i--) {
			Object[] scope = (Object[]) scopes.get(i);
			ViewLogic v = (ViewLogic) scope[0];
			if (dot < 0) {
				ViewLogic child = v.findViewLogic(name);
				if (child != null && child.getValue() != null) {
					return child.getValue();
				}
				continue;
			}
			Object list = v.getContextValue(name.substring(0, dot));
			if (list instanceof List) {
				int index = ((Integer) ((Object[]) scopes.get(scopes.size() - 1))[1]).intValue();
				List l = (List) list;
				return index < l.size() ? property(l.get(index), name.substring(dot + 1)) : "";
			}
		}
		return "";
	}

	private static String property(Object bean, String prop) {
		String cap = Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
		try {
			Method m;
			try {
				m = bean.getClass().getMethod("get" + cap);
			} catch (NoSuchMethodException e) {
				m = bean.getClass().getMethod("is" + cap);
			}
			Object o = m.invoke(bean);
			return o == null ? "" : o.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
