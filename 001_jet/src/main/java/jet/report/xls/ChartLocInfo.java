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
}
