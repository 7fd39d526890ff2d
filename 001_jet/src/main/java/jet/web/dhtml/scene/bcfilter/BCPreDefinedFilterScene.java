package jet.web.dhtml.scene.bcfilter;

import java.util.Hashtable;

import jet.dataengine.api.expression.IExpression;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Editor;

/**
 * The part of the business-catalog filter dialog that shows one filter: its condition in an
 * Editor, its description, and whether it may be edited (only User Defined may).
 */
public class BCPreDefinedFilterScene extends UIScene
{
	private BCFilterScene owner;
	private Editor editor;
	private String describe = "";
	private boolean readOnly;

	public BCPreDefinedFilterScene(BCFilterScene owner, UISceneContainer container, String[][] columns,
			IExpression expression)
	{
		super(container);
		this.owner = owner;
		this.editor = new Editor(container, columns, expression);
	}

	public Editor getEditor()
	{
		return editor;
	}

	public IExpression toIExpression()
	{
		return editor.toIExpression();
	}

	public void setDescribe(String describe)
	{
		this.describe = describe == null ? "" : describe;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	/** What the dialog shows of the filter: the ids, the condition, the description and the read-only flag. */
	public Hashtable toHashtable()
	{
		Hashtable ret = new Hashtable();
		ret.put("sceneid", getId());
		ret.put("editorid", editor.getId());
		ret.put("expression", editor.getExpressionText());
		ret.put("describe", describe);
		ret.put("readonly", String.valueOf(readOnly));
		return ret;
	}

	public Hashtable process(Event event) throws Throwable
	{
		return editor.process(event);
	}

	public Hashtable getUIScene(Event event) throws Exception
	{
		return toHashtable();
	}

	public void update()
	{
	}

	public void myDestroy()
	{
		editor.destroy();
	}
}
