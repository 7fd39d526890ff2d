package jet.web.dhtml;

import java.util.Vector;

import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * An entry of the viewer's main menu: a menu (type 0) with entries below it, an item (type 1), a
 * check item (type 2) or a split line (type 3). Each has an id, a text, a tip, the script it runs,
 * an icon, and its enabled and checked states. The top menu has no entry of its own and holds the
 * texts of the session's language.
 */
public class Menu
{
	public static final int MENU = 0;
	public static final int ITEM = 1;
	public static final int CHECK_ITEM = 2;
	public static final int SPLIT_LINE = 3;

	private String id;
	private String text;
	private String tip;
	private String action;
	private String icon;
	private int type;
	private boolean enabled;
	private boolean checked;
	private Vector items = new Vector();
	private PropertyMessageResourcesFactory messageFactory;

	/** The top menu, with the texts of the language (null for the default one). */
	public Menu(String language)
	{
		this.type = MENU;
		this.enabled = true;
		this.messageFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(language);
	}

	public Menu(String id, String text, String tip, String action, String icon, int type, boolean enabled, boolean checked)
	{
		this.id = id;
		this.text = text;
		this.tip = tip;
		this.action = action;
		this.icon = icon;
		this.type = type;
		this.enabled = enabled;
		this.checked = checked;
	}

	public Menu addMenuItem(Menu item)
	{
		if (item != null)
		{
			if (item.messageFactory == null)
				item.messageFactory = messageFactory;
			items.add(item);
		}
		return item;
	}

	public Menu addMenuItem(String id, String text, String tip, String action, String icon, int type, boolean enabled, boolean checked)
	{
		return addMenuItem(new Menu(id, text, tip, action, icon, type, enabled, checked));
	}

	public Menu addMenuItem(String id, String text, String tip, String action, String icon, int type, boolean enabled)
	{
		return addMenuItem(id, text, tip, action, icon, type, enabled, false);
	}

	public Menu addMenuItem(String id, String text, String tip, String action, int type, boolean enabled, boolean checked)
	{
		return addMenuItem(id, text, tip, action, "", type, enabled, checked);
	}

	/** Adds a split line, unless the menu is empty or already ends with one. */
	public void addSplitLine()
	{
		if (items.isEmpty() || ((Menu) items.lastElement()).type == SPLIT_LINE)
			return;
		items.add(new Menu("", "", "", "", "", SPLIT_LINE, true, false));
	}

	public PropertyMessageResourcesFactory getMessageFactory()
	{
		if (messageFactory == null)
			messageFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(null);
		return messageFactory;
	}

	public Vector getItems()
	{
		return items;
	}

	public String getId()
	{
		return id;
	}

	public String getText()
	{
		return text;
	}

	public Menu addMenuItem(String id, String text, String tip, String action, int type, boolean enabled)
	{
		return addMenuItem(id, text, tip, action, "", type, enabled, false);
	}
}
