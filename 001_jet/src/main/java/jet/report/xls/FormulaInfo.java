package jet.report.xls;

import java.util.Hashtable;

/**
 * A summary formula of an Excel export: the cells it is written into ({row, column, format
 * index, sheet} each; a row of -1 is a place not known yet), the report function it computes
 * (as "Sum"), the font height of its cells, the group it belongs to, the value shown until the
 * formula is computed, the blocks of cells it sums (areas), its hyperlink, and whether Excel has
 * the function.
 */
public class FormulaInfo
{
  private int[][] coordinates;
  private int coorSize;
  private int twoPart;
  private double fontHeight;
  private String function;
  private Hashtable groupInfo;
  private double value;
  private Hashtable areas;
  private HLink link;
  private boolean supportedByExcel = true;

  public FormulaInfo(int[][] coordinates, double fontHeight, String function, Hashtable groupInfo)
  {
    this.coordinates = coordinates == null ? new int[0][] : coordinates;
    coorSize = this.coordinates.length;
    this.fontHeight = fontHeight;
    this.function = function;
    this.groupInfo = groupInfo;
  }

  public FormulaInfo(int row, int col, int xf, int twoPart, double fontHeight, String function, Hashtable groupInfo)
  {
    this(new int[][] {{row, col, xf, -1}}, fontHeight, function, groupInfo);
    this.twoPart = twoPart;
  }

  public FormulaInfo(int row, int col, int xf, int twoPart, double fontHeight, String function)
  {
    this(row, col, xf, twoPart, fontHeight, function, null);
  }

  /** The cells written so far: {row, column, format index, sheet}. */
  public int[][] getCoordinate()
  {
    if (coordinates.length != coorSize)
    {
      int[][] c = new int[coorSize][];
      System.arraycopy(coordinates, 0, c, 0, coorSize);
      coordinates = c;
    }
    return coordinates;
  }

  public int getCoorSize()
  {
    return coorSize;
  }

  /** Adds a cell the formula goes into. */
  public void addCoor(int sheet, int row, int col, int xf)
  {
    if (coorSize == coordinates.length)
    {
      int[][] c = new int[Math.max(4, coorSize * 2)][];
      System.arraycopy(coordinates, 0, c, 0, coorSize);
      coordinates = c;
    }
    coordinates[coorSize++] = new int[] {row, col, xf, sheet};
  }

  /** Puts a cell in the place of cell index (a place not known until then). */
  public void replace(int sheet, int row, int col, int xf, int index)
  {
    coordinates[index] = new int[] {row, col, xf, sheet};
  }

  public String getFunction()
  {
    return function;
  }

  public double getVale()
  {
    return value;
  }

  public void setValue(double v)
  {
    value = v;
  }

  public Hashtable getAreas()
  {
    return areas;
  }

  public void setAreas(Hashtable areas)
  {
    this.areas = areas;
  }

  public HLink getHLink()
  {
    return link;
  }

  public void setHLink(HLink link)
  {
    this.link = link;
  }

  public boolean getIsSupoortedByExcel()
  {
    return supportedByExcel;
  }

  public void setIsSupportedByExcel(boolean b)
  {
    supportedByExcel = b;
  }
}
