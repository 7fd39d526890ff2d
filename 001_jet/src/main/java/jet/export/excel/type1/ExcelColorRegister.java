package jet.export.excel.type1;

import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.util.ExportUtil;

/**
 * The first pass of a "match layout" export over each page: it adds every exported object's
 * colors to the workbook's palette, and hands each container that goes to a sheet of its own
 * (ExcelCache.isSplit) to the exporter, which lays that sheet's columns out.
 */
public class ExcelColorRegister {

	private final ExportToXlsType1 exporter;
	private final ExcelColor color;
	private final ExcelFomular formular;
	private final ExcelCache cache;

	public ExcelColorRegister(ExportToXlsType1 exporter, ExcelColor color, ExcelFomular formular, ExcelCache cache) {
		this.exporter = exporter;
		this.color = color;
		this.formular = formular;
		this.cache = cache;
	}

	public void registerColorForPage(DSPage page) throws IOException, JRStopEngineException {
		register(page);
	}

	private void register(DSContainer container) throws IOException, JRStopEngineException {
		Vector children = container.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			JRObjectResult obj = ExportUtil.getRealObject((JRObjectResult) children.elementAt(i));
			if (obj == null || !cache.isExport(obj))
				continue;
			if (obj instanceof DSContainer) {
				if (cache.isSplit((DSContainer) obj)) {
					exporter.setIsLogicSplit(true);
					exporter.addContainer((DSContainer) obj);
				}
				register((DSContainer) obj);
			} else {
				color.register(obj);
			}
		}
	}
}
