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
}
