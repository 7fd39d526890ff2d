package jet.ie;

/**
 * Creates the writers of saved results (RST) by type: 1 is the block layout of RSTExporter.
 */
public class RSTExporterFactory {

	public static RSTExporter createRSTExporter(int type, String fileName) throws VersionException {
		if (type != 1)
			throw new VersionException(407119);
		return new RSTExporter(fileName);
	}
}
