package jet.rptservice.api.exception;

/**
 * Stops a run that needs the user's input: type 0 asks to choose one of several join paths, type 1
 * prompts for parameter values. The run resumes from the break point saved under the scene id.
 */
public class JRInteractionException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int type;
	private final Object[] selectList;
	private final Object paramManager;
	private int sceneId = -1;

	public JRInteractionException(int type, Object[] selectList) {
		this(type, selectList, null);
	}

	/**
	 * @param paramManager the listener that resets dependent parameters while the prompt is open
	 */
	public JRInteractionException(int type, Object[] selectList, Object paramManager) {
		super("interaction " + type);
		this.type = type;
		this.selectList = selectList;
		this.paramManager = paramManager;
	}

	public int getType() {
		return type;
	}

	/** The join paths (type 0) or the parameter descriptions (type 1) to choose from. */
	public java.util.List getSelectList() {
		return selectList == null ? null : java.util.Arrays.asList(selectList);
	}

	public Object getParamManager() {
		return paramManager;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}
}
