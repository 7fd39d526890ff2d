package jet.export.excel.v7x.xlsAffix;

import java.awt.Color;
import java.awt.Font;

/**
 * A text made ready for a cell (a parameter form's title): the text, its font, horizontal
 * alignment, underline and colors.
 */
public class ReadyTextCell
{
  public String text;
  public Font font;
  public int horizontal;
  public boolean underLine;
  public Color backColor;
  public Color foreColor;

  public ReadyTextCell(String text, Font font, int horizontal, boolean underLine, Color backColor, Color foreColor)
  {
    this.text = text;
    this.font = font;
    this.horizontal = horizontal;
    this.underLine = underLine;
    this.backColor = backColor;
    this.foreColor = foreColor;
  }
}
