package jet.dataengine.api.query;

import jet.connect.DbValue;

/**
 * The values of a run's special fields that a query's formulas may read: the user's name, when
 * the report was modified, and when it is printed.
 */
public class SpecialFields {

	private DbValue userName;
	private DbValue modifiedDate;
	private DbValue modifiedTime;
	private DbValue printDate;
	private DbValue printTime;

	public DbValue getUserName() {
		return userName;
	}

	public void setUserName(DbValue userName) {
		this.userName = userName;
	}

	public void setModifiedDate(DbValue modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setModifiedTime(DbValue modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public void setPrintDate(DbValue printDate) {
		this.printDate = printDate;
	}

	public void setPrintTime(DbValue printTime) {
		this.printTime = printTime;
	}
}
