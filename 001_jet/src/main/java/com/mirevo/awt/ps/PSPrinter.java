/*
 * Turns AWT drawing calls into PostScript text on one stream. Every graphics made from one printer
 * shares a Doc that holds the stream and the page state. out() writes the document header once,
 * before the first output, and opens a page when none is open; endPage closes it. Coordinates are
 * the caller's plus the tx/ty offset, on a page flipped so that y grows downward as in AWT.
 * Callers take each page from getPrintJob().getGraphics() and dispose it to end the page; the
 * job's end() writes the trailer.
 */
package com.mirevo.awt.ps;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.AttributedCharacterIterator;

/**
 * Stand-in for the PostScript printer graphics (the full PostScript writer is not part of this
 * build): a Graphics that writes a DSC PostScript document, one page per root graphics, with
 * texts, lines, rectangles, ovals and polygons in the standard fonts; images are left out.
 * dispose ends the page (the print job's getGraphics starts the next), disposeEndPage ends the
 * last page and the job's end finishes the document. Graphics made by create share the page and
 * end nothing.
 */
public class PSPrinter extends Graphics {

	/** The document the pages go to. */
	private static class Doc {
		/**
		 * ISO-8859-1 makes each character that escape lets through, 32 to 255, one byte in the
		 * output.
		 */
		PrintStream out;
		/**
		 * Set only by the File constructor, so endDocument closes only a stream this class opened
		 * itself.
		 */
		boolean closeOut;
		boolean noMargin;
		/**
		 * In points, 72 to the inch; the default 612 x 792 is 8.5 x 11 inches.
		 */
		double width = 612, height = 792;
		/**
		 * Counts the pages opened so far; it numbers each %%Page comment and gives the trailer's
		 * %%Pages total.
		 */
		int pages;
		boolean inPage;
		boolean headerDone;
		/**
		 * Once set, a second endDocument and later dispose calls write nothing.
		 */
		boolean ended;
	}

	private final Doc doc;
	private final boolean root;
	private boolean disposed;
	/**
	 * Added to every coordinate written; translate adds to it.
	 */
	private int tx, ty;
	private Color color = Color.black;
	private Font font = new Font("SansSerif", Font.PLAIN, 12);
	/**
	 * Null means no clip; kept in the same translated coordinates the caller uses.
	 */
	private Rectangle clip;

	public PSPrinter(File file, boolean noMargin) throws IOException {
		this(new BufferedOutputStream(new FileOutputStream(file)), noMargin);
		// Set after this(...) because the delegated constructor is what creates doc.
		doc.closeOut = true;
	}

