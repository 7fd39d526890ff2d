/*
 * Builds paged results with PagedResult, exports each through export and reads the written records
 * back with XlsRecords to check every text's sheet, row, column and value. The tests vary one
 * input at a time: the header's rows per sheet, empty pages between full ones, a field holding a
 * database number, predefined row and column indexes with a sub report, and a summary field the
 * communicator reports for a template index. Most assertions compare places with each other rather
 * than with fixed rows, and many carry the whole cell list as their message so a failure shows
 * what was written.
 */
package jet.export.excel.v7x;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import jet.bean.ExcelParameter;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.export.PagedResult;
import jet.report.xls.XlsRecords;

/** A two-page result exported to .xls and read back from its records. */
public class ExportToXlsTest {

	/**
	 * Each call uses a fresh temporary directory and passes the path without an extension, then
	 * reads "out.xls", so the exporter is expected to add the extension itself.
	 */
	public static XlsRecords export(Communicator commu) throws Exception {
		File dir = Files.createTempDirectory("xls").toFile();
		new ExportToXls(commu, new ExcelParameter()).exportToFile(new File(dir, "out").getPath());
		return new XlsRecords(new File(dir, "out.xls"));
	}

	@Test
	public void pagesGoDownOneSheetWithTheirTexts() throws Exception {
		// With the header's rows per sheet left unchanged, the test expects both pages on one
		// sheet.
		XlsRecords xls = export(PagedResult.twoPages());
		assertEquals(1, xls.sheetNames.size());
		XlsRecords.Cell title = xls.find("Sales report"), total = xls.find("Total 42"), second = xls.find("Second page");
		assertNotNull(xls.cells.toString(), title);
		assertNotNull(xls.cells.toString(), total);
		assertNotNull(xls.cells.toString(), second);
		// the total is below the title and further right; the second page's text comes after both
		assertTrue(total.row > title.row && total.col > title.col);
		assertTrue(second.row > total.row);
		assertEquals(0, second.sheet);
	}

	@Test
	public void aPagePastRowsPerSheetStartsANewSheet() throws Exception {
		Communicator commu = PagedResult.twoPages();
		// One row per sheet: the first page already fills sheet 0, so the second page has to open
		// sheet 1.
		commu.getHeaderInfo(0).setRowsPerSheet(1);
		XlsRecords xls = export(commu);
		assertEquals(2, xls.sheetNames.size());
		assertEquals(0, xls.find("Total 42").sheet);
		// the second page starts the second sheet at its top
		XlsRecords.Cell second = xls.find("Second page");
		assertEquals(1, second.sheet);
		assertEquals(0, second.row);
		// an empty page after the full sheet still leaves it: the next page neither overwrites it
		List pages = new ArrayList();
		// This reuses the first page object; communicator(pages) then points its data stream at
		// the new communicator's.
		pages.add(commu.getPage(1));
		// An empty page follows the full sheet; the third page still has to land past sheet 0
		// without overwriting the title.
		pages.add(PagedResult.page(2, new Object[0][]));
		pages.add(PagedResult.page(3, new Object[][] { {"Third page", 96, 96} }));
		commu = PagedResult.communicator(pages);
		commu.getHeaderInfo(0).setRowsPerSheet(1);
		xls = export(commu);
		assertNotNull(xls.cells.toString(), xls.find("Sales report"));
		assertTrue(xls.find("Third page").sheet > 0);
	}

