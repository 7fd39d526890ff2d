package jet.report.xls;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: reads an .xls back from its bytes (the OLE2 file's Workbook stream, then its BIFF8
 * records) and gives each sheet's name and cells (texts of LABEL and LABELSST, numbers of NUMBER),
 * its formulas and its charts.
 */
public class XlsRecords {

	/** A cell read back: its sheet (from 0), row, column and value (String or Double). */
	public static class Cell {
		public int sheet, row, col;
		public Object value;

		public String toString() {
			return sheet + ":" + row + "," + col + "=" + value;
		}
	}

	public final List sheetNames = new ArrayList();
	public final List cells = new ArrayList();
	/** The FORMULA cells: their value is the formula's tokens (byte[]). */
	public final List formulas = new ArrayList();
	/** The number of charts, and the cells of their data (the values of their series). */
	public int charts;
	public final List chartCells = new ArrayList();

	public XlsRecords(File xls) throws Exception {
		ByteBuffer f = ByteBuffer.wrap(Files.readAllBytes(xls.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int ss = 1 << f.getShort(0x1E), mss = 1 << f.getShort(0x20);
		int[] fat = new int[f.getInt(0x2C) * ss / 4];
		for (int i = 0, k = 0; i < Math.min(109, f.getInt(0x2C)); i++)
			for (int j = 0; j < ss / 4; j++)
				fat[k++] = f.getInt(ss * (f.getInt(0x4C + 4 * i) + 1) + 4 * j);
		byte[] dir = chain(f, fat, f.getInt(0x30), ss, -1);
		ByteBuffer d = ByteBuffer.wrap(dir).order(ByteOrder.LITTLE_ENDIAN);
		byte[] wb = null, mini = chain(f, fat, d.getInt(0x74), ss, d.getInt(0x78));
		for (int e = 0; e < dir.length; e += 128) {
			String name = new String(dir, e, Math.max(0, d.getShort(e + 0x40) - 2), "UTF-16LE");
			if (!name.equals("Workbook") && !name.equals("Book"))
				continue;
			int start = d.getInt(e + 0x74), size = d.getInt(e + 0x78);
			if (size >= f.getInt(0x38)) {
				wb = chain(f, fat, start, ss, size);
			} else {
				byte[] mfat = chain(f, fat, f.getInt(0x3C), ss, -1);
				ByteBuffer m = ByteBuffer.wrap(mfat).order(ByteOrder.LITTLE_ENDIAN);
				wb = new byte[size];
				for (int s = start, o = 0; o < size; s = m.getInt(4 * s), o += mss)
					System.arraycopy(mini, s * mss, wb, o, Math.min(mss, size - o));
			}
		}
		readBiff(ByteBuffer.wrap(wb).order(ByteOrder.LITTLE_ENDIAN));
	}

	private static byte[] chain(ByteBuffer f, int[] fat, int start, int ss, int size) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int s = start; s >= 0 && s < fat.length; s = fat[s])
			out.write(f.array(), ss * (s + 1), ss);
		byte[] b = out.toByteArray();
		return size < 0 ? b : java.util.Arrays.copyOf(b, size);
	}

	private void readBiff(ByteBuffer b) throws Exception {
		List sst = new ArrayList();
		int sheet = -1;
		boolean inChart = false;
		while (b.remaining() >= 4) {
			int type = b.getShort() & 0xffff, len = b.getShort() & 0xffff, start = b.position();
			if (type == 0x85) {
				b.position(start + 6);
				sheetNames.add(string(b, b.get() & 0xff));
			} else if (type == 0x809 && b.getShort(start + 2) == 0x10) {
				sheet++;
			} else if (type == 0x809 && b.getShort(start + 2) == 0x20) {
				charts++;
				inChart = true;
			} else if (type == 0x0A) {
				inChart = false;
			} else if (type == 0xFC) {
				b.position(start + 8);
				int n = b.getInt(start + 4);
				for (int i = 0; i < n && b.position() < start + len; i++)
					sst.add(string(b, b.getShort() & 0xffff));
			} else if (type == 0x06 || type == 0x204 || type == 0xFD || type == 0x203) {
				Cell c = new Cell();
				c.sheet = sheet;
				c.row = b.getShort(start) & 0xffff;
				c.col = b.getShort(start + 2) & 0xffff;
				if (type == 0x06) {
					c.value = java.util.Arrays.copyOfRange(b.array(), start + 22, start + 22 + (b.getShort(start + 20) & 0xffff));
				} else if (type == 0x203) {
					c.value = Double.valueOf(b.getDouble(start + 6));
				} else if (type == 0xFD) {
					c.value = sst.get(b.getInt(start + 6));
				} else {
					b.position(start + 6);
					c.value = string(b, b.getShort() & 0xffff);
				}
				(type == 0x06 ? formulas : inChart ? chartCells : cells).add(c);
			}
			b.position(start + len);
		}
	}

	// a BIFF8 unicode string of n characters: an option byte (1 = two bytes a character), then them
	private static String string(ByteBuffer b, int n) throws Exception {
		int opt = b.get();
		byte[] s = new byte[(opt & 1) == 1 ? 2 * n : n];
		b.get(s);
		return new String(s, (opt & 1) == 1 ? "UTF-16LE" : "ISO-8859-1");
	}

	/** The first cell holding this text or number, or null. */
	public Cell find(Object value) {
		for (int i = 0; i < cells.size(); i++)
			if (((Cell) cells.get(i)).value.equals(value))
				return (Cell) cells.get(i);
		return null;
	}
}
