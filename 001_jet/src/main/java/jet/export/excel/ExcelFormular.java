package jet.export.excel;

import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.report.xls.Blank;

/**
 * The summary formulas of an Excel export: the summaries of the report's pages are registered,
 * and the cells of summary fields are written as formulas over the cells they sum.
 */
public interface ExcelFormular {

	void registerFormular(DSPage page);

	void free();

	boolean hasSummary();

	Hashtable getFormulars();

	void setIsColumned(boolean columned);

	void setCurrentPageNumber(int number);

	void getSummary(JRObjectResult result, int sheetNumber) throws IOException;

	void getSubRSum(JRObjectResult result);

	boolean hasSubSummary(JRObjectResult result);

	boolean treatSubSummary(JRObjectResult result, int row, int col, int sheetNumber) throws JRStopEngineException;

	Blank treadSummary(DSDBField field, Blank blank, int row, int col, int sheetNumber);

	void addSummary(DSDBField field, boolean inSummary, Cell cell);

	boolean treatNotColumnedFormular(Cell cell, int row, int col, int sheetNumber) throws JRStopEngineException;

	void getNotColumnedSubSum(JRObjectResult group);
}
