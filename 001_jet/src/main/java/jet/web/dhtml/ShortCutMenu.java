package jet.web.dhtml;

import java.util.Vector;

import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * A shortcut (context) menu of the viewer, or an entry of one: a submenu (type 0), an item
 * (type 1), a check item (type 2) or a split line (type 3), with an id, a text, the script it
 * runs, an icon, a state flag, a checked value ("true"/"false") and an image path. The top menu
 * holds the texts of the session's language.
 */
public class ShortCutMenu
{
	private String id;
	private String text;
	private String action;
	private String icon;
	private int type;
	private boolean flag;
	private String checked;
	private String imagePath;
	private Vector items = new Vector();
	private PropertyMessageResourcesFactory messageFactory;

	/** The top menu, with the texts of the language (null for the default one). */
	public ShortCutMenu(String language)
	{
		this.messageFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(language);
	}

	private ShortCutMenu(ShortCutMenu parent, String id, String text, String action, String icon, int type,
			boolean flag, String checked, String imagePath)
	{
		this.messageFactory = parent.messageFactory;
		this.id = id;
		this.text = text;
		this.action = action;
		this.icon = icon;
		this.type = type;
		this.flag = flag;
		this.checked = checked;
		this.imagePath = imagePath;
	}

	/** Adds an entry and returns it, so that entries can be added below it. */
	public ShortCutMenu addMenuItem(String id, String text, String action, String icon, int type, boolean flag,
			String checked, String imagePath)
	{
		ShortCutMenu item = new ShortCutMenu(this, id, text, action, icon, type, flag, checked, imagePath);
		items.add(item);
		return item;
	}

	public ShortCutMenu addMenuItem(String id, String text, String action, String icon, int type, boolean flag,
			String checked)
	{
		return addMenuItem(id, text, action, icon, type, flag, checked, null);
	}

	public ShortCutMenu addMenuItem(String id, String text, String action, String icon, int type, boolean flag)
	{
		return addMenuItem(id, text, action, icon, type, flag, null, null);
	}

	public ShortCutMenu addMenuItem(String id, String text, String action, String icon, int type)
	{
		return addMenuItem(id, text, action, icon, type, false, null, null);
	}

	/** Adds a split line, unless the menu is empty or already ends with one. */
	public void addSplitLine()
	{
		if (items.isEmpty() || ((ShortCutMenu) items.lastElement()).type == 3)
			return;
		addMenuItem("", "", "", "", 3);
	}

	/** Removes the entry at index i. */
	public void removeMenuItem(int i)
	{
		if (i >= 0 && i < items.size())
			items.remove(i);
	}

	public PropertyMessageResourcesFactory getMessageFactory()
	{
		return messageFactory;
	}

	public int getSubmenuSize()
	{
		return items.size();
	}

	public String getId()
	{
		return id;
	}
}
