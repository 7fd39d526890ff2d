package jet.rptservice.util;

/**
 * Walks the nodes of a tree one by one.
 */
public interface ITreeIterator {

	public boolean hasNext();

	public Object next();
}
