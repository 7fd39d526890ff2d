package jet.export.excel.v7x.xlsAffix;

/**
 * A growing list of cells that make a row (or the cells of a page waiting to be split into rows):
 * insert keeps them ordered top to bottom, then left to right; height is the tallest cell's.
 */
public class CellRow
{
  Cell[] row;
  public int length;
  public int height;

  public CellRow(int capacity)
  {
    row = new Cell[Math.max(capacity, 1)];
  }

  public Cell getCell(int index)
  {
    return index < length ? row[index] : null;
  }

  public void add(Cell cell)
  {
    insert(cell, length);
  }

  /** Puts the cell after the cells above it and, on its line, after those left of it. */
  public void insert(Cell cell)
  {
    int i = length;
    while (i > 0 && (row[i - 1].y > cell.y || (row[i - 1].y == cell.y && row[i - 1].x > cell.x)))
      i--;
    insert(cell, i);
  }

  public void insert(Cell cell, int index)
  {
    if (length == row.length)
    {
      Cell[] r = new Cell[row.length * 2];
      System.arraycopy(row, 0, r, 0, length);
      row = r;
    }
    System.arraycopy(row, index, row, index + 1, length - index);
    row[index] = cell;
    length++;
  }

  public void delete(int index)
  {
    System.arraycopy(row, index + 1, row, index, length - index - 1);
    row[--length] = null;
  }

  public void removeAll()
  {
    for (int i = 0; i < length; i++)
      row[i] = null;
    length = 0;
    height = 0;
  }

  public void updateHeight(int h)
  {
    if (h > height)
      height = h;
  }
}
