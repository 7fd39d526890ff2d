package jet.export.rtf;

import java.awt.Color;

import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.util.Propertiable;

/**
 * Property and position helpers of the RTF export: typed properties of a result, the newer
 * per-side border properties (read as they are), and the vertical place of an object on its page.
 */
abstract class BaseTool {

	protected int getIntProperty(JRObjectResult r, String name) {
		return CCUtil.getIntPropertyByName(r, name);
	}

	protected Color getColorProperty(JRObjectResult r, String name) {
		return CCUtil.getColorPropertyByName(r, name);
	}

	protected boolean getBooleanProperty(JRObjectResult r, String name) {
		return CCUtil.getBooleanPropertyByName(r, name);
	}

	protected String getStringProperty(JRObjectResult r, String name) {
		return CCUtil.getStringPropertyByName(r, name);
	}

	protected int getNewIntProperty(JRVisiableResult r, String name) {
		Propertiable p = r.getPropertyByName(name);
		return p == null ? 0 : CCUtil.getIntPropertyByName(r, name);
	}

	protected Color getNewColorProperty(JRVisiableResult r, String name) {
		return CCUtil.getColorPropertyByName(r, name);
	}

	/**
	 * The y of an object for layout: its own y on the page; an object continued from an earlier
	 * page starts at 0, one starting on this page is moved up by the height already used.
	 */
	protected int getY(JRVisiableResult r, int usedHeight) {
		if (r.getParent() instanceof DSPage || r.getParent() == null) {
			return r.getY();
		}
		if (r.getStartYPos() == 0) {
			return r.getY() - usedHeight;
		}
		return 0;
	}
}
