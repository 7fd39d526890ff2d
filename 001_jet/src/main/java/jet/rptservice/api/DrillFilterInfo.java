package jet.rptservice.api;

/**
 * The conditions a data container was drilled with, in drill order.
 */
public class DrillFilterInfo {
	private IDrillFilter[] drillFilters;
	private java.util.Hashtable businessEntityInfos = new java.util.Hashtable();

	public DrillFilterInfo(IDrillFilter[] drillFilters) {
		this.drillFilters = drillFilters == null ? new IDrillFilter[0] : drillFilters;
	}

	public IDrillFilter[] getDrillFilters() {
		return drillFilters;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("DrillFilterInfo[");
		for (int i = 0; i < drillFilters.length; i++)
			sb.append(i == 0 ? "" : ", ").append(drillFilters[i].getResourceName()).append('=').append(drillFilters[i].getValue());
		return sb.append(']').toString();
	}

	/**
	 * The business entity of a drilled resource; one named after the resource itself when the
	 * business logic told nothing of it.
	 */
	public jet.reportLogic.objectInfo.BusinessEntityInfo getBusinessEntityInfo(String resourceName) {
		jet.reportLogic.objectInfo.BusinessEntityInfo info = (jet.reportLogic.objectInfo.BusinessEntityInfo) businessEntityInfos.get(resourceName);
		return info != null ? info : new jet.reportLogic.objectInfo.BusinessEntityInfo(null, -1, resourceName, resourceName);
	}
}
