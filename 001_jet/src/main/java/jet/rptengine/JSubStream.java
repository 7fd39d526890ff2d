package jet.rptengine;

import jet.datastream.Communicator;
import jet.datastream.DataStream;

/**
 * The stream entry of a sub report: its pages are those of the main stream, it only carries the
 * sub index that its objects are addressed by.
 */
public class JSubStream extends DataStream {

	public JSubStream(Communicator comm, int subIndex) {
		super(comm, subIndex, 0);
	}
}
