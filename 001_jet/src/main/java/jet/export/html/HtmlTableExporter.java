package jet.export.html;

import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;

/**
 * Writes a table object for HtmlExporter when tables are written as HTML tables: a table that
 * runs across, or one holding an inline panel. It works on the state that HtmlExporter hands it
 * (copyStateTo) and hands back (copyStateFrom).
 */
public class HtmlTableExporter extends HtmlExporter {

	public HtmlTableExporter(Communicator comm, HtmlParameter param) {
		super(comm, param);
	}

	/** A table that runs across: its objects at their places, in the table's box. */
	void exportNewTableWith_2008horizontal(DSTableObject table) throws JRStopEngineException, IOException,
			InstantiationException, IllegalAccessException, ClassNotFoundException {
		exportContainer(table);
	}

	/**
	 * The rows of a table inside the table tag that the caller wrote: a tr per row, a td per
	 * cell with its spans and size, holding the cell's objects.
	 */
	void writeVGHTable(DSTableObject table, int width, int height) throws JRStopEngineException, IOException,
			InstantiationException, IllegalAccessException, ClassNotFoundException {
		Vector rows = table.getChildren();
		for (int i = 0; i < rows.size(); i++) {
			if (!(rows.elementAt(i) instanceof DSTableRow))
				continue;
			DSTableRow row = (DSTableRow) rows.elementAt(i);
			indent();
			write("<tr>");
			Vector cells = row.getChildren();
			for (int j = 0; j < cells.size(); j++) {
				if (!(cells.elementAt(j) instanceof DSTableCell))
					continue;
				DSTableCell cell = (DSTableCell) cells.elementAt(j);
				indent();
				write((row.isTableHeader() ? "<th" : "<td") + " colspan=\"" + cell.getColSpan() + "\" rowspan=\""
						+ cell.getRowSpan() + "\" style=\"position:relative;width:" + convertUnitToPixel(cell.getWidth())
						+ "px;height:" + convertUnitToPixel(cell.getHeight()) + "px;\">");
				Vector children = cell.getChildren();
				for (int k = 0; k < children.size(); k++) {
					Object o = children.elementAt(k);
					if (o instanceof DSContainer)
						exportContainer((DSContainer) o);
					else
						exportElement((JRObjectResult) o);
				}
				write(row.isTableHeader() ? "</th>" : "</td>");
				outdent();
			}
			newLine();
			write("</tr>");
			outdent();
		}
	}

	/** Whether what was written needs the chart applet's jar beside the pages. */
	boolean needsChartJar() {
		return isChartJarNeeded();
	}
}
