package jet.util;

/**
 * What an export learns from the engine that runs it: the page it was asked to export.
 */
public class ExportEngineInfo {

	private int exportPageNumber;

	public void setExportPageNumber(int n) {
		exportPageNumber = n;
	}
}
