/*
 * Describes one database data type as three catalog properties: its type number, its type name and
 * whether it is case sensitive.
 */
package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * One data type of a JDBC database (from DatabaseMetaData.getTypeInfo).
 */
public class JetUJDBCTypeInfo extends JetUResourceEntity {

	public JetNumber DataType;
	public JetString TypeName;
	public JetBoolean CaseSensitive;

	public JetUJDBCTypeInfo() {
	}

	/**
	 * Runs from the base constructor, so these fields must keep no initializers, or they would be
	 * reset afterwards.
	 */
	void initFields() {
		super.initFields();
		DataType = new JetNumber(this, "DataType");
		TypeName = new JetString(this, "TypeName");
		CaseSensitive = new JetBoolean(this, "CaseSensitive");
	}
}
