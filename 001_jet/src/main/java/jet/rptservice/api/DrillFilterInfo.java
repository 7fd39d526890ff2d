package jet.rptservice.api;

/**
 * The conditions a data container was drilled with, in drill order.
 */
public class DrillFilterInfo {
	private IDrillFilter[] drillFilters;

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
}
