package jet.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.FileLockInterruptionException;
import java.util.ArrayList;
import java.util.List;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.util.EngineErrorListener;

/**
 * Base of the exporters: holds the communicator of the paged result and the error listeners, and
 * the checks and error mapping all exporters share.
 */
public abstract class AbstractExporter implements Exporter {

	/** The communicator of the result being exported. */
	protected Communicator _commu;

	protected EngineErrorListener[] listeners;

	public void setListeners(EngineErrorListener[] listeners) {
		this.listeners = listeners;
	}

	/** Waits until the engine has finished the result, so every page can be read. */
	protected void waitCommunicator() {
		if (_commu != null && !_commu.isEngineFinished()) {
			_commu.waitFinished();
		}
	}

	/** Refuses an empty file name and a name whose folder does not exist. */
	protected void checkFilePathExist(String fileName) throws ExpException {
		if (fileName == null || fileName.length() == 0) {
			throw new ExpException(406003);
		}
		File parent = new File(fileName).getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 4406004, fileName);
			}
			throw new ExpException(406005, new Object[] {fileName});
		}
	}

	/** Refuses a missing output stream. */
	protected void checkOutputStream(OutputStream os) throws ExpException {
		if (os == null) {
			throw new ExpException(406004);
		}
	}

	/**
	 * Always throws: a stream failure maps to one code; a file failure is told apart by its type,
	 * and a missing file or an interrupted lock carries the path.
	 */
	protected void treatIOException(IOException e, String path, boolean toFile) throws ExpException {
		if (JRLog.isError(2)) {
			JRLog.error(2, e);
		}
		if (!toFile) {
			throw new ExpException(406009, e);
		} else if (e instanceof FileNotFoundException) {
			throw new ExpException(406005, new Object[] {path}, e);
		} else if (e instanceof FileLockInterruptionException) {
			throw new ExpException(406006, new Object[] {path}, e);
		} else if (e instanceof InterruptedIOException) {
			throw new ExpException(406007, e);
		} else {
			throw new ExpException(406008, e);
		}
	}

	/** The writing of an exporter that writes one stream (see exportToOneFile and exportToOneStream). */
	protected interface StreamWriter {
		void write(OutputStream out) throws IOException, ExpException, JRStopEngineException;
	}

	/** Writes one file by the writer, closes it (on a failure too) and answers its name. */
	protected List exportToOneFile(String fileName, StreamWriter writer) throws ExpException, JRStopEngineException {
		checkFilePathExist(fileName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			writer.write(out);
			out.close();
			out = null;
		} catch (IOException e) {
			treatIOException(e, fileName, true);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		List files = new ArrayList(1);
		files.add(fileName);
		return files;
	}

	/** Writes to the caller's stream by the writer and leaves the stream open. */
	protected void exportToOneStream(OutputStream os, StreamWriter writer) throws ExpException, JRStopEngineException {
		checkOutputStream(os);
		try {
			writer.write(os);
		} catch (IOException e) {
			treatIOException(e, null, false);
		}
	}

	/** Traces the export's progress and, when asked, the memory in use. */
	protected void showingWaitMessage(boolean memory, String message) {
		if (JRLog.isTrace(5)) {
			if (memory) {
				Runtime rt = Runtime.getRuntime();
				message = message + " (used memory " + (rt.totalMemory() - rt.freeMemory()) + ")";
			}
			JRLog.trace(5, message);
		}
	}
}
