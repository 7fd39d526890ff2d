package jet.rptservice.api;

import jet.connect.DbValue;

/**
 * One value of a drill: the business column's qualified name, its mapping name and the value.
 */
public interface IBusinessValue {
	String getQualifyName();

	String getMappingName();

	DbValue getValue();
}
