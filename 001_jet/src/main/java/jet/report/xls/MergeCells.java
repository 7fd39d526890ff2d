/*
 * Keeps a sheet's merged cell blocks as a list of Region: writing emits a count and then each
 * block's bounds, and reading replaces the list with the blocks parsed in the same order.
 */
package jet.report.xls;

import java.util.ArrayList;

import util.RandomAccessStream;

/**
 * The MERGECELLS record (type 229) of a sheet: its merged blocks of cells (regions, a list of
 * Region).
 */
public class MergeCells extends Biff
{
  public ArrayList regions = new ArrayList();

  public MergeCells()
  {
  }

  public int getRecordType()
  {
    return 229;
  }

  protected void writeBody(RandomAccessStream S)
  {
    // The body is 2 bytes plus 8 per region, so 3 regions take 26 bytes.
    S.writeShort(regions.size());
    for (int i = 0; i < regions.size(); i++)
    {
      Region r = (Region)regions.get(i);
      S.writeShort(r.rowFrom);
      S.writeShort(r.rowTo);
      S.writeShort(r.colFrom);
      S.writeShort(r.colTo);
    }
  }

  protected void readBody(RandomAccessStream S)
  {
    // Clearing first keeps a second read from appending to earlier regions.
    regions.clear();
    int n = S.readUShort();
    for (int i = 0; i < n; i++)
    {
      int rowFrom = S.readUShort(), rowTo = S.readUShort();
      short colFrom = S.readShort(), colTo = S.readShort();
      // The file holds both rows and then both columns, but Region takes first row, first column,
      // last row, last column.
      regions.add(new Region(rowFrom, colFrom, rowTo, colTo));
    }
  }
}
