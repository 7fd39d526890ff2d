package jet.web.dhtml.scene.filter;

import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

/**
 * The condition editor of the filter dialogs: it holds the filter expression being edited over
 * a list of columns ({name, name shown, SQL type, input format, handle, formula} rows).
 */
public class Editor extends UIScene
{
	private String[][] columns;
	private IExpression expression;

	public Editor(UISceneContainer container, String[][] columns, IExpression expression)
	{
		super(container);
		this.columns = columns == null ? new String[0][] : columns;
		this.expression = expression;
	}

	public IExpression toIExpression()
	{
		return expression;
	}

	/** The expression as text; "" for none. */
	public String getExpressionText()
	{
		try {
			return expression == null ? "" : expression.toExpString();
		} catch (ConditionException e) {
			return "";
		}
	}

	/**
	 * "checkWholeAvailable": whether every column the expression names is one of the editor's
	 * columns ("available" "true" or "false", and the first missing one in "column").
	 */
	public Hashtable process(Event event) throws Throwable
	{
		String type = (String) event.getParameter("type");
		if (!"checkWholeAvailable".equals(type))
			return null;
		Hashtable ret = new Hashtable();
		String missing = null;
		String text = getExpressionText();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("@?\"?([A-Za-z_][\\w.]*)\"?\\s*(=|<>|<|>|in\\b|like\\b|between\\b|is\\b|not\\b)",
				java.util.regex.Pattern.CASE_INSENSITIVE).matcher(text);
		while (missing == null && m.find())
			if (!hasColumn(m.group(1)))
				missing = m.group(1);
		ret.put("available", String.valueOf(missing == null));
		if (missing != null)
			ret.put("column", missing);
		return ret;
	}

	private boolean hasColumn(String name)
	{
		for (int i = 0; i < columns.length; i++)
			if (columns[i] != null && columns[i].length > 0
					&& (name.equalsIgnoreCase(columns[i][0]) || (columns[i].length > 4 && name.equalsIgnoreCase(columns[i][4]))))
				return true;
		return false;
	}

	public Hashtable getUIScene(Event event) throws Exception
	{
		Hashtable ret = new Hashtable();
		ret.put("sceneid", getId());
		ret.put("expression", getExpressionText());
		return ret;
	}

	public void update()
	{
	}

	public void myDestroy()
	{
		expression = null;
	}
}
