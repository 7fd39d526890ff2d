package jet.report.xls;

import util.RandomAccessStream;

/**
 * The LABELSST record (type 253): a cell holding the text at index sstIndex of the workbook's shared
 * string table.
 */
public class LabelSST extends Blank
{
  public int sstIndex;

  public LabelSST()
  {
  }

  public LabelSST(int row, int col, int xf, int sstIndex)
  {
    super(row, col, xf);
    this.sstIndex = sstIndex;
  }

  public int getRecordType()
  {
    return 253;
  }

  protected void writeBody(RandomAccessStream S)
  {
    writeCell(S);
    S.writeInt(sstIndex);
  }

  protected void readBody(RandomAccessStream S)
  {
    readCell(S);
    sstIndex = S.readInt();
  }
}
