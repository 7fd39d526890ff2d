/*
 * Holds a JSON object as an insertion-ordered map, writes it as JSON text, and reads text through
 * the nested Reader, which JSONArray's reader also uses. The String constructor makes a Reader
 * whose kind is the object itself, and Reader.nextValue picks the value type from the next
 * non-blank character. For nested containers it asks kind.newObject and kind.newArray, so a
 * subclass that overrides them gets its own types all the way down. Writing goes the other way:
 * toString quotes each name and turns each value into text through valueToString, which recurses
 * into maps, collections and arrays.
 */
package com.mirevo.webreport.util.json;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object: names in their order of insertion, each with a value (String, Number, Boolean,
 * JSONObject, JSONArray or NULL). toString() writes it as JSON text; the String constructor reads
 * one.
 */
public class JSONObject implements java.io.Serializable {

	/** The JSON null value. */
	public static final Object NULL = new java.io.Serializable() {
		public String toString() {
			return "null";
		}

		// A deserialized NULL resolves back to this one instance, so the identity checks "o ==
		// NULL" still hold after serialization.
		private Object readResolve() {
			return NULL;
		}
	};

	private final Map map = new LinkedHashMap();

	public JSONObject() {
	}

	public JSONObject(String source) throws JSONException {
		// The object being filled is the reader's kind, so the nested objects and arrays come from
		// this object's newObject and newArray.
		read(new Reader(source, this));
	}

	/**
	 * An empty object and array of this object's kind: the reader makes the nested values of a
	 * text through them (com.mirevo.web.util.json gives its own).
	 */
	protected JSONObject newObject() {
		return new JSONObject();
	}

	protected JSONArray newArray() {
		return new JSONArray();
	}

	JSONObject read(Reader r) throws JSONException {
		if (r.nextClean() != '{') {
			throw r.error("A JSON object must begin with '{'");
		}
		// An empty "{}" returns at once, and 0 means the text ended. Otherwise back() un-reads the
		// character so that nextValue sees the first name from its start.
		char first = r.nextClean();
		if (first == '}') {
			return this;
		}
		if (first == 0) {
			throw r.error("A JSON object must end with '}'");
		}
		r.back();
		for (;;) {
			// Names are read like any value, so an unquoted name such as a in {a:1} is accepted:
			// the word "a" fails to parse as a number and comes back as a String. {1:2} yields an
			// Integer name and is rejected.
			Object key = r.nextValue();
			if (!(key instanceof String)) {
				throw r.error("A JSON object name must be a string");
			}
			if (r.nextClean() != ':') {
				throw r.error("Expected ':' after a name");
			}
			// A repeated name keeps its first position in the LinkedHashMap but takes the later
			// value.
			map.put(key, r.nextValue());
			char c = r.nextClean();
			if (c == '}') {
				return this;
			}
			if (c != ',') {
				throw r.error("Expected ',' or '}'");
			}
		}
	}

	public JSONObject put(String key, Object value) throws JSONException {
		if (key == null) {
			throw new JSONException("Null key.");
		}
		map.put(key, value == null ? NULL : value);
		return this;
	}

	public Object opt(String key) {
		return map.get(key);
	}

	public Object get(String key) throws JSONException {
		Object o = map.get(key);
		// Only a missing name throws; a stored NULL is a value and is returned.
		if (o == null) {
			throw new JSONException("JSONObject[" + quote(key) + "] not found.");
		}
		return o;
	}

	public String getString(String key) throws JSONException {
		return String.valueOf(get(key));
	}

	public String optString(String key) {
		Object o = map.get(key);
		return o == null || o == NULL ? "" : o.toString();
	}

	public boolean isNull(String key) {
		Object o = map.get(key);
		return o == null || o == NULL;
	}

	public boolean has(String key) {
		return map.containsKey(key);
	}

