package guitools.toolkit;

import java.awt.Component;

/**
 * A task that runs in the background while a component shows its progress: doing runs it, cancel
 * stops it.
 */
public interface DoingObject {

	public Component getContent();

	public void doing() throws Exception;

	public void cancel();
}
