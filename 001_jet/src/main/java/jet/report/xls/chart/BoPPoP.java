package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The BOPPOP record (type 4193) of a chart: a bar or pie of pie chart group (kind, automatic
 * split, how and where it splits, the second pie's size, the gap, the split value and option
 * flags).
 */
public class BoPPoP extends Biff
{
  public byte kind, autoSplit;
  public short split, splitPosition, splitPercent, secondSize, gap;
  public double splitValue;
  public short options;

  public BoPPoP()
  {
  }

  public BoPPoP(byte kind, byte autoSplit, short split, short splitPosition, short splitPercent, short secondSize,
    short gap, double splitValue, short options)
  {
    this.kind = kind;
    this.autoSplit = autoSplit;
    this.split = split;
    this.splitPosition = splitPosition;
    this.splitPercent = splitPercent;
    this.secondSize = secondSize;
    this.gap = gap;
    this.splitValue = splitValue;
    this.options = options;
  }

  public int getRecordType()
  {
    return 4193;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeByte(kind);
    S.writeByte(autoSplit);
    S.writeShort(split);
    S.writeShort(splitPosition);
    S.writeShort(splitPercent);
    S.writeShort(secondSize);
    S.writeShort(gap);
    S.writeDouble(splitValue);
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    kind = (byte)S.readByte();
    autoSplit = (byte)S.readByte();
    split = S.readShort();
    splitPosition = S.readShort();
    splitPercent = S.readShort();
    secondSize = S.readShort();
    gap = S.readShort();
    splitValue = S.readDouble();
    options = S.readShort();
  }
}
