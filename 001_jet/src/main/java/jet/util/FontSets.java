package jet.util;

import com.mirevo.awt.JFont;
import com.mirevo.awt.font.JMFont;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jet.Env;

import sun.security.action.GetPropertyAction;

/**
 * provide font related functions, it mostly wraps calls to FontSet
 */
public class FontSets {
	public final static String ALL_STRING = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
	private static volatile boolean fontsLoaded = false;
	private static HashMap userFontFiles = new HashMap();
	private static String[] allFontNames = null;

	private static ReadWriteLock fontLock = new ReentrantReadWriteLock(true);
	private static ReadWriteLock loadLock = new ReentrantReadWriteLock(true);

	/* entries of the form "mapFontName;*baseName;*baseName..." */
	private static Vector fontMappings = new Vector();

	/**
	 * whether a font is a TrueType font, a user font name starting with '*'
	 * is indexed first if it is not known yet.
	 * 
	 * @param fontName
	 *            font name
	 * @return return true if the font is a TrueType font.
	 */
	public static boolean isTrueType(String fontName) {
		// User names starting with '*' are indexed on first use so the lookup below can find their
		// file.
		if (fontName.startsWith("*") && !FontSet.fileByKey.containsKey(fontName)) {
			FontSet.indexFontByName(fontName);
		}
		return FontSet.hasFontFile(fontName);
	}

	public static void assembleFontFiles(String[] files) {
		FontSet.registerFontFiles(files);
	}

	/**
	 * whether a font is a TrueType font
	 * @param font
	 *            Font to query
	 */
	public static boolean isTrueType(Font font) {
		return FontSet.hasFont(font);
	}

	public static String getUserFontName(Font font) {
		return FontSet.lookupKeyForFont(font);
	}

	public static String getBaseName(Font font) {
		// User font keys start with '*', which is stripped here. null passes through unchanged.
		String name = FontSet.lookupKeyForFont(font);
		/* starts with '*' */
		return (name != null) ? (name.substring(1)) : name;
	}

	public static String getUserFontName(String fontName) {
		return FontSet.lookupKeyByName(fontName);
	}

	public static void addFont(String fontName, String fontPath) {
		fontLock.writeLock().lock();
		try{
			// The font folder is scanned first, so the list is there when fonts count as loaded.
			if (!fontsLoaded)
				scanFonts(false);
			if (userFontFiles.get(fontName) == null) {
				userFontFiles.put(fontName, fontPath);
				// Marks fonts as loaded so getAllFonts will not rescan, because scanFonts clears
				// userFontFiles and would drop this entry.
				fontsLoaded = true;
			}
		} finally {
			fontLock.writeLock().unlock();
		}
	}

	/**
	 * return the full font path of a font, if it's a TrueType font, return the full
	 * path of font file
	 */
	public static String getFontPath(String fontName) {
		return FontSet.lookupFontFile(fontName);
	}

	/**
	 * whether has user installed font
	 */
	public static boolean hasUserFonts() {
		fontLock.readLock().lock();
		try {
		return userFontFiles.size() != 0;
		} finally{
			fontLock.readLock().unlock();
		}
	}

	public static void unloadAllFonts() {
		fontLock.writeLock().lock();
		try {
			JMFont.unloadAllFonts();
			userFontFiles.clear();
			fontsLoaded = false;
		} finally {
			fontLock.writeLock().unlock();
		}
		// Runs after the lock is released. deleteOnExit only schedules deletion at JVM exit, so
		// files still in use are not removed now.
		deleteTempFilesMatching("font", "ttf");
		deleteTempFilesMatching("+~JF", "tmp");
	}

	static void deleteTempFilesMatching(String namePart, String extension) {
		File[] tempFonts = listFilesMatching(new File(getTempDirectory()),
				namePart, extension);
		if (tempFonts != null) {
			for (int i = 0; i < tempFonts.length; i++)
				tempFonts[i].deleteOnExit();
		}
	}

	private static File[] listFilesMatching(File root, final String namePart,
			final String extension) {
		return root.listFiles(new FileListFilter(namePart, extension));
	}

	private static String getTempDirectory() {
		return (String) AccessController.doPrivileged(new GetPropertyAction("java.io.tmpdir"));
	}

	/**
	 * return an array including all the font names
	 * 
	 * @return the font list
	 */
	public static String[] getAllFonts() {
		try {
			return getAllFonts(false);
		} catch (Throwable t) {
			// Any failure, including errors, is logged and turned into an empty list.
			if (JRLog.isError(2))
				JRLog.error(2, t);
			return new String[] {};
		}
	}

