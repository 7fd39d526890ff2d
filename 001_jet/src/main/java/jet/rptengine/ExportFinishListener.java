package jet.rptengine;

/**
 * Told when an export running beside the engine (a pipe) has written its last file.
 */
public interface ExportFinishListener {

	public void exportFinished(Object source);
}
