/*
 * Builds the whole Excel file in memory. add numbers each sheet and registers its name with the
 * globals. output serializes every sheet into its own byte array, then builds the globals block
 * twice: once with zero offsets to learn its length, once with the real sheet offsets. It joins
 * the parts into one stream and hands that to writeCompoundFile. The sheet vector and the
 * GlobalWorksheet are the shared state; the public methods that touch the vector are synchronized
 * on the workbook, and a sheet's position in the vector is the order BOUNDSHEET records and
 * offsets follow.
 */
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
  /**
   * Shared by every sheet; globals() reads its fonts, formats, cell formats, palette, pictures and
   * shared strings.
   */
  private final GlobalWorksheet global = new GlobalWorksheet();
  /**
   * Sheets in the order added; a sheet's position here equals its sheetIndex.
   */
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
    // The index is set before name() runs, because an unnamed sheet's default name is built from
    // it: the first sheet added gets index 0 and the name "Sheet1".
    sheet.sheetIndex = sheets.size();
    sheets.addElement(sheet);
    global.setSheetName(sheet.sheetIndex, name(sheet));
  }

  public synchronized Worksheet getWorksheet(int index)
  {
    // Indexes out of range, negative ones included, give null rather than an exception.
    return index >= 0 && index < sheets.size() ? (Worksheet)sheets.elementAt(index) : null;
  }

  public synchronized Worksheet getWorksheet(String name)
  {
    // Compares against the same given-or-default name that add registers, so "Sheet2" finds an
    // unnamed second sheet; with duplicate names the lowest index wins, and no match gives null.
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
    // Each sheet frees its own records before the vector is cleared, so a later add starts again
    // at index 0.
    for (int i = 0; i < sheets.size(); i++)
      ((Worksheet)sheets.elementAt(i)).free();
    sheets.removeAllElements();
  }

  /** Writes the workbook as an Excel file. */
  public synchronized void output(OutputStream out) throws IOException
  {
    RandomAccessStream buffer = new RandomAccessStream();
    byte[][] sheetBytes = new byte[sheets.size()][];
    for (int i = 0; i < sheets.size(); i++)
    {
      Worksheet sheet = (Worksheet)sheets.elementAt(i);
      // Names are registered again here, so a name set on a sheet after add still reaches the
      // globals before they are built.
      global.setSheetName(i, name(sheet));
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      sheet.output(b, buffer);
      sheetBytes[i] = b.toByteArray();
    }
    // the globals' size does not depend on the sheet offsets, so they are written twice
    byte[] globals = globals(new int[sheets.size()]);
    // Each offset is the stream position where a sheet's records start: with a 1000-byte globals
    // block and sheets of 2000 and 500 bytes, the offsets are 1000 and 3000 and pos ends at 3500.
    // The second globals call keeps the same length because each offset is a fixed four-byte
    // field.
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
    // With a 3500-byte stream, 596 zero bytes are added here.
    while (stream.size() < 4096)
      stream.write(0);
    writeCompoundFile(out, stream.toByteArray());
    out.flush();
  }

  private static void record(RandomAccessStream buffer, Biff r)
  {
    r.output(buffer);
  }

  // a record of the given type whose body the caller writes; returns the body start
  private static int begin(RandomAccessStream buffer, int type)
  {
    // Writes the four-byte record header with a zero length; the returned position is where the
    // body starts, and end must be called with it once the body is written.
    buffer.writeShort(type);
    buffer.writeShort(0);
    return buffer.getPointer();
  }

  private static void end(RandomAccessStream buffer, int bodyStart)
  {
    int p = buffer.getPointer();
    // Seeks back two bytes to the length field, writes the body length and returns to the end: a
    // body from position 104 to 110 gets length 6.
    buffer.seek(bodyStart - 2);
    buffer.writeShort(p - bodyStart);
    buffer.seek(p);
  }

  private byte[] globals(int[] offsets)
  {
    RandomAccessStream buffer = new RandomAccessStream();
    record(buffer, new Bof((short)5, (short)3515, 193));
    int b = begin(buffer, 0x42); // CODEPAGE: UTF-16
    buffer.writeShort(1200);
    end(buffer, b);
    b = begin(buffer, 0x3D); // WINDOW1
    buffer.writeShort(0);
    buffer.writeShort(0);
    buffer.writeShort(15000);
    buffer.writeShort(9000);
    buffer.writeShort(0x38);
    buffer.writeShort(0);
    buffer.writeShort(0);
    buffer.writeShort(1);
    buffer.writeShort(600);
    end(buffer, b);
    b = begin(buffer, 0x22); // DATEMODE: 1900
    buffer.writeShort(0);
    end(buffer, b);
    BFont normal = new BFont((short)200, (short)0, (short)0x7FFF, (short)400, (short)0, (byte)0, (byte)0, (short)0, "Arial");
    // Four copies of a default font go before the registered fonts, so the first font from
    // global.fonts() is the fifth FONT record.
    for (int i = 0; i < 4; i++)
      record(buffer, normal);
    Vector fonts = global.fonts();
    for (int i = 0; i < fonts.size(); i++)
      record(buffer, (BFont)fonts.elementAt(i));
    Hashtable formats = global.getFormats();
    // Hashtable order is unspecified, so FORMAT records come out in no set order; each carries its
    // own index. Formats with indexes below 164 get no record.
    for (Enumeration e = formats.keys(); e.hasMoreElements();)
    {
      String f = (String)e.nextElement();
      int index = ((Short)formats.get(f)).intValue();
      if (index < 164)
        continue;
      b = begin(buffer, 0x41E);
      buffer.writeShort(index);
      Biff.writeString(buffer, f, 2);
      end(buffer, b);
    }
    // 15 style formats, the default cell format, 5 more style formats
    for (int i = 0; i < 21; i++)
    {
      b = begin(buffer, 0xE0);
      // The font index is 1 for i 1-2, 2 for i 3-4 and 0 otherwise; a number format is set only
      // for i 16 to 20; i 15 alone has type word 0x0001 and a zero 0xF400 word. The registered XFs
      // that follow therefore start at position 21.
      buffer.writeShort(i == 15 || i == 0 ? 0 : i <= 4 ? (i <= 2 ? 1 : 2) : 0);
      buffer.writeShort(i == 16 ? 43 : i == 17 ? 41 : i == 18 ? 44 : i == 19 ? 42 : i == 20 ? 9 : 0);
      buffer.writeShort(i == 15 ? 0x0001 : 0xFFF5);
      buffer.writeShort(0x20);
      buffer.writeShort(i == 15 ? 0 : 0xF400);
      buffer.writeShort(0);
      buffer.writeShort(0);
      buffer.writeInt(0);
      buffer.writeShort(0x20C0);
      end(buffer, b);
    }
    Vector xfs = global.xfs();
    for (int i = 0; i < xfs.size(); i++)
      record(buffer, (Xf)xfs.elementAt(i));
    b = begin(buffer, 0x293); // STYLE: Normal
    buffer.writeShort(0x8000);
    buffer.writeByte(0);
    buffer.writeByte(0xFF);
    end(buffer, b);
    int[] palette = global.palette();
    // Written only when colors were registered. They take the first slots and DEFAULT_PALETTE
    // fills the rest up to 56; entries past 56 are not written. Each color goes out as red, green,
    // blue and a zero byte, so 0x336699 becomes 0x33, 0x66, 0x99, 0.
    if (palette.length > 0)
    {
      b = begin(buffer, 0x92); // PALETTE: the registered colors, then the default ones
      buffer.writeShort(56);
      for (int i = 0; i < 56; i++)
      {
        int rgb = i < palette.length ? palette[i] : DEFAULT_PALETTE[i];
        buffer.writeByte(rgb >> 16);
        buffer.writeByte(rgb >> 8);
        buffer.writeByte(rgb);
        buffer.writeByte(0);
      }
      end(buffer, b);
    }
    for (int i = 0; i < sheets.size(); i++)
    {
      b = begin(buffer, 0x85); // BOUNDSHEET
      // In the first pass from output this is 0, but the record's size is the same.
      buffer.writeInt(offsets[i]);
      buffer.writeByte(0);
      buffer.writeByte(0);
      String n = name((Worksheet)sheets.elementAt(i));
      // A name is cut to 31 characters in the file, while getWorksheet still matches the full
      // name.
      Biff.writeString(buffer, n.length() > 31 ? n.substring(0, 31) : n, 1);
      end(buffer, b);
    }
    writeDrawingGroup(buffer);
    if (global.sharedStrings != null)
      global.sharedStrings.output(buffer);
    record(buffer, new Eof());
    int n = buffer.getPointer();
    buffer.seek(0);
    return buffer.readBytes(n);
  }

  // MSODRAWINGGROUP: the drawing group and the store of the pictures the sheets show
  private void writeDrawingGroup(RandomAccessStream buffer)
  {
    Vector pictures = global.pictures();
    // Nothing is written when there are no drawings and no pictures.
    if (global.drawings() == 0 && pictures.isEmpty())
      return;
    RandomAccessStream group = new RandomAccessStream();
    RandomAccessStream store = new RandomAccessStream();
    for (int i = 0; i < pictures.size(); i++)
    {
      byte[] data = (byte[])pictures.elementAt(i);
      // Data starting with 0x89 and 'P' is taken as PNG and gets type 6; anything else gets type
      // 5.
      boolean png = data.length > 3 && data[0] == (byte)0x89 && data[1] == 'P';
      byte[] uid = md5(data);
      // blipLength counts the 16-byte id, one 0xFF byte and the data; the entry length adds the 36
      // fixed bytes before the blip and its 8-byte header. A 1000-byte picture gives blipLength
      // 1017 and an entry length of 1061.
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
    // Two plus one per picture; used as the saved-shape count and as the count in the single id
    // cluster.
    int shapes = 2 + pictures.size();
    group.writeShort(0x000F);
    group.writeShort(0xF000);
    int lenPos = group.getPointer();
    // Container length, filled in once the whole group is written.
    group.writeInt(0);
    // Dgg: the largest shape id, the id clusters (one, for drawing 1), saved shapes and drawings
    group.writeShort(0x0000);
    group.writeShort(0xF006);
    // Four header ints plus one two-int cluster make the 24 bytes.
    group.writeInt(24);
    group.writeInt(2048);
    group.writeInt(2);
    group.writeInt(shapes);
    group.writeInt(1);
    group.writeInt(1);
    group.writeInt(shapes);
    if (storeLength > 0)
    {
      // The picture count goes in the instance bits; the entries are copied from the store stream
      // once its length is known.
      group.writeShort(0x000F | (pictures.size() << 4));
      group.writeShort(0xF001);
      group.writeInt(storeLength);
      store.seek(0);
      group.write(store.readBytes(storeLength));
    }
    group.writeShort(0x0033);
    group.writeShort(0xF00B);
    // Three six-byte properties, matching the 3 in the instance bits of 0x0033.
    group.writeInt(18);
    group.writeShort(0x00BF);
    group.writeInt(0x00080008);
    group.writeShort(0x0181);
    group.writeInt(0x08000041);
    group.writeShort(0x01C0);
    group.writeInt(0x08000040);
    int total = group.getPointer();
    group.seek(lenPos);
    // The container length leaves out its own 8-byte header.
    group.writeInt(total - 8);
    group.seek(0);
    byte[] body = group.readBytes(total);
    // the group goes on in CONTINUE records past the record size
    for (int p = 0; p < body.length; p += 8224)
    {
      // At most 8224 bytes per record: a 10000-byte group goes out as 8224 bytes in the first
      // record and 1776 in a CONTINUE record.
      int n = Math.min(8224, body.length - p);
      buffer.writeShort(p == 0 ? 0xEB : 0x3C);
      buffer.writeShort(n);
      buffer.write(body, p, n);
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
      // Without MD5, sixteen zero bytes are returned, keeping the 16-byte length the store entries
      // are built around.
      return new byte[16];
    }
  }

  /**
   * Fills the palette slots past the registered colors; it needs 56 entries, since the palette
   * loop reads up to index 55.
   */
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
    // n is the stream's sector count rounded up. The loop repeats until the FAT and DIFAT counts
    // cover every sector including their own: each FAT sector maps 128 sectors, the header lists
    // 109 FAT sectors and each DIFAT sector 127 more. For a 4096-byte stream n is 8, the first
    // pass needs 10 sectors and one FAT sector, and the loop stops.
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
    // Stream sectors 0 to n-1, then the directory, the FAT sectors and any DIFAT sectors; with n 8
    // the directory is sector 8 and the FAT sector 9.
    int dirSector = n, fatStart = n + 1, difatStart = n + 1 + fat;
    RandomAccessStream header = new RandomAccessStream(512);
    header.write(new byte[] {(byte)0xD0, (byte)0xCF, 0x11, (byte)0xE0, (byte)0xA1, (byte)0xB1, 0x1A, (byte)0xE1});
    header.write(new byte[16]);
    header.writeShort(0x3E);
    header.writeShort(3);
    header.writeShort(0xFFFE);
    // A shift of 9 gives 512-byte sectors, 6 gives 64-byte mini sectors.
    header.writeShort(9);
    header.writeShort(6);
    header.write(new byte[6]);
    header.writeInt(0);
    header.writeInt(fat);
    header.writeInt(dirSector);
    header.writeInt(0);
    header.writeInt(4096);
    header.writeInt(-2);
    header.writeInt(0);
    header.writeInt(difat == 0 ? -2 : difatStart);
    header.writeInt(difat);
    // The header's 109 slots list the first FAT sectors; unused slots are -1.
    for (int i = 0; i < 109; i++)
      header.writeInt(i < fat ? fatStart + i : -1);
    header.seek(0);
    out.write(header.readBytes(512));
    out.write(stream);
    // The last stream sector is filled with zeros to a full 512 bytes.
    int pad = n * 512 - stream.length;
    out.write(new byte[pad]);
    // directory: the root and the Workbook stream
    RandomAccessStream directory = new RandomAccessStream(512);
    // The root's child is entry 1, the Workbook stream, which starts at sector 0.
    dirEntry(directory, "Root Entry", 5, 1, -2, 0);
    dirEntry(directory, "Workbook", 2, -1, 0, stream.length);
    // Two unused 128-byte entries fill the directory sector to 512 bytes.
    for (int i = 0; i < 2; i++)
    {
      directory.write(new byte[64]);
      directory.writeShort(0);
      directory.writeByte(0);
      directory.writeByte(0);
      directory.writeInt(-1);
      directory.writeInt(-1);
      directory.writeInt(-1);
      directory.write(new byte[36]);
      directory.writeInt(0);
      directory.writeInt(0);
      directory.writeInt(0);
    }
    directory.seek(0);
    out.write(directory.readBytes(512));
    RandomAccessStream fatTable = new RandomAccessStream(fat * 512);
    // One four-byte entry per sector: each stream sector points to the next and the last holds -2,
    // the directory is a one-sector chain, FAT sectors are -3, DIFAT sectors -4, the rest -1.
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
      fatTable.writeInt(v);
    }
    fatTable.seek(0);
    out.write(fatTable.readBytes(fat * 512));
    for (int d = 0; d < difat; d++)
    {
      RandomAccessStream difatTable = new RandomAccessStream(512);
      for (int i = 0; i < 127; i++)
      {
        // DIFAT sector d lists FAT sectors from position 109 + d*127; its last int links to the
        // next DIFAT sector or holds -2.
        int k = 109 + d * 127 + i;
        difatTable.writeInt(k < fat ? fatStart + k : -1);
      }
      difatTable.writeInt(d + 1 < difat ? difatStart + d + 1 : -2);
      difatTable.seek(0);
      out.write(difatTable.readBytes(512));
    }
  }

  private static void dirEntry(RandomAccessStream directory, String name, int type, int child, int start, int size)
  {
    // The name takes 32 UTF-16 units, zero padded, and the length field counts bytes including the
    // terminator: "Workbook" gives 18. Each entry is 128 bytes, with both siblings -1.
    for (int i = 0; i < 32; i++)
      directory.writeShort(i < name.length() ? name.charAt(i) : 0);
    directory.writeShort((name.length() + 1) * 2);
    directory.writeByte(type);
    directory.writeByte(1);
    directory.writeInt(-1);
    directory.writeInt(-1);
    directory.writeInt(child);
    directory.write(new byte[16]);
    directory.writeInt(0);
    directory.write(new byte[16]);
    directory.writeInt(start);
    directory.writeInt(size);
    directory.writeInt(0);
  }
}
