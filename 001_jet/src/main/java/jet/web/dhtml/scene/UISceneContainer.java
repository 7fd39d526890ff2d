package jet.web.dhtml.scene;

import java.util.Hashtable;

import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

/**
 * The scenes of one DHTML session, by id. DispatchMessage routes a request to the scene its
 * "sceneid" names, or opens a new scene for a request that activates one.
 */
public class UISceneContainer
{
	private DHTMLSession session;
	private Hashtable scenes = new Hashtable();
	private int lastId = 0;

	public UISceneContainer(DHTMLSession session)
	{
		this.session = session;
	}

	public String getSessionId()
	{
		return session.getSessionId();
	}

	public synchronized String register(UIScene scene)
	{
		String id = "scene" + (++lastId);
		scenes.put(id, scene);
		return id;
	}

	synchronized void unregister(String id)
	{
		if (id != null)
			scenes.remove(id);
	}

	public UIScene getUIScene(String id)
	{
		return id == null ? null : (UIScene) scenes.get(id);
	}

	/**
	 * A request with the id of a live scene goes to that scene: its answer, or the scene's page
	 * when it answers null. A request that activates the business-catalog filter opens a new
	 * filter scene and answers with its page. Anything else gets an empty table.
	 */
	public Hashtable DispatchMessage(Event event) throws Exception
	{
		try
		{
			UIScene scene = getUIScene((String) event.getParameter("sceneid"));
			if (scene != null)
			{
				Hashtable ret = scene.process(event);
				return ret != null ? ret : scene.getUIScene(event);
			}
			if ("activate_bcfilter".equals(event.getParameter("event_type")))
			{
				scene = new BCFilterScene(this, event);
				return scene.getUIScene(event);
			}
			return new Hashtable();
		}
		catch (Exception e)
		{
			throw e;
		}
		catch (Throwable t)
		{
			throw new Exception(t);
		}
	}
}
