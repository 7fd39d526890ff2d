/*
 * Stores a chart series' six 16-bit fields and moves them to and from a record body. The field
 * order in writeBody and readBody is the same, so the body is 12 bytes long.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The SERIES record of a chart: the data types and counts of the category, value and bubble data.
 */
public class Series extends Biff
{
  public short categoryType;
  public short valueType;
  public short categoryCount;
  public short valueCount;
  public short bubbleType;
  public short bubbleCount;

  public Series()
  {
  }

  public Series(short categoryType, short valueType, short categoryCount, short valueCount, short bubbleType, short bubbleCount)
  {
    this.categoryType = categoryType;
    this.valueType = valueType;
    this.categoryCount = categoryCount;
    this.valueCount = valueCount;
    this.bubbleType = bubbleType;
    this.bubbleCount = bubbleCount;
  }

  public int getRecordType()
  {
    return 4099;
  }

  /**
   * Writes six shorts, 12 bytes. This order must match readBody, because the body carries no field
   * names and each value is known only by its place.
   */
  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(categoryType);
    S.writeShort(valueType);
    S.writeShort(categoryCount);
    S.writeShort(valueCount);
    S.writeShort(bubbleType);
    S.writeShort(bubbleCount);
  }

  /**
   * Reads the fields in writeBody's order. Moving any one line would give that field its
   * neighbour's value.
   */
  protected void readBody(RandomAccessStream S)
  {
    categoryType = S.readShort();
    valueType = S.readShort();
    categoryCount = S.readShort();
    valueCount = S.readShort();
    bubbleType = S.readShort();
    bubbleCount = S.readShort();
  }
}
