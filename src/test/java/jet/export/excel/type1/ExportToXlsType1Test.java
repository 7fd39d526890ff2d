package jet.export.excel.type1;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.export.PagedResult;
import jet.report.xls.XlsRecords;

/** A two-page result exported "matching the layout" and read back from the records. */
public class ExportToXlsType1Test {

	private static XlsRecords export(int rowsPerSheet) throws Exception {
		Communicator commu = PagedResult.twoPages();
		commu.getHeaderInfo(0).setRowsPerSheet(rowsPerSheet);
		File dir = Files.createTempDirectory("xls1").toFile();
		new ExportToXlsType1(commu, new ExcelParameter()).exportToFile(new File(dir, "out").getPath());
		return new XlsRecords(new File(dir, "out.xls"));
	}

	@Test
	public void objectsKeepTheirPlacesOnTheGrid() throws Exception {
		XlsRecords xls = export(100);
		assertEquals(1, xls.sheetNames.size());
		XlsRecords.Cell title = xls.find("Sales report"), total = xls.find("Total 42"), second = xls.find("Second page");
		assertNotNull(xls.cells.toString(), title);
		assertNotNull(xls.cells.toString(), total);
		assertNotNull(xls.cells.toString(), second);
		// the total starts right of the title's right edge (its own column) and on a lower row,
		// with the gap between them kept as a row
		assertTrue(xls.cells.toString(), total.col > title.col + 1 && total.row > title.row + 1);
		// the second page's text is under the first page's, in the title's column
		assertEquals(title.col, second.col);
		assertTrue(second.row > total.row);
	}

	@Test
	public void aFullSheetContinuesOnTheNextOne() throws Exception {
		XlsRecords xls = export(2);
		assertEquals(2, xls.sheetNames.size());
		assertEquals(0, xls.find("Total 42").sheet);
		XlsRecords.Cell second = xls.find("Second page");
		assertEquals(1, second.sheet);
		assertEquals(0, second.row);
	}

	@Test
	public void aSubReportNamingASheetGoesToThatSheet() throws Exception {
		java.util.List pages = new java.util.ArrayList();
		jet.datastream.DSPage first = PagedResult.page(1, new Object[][] { {"First page", 96, 96} });
		jet.datastream.DSSubReport sub = new jet.datastream.DSSubReport();
		sub.setTemplate(new PagedResult.Template(33));
		sub.setBounds(PagedResult.u(96), PagedResult.u(200), PagedResult.u(400), PagedResult.u(100));
		sub.setRuntimeProperty("SheetName", "Detail");
		jet.datastream.DSField inside = new jet.datastream.DSField();
		inside.setTemplate(new PagedResult.Template(PagedResult.FIELD));
		inside.setText("Inside sub");
		inside.setBounds(PagedResult.u(10), PagedResult.u(10), PagedResult.u(200), PagedResult.u(24));
		sub.add(inside);
		((jet.datastream.DSContainer) first.getChildren().get(0)).add(sub);
		pages.add(first);
		Communicator commu = PagedResult.communicator(pages);
		commu.getHeaderInfo(0).setRowsPerSheet(100);
		File dir = Files.createTempDirectory("xls1").toFile();
		new ExportToXlsType1(commu, new ExcelParameter()).exportToFile(new File(dir, "out").getPath());
		XlsRecords xls = new XlsRecords(new File(dir, "out.xls"));
		assertEquals(2, xls.sheetNames.size());
		String sheet = (String) xls.sheetNames.get(1);
		assertTrue(sheet, sheet.startsWith("Detail"));
		assertEquals(1, xls.find("Inside sub").sheet);
		// the main sheet keeps the sub report's place, showing its sheet's name with a link to it
		assertEquals(0, xls.find(sheet).sheet);
		byte[] b = Files.readAllBytes(new File(dir, "out.xls").toPath());
		// the HLINK record holds the target as UTF-16, at an even or an odd offset of the file
		String text = new String(b, "UTF-16LE") + new String(b, 1, b.length - 1, "UTF-16LE");
		assertTrue(text.contains(sheet + "!A1"));
	}
}
