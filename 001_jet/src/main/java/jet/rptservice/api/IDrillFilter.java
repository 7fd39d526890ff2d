package jet.rptservice.api;

/**
 * One condition of a drill: a resource equal to a value.
 */
public interface IDrillFilter {
	String getResourceName();

	String getValue();
}
