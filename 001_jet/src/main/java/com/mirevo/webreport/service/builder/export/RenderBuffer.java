package com.mirevo.webreport.service.builder.export;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The text an exported page is written into, with helpers for the pieces HTML is made of: CSS
 * declarations (appendC), element attributes (appendE), a box's position and size (appendR), URL
 * parameters (appendU) and JavaScript arrays (appendA).
 */
public final class RenderBuffer {

	private final StringBuilder sb;

	public RenderBuffer() {
		sb = new StringBuilder();
	}

	public RenderBuffer(int capacity) {
		sb = new StringBuilder(capacity);
	}

	public RenderBuffer append(Object o) {
		sb.append(o);
		return this;
	}

	public RenderBuffer append(String s) {
		sb.append(s);
		return this;
	}

	public RenderBuffer append(char c) {
		sb.append(c);
		return this;
	}

	public RenderBuffer append(int i) {
		sb.append(i);
		return this;
	}

	public RenderBuffer append(long l) {
		sb.append(l);
		return this;
	}

	/** A CSS declaration: name:value; several values are written apart by spaces (name:v1 v2 v3;). */
	public RenderBuffer appendC(String name, String... values) {
		sb.append(name).append(':');
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(values[i]);
		}
		sb.append(';');
		return this;
	}

	/** An element attribute: name="value", with a space before it. */
	public RenderBuffer appendE(String name, String value) {
		sb.append(' ').append(name).append("=\"").append(value).append('"');
		return this;
	}

	/** A box in pixels: left, top, width and height CSS declarations. */
	public RenderBuffer appendR(int left, int top, int width, int height) {
		return appendR(left, top, width, height, "px");
	}

	/** A box: left, top, width and height CSS declarations in the given unit. */
	public RenderBuffer appendR(int left, int top, int width, int height, String unit) {
		appendC("left", left + unit);
		appendC("top", top + unit);
		appendC("width", width + unit);
		return appendC("height", height + unit);
	}

	/** The map's entries as URL parameters: k=v&k2=v2, UTF-8 encoded. */
	public RenderBuffer appendU(Map params) {
		if (params == null) {
			return this;
		}
		try {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				if (it.hasNext()) {
					sb.append('&');
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	/** The list's values as a JavaScript array of strings: ['a','b']. */
	public RenderBuffer appendA(List values) {
		sb.append('[');
		for (int i = 0; values != null && i < values.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			String v = String.valueOf(values.get(i));
			sb.append('\'').append(v.replace("\\", "\\\\").replace("'", "\\'")).append('\'');
		}
		sb.append(']');
		return this;
	}

	public int length() {
		return sb.length();
	}

	public void clear() {
		sb.setLength(0);
	}

	public String toString() {
		return sb.toString();
	}
}
