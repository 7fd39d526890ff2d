package jet.rptservice.pub;

import java.security.acl.NotOwnerException;
import java.util.Vector;

import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;

import jet.acl.ACLException;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.security.AccessController;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * The column level security of a data set for a user: the business logic columns of the data
 * set's query that the engine's access controller does not let the user see. Without an access
 * controller no column security is done.
 */
public class JColumnSecurityContainer {
	private Vector deniedColumns = new Vector();
	private boolean doCLS;
	private boolean denyAll;

	public JColumnSecurityContainer(JetUUniverse universe, JetRptDataSet dataSet, String userName,
			SecurityData securityData, SecurityContext securityContext, JRptSetEngine engine,
			String[] reportNames, Vector[] viewNames) throws JSecurityEntryException,
			JPermissionLinkException, JPolicyLinkException, NotOwnerException, ACLException {
		AccessController controller = engine == null ? null : engine.getAccessController();
		if (controller == null || dataSet == null)
			return;
		Vector names = ResourceTool.getBusinessLogicResorceNames(universe, dataSet.getDataSourceName(),
				dataSet.getQueryName());
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			try {
				if (!controller.hasPermission(name, Permissions.P_VISIBLE))
					deniedColumns.addElement(name);
			} catch (InvalidResource e) {
				deniedColumns.addElement(name);
			}
		}
		doCLS = !deniedColumns.isEmpty();
		denyAll = doCLS && deniedColumns.size() == names.size();
	}

	/** Whether any column is hidden from the user. */
	public boolean doCLS() {
		return doCLS;
	}

	/** Whether the user may see none of the columns. */
	public boolean denyAllColumns() {
		return denyAll;
	}

	public Vector getDeniedColumns() {
		return deniedColumns;
	}
}
