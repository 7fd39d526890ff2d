/*
 * Keeps child result objects in a Vector and passes painting, streaming and copying on to them.
 * add also sets each child's parent. writeProperties writes the child count, then each child's
 * class name and properties. readProperties reads that same layout back, recreating each child by
 * reflection through its no-argument constructor. propLength must count exactly the bytes
 * writeProperties writes.
 */
package jet.datastream;

import java.awt.Graphics;
import java.util.Vector;

/**
 * A result object that holds other result objects.
 */
public class DSContainer extends JRVisiableResult implements jet.util.Containable, DSContainable {

	protected Vector children = new Vector();

	public DSContainer() {
	}

	public Vector getChildren() {
		return children;
	}

	public void add(JRObjectResult child) {
		children.addElement(child);
		child.setParent(this);
	}

	public JRObjectResult getObject(int i) {
		return (JRObjectResult) children.elementAt(i);
	}

	public int size() {
		return children.size();
	}

	public void removeAll() {
		children.removeAllElements();
	}

	/** The instance name of the template object. */
	public String getJetObjInstName() {
		return template == null ? null : template.getInstName();
	}

	/** Paints the children, each moved to its place (in pixels, as getBounds gives it). */
	public void paint(Graphics g) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JRVisiableResult) {
				java.awt.Rectangle b = ((JRVisiableResult) o).getBounds();
				JRVisiableResult v = (JRVisiableResult) o;
				// The created graphics is moved to the child's bounds and clipped to them, so each
				// child paints from its own origin; disposing it keeps g's state unchanged.
				Graphics cg = g.create(b.x, b.y, b.width, b.height);
				v.paint(cg);
				cg.dispose();
			}
		}
	}

	/** Writes the children after the container's properties: count, then each one's class and properties. */
	public void writeProperties(java.io.DataOutput out) throws java.io.IOException {
		super.writeProperties(out);
		out.writeInt(children.size());
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult c = (JRObjectResult) children.elementAt(i);
			out.writeUTF(c.getClass().getName());
			c.writeProperties(out);
		}
	}

	protected void readProperties(java.io.DataInput in, DSDataStreamable template) throws java.io.IOException, jet.JRStopEngineException {
		super.readProperties(in, template);
		int n = in.readInt();
		// Replaces any existing children; add below then makes this container each new child's
		// parent.
		children = new Vector(n);
		for (int i = 0; i < n; i++) {
			String cls = in.readUTF();
			JRObjectResult c;
			try {
				// Needs an accessible no-argument constructor; any failure becomes an IOException
				// naming the class.
				c = (JRObjectResult) Class.forName(cls).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new java.io.IOException("bad result object " + cls);
			}
			c.readProperties(in, template);
			add(c);
		}
	}

	protected int propLength() {
		// The 4 is the int count; each child adds the 2-byte length prefix writeUTF writes, the
		// name's encoded bytes, and its own properties.
		int len = super.propLength() + 4;
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult c = (JRObjectResult) children.elementAt(i);
			len += 2 + UTFLength(c.getClass().getName()) + c.propLength();
		}
		return len;
	}

	public JRObjectResult dup(JRObjectResult r) {
		super.dup(r);
		if (r instanceof DSContainer)
			((DSContainer) r).children = (Vector) children.clone();
		return r;
	}
}
