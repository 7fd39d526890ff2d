package jet.export.excel;

/**
 * A font as an Excel file names it: the family and whether it is bold and italic.
 */
public class ExcelFontInfo
{
  private String fontFamily;
  private boolean bold;
  private boolean italic;

  public ExcelFontInfo(String fontFamily, boolean bold, boolean italic)
  {
    this.fontFamily = fontFamily;
    this.bold = bold;
    this.italic = italic;
  }

  public String getFontFamily()
  {
    return fontFamily;
  }

  public boolean isBold()
  {
    return bold;
  }

  public boolean isItalic()
  {
    return italic;
  }
}