	@Test
	public void aDatabaseNumberIsWrittenAsANumberAndAnEmptyPageTakesNoRows() throws Exception {
		List pages = new ArrayList();
		DSPage first = PagedResult.page(1, new Object[][] { {"First page", 96, 96} });
		// A DSDBField carrying a DbDouble is expected as a numeric cell, found by Double 1234.5,
		// not as its formatted text "1,234.5".
		DSDBField amount = new DSDBField();
		amount.setTemplate(new PagedResult.Template(PagedResult.FIELD));
		amount.setText("1,234.5");
		DbDouble value = new DbDouble(new DbColDesc("AMOUNT", Types.DOUBLE, 15, 2));
		value.set(Double.valueOf(1234.5));
		amount.setValue(value);
		// Same y as "First page" (96 pixels), so both are expected on one row.
		amount.setBounds(PagedResult.u(480), PagedResult.u(96), PagedResult.u(200), PagedResult.u(24));
		((jet.datastream.DSContainer) first.getChildren().get(0)).add(amount);
		pages.add(first);
		pages.add(PagedResult.page(2, new Object[0][]));
		pages.add(PagedResult.page(3, new Object[][] { {"Third page", 96, 96} }));
		XlsRecords xls = export(PagedResult.communicator(pages));
		XlsRecords.Cell number = xls.find(Double.valueOf(1234.5));
		assertNotNull(xls.cells.toString(), number);
		assertEquals(xls.find("First page").row, number.row);
		// The empty page 2 sits between them, yet "Third page" lands one row below "First page":
		// the empty page adds no rows.
		assertEquals(xls.find("First page").row + 1, xls.find("Third page").row);
	}

	@Test
	public void predefinedColumnsPlaceEachFieldInItsColumn() throws Exception {
		Communicator commu = PagedResult.twoPages();
		// Predefined columns with two widths; fields then take their place from RowIndex and
		// ColumnIndex, both counted from 1.
		commu.getHeaderInfo(0).setPreDefinedCol(true);
		commu.getHeaderInfo(0).setColWidthList("10,20");
		// each field names its row and column (from 1): the title and the total share row 1
		String[][] places = { {"Sales report", "1", "2"}, {"Total 42", "1", "1"}, {"Second page", "1", "1"} };
		// The section is child 0 of every page built by PagedResult.page, so its children are the
		// text fields, matched here by text.
		for (int pg = 1; pg <= 2; pg++) {
			java.util.Vector fields = ((jet.datastream.DSContainer) commu.getPage(pg).getChildren().get(0)).getChildren();
			for (int i = 0; i < fields.size(); i++) {
				jet.datastream.DSField f = (jet.datastream.DSField) fields.get(i);
				for (int k = 0; k < places.length; k++)
					if (places[k][0].equals(f.getText())) {
						f.setRuntimeProperty("RowIndex", Integer.valueOf(places[k][1]));
						f.setRuntimeProperty("ColumnIndex", Integer.valueOf(places[k][2]));
					}
			}
		}
		// a sub report in row 2, its section holding one field: laid out in the row below the title
		jet.datastream.DSSubReport sub = new jet.datastream.DSSubReport();
		sub.setTemplate(new PagedResult.Template(45));
		sub.setBounds(PagedResult.u(96), PagedResult.u(400), PagedResult.u(400), PagedResult.u(100));
		sub.setRuntimeProperty("RowIndex", Integer.valueOf(2));
		sub.setRuntimeProperty("ColumnIndex", Integer.valueOf(1));
		// Page 9 is built only for its section, which moves into the sub report; "Inside sub"
		// takes row 1 within it, one row below the title's row.
		DSPage inner = PagedResult.page(9, new Object[][] { {"Inside sub", 10, 10} });
		jet.datastream.DSContainer innerSection = (jet.datastream.DSContainer) inner.getChildren().get(0);
		jet.datastream.DSField inside = (jet.datastream.DSField) innerSection.getChildren().get(0);
		inside.setRuntimeProperty("RowIndex", Integer.valueOf(1));
		inside.setRuntimeProperty("ColumnIndex", Integer.valueOf(1));
		sub.add(innerSection);
		((jet.datastream.DSContainer) commu.getPage(1).getChildren().get(0)).add(sub);
		XlsRecords xls = export(commu);
		XlsRecords.Cell title = xls.find("Sales report"), total = xls.find("Total 42"), second = xls.find("Second page");
		// Cells count from 0: ColumnIndex 2 gives column 1 and ColumnIndex 1 gives column 0.
		assertEquals(xls.cells.toString(), 1, title.col);
		assertEquals(0, total.col);
		assertEquals(title.row, total.row);
		assertEquals(0, second.col);
		assertTrue(second.row > title.row);
		assertEquals(xls.cells.toString(), title.row + 1, xls.find("Inside sub").row);
	}

