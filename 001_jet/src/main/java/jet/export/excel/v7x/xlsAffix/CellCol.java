package jet.export.excel.v7x.xlsAffix;

/**
 * A growing list of cells that make a column (or the cells of a page waiting to be split into
 * columns): insert keeps them ordered left to right, then top to bottom; minWidth is the
 * narrowest cell's (the column's width, so that no cell reaches into the next column).
 */
public class CellCol
{
  public Cell[] col;
  public int length;
  public int minWidth;

  public CellCol(int capacity)
  {
    col = new Cell[Math.max(capacity, 1)];
  }

  public void add(Cell cell)
  {
    insert(cell, length);
  }

  /** Puts the cell after the cells left of it and, in its column, after those above it. */
  public void insert(Cell cell)
  {
    int i = length;
    while (i > 0 && (col[i - 1].x > cell.x || (col[i - 1].x == cell.x && col[i - 1].y > cell.y)))
      i--;
    insert(cell, i);
  }

  public void insert(Cell cell, int index)
  {
    if (length == col.length)
    {
      Cell[] c = new Cell[col.length * 2];
      System.arraycopy(col, 0, c, 0, length);
      col = c;
    }
    System.arraycopy(col, index, col, index + 1, length - index);
    col[index] = cell;
    length++;
  }

  public void delete(int index)
  {
    System.arraycopy(col, index + 1, col, index, length - index - 1);
    col[--length] = null;
  }

  public void removeAll()
  {
    for (int i = 0; i < length; i++)
      col[i] = null;
    length = 0;
    minWidth = 0;
  }

  public void updateWidth(int w)
  {
    if (minWidth == 0 || w < minWidth)
      minWidth = w;
  }
}
