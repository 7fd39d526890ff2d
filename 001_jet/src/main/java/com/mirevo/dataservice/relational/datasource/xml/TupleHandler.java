/*
 * Builds the rows of one relation table from SAX events, for records matched by a single xpath
 * rule. The constructor turns each column's mapping rule into an XmlTupleDesc and files it in
 * lookup maps: element-text columns by relative xpath, attribute columns by the relative xpath of
 * their parent element, ancestor-attribute columns by name and depth, and key columns by name. The
 * driving SAX handler calls startNewRecord when a record element opens, dealNode as each element
 * inside it closes, and apendRecord when the record element closes. For records nested inside
 * others of the same rule, the open tuple and its path are saved on stacks until the inner record
 * ends.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

import org.xml.sax.Attributes;

/**
 * <p/>
 * this class was response for create a record and add the record to the table.
 */
public class TupleHandler {

    /**
     * Maps the column name of each NFK column to how many levels above the record element its
     * index value is read from.
     */
    private HashMap nfkDeepMap = new HashMap();
    /**
     * Columns filled from element text, keyed by xpath relative to the record element, such as
     * "./a/b", the same form the caller passes to dealNode.
     */
    private HashMap textDescByXpath = new HashMap();
    /**
     * Attribute columns, grouped by the relative xpath of the element that carries the attribute;
     * the key "." holds the record element's own attributes.
     */
    private HashMap attributeDescsByParent = new HashMap();
    /**
     * Ancestor-attribute columns, keyed by attribute name, "/", and the rule's ancestor depth.
     */
    private HashMap ancestorAttributeDescs = new HashMap();

    /**
     * Single Record reused for every row: each finished tuple is converted into it just before it
     * is appended.
     */
    private Record currentRecord;
    /**
     * Tuple collecting the values of the innermost open record.
     */
    private XMLTuple currentTuple;
    private IRelationData relationData;
    private String tableXPath = ""; //normalized xpath of table record

    private JRelationMetaData metaData;
    private String npkColumnName = null;
    private int columnCount; //number of mapping rules, must equal the column count of the metadata

    /**
     * Number of records of this rule currently open; a value above 1 means a record is nested
     * inside another record matched by this same rule.
     */
    private int depth = 0;
    private long recordNumber = 0;

    //Stack pushs the XMLTuple of the enclosing record while a nested record is open
    private Stack tupleStack = new Stack();
    /**
     * Holds the tableXPath of each enclosing record, kept in step with tupleStack, so entry i of
     * one stack belongs with entry i of the other.
     */
    private Stack xpathStack = new Stack(); //Stack pushs String
    /**
     * One desc per column, in metadata column order; every tuple of this handler shares this
     * array.
     */
    private XmlTupleDesc[] tupleDescs; //descs of columns 

    private IXmlMappingRule mappingRule; //for convenience

    private TimeZone timeZone;
    private Locale locale;

    private DSLog dsLog = DSLog.getDSLog(this.getClass().getName());

