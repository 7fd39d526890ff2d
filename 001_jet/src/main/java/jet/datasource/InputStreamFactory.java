package jet.datasource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the stream an XML or hierarchical data source reads its records from.
 */
public interface InputStreamFactory {

	public InputStream getInputStream() throws IOException;
}
