package jet.dataengine.listener;

/**
 * Holds the listeners told how its work ended.
 */
public interface JListenerContainer {

	void addListener(JQueryListener listener);

	void removeListener(JQueryListener listener);
}
