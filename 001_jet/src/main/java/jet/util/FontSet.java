package jet.util;

import com.mirevo.awt.JFont;
import com.mirevo.awt.font.JMFont;
import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jet.Env;
import jet.ReportEnv;

/**
 * Process-wide caches of loaded fonts and of TrueType files, keyed by "*" plus the base name.
 * fontLock guards fontByKey and keyByFontName; fileLock guards fileByKey and keyByFile.
 */
class FontSet
{
	private static String fontPath = Env.getFontPath();

	private static HashMap fontByKey    = new HashMap(7);  // maps the string keys to their resident fonts
	/**
	 * Maps a font name back to its key. It is updated together with fontByKey so the two maps stay
	 * in step.
	 */
	private static HashMap keyByFontName= new HashMap(7);
	
	static HashMap fileByKey = new HashMap(7);  // maps tokens to font file names
	private static HashMap keyByFile = new HashMap(7);  // maps font file names to their tokens

	/**
	 * Both locks are fair, so waiting writers are not starved by readers.
	 */
	private static ReadWriteLock fontLock = new ReentrantReadWriteLock(true);
	private static ReadWriteLock fileLock = new ReentrantReadWriteLock(true);

	/* static initializer */
	static
	{
		scanFontDirectory(); // lookup all ttf files in the font directory
	}

	/**
	 * Caches the font under the key given.  If a font with this key already
	 * exists, the passed font is not added.
	 */
	static void cacheFont(String key, Font font)
	{
		fontLock.writeLock().lock();
		try
		{
			// The first font stored under a key wins. The reverse map is written only on insert,
			// which keeps both maps consistent.
			if(!fontByKey.containsKey(key))
			{
				fontByKey.put(key, font);
				keyByFontName.put(font.getName(),key);
			}
		}
		finally
		{
			fontLock.writeLock().unlock();
		}
	}

	/**
	 * Returns the font name associated with the token.
	 */
	static String resolveFontName(String key)
	{
		fontLock.readLock().lock();
		try
		{
			Font f = (Font)fontByKey.get(key);
			// An unknown key is returned unchanged, so callers can use it as a font name.
			if( f == null ) return key;
			else return f.getFontName();
		}
		finally
		{
			fontLock.readLock().unlock();
		}
	}

	/**
	 * Returns the path of the font file registered for the key, scanning the
	 * font directories if it is not yet known, or null if no existing file is found.
	 */
	static String lookupFontFile(String key)
	{
		String file;
		fileLock.readLock().lock();
		try
		{
			file = (String)fileByKey.get(key);
		}
		finally
		{
			fileLock.readLock().unlock();
		}
		if( file == null )
		{
			// The entry is checked again under the write lock because another thread may have
			// filled it between the unlock and this lock.
			fileLock.writeLock().lock();
			try
			{
				file = (String)fileByKey.get(key);
				if( file == null )
				{
					if (JRLog.isError(3))
					{
						JRLog.error(3, key + "'s font file is not in cache, try load it from " + Env.getFontPath());
					}
					scanFontDirectory();
					file = (String)fileByKey.get(key);
				}
				if( file == null )
				{
					indexFontByName(key);
					file = (String)fileByKey.get(key);
				}
			}
			finally
			{
				fileLock.writeLock().unlock();
			}
		}
		// A registered path whose file no longer exists gives null. The entry stays in the table.
		if( file != null && new File(file).exists() )
		{
			return file;
		}
		return null;
	}

	static boolean exists(String key)
	{
		fontLock.readLock().lock();
		try
		{
			return fontByKey.containsKey(key);
		}
		finally
		{
			fontLock.readLock().unlock();
		}
	}

	/**
	 * Searches the font directory for available font files and adds any that it
	 * finds to the file and token tables
	 */
	private static void scanFontDirectory()
	{
		String[] fileNames;

		try
		{
			// Reads the path fresh each time; setFontPath has no effect on scanning.
			String fontPath = Env.getFontPath();
			if (fontPath == null)
				return;
			File fontDir = new File(fontPath);

			fileNames = fontDir.list(new WildcardMatcher("*.ttf", false));
			if( fileNames != null )
			{
				for(int i=0;i<fileNames.length;i++)
					registerFontFile(
					fontPath+fileNames[i]);
			}
		}
		catch(SecurityException e) // permissions
		{
			// do nothing
		}
	}

	
	/**
	 * Callers in this class hold the fileLock write lock. Files already known, or unreadable by
	 * JMFont, are ignored, and the first file for a key wins. For example, base name "Arial" gives
	 * key "*Arial".
	 */
	static void registerFontFile(String fontFile)
	{
		if( keyByFile.get(fontFile) != null ) return;
		//get font name
		JFont font = null;
		String key = null;
		try
		{
			font = JMFont.prepareName(fontFile);
			if (font == null)
			{
				return;
			}
			key = "*" + font.getBaseName();
		}
		catch(SecurityException e) // permissions
		{
			font = null;
		}

		if( font != null && key != null )
		{
			if( fileByKey.get(key) == null)
			{
				fileByKey.put(key,fontFile);
				keyByFile.put(fontFile,key);
			}
		}
	}

