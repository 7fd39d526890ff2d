package jet.export.html;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.export.ExpException;
import jet.util.TempFile;

/**
 * Writes the drill-down pages of an HTML export, each into its own file beside the main pages
 * (the name of its DrillDownPage). It shares the main exporter's styles, images and list of
 * written files (HtmlExporter.createDrillPageExporter hands them over).
 */
public class HtmlDrillPageExporter extends HtmlExporter {

	public HtmlDrillPageExporter(Communicator comm, HtmlParameter param, String filename) throws ExpException {
		super(comm, param);
		_filename = filename;
		init(false);
	}

	/** Writes one drill-down page (found from page parentPage of the main result) to its file. */
	void exportDrillPage(DrillDownPage dp, int parentPage) throws ExpException, IOException, JRStopEngineException {
		if (dp == null || dp.page == null)
			return;
		if (outputFile == null)
			outputFile = new TempFile(ReportEnv.temporaryPath, _exportFileNameHeader + "_drill").createTempFile();
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), _encoding));
		try {
			int top = exportPage(dp.page, 0);
			writer.flush();
			String file = _exportPath == null ? dp.name : _exportPath + File.separatorChar + dp.name;
			writeHtmlFile(file, null, _cssBuffer, dp.anchorName, top);
		} finally {
			writer.close();
		}
	}
}