    /**
     * Throws DSException 11609 unless the rule and the metadata agree in column count. It then
     * walks the columns in metadata order (getColumnName is 1-based) and looks up each column's
     * rule by name. Rule type 1 marks the NPK column, type 2 an NFK column, and type 4 a value
     * read from the XML; any other type throws 11610, and a type 4 rule whose node type is not 6,
     * 7 or 8 throws 11611. relationData must be a RelationPool, because records are created and
     * appended through that class.
     */
    public TupleHandler(XmlTransformToRelationRule rule, IRelationData relationData, TimeZone timeZone, Locale locale)
        throws DSException {

        String relativeXpath = null;
        String pattern = null;
        int patternType = -1;
        String columnName;

        this.timeZone = timeZone;
        this.locale = locale;
        int deep = -1;
        int nodeType = 0;
        int dataType = 0;
        int multiOccurType = 1;
        int step = 0;

        currentRecord = ((RelationPool) relationData).createRecord();
        this.relationData = relationData;
        metaData = relationData.getMetaData();
        columnCount = rule.getXmlMappingRules().length;
        tupleDescs = new XmlTupleDesc[columnCount];

        dsLog.debug("****[TupleHandler] was create. relation name:" + relationData.getName() + ". ****");

        if (columnCount != metaData.getColumnCount()) {
            dsLog.debug("****[TupleHandler]:mapingrule count '" + columnCount + "' , metaData count: '"
                + metaData.getColumnCount() + "' .****");
            throw new DSException(11609, new String[]{
                "the metaData column count must equal the length of mapingRule"});
        }

        for (int cnt = 0; cnt < columnCount; cnt++) {
            columnName = metaData.getColumnName(cnt + 1);
            mappingRule = rule.getXmlMappingRule(columnName);
            int mappingRuleType = mappingRule.getType();
            switch (mappingRuleType) {
                case 1: // NPK
                    npkColumnName = columnName;
                    dsLog.debug("****[XMLField]: NPK node. name:'" + columnName + "'. ****");
                    break;
                case 2: // NFK
                    deep = ((XmlNFKMappingRule) mappingRule).getAncestorDeep();
                    // These checks run only when assertions are enabled.
                    assert deep > 0 : " the deep value must more than 0 ";
                    assert !nfkDeepMap.containsKey(columnName) : " multi-NFK can't have same name";
                    nfkDeepMap.put(columnName, new Integer(deep));
                    dsLog.debug("****[XMLField]: NFK node. name:'" + columnName + "', Deep:'" + deep + "' .****");
                    break;
                case 4:
                    relativeXpath = ((XmlMappingRule) mappingRule).getXmlTransformSource().getRelativeXpath();
                    pattern = ((XmlMappingRule) mappingRule).getXmlTransformSource().getXsdPattern();
                    patternType = ((XmlMappingRule) mappingRule).getXmlTransformSource().getXsdPatternType();
                    dataType = ((XmlMappingRule) mappingRule).getXmlTransformSource().getXsdDataType();
                    multiOccurType = ((XmlMappingRule) mappingRule).getXmlTransformSource().getMultiOccurType();
                    nodeType = ((XmlMappingRule) mappingRule).getXmlTransformSource().getNodeType();
                    deep = ((XmlMappingRule) mappingRule).getXmlTransformSource().getAncestorDeep();
                    break;
                default:
                    throw new DSException(11610, new String[]{"unsupport mapingRule Type"});
            }

            if (mappingRuleType != 2
                && mappingRuleType != 1) {
                tupleDescs[cnt] = new XmlTupleDesc(columnName, pattern, patternType, dataType, nodeType, deep, multiOccurType);
                // List-valued sources also pass their array delimiter to the desc.
                if (((XmlMappingRule) mappingRule).getXmlTransformSource().isList()) {
                    String delim = ((XmlMappingRule) mappingRule).getXmlTransformSource().getArrayDelim();
                    tupleDescs[cnt].setArrayDelim(delim);
                }
                String defaultValue = ((XmlMappingRule) mappingRule).getXmlTransformSource().getDefaultValue();
                String fixValue = ((XmlMappingRule) mappingRule).getXmlTransformSource().getFixValue();
                dsLog.debug("**** name:'" + columnName + "'. default value:'" + defaultValue + "'.fixed value: '" + fixValue + "' . ****");
                // When the desc reports that a default or fixed value applies, the column is not
                // put in any lookup map, so no XML node sets it during parsing.
                if (tupleDescs[cnt].applyDefaultAndFixValue(defaultValue, fixValue)) {
                    continue;
                }

                if (nodeType == 7) { // DESCENDANT_OR_SELF_TEXT
                    dsLog.debug("****[XMLField]: DESCENDANT_OR_SELF_TEXT node. name: " + columnName + ". field_xpath: '" +
                        relativeXpath + "' ,pattern: '" + pattern + "', patternType: '" + patternType + "' . ****");
                    assert !relativeXpath.equals("") : "error xpath:' '";
                    textDescByXpath.put(relativeXpath, tupleDescs[cnt]);
                } else if (nodeType == 8) { // DESCENDANT_OR_SELF_ATTRIBUTE
                    dsLog.debug("****[XMLField]: DESCENDANT_OR_SELF_ATTRIBUTE node. name: '" + columnName + "', field_xpath:'" +
                        relativeXpath + "' ,pattern:'" + pattern + "', patternType: '" + patternType + "' . ****");

                    // Example: "./a/@id" gives attribute "id" and parent "./a", while "./@id"
                    // gives parent ".", which startNewRecord reads from the record element itself.
                    tupleDescs[cnt].setAttributeName(relativeXpath.substring(relativeXpath.lastIndexOf("@") + 1, relativeXpath.length()));

                    String parent = relativeXpath.substring(0, relativeXpath.lastIndexOf("/@"));

                    ArrayList descListbyXpath =
                        (ArrayList) attributeDescsByParent.get(parent);

                    if (descListbyXpath == null) {
                        descListbyXpath = new ArrayList();
                        descListbyXpath.add(tupleDescs[cnt]);
                        attributeDescsByParent.put(parent, descListbyXpath);
                    } else {
                        descListbyXpath.add(tupleDescs[cnt]);
                    }
                } else if (nodeType == 6) { // ANCESTOR_ATTRIBUTE
                    dsLog.debug(
                        "****[XMLField]: ANCESTORATTRIBUTE node. name: '" + columnName + "'. deep: '" + deep + "' ,pattern: '" + pattern + "', patternType: '" + patternType + "' . ****");
                    // Only the text after the last "@" is kept, so with depth 2 a path ending in
                    // "@code" is keyed "code/2"; addAncestorAttributes cuts the name back off at
                    // the first "/".
                    String ancestorAttribute = relativeXpath.substring(relativeXpath.lastIndexOf("@") + 1, relativeXpath.length());
                    ancestorAttributeDescs.put(ancestorAttribute + "/" + deep, tupleDescs[cnt]);
                } else {
                    throw new DSException(11611, new String[]{"unsupport XmlMappingSource node type."});
                }

            } else {
                // Key columns get a plain desc flagged by setNpkNfk; their values come from the
                // index stack, not from a mapping source.
                tupleDescs[cnt] = new XmlTupleDesc(columnName, 1, nodeType, deep, 1);
                tupleDescs[cnt].setNpkNfk();
            }
        }

        // The first tuple is built only after every desc exists, because XMLTuple takes the whole
        // desc array.
        currentTuple = new XMLTuple(metaData, tupleDescs, this.timeZone, this.locale);

    }

