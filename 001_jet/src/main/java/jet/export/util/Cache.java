package jet.export.util;

import java.io.File;
import java.io.IOException;

import jet.datastream.DSField;
import jet.datastream.DSParagraph;

/**
 * What an exporter keeps during one export: its temporary folder and files, and the answers it
 * looks up per template.
 */
public interface Cache {

	/** The folder temporary files go to. */
	public File getTemporaryPath();

	/** A new temporary file, deleted when the cache is cleared. */
	public File getNextTemporaryFile() throws IOException;

	/** Whether a paragraph holds a container (a subreport or a table). */
	public boolean hasContainer(DSParagraph paraData);

	/** Whether a field is shown as plain text (its render type is text). */
	public boolean isTextField(DSField field);

	public void clear();
}
