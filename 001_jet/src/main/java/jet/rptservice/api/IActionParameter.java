package jet.rptservice.api;

import java.util.Hashtable;

/**
 * One design action as a client hands it to the design service: its op code and its parameters by
 * name.
 */
public interface IActionParameter {
	int getOp();

	Hashtable getParams();
}
