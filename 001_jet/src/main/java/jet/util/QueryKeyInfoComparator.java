package jet.util;

/**
 * Tells whether two query keys name the same query.
 */
public interface QueryKeyInfoComparator {

	public boolean isEquals(QueryKeyInfo qki1, QueryKeyInfo qki2);
}
