package com.mirevo.web.util.css;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads CSS rules ("selector{name:value;...}") and writes them back merged: a selector that comes
 * again gets its declarations added to its first rule, a later value of a property replacing the
 * earlier one. Comments are dropped.
 */
public class CssParser {

	private final CharSequence source;
	private final Map rules = new LinkedHashMap();

	public CssParser(CharSequence source) {
		this.source = source;
	}

	public void parse() {
		String css = source.toString().replaceAll("(?s)/\\*.*?\\*/", "");
		int pos = 0;
		while (true) {
			int open = css.indexOf('{', pos);
			if (open < 0) {
				break;
			}
			int close = css.indexOf('}', open);
			if (close < 0) {
				close = css.length();
			}
			String selector = css.substring(pos, open).trim().replaceAll("\\s+", " ");
			Map decls = (Map) rules.get(selector);
			if (decls == null) {
				rules.put(selector, decls = new LinkedHashMap());
			}
			String[] parts = css.substring(open + 1, close).split(";");
			for (int i = 0; i < parts.length; i++) {
				int colon = parts[i].indexOf(':');
				if (colon > 0) {
					decls.put(parts[i].substring(0, colon).trim(), parts[i].substring(colon + 1).trim());
				}
			}
			pos = close + 1;
			if (pos >= css.length()) {
				break;
			}
		}
	}

	/** The rules read, in order: each selector to its declarations (property name to value). */
	public Map getRules() {
		return rules;
	}

	public String toCSSString() {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = rules.entrySet().iterator(); it.hasNext();) {
			Map.Entry rule = (Map.Entry) it.next();
			sb.append(rule.getKey()).append('{');
			for (Iterator d = ((Map) rule.getValue()).entrySet().iterator(); d.hasNext();) {
				Map.Entry decl = (Map.Entry) d.next();
				sb.append(decl.getKey()).append(':').append(decl.getValue()).append(';');
			}
			sb.append('}');
		}
		return sb.toString();
	}
}