	public Iterator keys() {
		return map.keySet().iterator();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append(quote(e.getKey().toString())).append(':').append(valueToString(e.getValue()));
			if (it.hasNext()) {
				sb.append(',');
			}
		}
		return sb.append('}').toString();
	}

	/** The JSON text of a value: maps as objects, collections and arrays as arrays, other objects as strings. */
	public static String valueToString(Object value) {
		if (value == null || value == NULL) {
			return "null";
		}
		if (value instanceof Number || value instanceof Boolean || value instanceof JSONObject
				|| value instanceof JSONArray) {
			return value.toString();
		}
		if (value instanceof Map) {
			JSONObject o = new JSONObject();
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				Object v = e.getValue();
				// Null map values become NULL, and keys go through String.valueOf, so a null key
				// is written as "null".
				o.map.put(String.valueOf(e.getKey()), v == null ? NULL : v);
			}
			return o.toString();
		}
		if (value instanceof Collection) {
			return new JSONArray((Collection) value).toString();
		}
		if (value instanceof Object[]) {
			return new JSONArray(Arrays.asList((Object[]) value)).toString();
		}
		return quote(value.toString());
	}

	public static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
			case '\\':
				sb.append('\\').append(c);
				break;
			case '/':
				// A slash is escaped only after '<', e.g. "</b>" becomes "<\/b>", while "a/b" is
				// left as it is.
				sb.append(i > 0 && s.charAt(i - 1) == '<' ? "\\/" : "/");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			default:
				if (c < ' ') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.append('"').toString();
	}

	/** Reads JSON text value by value. */
	static final class Reader {
		private final String s;
		private final JSONObject kind;
		private int pos;

		Reader(String s, JSONObject kind) {
			this.s = s == null ? "" : s;
			this.kind = kind;
		}

		/**
		 * At the end of the text next returns 0 and does not advance, so later calls keep
		 * returning 0. A NUL character inside the text looks the same as the end.
		 */
		char next() {
			return pos < s.length() ? s.charAt(pos++) : 0;
		}

		void back() {
			pos--;
		}

		char nextClean() {
			char c;
			do {
				c = next();
			} while (c != 0 && c <= ' ');
			return c;
		}

		JSONException error(String message) {
			return new JSONException(message + " at " + pos + " [" + s + "]");
		}

		Object nextValue() throws JSONException {
			char c = nextClean();
			if (c == '"' || c == '\'') {
				return nextString(c);
			}
			// The character is pushed back so that the container's read finds its own opening
			// bracket, and so that a bare word is scanned from its first character.
			back();
			if (c == '{') {
				return kind.newObject().read(this);
			}
			if (c == '[') {
				return kind.newArray().read(this);
			}
			int start = pos;
			// A bare word runs up to whitespace or the next character that can start or close
			// structure.
			while (pos < s.length() && ",:]}/\\\"[{;=#".indexOf(s.charAt(pos)) < 0 && s.charAt(pos) > ' ') {
				pos++;
			}
			String word = s.substring(start, pos);
			if (word.length() == 0) {
				throw error("Missing value");
			}
			if (word.equals("true")) {
				return Boolean.TRUE;
			}
			if (word.equals("false")) {
				return Boolean.FALSE;
			}
			if (word.equals("null")) {
				return NULL;
			}
			try {
				// A word with no '.', 'e' or 'E' is read as a long and narrowed when it fits: "42"
				// gives Integer 42, "3000000000" gives Long. Otherwise it becomes a Double ("1.5",
				// "2E3"). Text that fails to parse, such as "abc", is returned as a String.
				if (word.indexOf('.') < 0 && word.indexOf('e') < 0 && word.indexOf('E') < 0) {
					long l = Long.parseLong(word);
					return l == (int) l ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
				}
				return Double.valueOf(word);
			} catch (NumberFormatException e) {
				return word;
			}
		}

		private String nextString(char quote) throws JSONException {
			StringBuilder sb = new StringBuilder();
			for (;;) {
				char c = next();
				// Strings may not span lines, so a raw CR or LF inside quotes is an error.
				if (c == 0 || c == '\n' || c == '\r') {
					throw error("Unterminated string");
				}
				if (c == quote) {
					return sb.toString();
				}
				if (c == '\\') {
					c = next();
					switch (c) {
					case 'n':
						sb.append('\n');
						break;
					case 'r':
						sb.append('\r');
						break;
					case 't':
						sb.append('\t');
						break;
					case 'b':
						sb.append('\b');
						break;
					case 'f':
						sb.append('\f');
						break;
					case 'u':
						if (pos + 4 > s.length()) {
							throw error("Bad escape");
						}
						try {
							sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
						} catch (NumberFormatException e) {
							throw error("Bad escape");
						}
						pos += 4;
						break;
					default:
						// Any other escaped character is taken literally, so \", \\, \/ and \'
						// give the character itself.
						sb.append(c);
					}
				} else {
					sb.append(c);
				}
			}
		}
	}
}
