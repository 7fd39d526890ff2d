package jet.rptengine;

import java.util.Vector;

/**
 * Passes a message of the engine (such as the paging mode it switched to) on to its listeners:
 * those that take messages are told, the others are left alone.
 */
public class EngineListenerTool {

	/** Tells each listener of listeners that is a MessageListener the message; null lists are ignored. */
	public static void sendMsgOut(Vector listeners, String msg) {
		if (listeners == null)
			return;
		for (int i = 0; i < listeners.size(); i++) {
			Object o = listeners.elementAt(i);
			if (o instanceof MessageListener)
				((MessageListener) o).messageOut(msg);
		}
	}

	/** A listener of the engine that takes its messages. */
	public interface MessageListener {
		void messageOut(String msg);
	}
}
