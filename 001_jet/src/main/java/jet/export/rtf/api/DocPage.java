/*
 * Collects one page's RTF body text as draw calls arrive and writes it as a section when the
 * document is output. Texts become absolutely placed paragraph frames, with fonts and colors
 * turned into table indexes by the owning RTFDoc. Lines, rectangles and ellipses become drawing
 * objects placed from the page's top left. write puts the PageInfo size and margins in front of
 * the body.
 */
package jet.export.rtf.api;

import java.awt.Color;
import java.awt.Font;

/**
 * Stand-in for a page of the RTF writer (the full RTF writer is not part of this build): it
 * collects the page's texts (as absolutely placed frames), bookmarks and links, lines and
 * filled rectangles (as drawing objects), all placed in twips from the page's top left corner.
 */
public class DocPage {

	private final RTFDoc doc;
	private final PageInfo info;
	/**
	 * Appended in call order and read only by write.
	 */
	private final StringBuffer body = new StringBuffer();

	DocPage(RTFDoc doc, PageInfo info) {
		this.doc = doc;
		this.info = info;
	}

	/** Writes a text into the box (x, y, width, height), optionally as a link. */
	public void drawText(int x, int y, int width, int height, String text, Font font, Color color, String link) {
		if (text == null) {
			return;
		}
		// A null font falls back to plain 10 point Arial.
		Font f = font != null ? font : new Font("Arial", Font.PLAIN, 10);
		// x and y are clamped at 0, and width and height are at least 1; the minus sign after absh
		// makes the frame exactly that high. The font size is given in half points, so 10.5 points
		// gives 21, with a minimum of 2.
		body.append("{\\pard\\pvpg\\phpg\\posx").append(Math.max(0, x)).append("\\posy").append(Math.max(0, y))
				.append("\\absw").append(Math.max(1, width)).append("\\absh-").append(Math.max(1, height))
				.append("\\f").append(doc.fontIndex(f.getFamily())).append("\\fs").append(Math.max(2, Math.round(f.getSize2D() * 2)))
				.append("\\cf").append(doc.colorIndex(color));
		if (f.isBold()) {
			body.append("\\b");
		}
		if (f.isItalic()) {
			body.append("\\i");
		}
		body.append(' ');
		// The text is wrapped in a HYPERLINK field whose displayed result is the text itself.
		if (link != null) {
			body.append("{\\field{\\*\\fldinst HYPERLINK \"");
			escape(body, link);
			body.append("\"}{\\fldrslt ");
			escapeText(body, text);
			body.append("}}");
		} else {
			escapeText(body, text);
		}
		// The closing par ends the frame paragraph.
		body.append("\\par}\n");
	}

	/** Marks a place of the page that links can jump to. */
	public void addBookmark(String name) {
		body.append("{\\*\\bkmkstart ");
		escape(body, name);
		body.append("}{\\*\\bkmkend ");
		escape(body, name);
		body.append("}\n");
	}

	/**
	 * The object sits at the top left of the line's bounding box, and both end points are measured
	 * from there. For example, (100,50) to (20,80) gives x 20, y 50, size 80 by 30, and points
	 * (80,0) and (0,30). Style 0 or a null line draws nothing.
	 */
	public void drawLine(int x1, int y1, int x2, int y2, LineInfo line) {
		if (line == null || line.getLineStyle() == 0) {
			return;
		}
		int x = Math.min(x1, x2), y = Math.min(y1, y2);
		body.append("{\\*\\do\\dobxpage\\dobypage\\dpline\\dpx").append(x).append("\\dpy").append(y)
				.append("\\dpxsize").append(Math.abs(x2 - x1)).append("\\dpysize").append(Math.abs(y2 - y1))
				.append("\\dpptx").append(x1 - x).append("\\dppty").append(y1 - y).append("\\dpptx").append(x2 - x)
				.append("\\dppty").append(y2 - y);
		lineStyle(line);
		body.append("}\n");
	}

