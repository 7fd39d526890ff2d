package jet.export.html;

import java.awt.Color;
import java.awt.Image;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

import jet.Env;
import jet.export.util.ImageEngine;

/**
 * Helpers of the HTML export: texts and links made safe for HTML, CSS colors and font names,
 * file names, image files and the applet tag of a chart.
 */
public class HtmlUtil {

	/** Escapes the characters HTML gives a meaning to. */
	public static String HTMLEncode(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The color as six hex digits (RRGGBB); null for no color. */
	public static String getColorString(Color c) {
		if (c == null) {
			return null;
		}
		String s = Integer.toHexString(c.getRGB() & 0xFFFFFF).toUpperCase();
		while (s.length() < 6) {
			s = "0" + s;
		}
		return s;
	}

	/** The CSS of a background color; transparent for none or a transparent color. */
	public static String getHtmlBgColorTags(Color c) {
		if (c == null || c.getAlpha() == 0) {
			return "background-color:transparent;";
		}
		return "background-color:#" + getColorString(c) + ";";
	}

	/**
	 * The CSS font family of a report font name: a TrueType key ("*Arial Bold") gives its family
	 * with the generic family after it.
	 */
	public static String getFontName(String face, int style, int size) {
		if (face == null || face.trim().length() == 0) {
			return "sans-serif";
		}
		String f = face.trim();
		if (f.startsWith("*")) {
			f = f.substring(1);
			String[] words = {" Bold", " Italic", " Oblique"};
			for (int i = 0; i < words.length; i++) {
				int p = f.indexOf(words[i]);
				if (p > 0) {
					f = f.substring(0, p);
				}
			}
		}
		String lower = f.toLowerCase();
		String generic = lower.indexOf("mono") >= 0 || lower.indexOf("courier") >= 0 ? "monospace"
				: lower.indexOf("serif") >= 0 && lower.indexOf("sans") < 0 || lower.indexOf("times") >= 0 ? "serif" : "sans-serif";
		return "'" + f.replace('\'', ' ') + "'," + generic;
	}

	/** Replaces the characters a file name may not hold. */
	public static String escapeFileName(String name) {
		StringBuffer sb = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			sb.append("\\/:*?\"<>|#%&\u0007".indexOf(c) >= 0 || c < 32 ? '_' : c);
		}
		return sb.toString();
	}

	/** Encodes a link's characters outside the URL set, keeping its structure. */
	public static String encodeLink(String link) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < link.length(); i++) {
			char c = link.charAt(i);
			if (c > 127 || c == ' ' || c == '"' || c == '<' || c == '>') {
				sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Writes an image as a file named from fileBase and its type (ImageEngine.IMAGETYPE_), PNG
	 * unless JPEG is asked; returns the file's path, or null when it can't be written.
	 */
	public static String writeImageFile(String fileBase, Image image, int imageType) {
		boolean jpg = imageType == ImageEngine.IMAGETYPE_JPG;
		String file = fileBase + (jpg ? ".jpg" : ".png");
		int w = image.getWidth(null), h = image.getHeight(null);
		if (w <= 0 || h <= 0) {
			return null;
		}
		BufferedImage bi = new BufferedImage(w, h, jpg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		if (jpg) {
			g.setColor(Color.white);
			g.fillRect(0, 0, w, h);
		}
		g.drawImage(image, 0, 0, null);
		g.dispose();
		try {
			return ImageIO.write(bi, jpg ? "jpg" : "png", new File(file)) ? file : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** The name part of a path. */
	public static String getFilename(String path) {
		return new File(path).getName();
	}

	/** The export's file name without its extension (the names of its other files start so). */
	public static String getHtmlFileNameHeader(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Copies a file of the report home (or a resource shipped with the code) to dst. */
	public static void copyFile(String src, String dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File f = Env.homePath == null ? null : new File(Env.homePath, src);
			in = f != null && f.exists() ? new FileInputStream(f) : HtmlUtil.class.getClassLoader().getResourceAsStream(src);
			if (in == null) {
				return;
			}
			out = new FileOutputStream(dst);
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
		} catch (IOException e) {
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}

	/** The applet tag that shows a chart, with its parameters. */
	public static String getAppletChartHtmlCodes(Map params, int x, int y, int width, int height, String detailFile,
			String alt) {
		StringBuffer sb = new StringBuffer("<applet code=\"jet.chart.ChartApplet\" archive=\"chart.jar\"");
		sb.append(" style=\"position:absolute;left:").append(x).append("px;top:").append(y).append("px;\"");
		sb.append(" width=\"").append(width).append("\" height=\"").append(height).append('"');
		if (alt != null) {
			sb.append(" alt=\"").append(HTMLEncode(alt)).append('"');
		}
		sb.append('>');
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				sb.append("<param name=\"").append(HTMLEncode(String.valueOf(e.getKey()))).append("\" value=\"")
						.append(HTMLEncode(String.valueOf(e.getValue()))).append("\"/>");
			}
		}
		if (detailFile != null) {
			sb.append("<param name=\"detail\" value=\"").append(HTMLEncode(detailFile)).append("\"/>");
		}
		sb.append("</applet>");
		return sb.toString();
	}

	/** Copies what is left of the source stream to the destination (neither is closed). */
	public static void copySrc2Dex(java.io.BufferedInputStream src, java.io.BufferedOutputStream dst) throws java.io.IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = src.read(buf)) > 0;)
			dst.write(buf, 0, n);
		dst.flush();
	}
}
