package jet.web.dhtml;

import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetObject;
import jet.datastream.JRObjectResult;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;

/**
 * The web actions of a sheet's interactive controls (buttons, lists, check boxes ...): the page
 * scripts that report a control's events, and the handling of such a report. In a portlet the
 * scripts are prefixed with the portlet's namespace and post to its action path.
 */
public class DHTMLWebAction
{
	/** The page events by the renderers' event type. */
	static final String[] EVENTS = {"onclick", "ondblclick", "onchange", "onfocus", "onblur", "onmouseover",
		"onmouseout", "onkeypress"};

	private String namespace = "";
	private String portletActionPath;
	private String functionPrefix = "";

	public void setNamespace(String namespace)
	{
		this.namespace = namespace == null ? "" : namespace;
	}

	public void setPortletActionPath(String path)
	{
		this.portletActionPath = path;
	}

	/** Prepares the scripts' prefix after the namespace is set. */
	public void init()
	{
		functionPrefix = namespace.length() == 0 ? "" : namespace + "_";
	}

	/** The page event of a renderer event type. */
	static String eventName(int eventType)
	{
		return eventType >= 0 && eventType < EVENTS.length ? EVENTS[eventType] : "on" + eventType;
	}

	/**
	 * The event attributes of a control: {page event, script} for each event its renderer binds an
	 * action to; the script reports the control (dsId), the event type and the item's index.
	 */
	public String[][] buildActionList(RptRenderer renderer, String dsId) throws JDException
	{
		Vector items = renderer == null ? null : renderer.getSupportEvents();
		Vector ret = new Vector();
		for (int i = 0; items != null && i < items.size(); i++)
		{
			RptEventToActionItem item = (RptEventToActionItem) items.get(i);
			if (item.getRefAction() == null)
				continue;
			ret.add(new String[] {eventName(item.getEventType()),
				functionPrefix + "doWebAction(event,'" + dsId + "'," + item.getEventType() + "," + i + ");"});
		}
		return (String[][]) ret.toArray(new String[ret.size()][]);
	}

	/**
	 * Handles the report of a control's event: finds the action bound to item index of the
	 * control's current renderer and answers with it (its instance name, the event, the item and
	 * the action's parameters) and the report to redraw. An unknown control or item fails.
	 */
	public Hashtable action(String dsId, String eventType, int index, String actParams, String sessionId,
			String rptSetId, String rptId) throws JDException
	{
		DHTMLRptSheet sheet = DHTMLService.getInstance().getDHTMLRptSheet(sessionId, rptSetId, rptId);
		JRObjectResult obj = sheet == null ? null : sheet.getRstObj(dsId);
		RptRenderer renderer = obj == null ? null : currentRenderer(obj.getTemplate());
		Vector items = renderer == null ? null : renderer.getSupportEvents();
		if (items == null || index < 0 || index >= items.size())
			throw new JDException(new IllegalArgumentException("no web action " + index + " on " + dsId));
		RptEventToActionItem item = (RptEventToActionItem) items.get(index);
		RptAction action = item.getRefAction();
		Hashtable ret = new Hashtable();
		ret.put("dsid", dsId);
		ret.put("eventType", eventType == null ? String.valueOf(item.getEventType()) : eventType);
		ret.put("idx", String.valueOf(index));
		if (action instanceof JetObject && ((JetObject) action).getInstName() != null)
			ret.put("action", ((JetObject) action).getInstName());
		if (actParams != null)
			ret.put("actParams", actParams);
		ret.put("refreshDIVs", "|report|");
		ret.put("targeturi", "actionjsp/refresh.jsp");
		return ret;
	}

	/** The renderer a template shows its object with now, or null. */
	static RptRenderer currentRenderer(Object template)
	{
		if (!(template instanceof JetObject))
			return null;
		Vector children = ((JetObject) template).getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.get(i) instanceof JetRptMode)
				return ((JetRptMode) children.get(i)).getCurrentRender();
		return null;
	}

	/** The parts of a text between the separators (a trailing separator ends the last part). */
	public static Object[] splitStr(String s, String sep)
	{
		Vector v = new Vector();
		if (s != null)
		{
			int from = 0;
			for (int i = s.indexOf(sep); i >= 0; i = s.indexOf(sep, from))
			{
				v.add(s.substring(from, i));
				from = i + sep.length();
			}
			if (from < s.length())
				v.add(s.substring(from));
		}
		return v.toArray();
	}
}
