package jet.util;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A text format given by a mask: each 'X' of the mask takes the next character of the text, any
 * other mask character is written as it is, and "..." takes the rest of the text. Text left when
 * the mask ends is written after it, so "XX" gives the text whole.
 */
public class CharBinaryFormat extends Format {

	private String mask;

	public CharBinaryFormat(String mask) {
		this.mask = mask == null ? "" : mask;
	}

	public String format(String text) {
		return format((Object) text);
	}

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		if (obj == null)
			return toAppendTo;
		String text = obj.toString();
		int t = 0;
		for (int m = 0; m < mask.length() && t < text.length(); m++) {
			char c = mask.charAt(m);
			if (mask.startsWith("...", m)) {
				toAppendTo.append(text.substring(t));
				t = text.length();
				m += 2;
			} else if (c == 'X')
				toAppendTo.append(text.charAt(t++));
			else
				toAppendTo.append(c);
		}
		if (t < text.length())
			toAppendTo.append(text.substring(t));
		return toAppendTo;
	}

	/** The text back from its formatted form: the characters at the mask's 'X' places and the rest. */
	public Object parseObject(String source, ParsePosition pos) {
		StringBuffer sb = new StringBuffer();
		int s = pos.getIndex();
		for (int m = 0; m < mask.length() && s < source.length(); m++) {
			if (mask.startsWith("...", m)) {
				break;
			} else if (mask.charAt(m) == 'X')
				sb.append(source.charAt(s));
			s++;
		}
		sb.append(source.substring(Math.min(s, source.length())));
		pos.setIndex(source.length());
		return sb.toString();
	}
}
