package jet.export.excel;

import jet.datastream.DSPage;
import jet.datastream.DSSubReport;

/**
 * Told by the columned Excel export which page and which subreports it is writing, so that links
 * between the columned report's parts can be resolved.
 */
public interface ExportColumnedTool {

	public void setLinkRpCor(DSPage page);

	public void setSubCor(DSSubReport subReport);
}
