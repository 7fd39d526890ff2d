package jet.bean;

import java.io.Serializable;

/**
 * The settings of an Excel export: how texts wrap in their cells, BIFF8 or the older layout, the
 * page header and footer printed, the newer "match layout" export, whether repeated texts are
 * shared, the export's parameter, whether gridlines are printed and shapes exported.
 */
public class ExcelParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private int wordWrapType;
	private boolean biff8;
	private String printPageHeader;
	private String printPageFooter;
	private boolean newExcelLayout;
	private boolean shareLabel;
	private int param;
	private boolean printGridlines;
	private boolean exportShape = true;

	public int getWordWrapType() {
		return wordWrapType;
	}

	public void setWordWrapType(int type) {
		wordWrapType = type;
	}

	public void setBiff8(boolean b) {
		biff8 = b;
	}

	public void setPrintPageHeaderAndFooter(String header, String footer) {
		printPageHeader = header;
		printPageFooter = footer;
	}

	public String getPrintPageHeader() {
		return printPageHeader;
	}

	public String getPrintPageFooter() {
		return printPageFooter;
	}

	public void setNewExcelLayout(boolean b) {
		newExcelLayout = b;
	}

	public boolean isShareLabel() {
		return shareLabel;
	}

	public void setShareLable(boolean b) {
		shareLabel = b;
	}

	public void setParam(int p) {
		param = p;
	}

	public boolean isPrintGridlines() {
		return printGridlines;
	}

	public void setPrintGridlinesAble(boolean b) {
		printGridlines = b;
	}

	public boolean isExportShape() {
		return exportShape;
	}
}
