/*
 * Keeps the resources a user may see in five separate Vectors, one per group, each filled and
 * pruned through its own add and remove methods. The getters hand back the stored Vector itself,
 * so callers reading a group see later changes.
 */
package jet.rptservice.design;

import java.util.Vector;

/**
 * The resources of a business view a user may see, by group: dimensions, detail infos, measures,
 * parameters and special fields, each a Vector of ResourceNameInfo.
 */
public class ResourceListInfo {
	private Vector dimensions = new Vector();
	private Vector detailInfos = new Vector();
	private Vector measures = new Vector();
	private Vector parameters = new Vector();
	private Vector specialFields = new Vector();

	public Vector getDimensions() {
		return dimensions;
	}

	/**
	 * Nothing checks for duplicates: adding the same info twice lists it twice, and one remove
	 * takes out only the first.
	 */
	public void addDimensions(ResourceNameInfo info) {
		dimensions.addElement(info);
	}

	/**
	 * ResourceNameInfo keeps Object's equals, so only that same instance is removed; an absent one
	 * leaves the list unchanged.
	 */
	public void removeDimensions(ResourceNameInfo info) {
		dimensions.removeElement(info);
	}

	public Vector getDetailInfos() {
		return detailInfos;
	}

	public void addDetailInfo(ResourceNameInfo info) {
		detailInfos.addElement(info);
	}

	public void removeDetailInfo(ResourceNameInfo info) {
		detailInfos.removeElement(info);
	}

	public Vector getMeasures() {
		return measures;
	}

	public void removeMeasures(ResourceNameInfo info) {
		measures.removeElement(info);
	}

	public Vector getParameters() {
		return parameters;
	}

	public void addParameters(ResourceNameInfo info) {
		parameters.addElement(info);
	}

	public void removeParameters(ResourceNameInfo info) {
		parameters.removeElement(info);
	}

	public Vector getSpecialFiedls() {
		return specialFields;
	}

	public void addSpecialFiedls(ResourceNameInfo info) {
		specialFields.addElement(info);
	}
}
