package jet.datastream;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * Enumerates the pages (DSPage, numbered from 1) of a communicator and then of the communicators
 * linked to it, in order; getCurrentCommunicator tells whose page nextElement returns next.
 */
public class CommEnumeration implements Enumeration {

	private final Vector comms = new Vector();
	private final boolean forPls;
	private int commIndex;
	private int pageNum = 1;

	public CommEnumeration(Communicator comm) {
		this(comm, false);
	}

	/** forPls: the pages are enumerated for a PLS (saved page set) export. */
	public CommEnumeration(Communicator comm, boolean forPls) {
		this.forPls = forPls;
		comms.addElement(comm);
		Vector links = comm.getLinkComms();
		if (links != null) {
			for (int i = 0; i < links.size(); i++) {
				if (links.elementAt(i) != comm) {
					comms.addElement(links.elementAt(i));
				}
			}
		}
		skipEmpty();
	}

	private void skipEmpty() {
		while (commIndex < comms.size() && pageNum > ((Communicator) comms.elementAt(commIndex)).getPageNum()) {
			commIndex++;
			pageNum = 1;
		}
	}

	public boolean hasMoreElements() {
		return commIndex < comms.size();
	}

	/** The communicator whose page comes next (the last one once all are enumerated). */
	public Communicator getCurrentCommunicator() {
		return (Communicator) comms.elementAt(Math.min(commIndex, comms.size() - 1));
	}

	public boolean isForPls() {
		return forPls;
	}

	public Object nextElement() {
		if (!hasMoreElements()) {
			throw new NoSuchElementException();
		}
		Communicator comm = (Communicator) comms.elementAt(commIndex);
		DSPage page;
		try {
			page = comm.getPage(pageNum);
		} catch (JRStopEngineException e) {
			throw new IllegalStateException(e.getMessage());
		}
		pageNum++;
		skipEmpty();
		return page;
	}
}
