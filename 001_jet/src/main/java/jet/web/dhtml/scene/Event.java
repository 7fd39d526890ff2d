package jet.web.dhtml.scene;

import java.util.Hashtable;

/**
 * A request sent to a scene: the request's parameters by name.
 */
public class Event
{
	private Hashtable parameters;

	public Event(Hashtable parameters)
	{
		this.parameters = parameters == null ? new Hashtable() : parameters;
	}

	public Object getParameter(String name)
	{
		return name == null ? null : parameters.get(name);
	}
}