	/**
	 * Pre-load fonts.
	 */
	public static void preLoadAllFonts() {
		loadLock.writeLock().lock();
		fontLock.writeLock().lock();
		try {
			if (fontsLoaded == false) {
				// preload=true fully loads every font file, not just its name.
				scanFonts(true);
			}
		} finally {
			fontLock.writeLock().unlock();
			loadLock.writeLock().unlock();
		}
	}

	/**
	 * find the TrueType font file in a directory matching a font name
	 * 
	 * @param dir
	 *            font path
	 * @param fontName
	 *            a candidate name.
	 * @return full font path if that font is found.
	 */
	public static String getUserFontPath(String dir, String fontName) {
		// Directory entries are appended to dir, so it needs a trailing separator.
		if (!dir.endsWith(File.separator)) {
			dir += File.separator;
		}
		String fontPath = null;
		String[] all = (new File(dir)).list(new WildcardMatcher("*.ttf", false,
				2));
		// Returns null if dir is not a readable directory.
		if (all == null)
			return fontPath;
		for (int i = 0; i < all.length; i++) {
			JFont prepareFont = JMFont.prepareName(dir + all[i]);
			if (prepareFont == null)
				continue;
			String baseFontName = prepareFont.getBaseName();
			if (baseFontName == null)
				continue;
			// The exact name is tried first, then both full-to-half width conversions. The first
			// file in listing order that matches wins.
			if (baseFontName.equalsIgnoreCase(fontName)) {
				return dir + all[i];
			} else {
				if (baseFontName.equalsIgnoreCase(FontSet
						.fullToHalfChar(fontName))
						|| baseFontName.equalsIgnoreCase(FontSet
								.fullToHalfCharAgain(fontName)))
					return dir + all[i];
			}
		}
		return fontPath;
	}

	/**
	 * Rebuilds userFontFiles and allFontNames from the font path; callers must hold the fontLock
	 * write lock. allFontNames lists the system fonts first, then one "*baseName" entry per
	 * accepted user font file.
	 */
	private static void scanFonts(boolean preload) {
		userFontFiles.clear();
		fontMappings.clear();
		allFontNames = null;
		String fds[] = null;
		String fontPath = Env.getFontPath();
		if (fontPath != null) {
			fds = new File(fontPath).list(new WildcardMatcher("*.ttf", false));
		}
		// cnt counts files that are skipped, either because they fail to load or because their
		// base name is already taken. For 5 files with 1 failing and 1 duplicate, cnt is 2 and 3
		// user names are appended.
		int cnt = 0;
		if (fds != null) {
			for (int i = 0; i < fds.length; i++) {
				JFont tFont = preload ? JMFont.loadFont(fontPath + fds[i])
						: JMFont.prepareName(fontPath + fds[i]);
				if (tFont == null) {
					cnt += 1;
					continue;
				}
				String f = tFont.getBaseName();
				/*register for the map font name/style return*/
				String baseFont = tFont.getMapFontName();
				int len = fontMappings.size();
				if (len > 0) {
					boolean hit = false;
					for (int k = 0; k < len; k++) {
						// The match must sit at index 0 with the ';' attached, so only an entry
						// whose map name is exactly baseFont is extended. An extended entry is
						// moved to the end of the vector.
						if (((String) fontMappings.get(k)).indexOf(baseFont + ";") == 0) {
							hit = true;
							String tmp = (String) fontMappings.get(k);
							fontMappings.remove(k);
							fontMappings.add(tmp + ";" + '*' + f);
							break;
						}
					}
					if (!hit) {
						fontMappings.add(baseFont + ";" + '*' + f);
					}
				} else {
					fontMappings.add(baseFont + ";" + '*' + f);
				}

				// The first file with a given base name wins, and later files with the same name
				// are dropped.
				if (f != null && userFontFiles.get(f) == null) {
					userFontFiles.put(f, fontPath + fds[i]);
					/* compact the accepted names as '*fontname' */
					fds[i - cnt] = '*' + f;
				} else {
					cnt += 1;
				}
			}
		} else {
			fds = new String[0];
		}

		String[] fa = null;
		try {
		// If GraphicsEnvironment is unavailable or listing through it throws, the older Toolkit
		// list is used instead.
		Class.forName("java.awt.GraphicsEnvironment");
		fa = FontSets2D.getAllFonts();
		} catch(Throwable ex) {
			fa = Toolkit.getDefaultToolkit().getFontList();
		}

		allFontNames = new String[fds.length + fa.length - cnt];
		System.arraycopy(fa, 0, allFontNames, 0, fa.length);
		System.arraycopy(fds, 0, allFontNames, fa.length, fds.length
				- cnt);
		fontsLoaded = true;
	}

