package jet.web.dhtml.scene;

import java.util.Hashtable;

/**
 * A dialog of the DHTML viewer that lives across requests (a filter editor, a business-catalog
 * filter ...). It is registered in its session's scene container under an id, receives the
 * requests sent to that id through process, and answers with the table of the page to show.
 */
public abstract class UIScene
{
	private UISceneContainer container;
	private String id;
	private boolean destroyed;

	protected UIScene(UISceneContainer container)
	{
		this.container = container;
		this.id = container.register(this);
	}

	public String getId()
	{
		return id;
	}

	public String getSessionId()
	{
		return container.getSessionId();
	}

	/** Handles a request sent to the scene; null when nothing changes. */
	public abstract Hashtable process(Event event) throws Throwable;

	/** The table of the page that shows the scene. */
	public abstract Hashtable getUIScene(Event event) throws Exception;

	public abstract void update();

	/** Releases what the scene holds. */
	public abstract void myDestroy();

	/** Releases the scene and removes it from its container. */
	public void destroy()
	{
		if (destroyed)
			return;
		destroyed = true;
		container.unregister(id);
		myDestroy();
	}

	/** The container the scene's own sub scenes (its editors) are registered in. */
	public UISceneContainer getSaveIN()
	{
		return container;
	}
}
