package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * What the engine tells the viewers and exporters about one report of a result: its background,
 * paper, evaluation flag, fonts and the Excel export settings.
 */
public class ReportHeaderInfo
{
  public Color background;
  private int ie;
  private String embFonts;
  private Rectangle paperArea;
  private Rectangle printableArea;
  private int excelBufSize;
  private int rowsPerSheet;
  private String rootLabel;
  private String colWidthList;
  private boolean preDefinedCol;
  private String excelSheetName;
  private DSTOC toc;

  public int ie()
  {
    return ie;
  }

  public void setie(int ie)
  {
    this.ie = ie;
  }

  public String getEmbFonts()
  {
    return embFonts;
  }

  public void setEmbFonts(String embFonts)
  {
    this.embFonts = embFonts;
  }

  public Rectangle getPaperArea()
  {
    return paperArea;
  }

  public void setPaperArea(Rectangle paperArea)
  {
    this.paperArea = paperArea;
  }

  public Rectangle getPrintableArea()
  {
    return printableArea;
  }

  public void setPrintableArea(Rectangle printableArea)
  {
    this.printableArea = printableArea;
  }

  public int getExcelBufSize()
  {
    return excelBufSize;
  }

  public void setExcelBufSize(int excelBufSize)
  {
    this.excelBufSize = excelBufSize;
  }

  public int getRowsPerSheet()
  {
    return rowsPerSheet;
  }

  public void setRowsPerSheet(int rowsPerSheet)
  {
    this.rowsPerSheet = rowsPerSheet;
  }

  public void setRootLabel(String rootLabel)
  {
    this.rootLabel = rootLabel;
  }

  public void setColWidthList(String colWidthList)
  {
    this.colWidthList = colWidthList;
  }

  public boolean isPreDefinedCol()
  {
    return preDefinedCol;
  }

  public void setPreDefinedCol(boolean preDefinedCol)
  {
    this.preDefinedCol = preDefinedCol;
  }

  public String getExcelSheetName()
  {
    return excelSheetName;
  }

  public void setExcelSheetName(String excelSheetName)
  {
    this.excelSheetName = excelSheetName;
  }

  public void setTOC(DSTOC toc)
  {
    this.toc = toc;
  }

  private int pjfVersion;

  /** The version of the result's data stream format (0 when not known). */
  public int getPJFVersion()
  {
    return pjfVersion;
  }

  /**
   * The predefined Excel column widths (in characters) of the column width list, which separates
   * them by commas or semicolons; an empty or unreadable entry is -1 (the sheet's default width).
   * Null when there is no list.
   */
  public int[] getColWidths()
  {
    if (colWidthList == null || colWidthList.trim().length() == 0)
      return null;
    String[] parts = colWidthList.split("[,;]", -1);
    int[] widths = new int[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      try
      {
        widths[i] = Integer.parseInt(parts[i].trim());
      }
      catch (NumberFormatException e)
      {
        widths[i] = -1;
      }
    }
    return widths;
  }
}
