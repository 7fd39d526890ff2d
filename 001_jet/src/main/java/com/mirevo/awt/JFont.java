package com.mirevo.awt;

import java.awt.Font;

/**
 * A font read from a TrueType file: besides the AWT font it knows the file it came from, its full
 * name (the base name, e.g. "Arial Bold") and the family it maps to (e.g. "Arial").
 */
public class JFont extends Font {

	private static final long serialVersionUID = 1L;

	private final String baseName;
	private final String mapFontName;
	private final String fileName;

	/** A font whose names are known but whose glyphs are not loaded. */
	public JFont(String baseName, String mapFontName, String fileName) {
		super(mapFontName != null ? mapFontName : baseName, Font.PLAIN, 1);
		this.baseName = baseName;
		this.mapFontName = mapFontName != null ? mapFontName : baseName;
		this.fileName = fileName;
	}

	/** A loaded font. */
	public JFont(Font font, String baseName, String mapFontName, String fileName) {
		super(font);
		this.baseName = baseName != null ? baseName : font.getFontName();
		this.mapFontName = mapFontName != null ? mapFontName : font.getFamily();
		this.fileName = fileName;
	}

	/** The full name of the font in its file. */
	public String getBaseName() {
		return baseName;
	}

	/** The family name the font maps to. */
	public String getMapFontName() {
		return mapFontName;
	}

	public String getFileName() {
		return fileName;
	}
}
