package jet.datastream;

import java.util.Vector;

/**
 * A communicator as a node of the tree of linked results: its children are the communicators
 * linked to it (getLinkComms), each met once on a branch. Walked with jet.util.TreeIterater, it
 * gives the communicators in the order their pages follow each other.
 */
public class CommNode {

	private Communicator comm;
	private CommNode parent;

	public CommNode(Communicator comm) {
		this(comm, null);
	}

	private CommNode(Communicator comm, CommNode parent) {
		this.comm = comm;
		this.parent = parent;
	}

	public Communicator getComm() {
		return comm;
	}

	public Vector getChildren() {
		Vector children = new Vector();
		Vector links = comm.getLinkComms();
		for (int i = 0; links != null && i < links.size(); i++) {
			Communicator c = (Communicator) links.elementAt(i);
			boolean seen = false;
			for (CommNode n = this; n != null && !seen; n = n.parent)
				seen = n.comm == c;
			if (!seen)
				children.addElement(new CommNode(c, this));
		}
		return children;
	}
}
