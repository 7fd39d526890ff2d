package jet.export.rtf.api;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RTF document writer (the full RTF writer is not part of this build): a plain
 * writer of RTF text. It keeps the font and color tables the pages use and writes each page as a
 * section of its own size whose texts are absolutely placed frames and whose lines and
 * rectangles are drawing objects.
 */
public class RTFDoc {

	private final String encoding;
	private final List fonts = new ArrayList();
	private final List colors = new ArrayList();
	private List pages = new ArrayList();

	RTFDoc(String encoding) {
		this.encoding = encoding;
		colors.add(Color.black);
	}

	/** The index of a font in the font table, added when new. */
	int fontIndex(String name) {
		String n = name == null || name.length() == 0 ? "Arial" : name;
		int i = fonts.indexOf(n);
		if (i < 0) {
			fonts.add(n);
			i = fonts.size() - 1;
		}
		return i;
	}

	/** The index of a color in the color table (from 1), added when new. */
	int colorIndex(Color c) {
		if (c == null) {
			c = Color.black;
		}
		Color plain = new Color(c.getRed(), c.getGreen(), c.getBlue());
		int i = colors.indexOf(plain);
		if (i < 0) {
			colors.add(plain);
			i = colors.size() - 1;
		}
		return i + 1;
	}

	public void addPage(DocPage page) {
		pages.add(page);
	}

	public void output(OutputStream out) throws IOException {
		if (fonts.isEmpty()) {
			fontIndex("Arial");
		}
		StringBuffer sb = new StringBuffer();
		sb.append("{\\rtf1\\ansi\\ansicpg1252\\deff0\n{\\fonttbl");
		for (int i = 0; i < fonts.size(); i++) {
			sb.append("{\\f").append(i).append("\\fnil ");
			DocPage.escape(sb, (String) fonts.get(i));
			sb.append(";}");
		}
		sb.append("}\n{\\colortbl;");
		for (int i = 0; i < colors.size(); i++) {
			Color c = (Color) colors.get(i);
			sb.append("\\red").append(c.getRed()).append("\\green").append(c.getGreen()).append("\\blue")
					.append(c.getBlue()).append(';');
		}
		sb.append("}\n");
		for (int i = 0; i < pages.size(); i++) {
			((DocPage) pages.get(i)).write(sb, i == 0);
		}
		sb.append("}\n");
		out.write(sb.toString().getBytes("US-ASCII"));
	}

	public void free() {
		pages = new ArrayList();
	}
}
