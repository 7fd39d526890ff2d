/*
 * Reads an XSD into an element tree, picks nodes from that tree by path, and maps them into two
 * relation models, ORDERS and ITEMS, whose rules say which node fills each column. An
 * XMLDataFetchHandler is given to a SAX parser as its content handler and afterwards hands back a
 * row pool for each model. The tests check generated keys, the item-to-order key, an ancestor
 * attribute copied onto items, a null for a missing element, error codes for a bad number and for
 * a rule-count mismatch, and that a cancelled handler stops the parse.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.namespace.QName;
import javax.xml.parsers.SAXParserFactory;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XMLModelSource;

import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * An XML document read into two relations (orders and their items) with generated keys and
 * attributes, mapped from the documents' model as the XML data source builds it from their XSD.
 */
public class XMLDataFetchHandlerTest {

	/** The model of the documents, as the XML data source builds it from their schema. */
	static final ElementNode ROOT;
	static {
		// The model is built once per class; a DSException here becomes an
		// ExceptionInInitializerError, so the class fails to load and none of its tests run.
		try {
			ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(XMLModelSource.XSD,
				new SchemaURIInfo(XMLDataFetchHandlerTest.class.getResource("orders.xsd").toString(), false)));
			creator.setRootDocs(new QName("orders"));
			creator.process();
			// With "orders" set as the root document, the first sub-element of the metadata
			// container is taken as that element, and node paths start below it.
			ROOT = creator.getMetadataContainer().getSubElements()[0];
		} catch (DSException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** The node of the model at the path below the root, e.g. "order/@id". */
	static TreeNode node(String path) {
		// Walks the path one step at a time: a step starting with "@" is looked up among the
		// current element's attributes, any other step among its sub-elements, and the last node
		// with a matching local name wins. For example, "order/item/@sku" goes to the order
		// element, then item, then the sku attribute. An unmatched last step returns null; an
		// unmatched middle step leaves e null, and the next lookup throws NullPointerException.
		ElementNode e = ROOT;
		String[] steps = path.split("/");
		for (int i = 0; i < steps.length; i++) {
			InterNode[] nodes = steps[i].startsWith("@") ? (InterNode[]) e.getAttributes() : e.getSubElements();
			String name = steps[i].startsWith("@") ? steps[i].substring(1) : steps[i];
			InterNode found = null;
			for (int k = 0; k < nodes.length; k++) {
				if (nodes[k].getQName().getLocalPart().equals(name))
					found = nodes[k];
			}
			if (i == steps.length - 1)
				return found;
			e = (ElementNode) found;
		}
		return e;
	}

	/**
	 * Static fields initialise in textual order, so these lookups run after the static block has
	 * set ROOT.
	 */
	static final TreeNode ORDER = node("order");
	static final TreeNode ORDER_ID = node("order/@id");
	static final TreeNode CUSTOMER = node("order/customer");
	static final TreeNode TOTAL = node("order/total");
	static final TreeNode ITEM = node("order/item");
	static final TreeNode SKU = node("order/item/@sku");
	static final TreeNode QTY = node("order/item/qty");

	private static JAttribute field(String name, int type) {
		RdbDataField f = new RdbDataField(name);
		f.setDataType(type);
		return f;
	}

	/**
	 * The node is read for each record of the parent source and fills the named column.
	 */
	private static XmlMappingRule column(TreeNode node, XmlTransformSource parent, String name) throws DSException {
		XmlMappingSource source = new XmlMappingSource(node);
		source.setParent(parent);
		return new XmlMappingRule(source, new XmlMappingTarget(name));
	}

	private static TransformRelationModel ordersModel() throws DSException {
		XmlTransformSource records = new XmlTransformSource(ORDER);
		// The first rule has a target but no source node; the test shows that OKEY gets a
		// generated key, 2 and 9 for the two orders.
		IXmlMappingRule[] rules = {
			new XmlMappingRule(new XmlMappingTarget("OKEY")),
			column(ORDER_ID, records, "ID"),
			column(CUSTOMER, records, "CUSTOMER"),
			column(TOTAL, records, "TOTAL")};
		// The columns are listed in the same order as the rules; the last test shows that a model
		// whose rule count differs from its column count is refused.
		return new TransformRelationModel("ORDERS",
			new JAttribute[] {field("OKEY", Types.INTEGER), field("ID", Types.INTEGER),
				field("CUSTOMER", Types.VARCHAR), field("TOTAL", Types.DECIMAL)},
			new XmlTransformToRelation(new XmlTransformToRelationRule[] {
				new XmlTransformToRelationRule(records, rules)}));
	}

	private static TransformRelationModel itemsModel() throws DSException {
		XmlTransformSource records = new XmlTransformSource(ITEM);
		// Fills each item's OKEY with the key of its enclosing order element, so items link to the
		// ORDERS rows by OKEY (2, 2, 9 in the test).
		XmlNFKMappingRule orderKey = new XmlNFKMappingRule(ORDER, new XmlMappingTarget("OKEY"));
		orderKey.setParent(records);
		IXmlMappingRule[] rules = {
			orderKey,
			column(SKU, records, "SKU"),
			column(QTY, records, "QTY"),
			column(ORDER_ID, records, "ORDER_ID")};
		return new TransformRelationModel("ITEMS",
			new JAttribute[] {field("OKEY", Types.INTEGER), field("SKU", Types.VARCHAR),
				field("QTY", Types.INTEGER), field("ORDER_ID", Types.INTEGER)},
			new XmlTransformToRelation(new XmlTransformToRelationRule[] {
				new XmlTransformToRelationRule(records, rules)}));
	}

	/**
	 * The parser is namespace-aware, and the stream is closed in finally even when the parse
	 * throws.
	 */
	private static void parse(XMLDataFetchHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		InputStream in = XMLDataFetchHandlerTest.class.getResourceAsStream("orders.xml");
		try {
			factory.newSAXParser().parse(in, handler);
		} finally {
			in.close();
		}
	}

	@Test
	public void readsRecordsKeysAndAttributes() throws Exception {
		TransformRelationModel orders = ordersModel();
		TransformRelationModel items = itemsModel();
		XMLDataFetchHandler handler = new XMLDataFetchHandler(new TransformRelationModel[] {orders, items},
			TimeZone.getTimeZone("UTC"), Locale.US);
		parse(handler);

		// getRelationDataSet maps each model to its rows, which are cast to RelationPool.
		RelationPool orderRows = (RelationPool) handler.getRelationDataSet().get(orders);
		assertEquals(2, orderRows.createRowID().size());
		ITuple t = orderRows.createTuple();
		t.init(1);
		// Columns are read by 1-based position in the model's attribute order: 1 is OKEY, 2 is ID,
		// 3 is CUSTOMER, 4 is TOTAL.
		assertEquals(2, t.getInt(1)); // generated key: the element's number in the document
		assertEquals(1, t.getInt(2));
		assertEquals("Ann", t.getString(3));
		// TOTAL is a DECIMAL column, so it is read back as the BigDecimal 10.5.
		assertEquals(new BigDecimal("10.5"), t.getBigDecimal(4));
		t.init(2);
		assertEquals(9, t.getInt(1));
		assertEquals(2, t.getInt(2));
		assertEquals("Bob", t.getString(3));

		RelationPool itemRows = (RelationPool) handler.getRelationDataSet().get(items);
		assertEquals(3, itemRows.createRowID().size());
		ITuple i = itemRows.createTuple();
		String[] skus = {"A", "B", "C"};
		int[] qtys = {2, 1, 5};
		int[] orderIds = {1, 1, 2};
		int[] orderKeys = {2, 2, 9};
		// Row r + 1 is checked against index r of each expected array.
		for (int r = 0; r < 3; r++) {
			i.init(r + 1);
			assertEquals(orderKeys[r], i.getInt(1)); // key of the enclosing order
			assertEquals(skus[r], i.getString(2));
			assertEquals(qtys[r], i.getInt(3));
			assertEquals(orderIds[r], i.getInt(4)); // ancestor attribute
		}
	}

	@Test
	public void missingNodeGivesNullAndBadNumberFails() throws Exception {
		TransformRelationModel orders = ordersModel();
		// The time zone and locale are both null here, unlike in the first test.
		XMLDataFetchHandler handler = new XMLDataFetchHandler(new TransformRelationModel[] {orders}, null, null);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// The order has an id and a customer but no total element.
		factory.newSAXParser().parse(new org.xml.sax.InputSource(new java.io.StringReader(
			"<orders><order id='3'><customer>Cy</customer></order></orders>")), handler);
		ITuple t = ((RelationPool) handler.getRelationDataSet().get(orders)).createTuple();
		t.init(1);
		// The missing total reads as null, and wasNull confirms that the stored value is null.
		assertNull(t.getBigDecimal(4));
		assertTrue(t.wasNull());

		handler = new XMLDataFetchHandler(new TransformRelationModel[] {ordersModel()}, null, null);
		try {
			// The id "x" cannot fill an INTEGER column; the handler throws a SAXException that
			// wraps a DSException with code 11612.
			factory.newSAXParser().parse(new org.xml.sax.InputSource(new java.io.StringReader(
				"<orders><order id='x'/></orders>")), handler);
			fail("a non-number id must fail");
		} catch (SAXException e) {
			assertEquals(11612, ((DSException) e.getException()).getErrorCode());
		}
	}

	@Test
	public void cancelStopsTheParseAndWrongRuleCountIsRefused() throws Exception {
		XMLDataFetchHandler handler = new XMLDataFetchHandler(new TransformRelationModel[] {ordersModel()}, null, null);
		// Cancelling before the parse makes it throw a SAXException with the message "stop process
		// by outside".
		handler.setCancel(true);
		try {
			parse(handler);
			fail("a cancelled fetch must stop");
		} catch (SAXException e) {
			assertEquals("stop process by outside", e.getMessage());
		}

		XmlTransformSource records = new XmlTransformSource(ORDER);
		// This model declares two columns but gives only one rule, so the handler constructor
		// rejects it with code 11609 before any parse.
		TransformRelationModel wrong = new TransformRelationModel("W",
			new JAttribute[] {field("ID", Types.INTEGER), field("CUSTOMER", Types.VARCHAR)},
			new XmlTransformToRelation(new XmlTransformToRelationRule[] {new XmlTransformToRelationRule(records,
				new IXmlMappingRule[] {column(ORDER_ID, records, "ID")})}));
		try {
			new XMLDataFetchHandler(new TransformRelationModel[] {wrong}, null, null);
			fail("rules and columns must match");
		} catch (DSException e) {
			assertEquals(11609, e.getErrorCode());
		}
	}
}
