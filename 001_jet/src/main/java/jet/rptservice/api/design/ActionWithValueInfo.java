package jet.rptservice.api.design;

import java.util.List;

/**
 * A click on a report object that carries values, as a client hands it to the design service
 * for a link or a drill: the object's name and its values as DbValueComparer items.
 */
public interface ActionWithValueInfo {
	String getObjectName();

	List getAvailableValues();
}
