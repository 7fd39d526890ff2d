package jet.web.dhtml.scene.bsfilter;

import java.util.Hashtable;

import jet.dataengine.api.expression.IExpression;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Editor;

/**
 * The dialog that filters the records a component shows (a browse filter): the component, the
 * engine key of its sub report, and the condition edited in an Editor.
 */
public class BSFilterScene extends UIScene
{
	private String rptSetId;
	private String rptName;
	private String compName;
	private String subReportKey;
	private Editor editor;

	/** A dialog on the component of the event's "comp_name" (in "rptsetid", "rptname", "subReportKey"). */
	public BSFilterScene(UISceneContainer container, Event event, String[][] columns, IExpression expression)
	{
		super(container);
		rptSetId = (String) event.getParameter("rptsetid");
		rptName = (String) event.getParameter("rptname");
		compName = (String) event.getParameter("comp_name");
		String key = (String) event.getParameter("subReportKey");
		subReportKey = key == null || key.length() == 0 ? null : key;
		editor = new Editor(container, columns, expression);
	}

	/** The parameters of the filter action: the ids, the component and its new filter expression. */
	public Hashtable toFilterActionParameter()
	{
		Hashtable ret = new Hashtable();
		if (rptSetId != null)
			ret.put("rpt_set_id", rptSetId);
		if (rptName != null)
			ret.put("rpt_name", rptName);
		if (compName != null)
			ret.put("comp_name", compName);
		if (subReportKey != null)
			ret.put("engine_keyword", subReportKey);
		if (editor.toIExpression() != null)
			ret.put("filter_expression", editor.toIExpression());
		return ret;
	}

	public Hashtable process(Event event) throws Throwable
	{
		return editor.process(event);
	}

	public Hashtable getUIScene(Event event) throws Exception
	{
		Hashtable ret = new Hashtable();
		ret.put("sceneid", getId());
		ret.put("editor", editor.getUIScene(event));
		return ret;
	}

	public void update()
	{
	}

	public void myDestroy()
	{
		editor.destroy();
	}
}
