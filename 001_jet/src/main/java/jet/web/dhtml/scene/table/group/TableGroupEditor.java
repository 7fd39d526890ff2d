package jet.web.dhtml.scene.table.group;

import java.util.Hashtable;

import jet.reportLogic.objectInfo.TableInfo;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

/**
 * The dialog that edits the groups of a table: it holds the table (instance name and the
 * engine key of its sub report) and the table description the edits build.
 */
public class TableGroupEditor extends UIScene
{
	private String tableInstanceName;
	private String subRptKey;
	private TableInfo tableInfo = new TableInfo();

	/** A dialog on the table of the event's "comp_name" (and "subReportKey"). */
	public TableGroupEditor(UISceneContainer container, Event event)
	{
		super(container);
		tableInstanceName = (String) event.getParameter("comp_name");
		String key = (String) event.getParameter("subReportKey");
		subRptKey = key == null || key.length() == 0 ? null : key;
	}

	public String getTableInstanceName()
	{
		return tableInstanceName;
	}

	public String getSubRptKey()
	{
		return subRptKey;
	}

	public TableInfo getTableInfo()
	{
		return tableInfo;
	}

	public Hashtable process(Event event) throws Throwable
	{
		return null;
	}

	public Hashtable getUIScene(Event event) throws Exception
	{
		Hashtable ret = new Hashtable();
		ret.put("sceneid", getId());
		ret.put("comp_name", tableInstanceName);
		return ret;
	}

	public void update()
	{
	}

	public void myDestroy()
	{
		tableInfo = null;
	}
}
