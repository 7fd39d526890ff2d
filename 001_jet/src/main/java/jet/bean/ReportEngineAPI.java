package jet.bean;

import java.util.Vector;

import jet.dataengine.api.DataBlock;
import jet.datastream.Communicator;

/**
 * The API of one report view of a scheduled run: run it (or a bursting block of it), read its
 * result, save it to the RST and RSD files, and the files its exports wrote.
 */
public interface ReportEngineAPI {

	public void runReport();

	/** Marks the view as not run, so the set's run goes on without it. */
	public void ignoreRunReport();

	public void runBurstingReport(DataBlock[] blocks, String rstFilename);

	public Communicator getCommunicator();

	public boolean exportRST() throws Exception;

	public boolean exportRSD() throws Exception;

	public Vector getAllHtmlFile();

	public Vector getAllPdfFile();

	public Vector getAllRtfFile();

	public Vector getAllXlsFile();

	public Vector getAllXMLFile();

	public ReportInfo getReportInfo();

	public void free();

	public boolean exportHtmlBodyToStream(ExportInfo info, java.io.OutputStream out, HtmlParameter param, String dhtmlTarget);

	public boolean exportToHtml(ExportInfo info, HtmlParameter param);

	public Filenames exportToHtmlPipe(ExportInfo info, HtmlParameter param, jet.rptengine.ExportFinishListener listener);

	public void exportToMail(ExportInfo info, MailInformation mInfo) throws Exception;

	public void exportToMultiMail(ExportInfo info, MailInfoTool toolBar) throws Exception;

	public boolean exportToPDF(ExportInfo info, PDFParameter param);

	public boolean exportToFaxServer(ExportInfo info, String faxServer, JRFaxServerInfo fsInfo, JRCoverInfo coverInfo) throws JRFaxServerException;

	public boolean exportToPS(ExportInfo info, PSParameter param);

	public boolean exportToRtf(ExportInfo info, RtfParameter param);

	public boolean exportToText(ExportInfo info, TextParameter param);

	public boolean exportToXls(ExportInfo info, ExcelParameter param);

	public boolean exportToXML(ExportInfo info, XmlParameter param);
}
