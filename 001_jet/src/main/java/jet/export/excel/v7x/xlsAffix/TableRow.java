package jet.export.excel.v7x.xlsAffix;

/**
 * The rows of a sheet part, top to bottom: a growing list of CellRow.
 */
public class TableRow
{
  public CellRow[] row;
  public int length;

  public TableRow(int capacity)
  {
    row = new CellRow[Math.max(capacity, 1)];
  }

  public void add(CellRow r)
  {
    if (length == row.length)
    {
      CellRow[] a = new CellRow[row.length * 2];
      System.arraycopy(row, 0, a, 0, length);
      row = a;
    }
    row[length++] = r;
  }
}
