package jet.report.xls;

/**
 * One of the preset fill patterns of the charts: I the bytes of its name as a picture name
 * property holds it (UTF-16 with the ending zero), Z its name, C its 8 rows of 8 bits (a set bit
 * shows the fore color) and B the bytes of the picture made from them.
 */
public class Info
{
  public int I;
  public String Z;
  public byte[] C;
  public int B;

  public Info(String name, byte[] rows)
  {
    Z = name;
    C = rows;
    I = (name.length() + 1) * 2;
    // picture record: header 8, id 16, tag 1, bitmap header 40, 2 colors 8, 8 rows of 4 bytes
    B = 8 + 16 + 1 + 40 + 8 + 32;
  }
}
