package jet.report.xls;

/**
 * The 3-D view of an Excel chart (Chart3D record): rotation, elevation, distance (the
 * perspective distance), flags (bit 0 perspective, bit 1 clustered, bit 2 auto scaled,
 * bit 4 2-D walls), height, depth and gap, all in percent or degrees.
 */
public class Info3D
{
  public short rotation = 20;
  public short elevation = 15;
  public short distance = 30;
  public short flags = 4;
  public short height = 100;
  public short depth = 100;
  public short gap = 150;

  public void setAnRot(short rotation)
  {
    this.rotation = rotation;
  }

  public void setAnElev(short elevation)
  {
    this.elevation = elevation;
  }

  public void setCluster(boolean cluster)
  {
    flags = (short)(cluster ? flags | 2 : flags & ~2);
  }

  public boolean isCluster()
  {
    return (flags & 2) != 0;
  }

  public void setPcHeight(short height)
  {
    this.height = height;
  }

  public void setPcDepth(short depth)
  {
    this.depth = depth;
  }

  public void setPcGap(short gap)
  {
    this.gap = gap;
  }
}
