package jet.rptengine;

import jet.datastream.Communicator;

/**
 * The stream that stands in for a report whose run failed before it made one, so that readers
 * of the communicator can finish.
 */
public class JNullStream extends JDataStream {

	public JNullStream(Communicator comm) {
		super(comm, -1, 0);
	}
}
