package jet.report.xls;

/**
 * One of the preset fill patterns of the charts: nameLength, the byte length of its name as a picture name
 * property holds it (UTF-16 with the ending zero), name, rows (its 8 rows of 8 bits (a set bit
 * shows the fore color)) and pictureLength, the byte length of the picture made from them.
 */
public class Info
{
  public int nameLength;
  public String name;
  public byte[] rows;
  public int pictureLength;

  public Info(String name, byte[] rows)
  {
    this.name = name;
    this.rows = rows;
    nameLength = (name.length() + 1) * 2;
    // picture record: header 8, id 16, tag 1, bitmap header 40, 2 colors 8, 8 rows of 4 bytes
    pictureLength = 8 + 16 + 1 + 40 + 8 + 32;
  }
}
