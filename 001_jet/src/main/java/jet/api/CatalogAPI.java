package jet.api;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;

/**
 * Questions on the nodes of a catalog (JetUUniverse). A node is named by its handle: the
 * resource names of the entities from the catalog down to it, joined by '.'. The business views
 * and their folders are categories; their dimensions, measures and detail columns are leaves.
 */
public class CatalogAPI
{
	private JetUUniverse universe;

	public CatalogAPI(JetUUniverse universe)
	{
		this.universe = universe;
	}

	public JetUUniverse getUniverse()
	{
		return universe;
	}

	/** The entity of a handle, or null. */
	public JetUResourceEntity getEntity(String handle)
	{
		if (handle == null || universe == null)
			return null;
		JetObject cur = universe;
		String rest = handle;
		while (rest.length() > 0 && cur != null) {
			JetObject next = null;
			Vector v = cur.getChildren();
			// the longest child name that starts the rest (names may hold dots)
			int best = -1;
			for (int i = 0; v != null && i < v.size(); i++) {
				if (!(v.elementAt(i) instanceof JetUResourceEntity))
					continue;
				String n = ((JetUResourceEntity) v.elementAt(i)).getResourceName();
				if (n != null && (rest.equals(n) || rest.startsWith(n + ".")) && n.length() > best) {
					best = n.length();
					next = (JetObject) v.elementAt(i);
				}
			}
			if (next == null)
				return null;
			cur = next;
			rest = best >= rest.length() ? "" : rest.substring(best + 1);
		}
		return cur instanceof JetUResourceEntity ? (JetUResourceEntity) cur : null;
	}

	/** The value of a property of a node ("name" is its resource name); null when it has none. */
	public String getString(String handle, String property)
	{
		JetUResourceEntity e = getEntity(handle);
		if (e == null)
			return null;
		if ("name".equalsIgnoreCase(property))
			return e.getResourceName();
		JetProperty p = e.getPropertyByName(property);
		return p == null || p.getObject() == null ? null : p.getObject().toString();
	}

	/** The handles of the categories right under a node. */
	public String[] getBLCategoryHandles(String handle, String user)
	{
		return childHandles(handle, BLNodeInformation.CATEGORY);
	}

	/** The nodes right under a node. */
	public BLNodeInformation[] getBLNodeInformations(String handle, String user)
	{
		JetUResourceEntity e = getEntity(handle);
		Vector out = new Vector();
		Vector v = e == null ? null : e.getChildren();
		for (int i = 0; v != null && i < v.size(); i++)
			if (v.elementAt(i) instanceof JetUResourceEntity)
				out.add(info(handle + "." + ((JetUResourceEntity) v.elementAt(i)).getResourceName(),
						(JetUResourceEntity) v.elementAt(i)));
		return (BLNodeInformation[]) out.toArray(new BLNodeInformation[out.size()]);
	}

	/** A node of the catalog; null when the handle names none. */
	public BLNodeInformation getBLNodeInformation(String handle)
	{
		JetUResourceEntity e = getEntity(handle);
		return e == null ? null : info(handle, e);
	}

	/** A parameter of the catalog (by handle, or by its name); null when there is none. */
	public ParameterInfo getParameterInfo(String handle)
	{
		JetUResourceEntity e = getEntity(handle);
		if (!(e instanceof JetUParameter) && universe != null) {
			Vector ps = universe.getParameters();
			for (int i = 0; ps != null && i < ps.size(); i++)
				if (ps.elementAt(i) instanceof JetUParameter
						&& ((JetUParameter) ps.elementAt(i)).getResourceName().equals(handle))
					e = (JetUParameter) ps.elementAt(i);
		}
		if (!(e instanceof JetUParameter))
			return null;
		return new ParameterInfo(e.getResourceName(), ((JetUParameter) e).type.get());
	}

	/** The predefined filters of a business view: the catalog holds none of its own. */
	public BLFilterInformation[] getBLFilterInfos(String handle)
	{
		return new BLFilterInformation[0];
	}

	/** The handles of the nodes of one element type right under a node. */
	String[] childHandles(String handle, int elementType)
	{
		BLNodeInformation[] infos = getBLNodeInformations(handle, null);
		Vector out = new Vector();
		for (int i = 0; i < infos.length; i++)
			if (infos[i].getElementType() == elementType)
				out.add(infos[i].getHandle());
		return (String[]) out.toArray(new String[out.size()]);
	}

	private BLNodeInformation info(String handle, JetUResourceEntity e)
	{
		int type = BLNodeInformation.CATEGORY;
		if (e instanceof Dimension)
			type = BLNodeInformation.DIMENSION;
		else if (e instanceof Measure)
			type = BLNodeInformation.MEASURE;
		else if (e instanceof DetailInfo)
			type = BLNodeInformation.DETAIL;
		String shown = e instanceof DataElementInfo ? ((DataElementInfo) e).getDisplayName() : e.getResourceName();
		int sqlType = java.sql.Types.VARCHAR;
		boolean formula = false;
		if (e instanceof DataElementInfo && universe != null) {
			JetUResourceEntity ref = universe.getAnyResourceByName(((DataElementInfo) e).getRefMappingName());
			if (ref instanceof JetUDBField)
				sqlType = ((JetUDBField) ref).getSqlType();
			formula = ref instanceof jet.universe.JetUFormula;
		}
		return new BLNodeInformation(handle, e.getResourceName(), shown, sqlType, formula, type);
	}
}
