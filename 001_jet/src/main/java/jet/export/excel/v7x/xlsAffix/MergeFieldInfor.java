package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSField;

/**
 * The fields of a predefined column merged into one cell: the field whose format the cell takes
 * and the width of the merged text.
 */
public class MergeFieldInfor
{
  private DSField field;
  private int width;

  public MergeFieldInfor(DSField field)
  {
    this.field = field;
  }

  public DSField getField()
  {
    return field;
  }

  public int getWidth()
  {
    return width;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }
}