    public String getTableXPath() {
        return tableXPath;
    }

    /**
     * Opens a record at the full element path xpath; the tops of attributes and indexStack belong
     * to this record element. If a record of this rule is already open, its tuple and path are
     * saved and a fresh tuple is started. Key values come from the index stack. Ancestor
     * attributes and the record element's own attributes (relative path ".") are then copied in,
     * and text columns wait for dealNode.
     */
    public void startNewRecord(String xpath, Stack attributes, Stack indexStack)
        throws DSException {
        depth++;
        if (depth > 1) {
            tupleStack.push(currentTuple);
            xpathStack.push(tableXPath);
            currentTuple = new XMLTuple(metaData, tupleDescs, timeZone, locale);
        }
        currentTuple.setBeginXpath(xpath);
        setNfkValues(indexStack, nfkDeepMap);
        setNpkValue(indexStack, npkColumnName);
        // Must be the full element path, because dealNode compares its baseXpath against it.
        tableXPath = xpath;
        addAncestorAttributes(attributes);
        addAttributeValues(".", attributes, currentTuple);
    }

    /**
     * Closes the innermost open record: converts its tuple into the shared Record, appends it to
     * the pool and counts it. If an enclosing record of this rule is still open (depth stays above
     * 0), its tuple and path are restored from the stacks so later dealNode calls reach it again.
     */
    public void apendRecord() throws DSException {
        depth--;

        recordNumber++;
        currentTuple.convertToRecord(currentRecord);

        ((RelationPool) relationData).appendRecord(currentRecord);

        if (depth > 0) {
            currentTuple = (XMLTuple) tupleStack.pop();
            tableXPath = (String) xpathStack.pop();
        }
    }

    public long getRecordNumber() {
        return recordNumber;
    }

    /**
     * Called as each element closes. baseXpath is the path of the record the node belongs to, and
     * xpath is the node's path relative to that record. If that record is the innermost one, the
     * current tuple is filled; otherwise every saved enclosing tuple whose table path equals
     * baseXpath is filled. Example: with depth 3 the loop checks stack entries 0 and 1.
     */
    public void dealNode(String baseXpath, String xpath,
                         Stack attributes, String text) {

        if (baseXpath.equals(tableXPath)) {
            setNamedValue(xpath, currentTuple, attributes, text);
            // The record element's own attributes were already read by startNewRecord, so "." is
            // skipped here.
            if (!xpath.equals(".")) {
                addAttributeValues(xpath, attributes, currentTuple);
            }

        } else {
            for (int i = 0; i < depth - 1; i++) {
                String tableXpath = (String) xpathStack.get(i);
                XMLTuple tuple = (XMLTuple) tupleStack.get(i);
                if (tableXpath.equals(baseXpath)) {
                    setNamedValue(xpath, tuple, attributes, text);
                    if (!xpath.equals(".")) {
                        addAttributeValues(xpath, attributes, tuple);
                    }
                }
            }
        }
    }

