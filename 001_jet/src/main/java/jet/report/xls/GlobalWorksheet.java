package jet.report.xls;

import java.util.Hashtable;

/**
 * The workbook-wide part of an Excel file that the sheets share. Number formats: the built-in
 * ones keep their Excel indexes, others get indexes from 164 on in the order they are asked for.
 */
public class GlobalWorksheet
{
  private static final String[] BUILTIN_FORMATS = {
    "General", "0", "0.00", "#,##0", "#,##0.00", null, null, null, null, "0%", "0.00%", "0.00E+00"
  };

  private Hashtable formats = new Hashtable();
  private short nextFormat = 164;

  public GlobalWorksheet()
  {
    for (int i = 0; i < BUILTIN_FORMATS.length; i++)
      if (BUILTIN_FORMATS[i] != null)
        formats.put(BUILTIN_FORMATS[i], new Short((short)i));
  }

  /**
   * The index of a number format, registering it when new. The locale the format is written for
   * does not change the index.
   */
  public synchronized short getFormatIndex(String format, String locale)
  {
    if (format == null)
      return 0;
    Short idx = (Short)formats.get(format);
    if (idx == null)
    {
      idx = new Short(nextFormat++);
      formats.put(format, idx);
    }
    return idx.shortValue();
  }

  /**
   * The number formats registered beyond the built-in ones, by index.
   */
  public Hashtable getFormats()
  {
    return formats;
  }

  // the colors the sheets use (RGB), in the order they were first asked for
  private java.util.Vector colors = new java.util.Vector();
  private int[] palette;
  /** Whether every text goes to the shared string table (setShareLabel). */
  boolean shareLabel;

  /** Registers a color (RGB) that the cells, fonts or borders of a sheet use. */
  public synchronized void addColor(int rgb)
  {
    Integer c = new Integer(rgb & 0xffffff);
    if (!colors.contains(c))
    {
      colors.addElement(c);
      palette = null;
    }
  }

  /**
   * Builds the workbook's palette: its 56 entries (indexes 8 to 63) take the registered colors
   * in order; colors beyond 56 are shown with the nearest entry.
   */
  public synchronized void makePalette()
  {
    palette = new int[Math.min(56, colors.size())];
    for (int i = 0; i < palette.length; i++)
      palette[i] = ((Integer)colors.elementAt(i)).intValue();
  }

  /** The palette index (8 to 63) of a color (RGB): its own entry, else the nearest one. */
  public synchronized int getColorIndex(int rgb)
  {
    rgb &= 0xffffff;
    if (palette == null || (palette.length < 56 && !contains(palette, rgb)))
    {
      addColor(rgb);
      makePalette();
    }
    int best = 0;
    long bestDist = Long.MAX_VALUE;
    for (int i = 0; i < palette.length; i++)
    {
      long dr = ((palette[i] >> 16) & 0xff) - ((rgb >> 16) & 0xff);
      long dg = ((palette[i] >> 8) & 0xff) - ((rgb >> 8) & 0xff);
      long db = (palette[i] & 0xff) - (rgb & 0xff);
      long d = dr * dr + dg * dg + db * db;
      if (d < bestDist)
      {
        bestDist = d;
        best = i;
      }
    }
    return 8 + best;
  }

  private static boolean contains(int[] a, int v)
  {
    for (int i = 0; i < a.length; i++)
      if (a[i] == v)
        return true;
    return false;
  }

  /** Whether a text used in several cells is written once, in the shared string table. */
  public void setShareLabel(boolean share)
  {
    shareLabel = share;
  }

  /** The shared string table, once a text needs it (insertSST). */
  Sst sharedStrings;
  private java.util.Vector fonts = new java.util.Vector();
  private java.util.Vector xfs = new java.util.Vector();
  private java.util.Vector pictures = new java.util.Vector();
  private java.util.Vector sheetNames = new java.util.Vector();
  private java.util.Vector referencingSheets = new java.util.Vector();
  private int drawings;

  public void insertSST()
  {
    if (sharedStrings == null)
      sharedStrings = new Sst();
  }

  /** Adds a text (its record bytes) to the shared strings; returns its index plus one. */
  public int addString(byte[] s, boolean unique)
  {
    insertSST();
    return sharedStrings.add(s, unique);
  }

  /** The index of a font among the workbook's fonts, adding it when new (index 4 is never used). */
  public synchronized int getFontIndex(BFont font)
  {
    int i = fonts.indexOf(font);
    if (i < 0)
    {
      fonts.addElement(font);
      i = fonts.size() - 1;
    }
    // the 4 default fonts come first and index 4 does not exist
    return i + 5;
  }

  /** The index of a cell format, adding it when new (after the 21 built-in ones). */
  public synchronized int getXfIndex(Xf xf)
  {
    int i = xfs.indexOf(xf);
    if (i < 0)
    {
      xfs.addElement(xf);
      i = xfs.size() - 1;
    }
    return i + 21;
  }

  /** A sheet made a drawing: the workbook needs a drawing group. */
  public synchronized void addDrawing()
  {
    drawings++;
  }

  /** A formula of sheet index refers to sheets: the workbook needs its sheet references. */
  public synchronized void addReferencingSheet(int index)
  {
    Integer i = new Integer(index);
    if (!referencingSheets.contains(i))
      referencingSheets.addElement(i);
  }

  /** Adds a picture (its file bytes) to the workbook's picture store; returns its number (from 1). */
  public synchronized int addPicture(byte[] picture)
  {
    pictures.addElement(picture);
    return pictures.size();
  }

  /** Names a sheet (the workbook gives each sheet's name as it adds it). */
  synchronized void setSheetName(int index, String name)
  {
    while (sheetNames.size() <= index)
      sheetNames.addElement(null);
    sheetNames.setElementAt(name, index);
  }

  /** The sheets' names, by index. */
  public synchronized String[] getSheetNames()
  {
    String[] a = new String[sheetNames.size()];
    sheetNames.copyInto(a);
    return a;
  }

  /** Which sheets have a name of their own (not Sheet<n>), by index. */
  public synchronized boolean[] hasOwnNames()
  {
    boolean[] a = new boolean[sheetNames.size()];
    for (int i = 0; i < a.length; i++)
      a[i] = sheetNames.elementAt(i) != null && !("Sheet" + (i + 1)).equals(sheetNames.elementAt(i));
    return a;
  }

  /** Whether a sheet has a name of its own. */
  public boolean anyOwnName()
  {
    boolean[] a = hasOwnNames();
    for (int i = 0; i < a.length; i++)
      if (a[i])
        return true;
    return false;
  }

  /** The fonts added (the workbook writes them after its 4 default fonts). */
  synchronized java.util.Vector fonts()
  {
    return fonts;
  }

  /** The cell formats added (the workbook writes them after its 21 built-in ones). */
  synchronized java.util.Vector xfs()
  {
    return xfs;
  }

  /** The palette's colors (RGB), entry 8 first. */
  synchronized int[] palette()
  {
    if (palette == null)
      makePalette();
    return palette;
  }

  /** The pictures added, in order. */
  synchronized java.util.Vector pictures()
  {
    return pictures;
  }

  /** How many sheets made a drawing. */
  synchronized int drawings()
  {
    return drawings;
  }
}
