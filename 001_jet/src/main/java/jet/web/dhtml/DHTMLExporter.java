package jet.web.dhtml;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.ExporterExt;
import com.mirevo.webreport.service.builder.export.RenderBuffer;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;

/**
 * Renders a page of a report sheet as DHTML: it walks the page with the web report's exporter
 * (ExporterExt and its components), with an ExportRuntimeInfo as the context that knows the
 * sheet, and keeps that context for the style sheet and the later look-ups of the page's objects.
 */
public class DHTMLExporter
{
	private ExportRuntimeInfo runtimeInfo;
	private ExporterExt exporter;

	/** The page's HTML (UTF-8). params: the request's export switches (portlet, image url ...). */
	public byte[] exportReport(Communicator comm, DSPage page, DHTMLRptSheet sheet, Map params) throws JDException
	{
		runtimeInfo = new ExportRuntimeInfo(comm, page, sheet, params == null ? new HashMap() : params);
		exporter = new ExporterExt(runtimeInfo);
		// the page's results and their templates get the ids and CSS classes the page and its style sheet name
		if (page != null)
			runtimeInfo.putDSObject(page);
		// the page's results paint (and measure) at the sheet's zoomed resolution while it is walked
		runtimeInfo.setupResolution();
		try
		{
			return exporter.export();
		}
		catch (WRException e)
		{
			throw new JDException(e);
		}
		finally
		{
			runtimeInfo.restoreResolution();
		}
	}

	/** Writes the style rules of the objects of the page last exported. */
	public void publishCss(DHTMLRptSheet sheet, Writer out) throws JDException, IOException
	{
		if (exporter == null)
			return;
		RenderBuffer buffer = new RenderBuffer();
		try
		{
			exporter.generateCSS(buffer);
		}
		catch (WRException e)
		{
			throw new JDException(e);
		}
		out.write(buffer.toString());
	}

	public ExportRuntimeInfo getRuntimeInfo()
	{
		return runtimeInfo;
	}

	/** The image (its source) the page's grid is drawn with: size pixels, in an RGB color. */
	public String getGridImage(int size, int color) throws JDException
	{
		if (runtimeInfo == null)
			return null;
		return runtimeInfo.getGridImage(size, new Color(color));
	}

	/** The object a result stands for: what a reference refers to, else the result itself. */
	public static JRObjectResult getRealObject(JRObjectResult obj)
	{
		while (obj instanceof DSReference && ((DSReference) obj).getRefData() != null)
			obj = ((DSReference) obj).getRefData();
		return obj;
	}

	/**
	 * The op that goes to the detail of an object (104), or 0: only an object in a section of a
	 * group, not in a detail, crosstab, table or page header or footer, and only when going to
	 * detail is allowed.
	 */
	public static int getToDetailOP(JetRptObject object, boolean canGoto)
	{
		Object current = object;
		while (current instanceof JetRptObject && !(current instanceof JetRptReport))
		{
			current = ((JetRptObject) current).getParent();
			if (RptToolkit.isA(current, "JetRptDetailPanel") || RptToolkit.isA(current, "JetRptTableDetail")
					|| RptToolkit.isA(current, "JetRptSectionPageHeader") || RptToolkit.isA(current, "JetRptSectionPageFooter")
					|| current instanceof JetRptCTCrossTab || current instanceof JetRptNewTable)
				break;
			if (current instanceof JetRptSectionObject && canGoto)
			{
				if (RptToolkit.isHDS((JetRptObject) current))
					break;
				return 104;
			}
		}
		return 0;
	}

	public void destroy()
	{
		if (exporter != null)
			exporter.destroy();
		exporter = null;
		runtimeInfo = null;
	}
}