	public static String[] reGetAllFonts() {
		loadLock.writeLock().lock();
		fontLock.writeLock().lock();
		try {
			scanFonts(false);
		return allFontNames;
		} finally {
			fontLock.writeLock().unlock();
			loadLock.writeLock().unlock();
		}
	}

	public static String[] getAllFonts(boolean reload) {
		// Locks are always taken loadLock first, then fontLock, as in preLoadAllFonts and
		// reGetAllFonts. fontsLoaded is volatile, so this check needs no fontLock.
		loadLock.readLock().lock();
		try {
		if (fontsLoaded)
			return allFontNames;
			fontLock.writeLock().lock();
			try {
				if (!fontsLoaded)
					scanFonts(false);
		return allFontNames;
			} finally {
				fontLock.writeLock().unlock();
			}
		} finally {
			loadLock.readLock().unlock();
		}
	}

	/**
	 * get style of a TrueType font from its name
	 * 
	 * @param fontName
	 *            font name, including style information.
	 * @return font style defined in Font,
	 */
	public static int getTrueTypeFontStyle(String fontName) {
		return FontSet.getStyleFromName(fontName);
	}

	/**
	 * get a font corresponding to fontName, fontStyle and fontSize.
	 * 
	 * @param fontName
	 *            the font name
	 * @param fontStyle
	 *            the style attributes e.g. BOLD, see Font for more info.
	 * @param fontSize
	 *            the size of the font
	 */
	public static Font getFont(String fontName, int fontStyle, int fontSize) {
		// Converts the int to float through its text form, so 10 becomes 10.0f.
		return getFont(fontName, fontStyle, Float.parseFloat(String
				.valueOf(fontSize)));
	}

	public static Font getFont(String fontName, int fontStyle, float fontSize) {
		return getFont(fontName, fontStyle, fontSize, 0);
	}

	public static Font getFont(String fontName, int fontStyle, int fontSize,
			int unit) {
		return getFont(fontName, fontStyle, Float.parseFloat(String
				.valueOf(fontSize)), unit);
	}

