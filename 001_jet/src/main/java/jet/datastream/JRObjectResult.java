package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetProperty;
import jet.util.Containable;

/**
 * The base of the engine's result objects: one laid out object, with its template, its container
 * and the property values it got at run time (which override the template's). In a data
 * stream it is written as its template index and its run time values.
 */
public class JRObjectResult implements DSDataStreamable, Cloneable, jet.util.PropertySetable {

	protected DSTemplatible template;
	protected Containable parent;
	protected short templateIndex = -1;
	protected Hashtable runtimeProps;
	protected transient Communicator communicator;
	protected transient int resolution = 96;

	public JRObjectResult() {
	}

	public DSTemplatible getTemplate() {
		return template;
	}

	public void setTemplate(DSTemplatible template) {
		this.template = template;
	}

	/** The container the object is in. */
	public Containable getParent() {
		return parent;
	}

	public void setParent(Containable parent) {
		this.parent = parent;
	}

	public short getTemplateIndex() {
		return templateIndex;
	}

	public void setTemplateIndex(short i) {
		templateIndex = i;
	}

	/** The type code of the template's kind. */
	public int getObjectType() {
		return template == null ? 0 : template.getObjectType();
	}

	/** The run time value of a property, or null when the result keeps the template's. */
	public Object getRuntimeProperty(String name) {
		return runtimeProps == null ? null : runtimeProps.get(name);
	}

	public void setRuntimeProperty(String name, Object value) {
		if (runtimeProps == null)
			runtimeProps = new Hashtable();
		if (value == null)
			runtimeProps.remove(name);
		else
			runtimeProps.put(name, value);
	}

	/** A property of this result: its run time value if it has one, else the template's property. */
	public JetProperty getPropertyByName(String name) {
		Object v = getRuntimeProperty(name);
		if (v != null)
			return new JetProperty(null, name, v);
		return template == null ? null : template.getPropertyByName(name);
	}

	/** The properties of this result by name: the template's, and the run time values set on it. */
	public Hashtable getProperties() {
		Hashtable props = new Hashtable();
		Vector v = template == null ? null : template.getPropertyList();
		for (int i = 0; v != null && i < v.size(); i++) {
			JetProperty p = (JetProperty) v.elementAt(i);
			props.put(p.getName(), p);
		}
		for (Enumeration e = runtimeProps == null ? null : runtimeProps.keys(); e != null && e.hasMoreElements();) {
			String name = (String) e.nextElement();
			props.put(name, getPropertyByName(name));
		}
		return props;
	}

	/** The section the object is in (itself for a section), or null. */
	public DSSection getSection() {
		for (Object p = this; p instanceof JRObjectResult; p = ((JRObjectResult) p).getParent())
			if (p instanceof DSSection)
				return (DSSection) p;
		return null;
	}

	/** The objects inside this one; none unless this is a container. */
	public Vector getChildren() {
		return new Vector();
	}

	public Communicator getCommunicator() {
		if (communicator == null && parent instanceof JRObjectResult)
			return ((JRObjectResult) parent).getCommunicator();
		return communicator;
	}

	public void setCommunicator(Communicator c) {
		communicator = c;
	}

	/** Dots per inch of the object's pixels: its communicator's (which an export sets), else its own. */
	public int getResolution() {
		Communicator c = getCommunicator();
		return c != null ? c.getResolution() : resolution;
	}

	public void setResolution(int res) {
		resolution = res;
	}

	/** Reads what writeProperties wrote; the template is the data stream the object belongs to. */
	protected void readProperties(DataInput in, DSDataStreamable template) throws IOException, JRStopEngineException {
		templateIndex = in.readShort();
		int n = in.readShort();
		runtimeProps = n > 0 ? new Hashtable() : null;
		for (int i = 0; i < n; i++)
			runtimeProps.put(in.readUTF(), in.readUTF());
	}

	public void writeProperties(DataOutput out) throws IOException {
		out.writeShort(templateIndex);
		out.writeShort(runtimeProps == null ? 0 : runtimeProps.size());
		if (runtimeProps != null) {
			for (Enumeration e = runtimeProps.keys(); e.hasMoreElements();) {
				String k = (String) e.nextElement();
				out.writeUTF(k);
				out.writeUTF(String.valueOf(runtimeProps.get(k)));
			}
		}
	}

	/** The bytes writeProperties writes. */
	protected int propLength() {
		int len = 4;
		if (runtimeProps != null) {
			for (Enumeration e = runtimeProps.keys(); e.hasMoreElements();) {
				String k = (String) e.nextElement();
				len += 2 + UTFLength(k) + 2 + UTFLength(String.valueOf(runtimeProps.get(k)));
			}
		}
		return len;
	}

	/** The length of a string in modified UTF-8, as DataOutput.writeUTF writes it (without its 2 length bytes). */
	public static int UTFLength(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			len += (c >= 0x0001 && c <= 0x007F) ? 1 : (c > 0x07FF ? 3 : 2);
		}
		return len;
	}

	/** Copies this result's state into another result, which it returns. */
	public JRObjectResult dup(JRObjectResult r) {
		r.template = template;
		r.parent = parent;
		r.templateIndex = templateIndex;
		r.runtimeProps = runtimeProps == null ? null : (Hashtable) runtimeProps.clone();
		r.communicator = communicator;
		r.resolution = resolution;
		return r;
	}

	public Object clone() {
		try {
			JRObjectResult r = (JRObjectResult) getClass().getDeclaredConstructor().newInstance();
			return dup(r);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	/** The table row the object is in (itself for a row), or null. */
	public DSTableRow getTableRow() {
		for (Object p = this; p instanceof JRObjectResult; p = ((JRObjectResult) p).getParent())
			if (p instanceof DSTableRow)
				return (DSTableRow) p;
		return null;
	}
}
