package jet.export.excel.v7x.xlsAffix;

/**
 * The columns of a sheet part, left to right: a growing list of CellCol.
 */
public class TableCol
{
  public CellCol[] cellcol;
  public int length;

  public TableCol(int capacity)
  {
    cellcol = new CellCol[Math.max(capacity, 1)];
  }

  public void add(CellCol c)
  {
    if (length == cellcol.length)
    {
      CellCol[] a = new CellCol[cellcol.length * 2];
      System.arraycopy(cellcol, 0, a, 0, length);
      cellcol = a;
    }
    cellcol[length++] = c;
  }
}
