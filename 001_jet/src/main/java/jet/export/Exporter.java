package jet.export;

import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.util.EngineErrorListener;

/**
 * An exporter of a paged result: to a file (returning the names of the files written) or to a
 * stream.
 */
public interface Exporter {

	public List exportToFile(String fileName) throws ExpException, JRStopEngineException;

	public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException;

	public void setListeners(EngineErrorListener[] listeners);
}
