package jet.universe;

import java.io.File;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import jet.controls.JetString;
import jet.universe.exception.AddTableViewException;
import toolkit.db.TableInfo;

/**
 * The connection of an XML data source: the XML file its records are read from. A table is an
 * element name, each element of that name a record; its columns are the names of the record's
 * child elements, all text.
 */
public class JetUXMLConnection extends JetUConnection {

	public JetString xmlFile;

	public JetUXMLConnection() {
		xmlFile = new JetString(this, "XMLFile");
	}

	public JetUXMLConnection(String name, String desc) {
		super(name, desc);
		xmlFile = new JetString(this, "XMLFile");
	}

	public String getXMLFile() {
		return xmlFile.get();
	}

	public Vector getFieldsOfTable(String qualifier, String owner, String tableName) throws SQLException, ClassNotFoundException {
		return createTableInfo(qualifier, owner, tableName, getQualifiedNamePattern()).getColumns();
	}

	public JetUConnection createNew() {
		JetUXMLConnection c = new JetUXMLConnection(getResourceName(), getDesc());
		c.xmlFile.set(getXMLFile());
		return c;
	}

	public boolean cnntToSameDB(JetUConnection conn) {
		return conn instanceof JetUXMLConnection && getXMLFile() != null
				&& getXMLFile().equals(((JetUXMLConnection) conn).getXMLFile());
	}

	public JetUSupportInfo getSupportInfo() {
		return new JetUSupportInfo();
	}

	/** The columns of the first element named tableName: the names of its child elements. */
	public TableInfo createTableInfo(String qualifier, String owner, String tableName, int pattern) throws SQLException {
		TableInfo t = new TableInfo(qualifier, owner, tableName, JetUTableView.TABLE);
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(getXMLFile()));
		} catch (Exception e) {
			throw new SQLException("can't read " + getXMLFile() + ": " + e.getMessage());
		}
		NodeList records = doc.getElementsByTagName(tableName);
		if (records.getLength() == 0)
			return t;
		Vector names = new Vector();
		NodeList cells = ((Element) records.item(0)).getChildNodes();
		for (int i = 0; i < cells.getLength(); i++) {
			Node c = cells.item(i);
			if (c.getNodeType() == Node.ELEMENT_NODE && !names.contains(c.getNodeName())) {
				names.addElement(c.getNodeName());
				t.addColumn(new TableInfo.Column(c.getNodeName(), Types.VARCHAR, 0, 0));
			}
		}
		return t;
	}

	/** An XML file has no data types to fetch. */
	public void fetchSupportInfo() {
	}

	public void updateSupportInfo() {
	}

	public Vector addTableViews(String qualifier, String owner, String tableName, int type) throws SQLException, AddTableViewException {
		Vector added = new Vector();
		TableInfo t = createTableInfo(qualifier, owner, tableName, getQualifiedNamePattern());
		if (t.getColumns().isEmpty())
			throw new AddTableViewException("no table " + tableName);
		JetUTableView tv = addTableView(tableName, t);
		if (tv != null)
			added.addElement(tv);
		return added;
	}

	/** The data types of the source: XML holds text only. */
	public Vector getTypeInfo() {
		return new Vector();
	}

	protected boolean isSQLTypeCaseSensitive(int type) {
		return true;
	}
}