	public PSPrinter(OutputStream out, boolean noMargin) {
		doc = new Doc();
		try {
			doc.out = new PrintStream(out, false, "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			doc.out = new PrintStream(out, false);
		}
		doc.noMargin = noMargin;
		root = true;
	}

	/**
	 * A root from getGraphics shares doc but starts with default colour, font and offset; a child
	 * from create copies them. The clip is copied so a child's translate can't move the parent's
	 * clip.
	 */
	private PSPrinter(PSPrinter from, boolean root) {
		doc = from.doc;
		this.root = root;
		if (!root) {
			tx = from.tx;
			ty = from.ty;
			color = from.color;
			font = from.font;
			clip = from.clip == null ? null : new Rectangle(from.clip);
		}
	}

	/** The page size in inches. */
	public void setPageSize(double width, double height) {
		doc.width = width * 72;
		doc.height = height * 72;
	}

	/** The job whose getGraphics gives the next page and whose end finishes the document. */
	public PrintJob getPrintJob() {
		return new PrintJob() {
			public Graphics getGraphics() {
				return new PSPrinter(PSPrinter.this, true);
			}

			public Dimension getPageDimension() {
				return new Dimension((int) doc.width, (int) doc.height);
			}

			public int getPageResolution() {
				return 72;
			}

			public boolean lastPageFirst() {
				return false;
			}

			public void end() {
				endDocument();
			}
		};
	}

	private PrintStream out() {
		if (!doc.headerDone) {
			doc.headerDone = true;
			doc.out.print("%!PS-Adobe-3.0\n%%Creator: PSPrinter\n%%Pages: (atend)\n");
			// The box uses the page size at the first output, so setPageSize must come before any
			// drawing.
			doc.out.print("%%BoundingBox: 0 0 " + (int) Math.ceil(doc.width) + " " + (int) Math.ceil(doc.height) + "\n");
			doc.out.print("%%EndComments\n");
		}
		if (!doc.inPage) {
			doc.inPage = true;
			doc.pages++;
			doc.out.print("%%Page: " + doc.pages + " " + doc.pages + "\n");
			// The page size is written on every page, so a setPageSize call between pages applies
			// from the next page on.
			doc.out.print("<< /PageSize [" + num(doc.width) + " " + num(doc.height) + "] >> setpagedevice\n");
			// Flips the page: a caller's point (x, y) lands at (x, height - y) in PostScript
			// space.
			doc.out.print("gsave 0 " + num(doc.height) + " translate 1 -1 scale\n");
		}
		return doc.out;
	}

	private void endPage() {
		if (doc.inPage) {
			// grestore undoes the gsave that the flip at page start opened.
			doc.out.print("grestore showpage\n");
			doc.inPage = false;
		}
		doc.out.flush();
	}

	private void endDocument() {
		if (doc.ended) {
			return;
		}
		endPage();
		if (doc.pages == 0) {
			// a document without any page still gets its empty first page
			out();
			endPage();
		}
		doc.out.print("%%Trailer\n%%Pages: " + doc.pages + "\n%%EOF\n");
		doc.out.flush();
		doc.ended = true;
		if (doc.closeOut) {
			doc.out.close();
		}
	}

	/**
	 * Ends the page once, and nothing after the document's end (Graphics.finalize disposes again);
	 * the print job's getGraphics gives the next one.
	 */
	public void dispose() {
		// Only a root ends a page, and only once, so a dispose on a child from create leaves the
		// shared page open.
		if (root && !disposed && !doc.ended) {
			disposed = true;
			out();
			endPage();
		}
	}

	/** Ends the last page. */
	public void disposeEndPage() {
		// Unlike dispose this skips the root and ended checks; when no page is open, out() opens a
		// new one and it is ended at once.
		disposed = true;
		out();
		endPage();
	}

	private static String num(double d) {
		// Whole numbers print without a decimal point; others are rounded to two places, e.g.
		// green 200 gives 200/255 = 0.784..., printed as 0.78.
		if (d == Math.rint(d)) {
			return String.valueOf((long) d);
		}
		return String.valueOf(Math.round(d * 100) / 100.0);
	}

	private void path(String body, boolean fill) {
		PrintStream o = out();
		// Each shape sits in its own gsave/grestore, so its colour and path leave the page state
		// as they were.
		o.print("gsave " + rgb() + " newpath " + body + (fill ? " fill" : " stroke") + " grestore\n");
	}

	private String rgb() {
		return num(color.getRed() / 255.0) + " " + num(color.getGreen() / 255.0) + " " + num(color.getBlue() / 255.0)
				+ " setrgbcolor";
	}

	private String rect(int x, int y, int w, int h) {
		x += tx;
		y += ty;
		// Only the start point is offset; width and height go out as relative moves.
		return x + " " + y + " moveto " + w + " 0 rlineto 0 " + h + " rlineto " + (-w) + " 0 rlineto closepath";
	}

	private String psFont() {
		String name = font.getFamily().toLowerCase();
		boolean b = font.isBold(), i = font.isItalic();
		String base;
		// Monospaced and Courier families give Courier, e.g. bold italic gives
		// Courier-BoldOblique; && binds tighter than ||, so SansSerif fails the serif test and
		// falls through to Helvetica, while Serif gives Times-Roman.
		if (name.indexOf("mono") >= 0 || name.indexOf("courier") >= 0) {
			base = "Courier" + (b || i ? "-" + (b ? "Bold" : "") + (i ? "Oblique" : "") : "");
		} else if (name.indexOf("serif") >= 0 && name.indexOf("sans") < 0 || name.indexOf("times") >= 0) {
			base = "Times-" + (b ? (i ? "BoldItalic" : "Bold") : (i ? "Italic" : "Roman"));
		} else {
			base = "Helvetica" + (b || i ? "-" + (b ? "Bold" : "") + (i ? "Oblique" : "") : "");
		}
		return base;
	}

	private static String escape(String s) {
		StringBuffer sb = new StringBuffer(s.length() + 8);
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			// Parentheses and backslashes would end or break the PostScript string literal, so
			// each gets a backslash.
			if (c == '(' || c == ')' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 32 || c > 255) {
				sb.append('?');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void drawString(String str, int x, int y) {
		if (str == null || str.length() == 0) {
			return;
		}
		int size = font.getSize();
		// The matrix [size 0 0 -size] flips the glyphs back upright under the page's 1 -1 scale.
		out().print("gsave " + rgb() + " /" + psFont() + " findfont [" + size + " 0 0 " + (-size) + " 0 0] makefont setfont "
				+ (x + tx) + " " + (y + ty) + " moveto (" + escape(str) + ") show grestore\n");
	}

	public void drawString(AttributedCharacterIterator it, int x, int y) {
		StringBuffer sb = new StringBuffer();
		// Only the characters are kept; their attributes are ignored.
		for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) {
			sb.append(c);
		}
		drawString(sb.toString(), x, y);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		path((x1 + tx) + " " + (y1 + ty) + " moveto " + (x2 + tx) + " " + (y2 + ty) + " lineto", false);
	}

	public void fillRect(int x, int y, int width, int height) {
		path(rect(x, y, width, height), true);
	}

	public void drawRect(int x, int y, int width, int height) {
		path(rect(x, y, width, height), false);
	}

	public void clearRect(int x, int y, int width, int height) {
		Color c = color;
		// The area is painted white, and the current colour is restored after.
		color = Color.white;
		fillRect(x, y, width, height);
		color = c;
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		drawRect(x, y, width, height);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		fillRect(x, y, width, height);
	}

	private String ellipse(int x, int y, int w, int h, int start, int extent) {
		// The unit circle is scaled to the oval around its centre and setmatrix puts the matrix
		// back before stroking, so line width is not stretched. Java angles run counterclockwise
		// with y up, so on the flipped page the arc goes from -start-extent to -start, e.g. start
		// 0 extent 90 gives 0 0 1 -90 0 arc.
		double cx = x + tx + w / 2.0, cy = y + ty + h / 2.0;
		return "matrix currentmatrix " + num(cx) + " " + num(cy) + " translate " + num(w / 2.0) + " " + num(h / 2.0)
				+ " scale 0 0 1 " + (-start - extent) + " " + (-start) + " arc setmatrix";
	}

	public void drawOval(int x, int y, int width, int height) {
		path(ellipse(x, y, width, height, 0, 360), false);
	}

	public void fillOval(int x, int y, int width, int height) {
		path(ellipse(x, y, width, height, 0, 360), true);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		path(ellipse(x, y, width, height, startAngle, arcAngle), false);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// Starting at the centre makes closepath join the arc's ends through it, giving a pie
		// slice.
		path(num(x + tx + width / 2.0) + " " + num(y + ty + height / 2.0) + " moveto "
				+ ellipse(x, y, width, height, startAngle, arcAngle) + " closepath", true);
	}

	private String poly(int[] xs, int[] ys, int n, boolean close) {
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < n; k++) {
			sb.append(xs[k] + tx).append(' ').append(ys[k] + ty).append(k == 0 ? " moveto " : " lineto ");
		}
		if (close) {
			sb.append("closepath");
		}
		return sb.toString();
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		// With no points nothing is written, so no empty path is stroked.
		if (nPoints > 0) {
			path(poly(xPoints, yPoints, nPoints, false), false);
		}
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		if (nPoints > 0) {
			path(poly(xPoints, yPoints, nPoints, true), false);
		}
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		if (nPoints > 0) {
			path(poly(xPoints, yPoints, nPoints, true), true);
		}
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return true;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return true;
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return true;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return true;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		return true;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgcolor, ImageObserver observer) {
		return true;
	}

	public Graphics create() {
		return new PSPrinter(this, false);
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
		if (clip != null) {
			// The clip moves the opposite way, so it stays over the same place on the page.
			clip.translate(-x, -y);
		}
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color c) {
		if (c != null) {
			color = c;
		}
	}

	public void setPaintMode() {
	}

	public void setXORMode(Color c1) {
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		if (font != null) {
			this.font = font;
		}
	}

	public FontMetrics getFontMetrics(Font f) {
		return Toolkit.getDefaultToolkit().getFontMetrics(f);
	}

	public Rectangle getClipBounds() {
		return clip == null ? null : new Rectangle(clip);
	}

	public void clipRect(int x, int y, int width, int height) {
		Rectangle r = new Rectangle(x, y, width, height);
		// Each clipRect can only shrink an existing clip; setClip replaces it.
		clip = clip == null ? r : clip.intersection(r);
	}

	public void setClip(int x, int y, int width, int height) {
		clip = new Rectangle(x, y, width, height);
	}

	public Shape getClip() {
		return getClipBounds();
	}

	public void setClip(Shape clip) {
		this.clip = clip == null ? null : clip.getBounds();
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}
}
