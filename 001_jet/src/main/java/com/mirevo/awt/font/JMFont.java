package com.mirevo.awt.font;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

import com.mirevo.awt.JFont;

/**
 * Reads TrueType font files: the names of a file from its "name" table (prepareName), or the whole
 * font (loadFont). Loaded fonts stay cached by file or name until unloadAllFonts.
 */
public class JMFont {

	private static final HashMap loaded = new HashMap();

	/** Reads the full and family names of a TrueType file; null when it is no readable font. */
	public static JFont prepareName(String fileName) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(fileName, "r");
			String[] names = readNames(raf);
			if (names == null || (names[0] == null && names[1] == null)) {
				return null;
			}
			return new JFont(names[0] != null ? names[0] : names[1], names[1], fileName);
		} catch (IOException e) {
			return null;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Loads a TrueType file; null when it can't be read. */
	public static JFont loadFont(String fileName) {
		synchronized (loaded) {
			JFont font = (JFont) loaded.get(fileName);
			if (font != null) {
				return font;
			}
		}
		JFont names = prepareName(fileName);
		if (names == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(fileName);
			Font f = Font.createFont(Font.TRUETYPE_FONT, in);
			JFont font = new JFont(f, names.getBaseName(), names.getMapFontName(), fileName);
			synchronized (loaded) {
				loaded.put(fileName, font);
			}
			return font;
		} catch (FontFormatException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Loads a font that a saved result carries, under the name the result knows it by. */
	public static JFont loadFont(String fontName, InputStream in) throws IOException {
		try {
			Font f = Font.createFont(Font.TRUETYPE_FONT, in);
			JFont font = new JFont(f, fontName, f.getFamily(), null);
			synchronized (loaded) {
				loaded.put(fontName, font);
			}
			return font;
		} catch (FontFormatException e) {
			throw new IOException(e.getMessage());
		}
	}

	/** Loads a font that a saved result of an older version embeds, from the input's position. */
	public static JFont loadFont(String fontName, jet.util.RandomInputable in) throws IOException {
		return loadFont(fontName, new jet.util.RAFInputStream(in));
	}

	public static void unloadAllFonts() {
		synchronized (loaded) {
			loaded.clear();
		}
	}

	/**
	 * Returns {full name, family name} from the "name" table (ids 4 and 1), preferring the Windows
	 * Unicode English records over the Macintosh Roman ones.
	 */
	static String[] readNames(RandomAccessFile in) throws IOException {
		if (in.length() < 12) {
			return null;
		}
		int version = in.readInt();
		if (version != 0x00010000 && version != 0x74727565 && version != 0x4F54544F) {
			return null;
		}
		int numTables = in.readUnsignedShort();
		in.skipBytes(6);
		long nameOffset = -1;
		for (int i = 0; i < numTables; i++) {
			int tag = in.readInt();
			in.readInt();
			long offset = in.readInt() & 0xFFFFFFFFL;
			in.readInt();
			if (tag == 0x6E616D65) { // "name"
				nameOffset = offset;
			}
		}
		if (nameOffset < 0 || nameOffset + 6 > in.length()) {
			return null;
		}
		in.seek(nameOffset);
		in.readUnsignedShort();
		int count = in.readUnsignedShort();
		int stringOffset = in.readUnsignedShort();
		String[] names = new String[2];
		int[] ranks = new int[2];
		for (int i = 0; i < count; i++) {
			in.seek(nameOffset + 6 + i * 12L);
			int platform = in.readUnsignedShort();
			int encoding = in.readUnsignedShort();
			int language = in.readUnsignedShort();
			int nameId = in.readUnsignedShort();
			int length = in.readUnsignedShort();
			int offset = in.readUnsignedShort();
			int slot = nameId == 4 ? 0 : nameId == 1 ? 1 : -1;
			if (slot < 0) {
				continue;
			}
			int rank;
			if (platform == 3 && (encoding == 1 || encoding == 0)) {
				rank = language == 0x409 ? 4 : 3;
			} else if (platform == 0) {
				rank = 2;
			} else if (platform == 1 && encoding == 0) {
				rank = 1;
			} else {
				continue;
			}
			if (rank <= ranks[slot]) {
				continue;
			}
			byte[] b = new byte[length];
			in.seek(nameOffset + stringOffset + offset);
			in.readFully(b);
			names[slot] = platform == 1 ? new String(b, "ISO-8859-1") : new String(b, "UTF-16BE");
			ranks[slot] = rank;
		}
		return names;
	}
}
