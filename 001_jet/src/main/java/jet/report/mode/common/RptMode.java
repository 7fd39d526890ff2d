package jet.report.mode.common;

/**
 * A mode: the renderers an object can be shown with, one of them current.
 */
public interface RptMode {

	public int getRenderCount();

	public RptRenderer getCurrentRender();

	public int getCurrentRenderIndex();

	public void setCurrentRendererAt(int index);

	/** The position of the renderer of that type, -1 if the mode has none. */
	public int getRenderPositionByType(int renderType);

	public RptRenderer getRenderByType(int renderType);
}
