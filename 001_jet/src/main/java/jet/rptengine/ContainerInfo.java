package jet.rptengine;

import java.util.Vector;

/**
 * A data container of a report view as the engine runs it, with the instance names of the data
 * containers it holds.
 */
public class ContainerInfo {
	private String instName;
	private Vector dataContainerInstNames = new Vector();

	public ContainerInfo(String instName) {
		this.instName = instName;
	}

	public String getInstName() {
		return instName;
	}

	public void addDataContainerInstName(String name) {
		if (!dataContainerInstNames.contains(name))
			dataContainerInstNames.addElement(name);
	}

	public String[] getAllDataContainerInstNames() {
		return (String[]) dataContainerInstNames.toArray(new String[dataContainerInstNames.size()]);
	}
}
