package jet.export;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.FileLockInterruptionException;

import com.mirevo.util.JRLog;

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
