package jet.report.xls;

/**
 * Where a chart lies in its sheet: the first and the last cell (column, row) with the offsets in
 * them (1/1024 of the column width, 1/256 of the row height).
 */
public class ChartLocInfo
{
  public short colFirst;
  public short dxFirst;
  public short rowFirst;
  public short dyFirst;
  public short colLast;
  public short dxLast;
  public short rowLast;
  public short dyLast;

  /** A place not set yet: every cell and offset 0. */
  public ChartLocInfo()
  {
  }

  public ChartLocInfo(short colFirst, short dxFirst, short rowFirst, short dyFirst, short colLast,
    short dxLast, short rowLast, short dyLast)
  {
    this.colFirst = colFirst;
    this.dxFirst = dxFirst;
    this.rowFirst = rowFirst;
    this.dyFirst = dyFirst;
    this.colLast = colLast;
    this.dxLast = dxLast;
    this.rowLast = rowLast;
    this.dyLast = dyLast;
  }

  /** The first column. */
  public short getLeft()
  {
    return colFirst;
  }

  /** The first row. */
  public short getTop()
  {
    return rowFirst;
  }

  public void setTop(short row)
  {
    rowFirst = row;
  }

  /** The last column. */
  public short getRight()
  {
    return colLast;
  }

  public void setRight(short col)
  {
    colLast = col;
  }

  /** The offset in the last column. */
  public void setRightOffset(short dx)
  {
    dxLast = dx;
  }

  /** The last row. */
  public short getBottom()
  {
    return rowLast;
  }

  public void setBottom(short row)
  {
    rowLast = row;
  }

  /** The offset in the last row. */
  public void setBottomOffset(short dy)
  {
    dyLast = dy;
  }
}
