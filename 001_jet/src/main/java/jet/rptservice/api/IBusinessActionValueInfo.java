package jet.rptservice.api;

import java.util.List;

/**
 * The values of a clicked business object that a drill action carries: the object's name and its
 * IBusinessValue list.
 */
public interface IBusinessActionValueInfo {
	String getObjectName();

	List getValueList();
}
