/*
 * Stores a chart axis's tick and label settings and moves them to and from one 30-byte record
 * body. The body holds four single bytes, the 4-byte rgb, 16 skipped bytes, then three shorts.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The TICK record of a chart: major and minor tick marks, where the labels go, their background, color and rotation.
 */
public class Tick extends Biff
{
  public byte major;
  public byte minor;
  public byte labelPosition;
  public byte background;
  public int rgb;
  public short options;
  public short icv;
  public short rotation;

  public Tick()
  {
  }

  public Tick(byte major, byte minor, byte labelPosition, byte background, int rgb, short options, short icv, short rotation)
  {
    this.major = major;
    this.minor = minor;
    this.labelPosition = labelPosition;
    this.background = background;
    this.rgb = rgb;
    this.options = options;
    this.icv = icv;
    this.rotation = rotation;
  }

  public int getRecordType()
  {
    return 4126;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeByte(major);
    S.writeByte(minor);
    S.writeByte(labelPosition);
    S.writeByte(background);
    S.writeInt(rgb);
    // These 16 zero bytes fill the space between the color and the option flags. readBody skips
    // exactly 16 bytes, so options, icv and rotation land at the same offsets.
    for (int i = 0; i < 16; i++)
      S.writeByte(0);
    S.writeShort(options);
    S.writeShort(icv);
    S.writeShort(rotation);
  }

  protected void readBody(RandomAccessStream S)
  {
    major = (byte)S.readByte();
    minor = (byte)S.readByte();
    labelPosition = (byte)S.readByte();
    background = (byte)S.readByte();
    rgb = S.readInt();
    // Skipping these bytes keeps the last three shorts aligned. The skipped bytes are not kept, so
    // a read and write pass writes them back as zeros.
    S.readBytes(16);
    options = S.readShort();
    icv = S.readShort();
    rotation = S.readShort();
  }
}