	public static Font getFont(String fontName, int fontStyle, float fontSize,
			int unit) {
		// Ensures the font list has been scanned before any font is loaded.
		getAllFonts();
		Font font = defaultFont;
		// A unit of 0 means fontSize is already in pixels.
		if (unit != 0) {
			fontSize = Unit.convertUnitToPixel(fontSize, unit);
		}
		// On a format or read error the result stays Dialog, plain, 12.
		try {
			font = FontSet.loadFont(fontName, fontStyle, fontSize);
		} catch (FontFormatException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return font;
	}

	public static Font getFont(String fontName, int fontStyle, int fontSize,
			int unit, int[] sizes) {
		Font font = getFont(fontName, fontStyle, fontSize, unit);
		return font;
	}

	private static HashMap fontParamsCache = new HashMap();

	/**
	 * return int[2] { width of ALL_STRING, height }, converted to units
	 */
	public static int[] getFontParams(String fontName, int style, int fSize) {
		Font font = FontSets.getFont(fontName, style, fSize, 0);
		// The cache is keyed by the resolved Font, so requests that resolve to an equal font share
		// one entry.
		synchronized (fontParamsCache) {
		int[] params = (int[]) fontParamsCache.get(font);
		if (params == null) {
			params = new int[2];
			FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(
					font);
			params[0] = Unit.convertPixelToUnit(fontMetrics.stringWidth(FontSets.ALL_STRING));
			params[1] = Unit.convertPixelToUnit(fontMetrics.getHeight());
			fontParamsCache.put(font, params);
		}
		return params;
		}
	}

	/**
	 * put font into font set
	 * 
	 * @param fontName
	 *            font name
	 * @param font
	 *            font object
	 */
	public static void putFont(String fontName, Font font) {
		FontSet.cacheFont(fontName, font);
	}

	/**
	 * 
	 * @param fontName
	 * @return
	 */
	public static boolean exists(String fontName) {
		return FontSet.exists(fontName);
	}

	/**
	 * when the font path change, be sure to call this method to reset font path
	 * 
	 * @param newFontPath
	 */
	public static void setFontPath(String newFontPath) {
		FontSet.setFontPath(newFontPath);

	}
	
	/**
	 * get the font name to be used for the browser.
	 * @fontName the exact font name
	 */
	public static String getFontNameForBrowser(String fontName){
		return FontSet.resolveFontName(fontName);
	}
	
	/**
	 * get the font name based on the mapping list
	 * the search is based on the following order:
	 * first search in exactly match, if it found, return it, else
	 * search in fullTohalf match, if it found, return it, else
	 * again the search is based on half fullTohalf match, if it found, return it, else
	 * return null;
	 * 
	 * @param name
	 * @param style
	 * @return
	 */
	public static String getMapFontNameForUser(String name, int style){
		// Only names starting with '*' are user fonts, and any other name is returned unchanged.
		if (name.indexOf('*') != 0){
			//it is NOT a user font
			return name;
		}
		int find = 0;
		int len = fontMappings.size();	
		String actual = null;
		for (int i = 0; i < len; i++){
			// A substring match anywhere in the entry is accepted, and the first matching entry
			// wins.
			if (((String)fontMappings.get(i)).indexOf(name) != -1){
				actual = (String)fontMappings.get(i);
				find = 1;
				break;
			}
		}
		if (actual == null){
			//search half-full convert
			String subString = name.substring(1);
			subString = '*'+ FontSet.fullToHalfChar(subString);
			String subStringAgain = '*'+ FontSet.fullToHalfCharAgain(name.substring(1));		
			for (int i = 0 ; i < len ; i++){
				if (((String)fontMappings.get(i)).indexOf(subString) != -1
						|| ((String)fontMappings.get(i)).indexOf(subStringAgain) != -1 ){
					actual = (String)fontMappings.get(i);
					find = 1;
					break;
				}
			}
			if (actual == null){
				return null;
			}
		}
		String[] mapped = actual.split(";");
		if (find == 0){
			return mapped[0];
		}
		// Combines the name's style with the requested one. For example, "*XBold" asked for ITALIC
		// gives BOLD|ITALIC = 3. The member whose name style equals 3 is returned, otherwise the
		// map name.
		int bs = getNameStyle(name);
		if (bs != style){
			bs = bs | style;
		}
		style = bs;
		for (int j = 1 ; j < mapped.length; j++){
			int ms = getNameStyle(mapped[j]);
			if (ms == style){
				return mapped[j];
			}
		}

		return mapped[0];		
	}
	
	/**
	 * get the font style of a user font combined with the given style.
	 * @param name
	 * @param style
	 * @return
	 */
	public static int  getTrueFontStyleForUser(String name, int style){
		if (name.indexOf("*") != 0){
			return style ;		
		}
		int namestyle = getNameStyle(name);
		if (namestyle != style){
			namestyle= namestyle | style;	
		}
		return namestyle;
	}

	/**
	 * get the style not defined by user.
	 * @param name
	 * @param style
	 * @return
	 */
	public static int getAddedFontStyleForUser(String name, int style){
		if (name.indexOf("*") != 0){
			return style ;		
		}
		int actualStyle = getNameStyle(name);
		int actualStyle2 = actualStyle;
		
		if (actualStyle != style){
			actualStyle= actualStyle | style;	
		}
		// Gives the style bits requested but not carried by the name. The OR only adds bits, so
		// the subtraction isolates them. For example, a name with BOLD (1) asked for ITALIC (2)
		// gives 3 - 1 = 2.
		return actualStyle - actualStyle2 ;
	}
		
	
	public static int getMapFontStyleForUser(String name, int style){
		int find = 0;
		int len = fontMappings.size();
		String actual = null;
		for(int i = 0 ; i < len;i++){
			if(((String)fontMappings.get(i)).indexOf(name) != -1){
				actual = (String)fontMappings.get(i);
				find = 1;
				break;
			}
		}
		if (actual == null){
			return style;
		}
		String[] mapped = actual.split(";");
		if (find == 0)
			return style;
		int bs = getNameStyle(name);
		if (bs  != style){
			bs = bs | style;
		}
		for (int j = 1 ; j < mapped.length; j++){
			int ms = getNameStyle(mapped[j]);			
			// Returns the style of the first mapped member matching the combined style, otherwise
			// the requested style unchanged.
			if (ms == bs){
				return ms;
			}
		}
		return style;
		
	}
	
	public static int getNameStyle(String name){
		int result = Font.PLAIN;
		// "Negreta" is matched case-sensitively, and the other words after upper-casing. A match
		// anywhere in the name counts, so "Boldface" is treated as BOLD.
		if( name.toUpperCase().lastIndexOf("BOLD") != -1 ||
				name.lastIndexOf("Negreta") != -1){
			result = result | Font.BOLD;
		}
		if( name.toUpperCase().lastIndexOf("ITALIC") != -1 || 
				name.toUpperCase().lastIndexOf("CURSIVA") != -1 ||
				name.toUpperCase().lastIndexOf("OBLIQUE") != -1){
			result = result | Font.ITALIC;
		}		
		return result;
	}
	
}