	/**
	 * A Sum of a column (a summary field, as the communicator tells it) is written
	 * as a FORMULA record, SUM of the block of the column's cells above it, which add up to the sum.
	 */
	@Test
	public void aSumOfAColumnIsWrittenAsAFormulaOverItsCells() throws Exception {
		// One section holds three detail values and a fourth, 60.5, equal to 10 + 20 + 30.5.
		DSPage page = PagedResult.page(1, new Object[][] { {"Amounts", 96, 48} });
		jet.datastream.DSSection section = (jet.datastream.DSSection) page.getChildren().get(0);
		section.setTemplate(new PagedResult.Template(519));
		PagedResult.Template detail = new PagedResult.Template(258), total = new PagedResult.Template(258);
		double[] values = {10, 20, 30.5, 60.5};
		for (int i = 0; i < values.length; i++) {
			DSDBField f = new DSDBField();
			// The detail fields share template index 1 and the total has index 2, the key under
			// which summaries holds the sum table.
			f.setTemplate(i < 3 ? detail : total);
			f.setTemplateIndex((short) (i < 3 ? 1 : 2));
			f.setRuntimeProperty("ColumnName", "AMOUNT");
			f.setText(String.valueOf(values[i]));
			DbDouble value = new DbDouble(new DbColDesc("AMOUNT", Types.DOUBLE, 15, 2));
			value.set(Double.valueOf(values[i]));
			f.setValue(value);
			// Rows step 24 pixels, the field height: y = 96, 120, 144, 168, so each value is
			// expected on its own row.
			f.setBounds(PagedResult.u(96), PagedResult.u(96 + 24 * i), PagedResult.u(200), PagedResult.u(24));
			section.add(f);
		}
		// The communicator returns this table from getFldSummaryInfo when its second argument is
		// 2; it names the column AMOUNT and the function "Sum".
		java.util.Hashtable sum = new java.util.Hashtable();
		sum.put(Integer.valueOf(0), "AMOUNT");
		sum.put(Integer.valueOf(1), "Sum");
		sum.put(Integer.valueOf(2), "");
		java.util.Hashtable summaries = new java.util.Hashtable();
		summaries.put(Integer.valueOf(2), sum);
		List pages = new ArrayList();
		pages.add(page);
		XlsRecords xls = export(PagedResult.communicator(pages, summaries));
		// the total is a FORMULA (not its 0 placeholder): SUM (function 4) of one block of its own sheet
		assertEquals(xls.cells.toString(), 1, xls.formulas.size());
		XlsRecords.Cell formula = (XlsRecords.Cell) xls.formulas.get(0);
		// The test reads the token bytes in little-endian order: shorts at 1 and 3 as first and
		// last row, the low byte of the short at 5 as the column, and the short at 11 as the
		// function number.
		java.nio.ByteBuffer t = java.nio.ByteBuffer.wrap((byte[]) formula.value).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		assertEquals(0x25, t.get(0));
		assertEquals(4, t.getShort(11));
		// Adding the numeric cells in that column between the two rows must give 60.5, so the
		// block covers the three detail cells: 10 + 20 + 30.5.
		double sumOfBlock = 0;
		for (int i = 0; i < xls.cells.size(); i++) {
			XlsRecords.Cell c = (XlsRecords.Cell) xls.cells.get(i);
			if (c.col == (t.getShort(5) & 0xff) && c.row >= t.getShort(1) && c.row <= t.getShort(3))
				sumOfBlock += ((Double) c.value).doubleValue();
		}
		assertEquals(60.5, sumOfBlock, 0);
		// The formula sits one row below the last detail value.
		assertEquals(xls.find(Double.valueOf(30.5)).row + 1, formula.row);
	}
}
