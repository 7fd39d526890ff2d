package jet.web.dhtml.scene.filter;

import java.util.Vector;

import jet.rptservice.design.ResourceNameInfo;

/**
 * Builds the column trees of the filter dialogs.
 */
public class Tools
{
	/**
	 * The columns of one business view (ResourceNameInfo items) as one category holding a column
	 * node each, in order: dimensions type 1, measures 2, detail columns 3. None gives an empty
	 * category.
	 */
	public static Resource buildTreeFromSameCub(Vector infos)
	{
		Resource root = new Resource();
		for (int i = 0; infos != null && i < infos.size(); i++) {
			if (!(infos.elementAt(i) instanceof ResourceNameInfo))
				continue;
			ResourceNameInfo info = (ResourceNameInfo) infos.elementAt(i);
			Resource r = new Resource();
			String id = info.getBlColumnName() != null ? info.getBlColumnName() : info.getMappingName();
			r.setId(id != null ? id : info.getName());
			String shown = info.getBlDisplayName() != null ? info.getBlDisplayName() : info.getDisplayName();
			r.setDisplayName(shown != null ? shown : r.getId());
			r.setHandle(r.getId());
			switch (info.getType()) {
			case ResourceNameInfo.DIMENSION:
				r.setResourceType(1);
				break;
			case ResourceNameInfo.MEASURE:
				r.setResourceType(2);
				break;
			case ResourceNameInfo.DETAILINFO:
				r.setResourceType(3);
				break;
			default:
				break;
			}
			root.addChild(r);
		}
		return root;
	}
}
