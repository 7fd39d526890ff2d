package jet.report.xls;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;

import util.RandomAccessStream;

/**
 * A sheet of texts, a number, a summary formula, a merged block and a frozen row: swapped out to
 * a file and read back (as a workbook too big for memory does), it writes the same records again.
 */
public class WorksheetTest {

	@Test
	public void sheetSwappedOutAndBackWritesTheSameRecords() throws Exception {
		GlobalWorksheet global = new GlobalWorksheet();
		Worksheet sheet = new Worksheet("Sales");
		sheet.addLabel(new BLabel(0, 0, 15, "Sales report", "UTF-8"), global);
		sheet.addCell(new BNumber(1, 2, 15, 42.5));
		sheet.addLabel(new BLabel(2, 1, 15, "Sales report", "UTF-8"), global);
		assertEquals("", sheet.addFormula(new Formula(3, 2, 15, 42.5, (short) 1, "SUM(C2:C3)"), global).toString());
		sheet.addMergeRegion(new Region(4, (short) 0, 5, (short) 2));
		sheet.setFreezePane((short) 1, (short) 0);

		RandomAccessStream buffer = new RandomAccessStream();
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		sheet.output(written, buffer);

		File swap = File.createTempFile("sheet", ".swap");
		try (RandomAccessFile file = new RandomAccessFile(swap, "rw")) {
			sheet.output(file, buffer);
		}
		Worksheet back = new Worksheet("Other");
		try (RandomAccessFile file = new RandomAccessFile(swap, "r")) {
			back.input(file, buffer, 0);
		}
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		back.output(again, buffer);
		swap.delete();

		assertArrayEquals(written.toByteArray(), again.toByteArray());
		// the repeated text went to the shared strings, the formula was compiled (SUM of an area)
		assertNotNull(global.sharedStrings);
		assertEquals(4, back.getMergeRegionAt(0).rowFrom);
		String records = new String(written.toByteArray(), "ISO-8859-1");
		assertTrue(records.contains(new String(new byte[] {0x25, 1, 0, 2, 0, 2, (byte) 0xC0, 2, (byte) 0xC0, 0x42, 1, 4, 0}, "ISO-8859-1")));
	}

	/** A formula naming the sheet "Sheet" (a part of its default name Sheet1) and a power of ten compiles. */
	@Test(timeout = 10000)
	public void aFormulaNamingTheSheetSheetCompiles() throws Exception {
		GlobalWorksheet global = new GlobalWorksheet();
		global.setSheetName(0, "Sheet");
		Formula f = new Formula(0, 0, 15, 1, (short) 1, "Sheet!C2*1E-3");
		assertEquals("", new Worksheet("Sheet").addFormula(f, global).toString());
		assertEquals("Sheet1!C2*1E-3", f.text);
	}
}