	static void registerFontFiles(String[] fontFiles)
	{
		fileLock.writeLock().lock();
		try
		{
			for (int i = 0; i < fontFiles.length; i++)
			{
				registerFontFile(fontFiles[i]);
			}
		}
		finally
		{
			fileLock.writeLock().unlock();
		}
	}

	/**
	 * Looks up the token correponding to a font
	 * name.  This is used in searches when a font file has to be loaded:
	 * a font's name and style can be associated with a key, which can then
	 * be associated with a filename (or vice-versa)
	 */
	static String lookupKeyForFont(Font font)
	{
		return lookupKeyByName(font.getName());
	}
	
	static String lookupKeyByName(String name)
	{
		fontLock.readLock().lock();
		try
		{
			return (String)keyByFontName.get(name);
		}
		finally
		{
			fontLock.readLock().unlock();
		}
		
	}


	static boolean hasFontFile(String fontKey)
	{
		fileLock.readLock().lock();
		try
		{
			return fileByKey.containsKey(fontKey);
		}
		finally
		{
			fileLock.readLock().unlock();
		}
	}
	
	static boolean hasFont(Font font)
	{
		fontLock.readLock().lock();
		try
		{
			return keyByFontName.containsKey(font.getName());
		}
		finally
		{
			fontLock.readLock().unlock();
		}
	}

	static void setFontPath(String contextPath)
	{
		fontPath = contextPath;
	}

	static int getStyleFromName(String name)
	{
		int style = 0;

		if( name == null || name.trim().length() == 0)
		{
			return style;
		}
		
		// Only keys starting with "*" get a style from their name. For example, "*ArialBoldItalic"
		// gives BOLD|ITALIC. The "Negreta" match is case-sensitive.
		if( name.indexOf('*') == 0 ) // all fonts with * are TT fonts
		{
			int nameStyle = Font.PLAIN;
			if( name.toUpperCase().lastIndexOf("BOLD") != -1 ||
				name.lastIndexOf("Negreta")!= -1)
				nameStyle |= Font.BOLD;
			if( name.toUpperCase().lastIndexOf("ITALIC") != -1 ||
				name.toUpperCase().lastIndexOf("CURSIVA")!= -1 )
				nameStyle |= Font.ITALIC;
			
			return nameStyle;
		}
		return style;
	}

