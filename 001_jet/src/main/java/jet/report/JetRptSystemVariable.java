package jet.report;

import java.util.Date;

/**
 * The system variables a run's formulas read: the user, when the report was last modified and
 * when its records were fetched.
 */
public class JetRptSystemVariable {
	private String userName;
	private Date modifiedDate;
	private Date fetchDate;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String name) {
		userName = name;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date d) {
		modifiedDate = d;
	}

	public Date getFetchDate() {
		return fetchDate;
	}

	public void setFetchDate(Date d) {
		fetchDate = d;
	}
}