    /**
     * A key with a prefix before its first ":" (index above 0) has that prefix URL-decoded as
     * UTF-8 into a namespace URI, and the lookup uses the URI and local name; this reverses the
     * encoding XMLDataFetchHandler applies to element paths. Any other key is looked up as a
     * qualified name. An absent attribute yields null.
     */
    private String getAttributeValue(String key, Attributes attributes) {

        String value;
        int index = key.indexOf(':');


        if (index > 0) {
            String prefix = key.substring(0, index);
            try {
                prefix = URLDecoder.decode(prefix, "utf8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String localName = key.substring(index + 1, key.length());
            value = attributes.getValue(prefix, localName);
        } else {
            value = attributes.getValue(key);
        }
        return value;
    }

    /**
     * Fills the column mapped to relative path xpath from the element's text. When the desc is
     * flagged as an attribute, the value comes instead from the top of the attributes stack, which
     * is the element now closing.
     */
    private void setNamedValue(String xpath, XMLTuple tuple,
                               Stack attributes, String text) {
        XmlTupleDesc desc =
            (XmlTupleDesc) textDescByXpath.get(xpath);
        if (desc != null) {
            String fieldname = desc.getColumnName();
            if (desc.isAttribut()) {
                String value = getAttributeValue(desc.getAttributeName(), (Attributes) attributes.peek());
                tuple.setValue(fieldname, value);
            } else {
                tuple.setValue(fieldname, text);
            }
        }
    }

    /**
     * Fills every attribute column whose parent path equals parent, reading each value from the
     * element on top of the attribute stack.
     */
    private void addAttributeValues(String parent, Stack attributes, XMLTuple tuple) {
        ArrayList descList = (ArrayList)
            attributeDescsByParent.get(parent);
        if (descList != null) {
            int size = descList.size();
            for (int i = 0; i < size; i++) {
                XmlTupleDesc desc = (XmlTupleDesc) descList.get(i);
                String value = getAttributeValue(desc.getAttributeName(), (Attributes) attributes.peek());
                tuple.setValue(desc.getColumnName(), value);
            }
        }
    }

    /**
     * Runs when a record starts. Entry size - step - 1 lies step levels below the top: with 4 open
     * elements and step 1 it reads index 2, the record element's parent, and step 0 reads the
     * record element itself. A step at or beyond the stack size throws an index exception.
     */
    private void addAncestorAttributes(Stack attributesStack) {
        Iterator iterator = ancestorAttributeDescs.keySet().iterator();
        int step;
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            XmlTupleDesc desc = (XmlTupleDesc) ancestorAttributeDescs.get(key);
            step = desc.getStep();
            String localName = key.substring(0, key.indexOf("/"));
            Attributes attributes = null;
            attributes = (Attributes) attributesStack.get(attributesStack.size() - step - 1);
            String value = getAttributeValue(localName, attributes);
            currentTuple.setValue(desc.getColumnName(), value);
        }
    }

    /**
     * The NPK value is the top of the index stack, which is the entry pushed for the record
     * element itself.
     */
    private void setNpkValue(Stack indexStack, String name) {
        if (name != null) {
            currentTuple.setValue(name, (String) indexStack.peek());
        }
    }

    /**
     * Each NFK column takes the index entry deep levels above the record element. Example:
     * indexStack ["1","2","3"] with deep 1 reads index 3-1-1 = 1, giving "2"; the fetch handler
     * fills these entries with nesting depths.
     */
    private void setNfkValues(Stack indexStack, HashMap nfkDeepMap) {
        String npkValue, name;
        if (nfkDeepMap.size() > 0) {
            npkValue = "";
            name = "";
        } else {
            return;
        }
        Iterator iterator = nfkDeepMap.keySet().iterator();
        int deep;
        String indexValue;
        while (iterator.hasNext()) {
            name = (String) iterator.next();
            deep = ((Integer) nfkDeepMap.get(name)).intValue();
            indexValue = (String) indexStack.get(indexStack.size() - deep - 1);
            currentTuple.setValue(name, indexValue);
        }
    }

    /**
     * Empties the lookup maps and record stacks, so no column is filled from XML after this.
     */
    public void close() {
        nfkDeepMap.clear();
        tupleStack.clear();
        xpathStack.clear();
        attributeDescsByParent.clear();
        textDescByXpath.clear();
        ancestorAttributeDescs.clear();
    }
}
