package jet.dataengine.groupengine;

/**
 * The mark that ends the entries of a group, as Group.peekOut gives it past the last one.
 */
public class GroupEnd {
}
