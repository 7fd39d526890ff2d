package jet.report.xls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * An Excel (BIFF8) workbook: the workbook globals (GlobalWorksheet: fonts, number formats, cell
 * formats, palette, shared strings, pictures) and its sheets, written as the "Workbook" stream
 * of an OLE2 compound file. The stream holds the globals (with a BOUNDSHEET record giving each
 * sheet's name and where its records start), then each sheet's records. A stream shorter than
 * 4096 bytes is padded with zeros to that size, so that it lies in the file's regular sectors.
 */
public class Workbook
{
  private final String encoding;
  private final int bufferSize;
  private final String temporaryPath;
  private final GlobalWorksheet global = new GlobalWorksheet();
  private final Vector sheets = new Vector();

  /** bufferSize and temporaryPath: how much the workbook may hold, where it may swap (kept in memory here). */
  public Workbook(String encoding, int bufferSize, String temporaryPath)
  {
    this.encoding = encoding;
    this.bufferSize = bufferSize;
    this.temporaryPath = temporaryPath;
  }

  public GlobalWorksheet getGlobalWorksheet()
  {
    return global;
  }

  /** Adds a sheet at the end; it takes the next index. */
  public synchronized void add(Worksheet sheet)
  {
    sheet.sheetIndex = sheets.size();
    sheets.addElement(sheet);
    global.setSheetName(sheet.sheetIndex, name(sheet));
  }

  public synchronized Worksheet getWorksheet(int index)
  {
    return index >= 0 && index < sheets.size() ? (Worksheet)sheets.elementAt(index) : null;
  }

  public synchronized Worksheet getWorksheet(String name)
  {
    for (int i = 0; i < sheets.size(); i++)
      if (name(getWorksheet(i)).equals(name))
        return getWorksheet(i);
    return null;
  }

  private static String name(Worksheet sheet)
  {
    return sheet.sheetName == null ? "Sheet" + (sheet.sheetIndex + 1) : sheet.sheetName;
  }

  /** Drops the sheets and their records. */
  public synchronized void free()
  {
    for (int i = 0; i < sheets.size(); i++)
      ((Worksheet)sheets.elementAt(i)).free();
    sheets.removeAllElements();
  }

  /** Writes the workbook as an Excel file. */
  public synchronized void output(OutputStream out) throws IOException
  {
    RandomAccessStream S = new RandomAccessStream();
    byte[][] sheetBytes = new byte[sheets.size()][];
    for (int i = 0; i < sheets.size(); i++)
    {
      Worksheet sheet = (Worksheet)sheets.elementAt(i);
      global.setSheetName(i, name(sheet));
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      sheet.output(b, S);
      sheetBytes[i] = b.toByteArray();
    }
    // the globals' size does not depend on the sheet offsets, so they are written twice
    byte[] globals = globals(new int[sheets.size()]);
    int[] offsets = new int[sheets.size()];
    int pos = globals.length;
    for (int i = 0; i < offsets.length; i++)
    {
      offsets[i] = pos;
      pos += sheetBytes[i].length;
    }
    globals = globals(offsets);
    ByteArrayOutputStream stream = new ByteArrayOutputStream(pos);
    stream.write(globals);
    for (int i = 0; i < sheetBytes.length; i++)
      stream.write(sheetBytes[i]);
    while (stream.size() < 4096)
      stream.write(0);
    writeCompoundFile(out, stream.toByteArray());
    out.flush();
  }

  private static void record(RandomAccessStream S, Biff r)
  {
    r.output(S);
  }

  // a record of the given type whose body the caller writes; returns the body start
  private static int begin(RandomAccessStream S, int type)
  {
    S.writeShort(type);
    S.writeShort(0);
    return S.getPointer();
  }

  private static void end(RandomAccessStream S, int bodyStart)
  {
    int p = S.getPointer();
    S.seek(bodyStart - 2);
    S.writeShort(p - bodyStart);
    S.seek(p);
  }

  private byte[] globals(int[] offsets)
  {
    RandomAccessStream S = new RandomAccessStream();
    record(S, new Bof((short)5, (short)3515, 193));
    int b = begin(S, 0x42); // CODEPAGE: UTF-16
    S.writeShort(1200);
    end(S, b);
    b = begin(S, 0x3D); // WINDOW1
    S.writeShort(0);
    S.writeShort(0);
    S.writeShort(15000);
    S.writeShort(9000);
    S.writeShort(0x38);
    S.writeShort(0);
    S.writeShort(0);
    S.writeShort(1);
    S.writeShort(600);
    end(S, b);
    b = begin(S, 0x22); // DATEMODE: 1900
    S.writeShort(0);
    end(S, b);
    BFont normal = new BFont((short)200, (short)0, (short)0x7FFF, (short)400, (short)0, (byte)0, (byte)0, (short)0, "Arial");
    for (int i = 0; i < 4; i++)
      record(S, normal);
    Vector fonts = global.fonts();
    for (int i = 0; i < fonts.size(); i++)
      record(S, (BFont)fonts.elementAt(i));
    Hashtable formats = global.getFormats();
    for (Enumeration e = formats.keys(); e.hasMoreElements();)
    {
      String f = (String)e.nextElement();
      int index = ((Short)formats.get(f)).intValue();
      if (index < 164)
        continue;
      b = begin(S, 0x41E);
      S.writeShort(index);
      Biff.writeString(S, f, 2);
      end(S, b);
    }
    // 15 style formats, the default cell format, 5 more style formats
    for (int i = 0; i < 21; i++)
    {
      b = begin(S, 0xE0);
      S.writeShort(i == 15 || i == 0 ? 0 : i <= 4 ? (i <= 2 ? 1 : 2) : 0);
      S.writeShort(i == 16 ? 43 : i == 17 ? 41 : i == 18 ? 44 : i == 19 ? 42 : i == 20 ? 9 : 0);
      S.writeShort(i == 15 ? 0x0001 : 0xFFF5);
      S.writeShort(0x20);
      S.writeShort(i == 15 ? 0 : 0xF400);
      S.writeShort(0);
      S.writeShort(0);
      S.writeInt(0);
      S.writeShort(0x20C0);
      end(S, b);
    }
    Vector xfs = global.xfs();
    for (int i = 0; i < xfs.size(); i++)
      record(S, (Xf)xfs.elementAt(i));
    b = begin(S, 0x293); // STYLE: Normal
    S.writeShort(0x8000);
    S.writeByte(0);
    S.writeByte(0xFF);
    end(S, b);
    int[] palette = global.palette();
    if (palette.length > 0)
    {
      b = begin(S, 0x92); // PALETTE: the registered colors, then the default ones
      S.writeShort(56);
      for (int i = 0; i < 56; i++)
      {
        int rgb = i < palette.length ? palette[i] : DEFAULT_PALETTE[i];
        S.writeByte(rgb >> 16);
        S.writeByte(rgb >> 8);
        S.writeByte(rgb);
        S.writeByte(0);
      }
      end(S, b);
    }
    for (int i = 0; i < sheets.size(); i++)
    {
      b = begin(S, 0x85); // BOUNDSHEET
      S.writeInt(offsets[i]);
      S.writeByte(0);
      S.writeByte(0);
      String n = name((Worksheet)sheets.elementAt(i));
      Biff.writeString(S, n.length() > 31 ? n.substring(0, 31) : n, 1);
      end(S, b);
    }
    writeDrawingGroup(S);
    if (global.sharedStrings != null)
      global.sharedStrings.output(S);
    record(S, new Eof());
    int n = S.getPointer();
    S.seek(0);
    return S.readBytes(n);
  }

  // MSODRAWINGGROUP: the drawing group and the store of the pictures the sheets show
  private void writeDrawingGroup(RandomAccessStream S)
  {
    Vector pictures = global.pictures();
    if (global.drawings() == 0 && pictures.isEmpty())
      return;
    RandomAccessStream G = new RandomAccessStream();
    RandomAccessStream store = new RandomAccessStream();
    for (int i = 0; i < pictures.size(); i++)
    {
      byte[] data = (byte[])pictures.elementAt(i);
      boolean png = data.length > 3 && data[0] == (byte)0x89 && data[1] == 'P';
      byte[] uid = md5(data);
      int blipLength = 17 + data.length;
      store.writeShort(0x0002 | ((png ? 6 : 5) << 4));
      store.writeShort(0xF007);
      store.writeInt(36 + 8 + blipLength);
      store.writeByte(png ? 6 : 5);
      store.writeByte(png ? 6 : 5);
      store.write(uid);
      store.writeShort(0xFF);
      store.writeInt(8 + blipLength);
      store.writeInt(1);
      store.writeInt(0);
      store.writeByte(0);
      store.writeByte(0);
      store.writeByte(0);
      store.writeByte(0);
      store.writeShort((png ? 0x6E0 : 0x46A) << 4);
      store.writeShort(png ? 0xF01E : 0xF01D);
      store.writeInt(blipLength);
      store.write(uid);
      store.writeByte(0xFF);
      store.write(data);
    }
    int storeLength = store.getPointer();
    int shapes = 2 + pictures.size();
    G.writeShort(0x000F);
    G.writeShort(0xF000);
    int lenPos = G.getPointer();
    G.writeInt(0);
    // Dgg: the largest shape id, the id clusters (one, for drawing 1), saved shapes and drawings
    G.writeShort(0x0000);
    G.writeShort(0xF006);
    G.writeInt(24);
    G.writeInt(2048);
    G.writeInt(2);
    G.writeInt(shapes);
    G.writeInt(1);
    G.writeInt(1);
    G.writeInt(shapes);
    if (storeLength > 0)
    {
      G.writeShort(0x000F | (pictures.size() << 4));
      G.writeShort(0xF001);
      G.writeInt(storeLength);
      store.seek(0);
      G.write(store.readBytes(storeLength));
    }
    G.writeShort(0x0033);
    G.writeShort(0xF00B);
    G.writeInt(18);
    G.writeShort(0x00BF);
    G.writeInt(0x00080008);
    G.writeShort(0x0181);
    G.writeInt(0x08000041);
    G.writeShort(0x01C0);
    G.writeInt(0x08000040);
    int total = G.getPointer();
    G.seek(lenPos);
    G.writeInt(total - 8);
    G.seek(0);
    byte[] body = G.readBytes(total);
    // the group goes on in CONTINUE records past the record size
    for (int p = 0; p < body.length; p += 8224)
    {
      int n = Math.min(8224, body.length - p);
      S.writeShort(p == 0 ? 0xEB : 0x3C);
      S.writeShort(n);
      S.write(body, p, n);
    }
  }

  private static byte[] md5(byte[] data)
  {
    try
    {
      return java.security.MessageDigest.getInstance("MD5").digest(data);
    }
    catch (java.security.NoSuchAlgorithmException e)
    {
      return new byte[16];
    }
  }

  private static final int[] DEFAULT_PALETTE = {
    0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF, 0x800000, 0x008000,
    0x000080, 0x808000, 0x800080, 0x008080, 0xC0C0C0, 0x808080, 0x9999FF, 0x993366, 0xFFFFCC, 0xCCFFFF,
    0x660066, 0xFF8080, 0x0066CC, 0xCCCCFF, 0x000080, 0xFF00FF, 0xFFFF00, 0x00FFFF, 0x800080, 0x800000,
    0x008080, 0x0000FF, 0x00CCFF, 0xCCFFFF, 0xCCFFCC, 0xFFFF99, 0x99CCFF, 0xFF99CC, 0xCC99FF, 0xFFCC99,
    0x3366FF, 0x33CCCC, 0x99CC00, 0xFFCC00, 0xFF9900, 0xFF6600, 0x666699, 0x969696, 0x003366, 0x339966,
    0x003300, 0x333300, 0x993300, 0x993366, 0x333399, 0x333333};

  /**
   * Writes an OLE2 compound file (512 byte sectors) holding one stream, "Workbook": the stream's
   * sectors, one directory sector, then the sector allocation table and, for big files, the
   * sectors that list the table's sectors beyond the 109 the header holds.
   */
  static void writeCompoundFile(OutputStream out, byte[] stream) throws IOException
  {
    int n = (stream.length + 511) / 512;
    int fat = 1, difat = 0;
    while (true)
    {
      int total = n + 1 + fat + difat;
      int needFat = (total + 127) / 128;
      int needDifat = needFat > 109 ? (needFat - 109 + 126) / 127 : 0;
      if (needFat == fat && needDifat == difat)
        break;
      fat = needFat;
      difat = needDifat;
    }
    int dirSector = n, fatStart = n + 1, difatStart = n + 1 + fat;
    RandomAccessStream H = new RandomAccessStream(512);
    H.write(new byte[] {(byte)0xD0, (byte)0xCF, 0x11, (byte)0xE0, (byte)0xA1, (byte)0xB1, 0x1A, (byte)0xE1});
    H.write(new byte[16]);
    H.writeShort(0x3E);
    H.writeShort(3);
    H.writeShort(0xFFFE);
    H.writeShort(9);
    H.writeShort(6);
    H.write(new byte[6]);
    H.writeInt(0);
    H.writeInt(fat);
    H.writeInt(dirSector);
    H.writeInt(0);
    H.writeInt(4096);
    H.writeInt(-2);
    H.writeInt(0);
    H.writeInt(difat == 0 ? -2 : difatStart);
    H.writeInt(difat);
    for (int i = 0; i < 109; i++)
      H.writeInt(i < fat ? fatStart + i : -1);
    H.seek(0);
    out.write(H.readBytes(512));
    out.write(stream);
    int pad = n * 512 - stream.length;
    out.write(new byte[pad]);
    // directory: the root and the Workbook stream
    RandomAccessStream D = new RandomAccessStream(512);
    dirEntry(D, "Root Entry", 5, 1, -2, 0);
    dirEntry(D, "Workbook", 2, -1, 0, stream.length);
    for (int i = 0; i < 2; i++)
    {
      D.write(new byte[64]);
      D.writeShort(0);
      D.writeByte(0);
      D.writeByte(0);
      D.writeInt(-1);
      D.writeInt(-1);
      D.writeInt(-1);
      D.write(new byte[36]);
      D.writeInt(0);
      D.writeInt(0);
      D.writeInt(0);
    }
    D.seek(0);
    out.write(D.readBytes(512));
    RandomAccessStream F = new RandomAccessStream(fat * 512);
    for (int i = 0; i < fat * 128; i++)
    {
      int v;
      if (i < n)
        v = i == n - 1 ? -2 : i + 1;
      else if (i == dirSector)
        v = -2;
      else if (i >= fatStart && i < fatStart + fat)
        v = -3;
      else if (i >= difatStart && i < difatStart + difat)
        v = -4;
      else
        v = -1;
      F.writeInt(v);
    }
    F.seek(0);
    out.write(F.readBytes(fat * 512));
    for (int d = 0; d < difat; d++)
    {
      RandomAccessStream X = new RandomAccessStream(512);
      for (int i = 0; i < 127; i++)
      {
        int k = 109 + d * 127 + i;
        X.writeInt(k < fat ? fatStart + k : -1);
      }
      X.writeInt(d + 1 < difat ? difatStart + d + 1 : -2);
      X.seek(0);
      out.write(X.readBytes(512));
    }
  }

  private static void dirEntry(RandomAccessStream D, String name, int type, int child, int start, int size)
  {
    for (int i = 0; i < 32; i++)
      D.writeShort(i < name.length() ? name.charAt(i) : 0);
    D.writeShort((name.length() + 1) * 2);
    D.writeByte(type);
    D.writeByte(1);
    D.writeInt(-1);
    D.writeInt(-1);
    D.writeInt(child);
    D.write(new byte[16]);
    D.writeInt(0);
    D.write(new byte[16]);
    D.writeInt(start);
    D.writeInt(size);
    D.writeInt(0);
  }
}
