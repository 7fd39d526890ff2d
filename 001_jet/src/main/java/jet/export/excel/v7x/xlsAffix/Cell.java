package jet.export.excel.v7x.xlsAffix;

/**
 * An object of a page placed for Excel: its kind, its box in units (and the original size of a
 * picture that is shown scaled), the object, and the text it shows. isDBField marks a field of a
 * database column (summary formulas may refer to it).
 */
public class Cell
{
  public int type;
  public int x, y, width, height;
  public int oWidth, oHeight;
  public Object obj;
  public boolean isDBField;
  private String value;

  public Cell()
  {
  }

  public Cell(int type, int x, int y, int width, int height, Object obj)
  {
    this.type = type;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.obj = obj;
    oWidth = width;
    oHeight = height;
  }

  public Cell(int type, int x, int y, int width, int height, int oWidth, int oHeight, Object obj)
  {
    this(type, x, y, width, height, obj);
    this.oWidth = oWidth;
    this.oHeight = oHeight;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
