package jet.lc;

/**
 * The part of a library component that holds its data sets.
 */
public interface LCDataSource {
}
