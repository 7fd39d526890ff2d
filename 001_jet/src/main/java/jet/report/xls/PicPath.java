package jet.report.xls;

/**
 * The properties of a drawing's shape (an OfficeArt property table): triples of property id,
 * low and high 16 bits of the value. A property with the complex flag (0x8000) has its value's
 * bytes after the table: the picture's file name for the picture name property.
 */
public class PicPath
{
  short[] properties;
  String path;

  public PicPath(short[] properties)
  {
    this(properties, null);
  }

  public PicPath(short[] properties, String path)
  {
    this.properties = properties;
    this.path = path;
  }
}
