package jet.rptservice.pub;

import java.text.ParseException;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.JetRptDataSet;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * Stand-in for the record level security of a data set. The conditions a catalog's record
 * security entries put on each user's records are not part of this project, so the security is
 * decided by the data set alone: a data set that names no security entry is not restricted
 * (category 0); one that names an entry is restricted and, its conditions being unknown, gets no
 * records (category 1, no record). Nothing is added to the query's where condition or policy.
 */
public class JRecordSecurityContainer {
	private String securityName;
	private String userName;
	private int category;
	private boolean noRecord;

	public JRecordSecurityContainer(JetUUniverse universe, JetRptDataSet dataSet, String userName,
			SecurityData securityData, SecurityContext securityContext) throws ParseException {
		this.userName = securityContext != null ? securityContext.getUserName() : userName;
		securityName = dataSet == null || !dataSet.hasRecSec() ? null : dataSet.secuName.get();
		category = securityName == null ? 0 : 1;
		noRecord = category != 0;
	}

	/** 0 when no record security is in effect. */
	public int getCategory() {
		return category;
	}

	/** Whether the user may see none of the records. */
	public boolean isNoRecordForSecurity() {
		return noRecord;
	}

	/** The mapping names the security conditions use (none are known). */
	public Vector getMappingNamesInRLS() {
		return new Vector();
	}

	/** The policy the data source applies for the user; null for none. */
	public String getWhereStringForAcl() {
		return null;
	}

	/** The condition on the user's records; null when it adds none. */
	public IBooleanExpression getIExpressionForRecord(JetUUniverse universe, String dataSourceName, String queryName) {
		return null;
	}

	public String toString() {
		return "JRecordSecurityContainer[" + securityName + ", user " + userName + ", category " + category + "]";
	}
}