	/**
	 * An empty key gives Dialog. A user mapping may replace the key and style. For "*" keys, style
	 * words in the name are ORed into fontStyle. On a cache miss the font is loaded from file and
	 * cached, and if no file exists a logical font is used instead.
	 */
	static Font loadFont(String fontKeyName, int fontStyle, float size) throws FontFormatException, IOException
	{
		Font font = null;

		File fontFile = null;

		if( fontKeyName == null || fontKeyName.trim().length() == 0)
		{
			// Built at size 0 and then resized, because the constructor takes an int size while
			// deriveFont keeps fractional sizes.
			return new Font("Dialog", fontStyle, 0).deriveFont(size);
		}

		String tempfontname= FontSets.getMapFontNameForUser(fontKeyName,fontStyle);
		int tempstyle= FontSets.getMapFontStyleForUser(fontKeyName,fontStyle);

		if( tempfontname != null && tempfontname.indexOf('*') ==0 ) // all fonts with * are TT fonts
		{
			if( fontKeyName.toUpperCase().lastIndexOf("BOLD") != -1 ||
				fontKeyName.lastIndexOf("Negreta")!= -1)
				fontStyle |= Font.BOLD;
			if( fontKeyName.toUpperCase().lastIndexOf("ITALIC") != -1 ||
				fontKeyName.toUpperCase().lastIndexOf("CURSIVA")!= -1 ||
				fontKeyName.toUpperCase().lastIndexOf("OBLIQUE")!= -1 )
				fontStyle |= Font.ITALIC;

			fontLock.readLock().lock();
			if (tempfontname != null && !tempfontname.equals(fontKeyName))
				{
					fontKeyName = tempfontname;
				}
			try
			{
				font = (Font)fontByKey.get(fontKeyName);
			}
			finally
			{
				fontLock.readLock().unlock();
			}
			if(font == null)
			{
				//if not in cache, load it from file.
				fontFile = null;
				String file = null;
				fileLock.readLock().lock();
				try
				{
					file = (String)fileByKey.get(fontKeyName);
				}
				finally
				{
					fileLock.readLock().unlock();
				}
				if( file == null ) //if not in file table, then scan folder to load all then put them into cache.
				{	
					fileLock.writeLock().lock();
					try
					{
						file = (String)fileByKey.get(fontKeyName);
						if( file == null )
						{
							scanFontDirectory();

							file = (String)fileByKey.get(fontKeyName);
							if(file == null)
							{
								indexFontByName(fontKeyName);
								file = (String)fileByKey.get(fontKeyName);
							}
						}
					}
					finally
					{
						fileLock.writeLock().unlock();
					}
				}
				if( file == null )
				{
					return new Font(FontSet.resolveFontName(fontKeyName), fontStyle, 0).deriveFont(size);
				}

				fontFile = new File(file);

				if( !fontFile.exists() )
				{
					return  new Font(FontSet.resolveFontName(fontKeyName), fontStyle, 0).deriveFont(size);
				}

				FileInputStream is = new FileInputStream(fontFile);

				try
				{
					// Font.createFont returns a 1pt font. It is cached unsized so each caller
					// derives its own size below.
					font = Font.createFont(Font.TRUETYPE_FONT, is);
					fontLock.writeLock().lock();
					try
					{
						fontByKey.put(fontKeyName, font);
						keyByFontName.put(font.getName(), fontKeyName);
					}
					finally
					{
						fontLock.writeLock().unlock();
					}
				}
				finally
				{
					// The stream is closed and matching temp files are deleted even when
					// createFont fails.
					is.close();
					FontSets.deleteTempFilesMatching("+~JF", "tmp");
				}
			}
		    font = font.deriveFont(fontStyle, size);
		}
		else
		{
			if (tempfontname != null && !tempfontname.equals(fontKeyName))
				{
					fontKeyName = tempfontname;
				}
			// This branch uses the mapped style, while the "*" branch keeps the requested style.
			font = new Font(fontKeyName, tempstyle, 0).deriveFont(size);
		}

		return font;
	}

	/**
	 * Drops the first character of the name, for example "*Arial" is compared as "Arial". It
	 * compares the name with each file's base name, ignoring case, both directly and after the two
	 * character shifts in either direction. The first matching file wins. Callers hold the
	 * fileLock write lock.
	 */
	static void indexFontByName(String fontName)
	{
		try
		{
			String fontPath = ReportEnv.homePath + "font"
				+ File.separator;
			File fontDir = new File(fontPath);

			String[] fileNames = fontDir.list(new WildcardMatcher("*.ttf", false));
			String partFontName = fontName.substring(1);
			if( fileNames != null )
			{
				JFont fn = null;
				String f = null;
				for(int i=0; i<fileNames.length; i++)
				{
					f = fontPath+fileNames[i];
					if(fileByKey.get(fontName) == null)
					{
						fn = JMFont.prepareName(fontPath+fileNames[i]);
						
						if( fn == null )
							continue;
						String key = fn.getBaseName();
						if( partFontName.equalsIgnoreCase(key))
						{
							fileByKey.put(fontName, f);
						}
						
						if( fullToHalfCharAgain(partFontName).equalsIgnoreCase(key) || 
						    fullToHalfChar(partFontName).equalsIgnoreCase(key))
						{
							fileByKey.put(fontName, f);
						}
						if( partFontName.equalsIgnoreCase(fullToHalfChar(key)) || 
							partFontName.equalsIgnoreCase(fullToHalfCharAgain(key) ))
						{
							fileByKey.put(fontName, f);
						}
					}
				}
			}
		}
		catch (SecurityException e) // permissions
		{
			// do nothing
		}
	}
	
	//转成半角
	protected static String fullToHalfChar(String src)
	{
		String ret = "";		
		if (src != null)
		{
			char[] charArray = src.toCharArray();
			int i = 0, len = charArray.length;
			for (i = 0; i < len; i++)
			{
				charArray[i] = (char) (charArray[i] - 41856);
			}
			
			ret = new String(charArray);
		}
		
		return ret;
	}

	/**
	 * Same as fullToHalfChar with a total offset of 41856 + 23392 = 65248.
	 */
	protected static String fullToHalfCharAgain(String src)
	{
		String ret = "";		
		if (src != null)
		{
			char[] charArray = src.toCharArray();
			int i = 0, len = charArray.length;
			for (i = 0; i < len; i++)
			{
				charArray[i] = (char) (charArray[i] - 41856 - 23392);
			}
			
			ret = new String(charArray);
		}
		
		return ret;
	}
}
