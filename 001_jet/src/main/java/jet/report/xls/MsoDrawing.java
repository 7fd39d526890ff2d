package jet.report.xls;

import util.RandomAccessStream;

/**
 * The MSODRAWING record (type 236) of a sheet: an OfficeArt drawing. The first drawing of a sheet
 * holds the drawing's containers and its first shape, each later one a shape container. headers holds
 * the record headers up to the shape's property table header (as 16 bit words, low byte first);
 * the property table (from PicPath), the anchor (the cells from ChartLocInfo) and the client data
 * follow. The container lengths in headers are set to the written sizes: headers[2] and headers[14] of a first
 * drawing are the drawing's and the shape group's container lengths, which later drawings grow.
 * A hyperlink of the shape is written as the complex value of its hyperlink property.
 */
public class MsoDrawing extends Biff
{
  public short[] headers;
  private byte[] clientData;
  private ChartLocInfo loc;
  private PicPath opt;
  private int kind;
  private HLink link;
  private byte[] body;

  public MsoDrawing(short[] headers, byte[] clientData)
  {
    this.headers = headers;
    this.clientData = clientData;
  }

  /** kind: 1 chart, 2 shape, 3 picture (a picture moves and sizes with its cells). */
  public MsoDrawing(short[] headers, byte[] clientData, ChartLocInfo loc, PicPath opt, int kind)
  {
    this.headers = (short[])headers.clone();
    this.clientData = clientData;
    this.loc = loc;
    this.opt = opt;
    this.kind = kind;
    fixLengths();
  }

  public void setHLink(HLink link)
  {
    this.link = link;
    fixLengths();
  }

  private byte[] complex()
  {
    RandomAccessStream S = new RandomAccessStream(64);
    if (opt != null && opt.path != null)
    {
      for (int i = 0; i < opt.path.length(); i++)
        S.writeShort(opt.path.charAt(i));
      S.writeShort(0);
    }
    if (link != null)
    {
      RandomAccessStream L = new RandomAccessStream(64);
      int n = link.output(L);
      L.seek(4);
      S.write(L.readBytes(n - 4));
    }
    int n = S.getPointer();
    S.seek(0);
    return S.readBytes(n);
  }

  // the shape container: its Sp record, the property table, the anchor and the client data
  private int shapeLength()
  {
    int props = opt == null ? 0 : opt.properties.length / 3;
    return 16 + 8 + props * 6 + complex().length + 8 + 18 + clientData.length;
  }

  private void fixLengths()
  {
    if (opt == null)
      return;
    int shape = shapeLength();
    if (headers.length > 20)
    {
      // drawing container: Dg (16), group container with its group shape (8 + 40) and the shape
      headers[42] = (short)shape;
      headers[14] = (short)(8 + 40 + 8 + shape);
      headers[2] = (short)(16 + 8 + headers[14]);
    }
    else
      headers[2] = (short)shape;
    length = headers.length * 2 + 6 + opt.properties.length * 2 + complex().length + 8 + 18 + clientData.length;
  }

  public int getRecordType()
  {
    return 236;
  }

  protected void writeBody(RandomAccessStream S)
  {
    if (body != null)
    {
      S.write(body);
      return;
    }
    for (int i = 0; i < headers.length; i++)
      S.writeShort(headers[i]);
    if (opt != null)
    {
      byte[] cx = complex();
      S.writeShort(0xF00B);
      S.writeInt(opt.properties.length * 2 + cx.length);
      for (int i = 0; i < opt.properties.length; i++)
        S.writeShort(opt.properties[i]);
      S.write(cx);
    }
    if (loc != null)
    {
      S.writeShort(0);
      S.writeShort(0xF010);
      S.writeInt(18);
      S.writeShort(kind == 3 ? 0 : 2);
      S.writeShort(loc.colFirst);
      S.writeShort(loc.dxFirst);
      S.writeShort(loc.rowFirst);
      S.writeShort(loc.dyFirst);
      S.writeShort(loc.colLast);
      S.writeShort(loc.dxLast);
      S.writeShort(loc.rowLast);
      S.writeShort(loc.dyLast);
    }
    S.write(clientData);
  }

  protected void readBody(RandomAccessStream S)
  {
    body = S.readBytes(length);
    int n = Math.min(headers.length, length / 2);
    S.seek(0);
    for (int i = 0; i < n; i++)
      headers[i] = S.readShort();
  }
}