	private void lineStyle(LineInfo line) {
		Color c = line.getColor() != null ? line.getColor() : Color.black;
		// A dashed value above 6 gives a dashed line and any other gives a solid one. The width is
		// at least 1 twip, and a null color is drawn black.
		body.append(line.getDashed() > 6 ? "\\dplinedash" : "\\dplinesolid").append("\\dplinew").append(Math.max(1, line.getLineWidth()))
				.append("\\dplinecor").append(c.getRed()).append("\\dplinecog").append(c.getGreen()).append("\\dplinecob")
				.append(c.getBlue());
	}

	private void rect(int x, int y, int width, int height, FillInfo fill, LineInfo line, boolean round) {
		body.append("{\\*\\do\\dobxpage\\dobypage\\dprect");
		if (round) {
			body.append("\\dproundr");
		}
		body.append("\\dpx").append(x).append("\\dpy").append(y).append("\\dpxsize").append(width).append("\\dpysize")
				.append(height);
		// A plain fill color gets a solid pattern; no fill, or one with no plain color, gets
		// pattern 0 (no fill).
		Color c = fill == null ? null : fill.getPlainColor();
		if (c != null) {
			body.append("\\dpfillfgcr").append(c.getRed()).append("\\dpfillfgcg").append(c.getGreen()).append("\\dpfillfgcb")
					.append(c.getBlue()).append("\\dpfillpat1");
		} else {
			body.append("\\dpfillpat0");
		}
		// Without a drawable line the outline is hollow.
		if (line != null && line.getLineStyle() != 0) {
			lineStyle(line);
		} else {
			body.append("\\dplinehollow");
		}
		body.append("}\n");
	}

	public void fillBackGround(int x, int y, int width, int height, FillInfo fill) {
		rect(x, y, width, height, fill, null, false);
	}

	public void fillRoundBoxBackGround(int x, int y, int width, int height, FillInfo fill) {
		rect(x, y, width, height, fill, null, true);
	}

	/** A shape: kind 1 a rectangle, 2 a round rectangle, else an ellipse outline. */
	public void drawShape(int x, int y, int width, int height, FillInfo fill, LineInfo line, int kind) {
		// Kinds 1 and 2 share the rectangle path, with the round corner flag set for 2.
		if (kind == 1 || kind == 2) {
			rect(x, y, width, height, fill, line, kind == 2);
			return;
		}
		// The ellipse is never filled. A line of style 0 makes the outline hollow, while a null
		// line adds no line words at all.
		body.append("{\\*\\do\\dobxpage\\dobypage\\dpellipse\\dpx").append(x).append("\\dpy").append(y).append("\\dpxsize")
				.append(width).append("\\dpysize").append(height).append("\\dpfillpat0");
		if (line != null && line.getLineStyle() != 0) {
			lineStyle(line);
		} else if (line != null) {
			body.append("\\dplinehollow");
		}
		body.append("}\n");
	}

	/**
	 * Only pages after the first are preceded by a section break. The trailing empty paragraph
	 * closes the section after the frames.
	 */
	void write(StringBuffer sb, boolean first) {
		if (!first) {
			sb.append("\\sect");
		}
		sb.append("\\sectd\\pgwsxn").append(info.getWidth()).append("\\pghsxn").append(info.getHeight())
				.append("\\marglsxn").append(info.getLeftMargin()).append("\\margtsxn").append(info.getTopMargin())
				.append("\\margrsxn").append(info.getRightMargin()).append("\\margbsxn").append(info.getBottomMargin())
				.append('\n');
		sb.append(body);
		sb.append("{\\pard\\par}\n");
	}

	static void escape(StringBuffer sb, String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '{' || c == '}') {
				sb.append('\\').append(c);
			} else if (c < 32) {
				sb.append(' ');
			} else if (c < 128) {
				sb.append(c);
			} else {
				sb.append("\\u").append((int) (short) c).append('?');
			}
		}
	}

	/**
	 * Splits the text at each \n, drops a \r just before it and joins the pieces with \line. So
	 * "a\r\nb" gives "a\line b", and a trailing \n leaves a final \line.
	 */
	static void escapeText(StringBuffer sb, String s) {
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == '\n') {
				String line = s.substring(start, i);
				if (line.endsWith("\r")) {
					line = line.substring(0, line.length() - 1);
				}
				escape(sb, line);
				if (i < s.length()) {
					sb.append("\\line ");
				}
				start = i + 1;
			}
		}
	}
}
