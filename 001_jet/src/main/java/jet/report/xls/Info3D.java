package jet.report.xls;

/**
 * The 3-D view of an Excel chart (Chart3D record): I the rotation, Z the elevation, C the
 * perspective distance, B the flags (bit 0 perspective, bit 1 clustered, bit 2 auto scaled,
 * bit 4 2-D walls), D the height, F the depth and J the gap, all in percent or degrees.
 */
public class Info3D
{
  public short I = 20;
  public short Z = 15;
  public short C = 30;
  public short B = 4;
  public short D = 100;
  public short F = 100;
  public short J = 150;

  public void setAnRot(short rotation)
  {
    I = rotation;
  }

  public void setAnElev(short elevation)
  {
    Z = elevation;
  }

  public void setCluster(boolean cluster)
  {
    B = (short)(cluster ? B | 2 : B & ~2);
  }

  public boolean isCluster()
  {
    return (B & 2) != 0;
  }

  public void setPcHeight(short height)
  {
    D = height;
  }

  public void setPcDepth(short depth)
  {
    F = depth;
  }

  public void setPcGap(short gap)
  {
    J = gap;
  }
}
