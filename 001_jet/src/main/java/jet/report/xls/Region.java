package jet.report.xls;

/**
 * A block of cells of a sheet: its first and last row and column (the cells of a merge).
 */
public class Region
{
  public int rowFrom;
  public short colFrom;
  public int rowTo;
  public short colTo;

  public Region(int rowFrom, short colFrom, int rowTo, short colTo)
  {
    this.rowFrom = rowFrom;
    this.colFrom = colFrom;
    this.rowTo = rowTo;
    this.colTo = colTo;
  }
}
