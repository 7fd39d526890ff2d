package jet.report.xls;

import util.RandomAccessStream;

/**
 * The BOF record (type 2057) that starts the workbook globals, a sheet or a chart: BIFF8, the
 * kind of part (5 globals, 16 worksheet, 32 chart), the build that wrote it and its file history
 * flags.
 */
public class Bof extends Biff
{
  public short kind, build;
  public int history;

  public Bof()
  {
  }

  public Bof(short kind, short build, int history)
  {
    this.kind = kind;
    this.build = build;
    this.history = history;
  }

  public int getRecordType()
  {
    return 2057;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(0x600);
    S.writeShort(kind);
    S.writeShort(build);
    S.writeShort(1996);
    S.writeInt(history);
    S.writeInt(6);
  }

  protected void readBody(RandomAccessStream S)
  {
    S.readShort();
    kind = S.readShort();
    build = S.readShort();
    S.readShort();
    history = S.readInt();
  }
}
