/*
 * Describes where one mapped value is read from in an XML tree: an absolute XPath with its XSD
 * type, pattern, fixed or default value, list delimiter and the rule for picking among repeated
 * occurrences. The TreeNode constructors validate the node through check before storing anything.
 * setParent then ties the source to an XmlTransformSource, derives the XPath relative to that
 * parent's XPath and classifies it as self or descendant text, descendant attribute, or attribute
 * of an ancestor. The fourteen-argument constructor and setParentFromPersistent restore that state
 * directly, with no checks.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XSDTypes;

public class XmlMappingSource implements IMappingSource {
	
	/**
	 * Values for multiOccurType, naming which of several matched nodes is used; POSITION goes with
	 * multiOccurPosition, and check refuses TOARRAY for an xsd:list node.
	 */
	public static final int			SINGLE				= 1;
	public static final int			FIRST					= 2;
	public static final int			LAST					= 3;
	public static final int			POSITION				= 4;
	public static final int			TOARRAY				= 5;

	public static final int			DEFAULTPOSITION		= 1;
	private String					absoluteXpath;
	/**
	 * Empty until setParent builds it; the ancestor-attribute branch appends to whatever this
	 * holds.
	 */
	private String					relativeXpath			= "";
	private XmlTransformSource		transformSource;

	/**
	 * Values for nodeType, which setParent chooses from how the absolute XPath relates to the
	 * parent's XPath; nodeType stays -1 until then.
	 */
	public static final int			ANCESTORATTRIBUTE		= 6;
	public static final int			DESCENDANT_OR_SELF_TEXT	= 7;
	public static final int			DESCENDANT_OR_SELF_ATTRIBUTE	= 8;
	private int						nodeType						= -1;

	private String					xsdPattern;
	private int						xsdDataType;

	/**
	 * For ANCESTORATTRIBUTE only: the number of element steps from the parent's node up to the
	 * element owning the attribute; -1 otherwise.
	 */
	private int						ancestorDeep				= -1;

	private int						multiOccurPosition		= DEFAULTPOSITION;
	private int						multiOccurType			= SINGLE;

	private int						xsdPatternType;

	/**
	 * Filled from the TreeNode only when it is an array, otherwise left empty and false.
	 */
	private String					arrayDelim				= "";
	private boolean					list					= false;

	/**
	 * Kept from construction so checkNoMultiAncestor can walk up the tree; setParent drops it at
	 * the end.
	 */
	private TreeNode treeNode;

	private String fixValue;

	private String defaultValue;

	/**
	 *Xpath like ./xxx/@xxx
	 */
	private final static Pattern		selfAttributePattern			= Pattern
		.compile("\\.(/[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*)*(/((@[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*)))");
	/**
	 *Xpath like ./xxx ./xxx/xxx
	 */
	private final static Pattern		childPathPattern		= Pattern
		.compile("\\.(/[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*)+");
	/**
	 *Xpath like /xxx  or //xxx, optionally ending in /@xxx
	 */
	private final static Pattern		multiPathPattern 		= Pattern
		.compile("/?(/[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*)+(/((@[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*)))?");

	/**
	 *Xpath like /xxx/.../@xxx 
	 */
	private final static Pattern		parentAttributePattern = 	Pattern
		.compile("/?(/[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*)+/((@[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*))");

	public String getRelativeXpath() {
		return relativeXpath;
	}

	public String getAbsoluteXpath() {
		return absoluteXpath;
	}

	public XmlMappingSource(TreeNode treeNode) throws DSException {
		this(treeNode, 1);
	}

	/**
	 * Validation runs before any field is set, so a rejected node yields no instance; the
	 * one-argument form passes SINGLE as occurType.
	 */
	public XmlMappingSource(TreeNode treeNode, int occurType)
		throws DSException {
		
		check(treeNode, occurType);
		this.absoluteXpath = treeNode.getXPathExpression();
		this.xsdDataType = XSDTypes.getXSDIntTypeByStr(treeNode.getType());
		
		this.xsdPattern = treeNode.getPattern();
		this.xsdPatternType = treeNode.getPatternIntType();
		this.multiOccurType = occurType;
		this.fixValue = treeNode.getFixed();
		this.defaultValue = treeNode.getDefault();
		
		if ( treeNode.isArray()) {
			this.arrayDelim = treeNode.getArrDelim();
			this.list = true;
		}
		this.treeNode = treeNode;
	}

	/**
	 * Restores every value as given, with no validation; treeNode stays null.
	 */
	public XmlMappingSource(XmlTransformSource transformSource,
		String absoluteXpath, String relativeXpath, int nodeType,
		int dataType, String pattern, int patternType, int ancestorDeep,
		int occurType, int occurPosition, String arrayDelim,
		boolean isArray, String fixValue, String defaultValue) {
		this.transformSource = transformSource;
		this.absoluteXpath = absoluteXpath;
		this.relativeXpath = relativeXpath;
		this.nodeType = nodeType;
		this.xsdDataType = dataType;
		this.xsdPattern = pattern;
		this.xsdPatternType = patternType;
		this.ancestorDeep = ancestorDeep;
		this.multiOccurType = occurType;
		this.multiOccurPosition = occurPosition;
		this.arrayDelim = arrayDelim;
		this.list = isArray;
		this.fixValue = fixValue;
		this.defaultValue = defaultValue;
	}

	/**
	 * Refreshes only type, pattern, list and fixed/default data from another node; XPaths,
	 * nodeType and occurrence settings are left as they are, and the XSD type is not checked
	 * against -1 here.
	 */
	public void setChangedProperty(TreeNode ip) {
		assert ip != null ;
		
		assert ip.getFixed() == null || ip.getDefault() == null;//不能同时有

		this.xsdDataType = XSDTypes.getXSDIntTypeByStr(ip.getType());
		this.xsdPattern = ip.getPattern();
		this.xsdPatternType = ip.getPatternIntType();

		this.arrayDelim = ip.getArrDelim();
		this.list = ip.isArray();

		this.fixValue = ip.getFixed();
		this.defaultValue = ip.getDefault();
	}

	/**
	 * Rejections in order: a list node with TOARRAY (11302), an XPath outside multiPathPattern
	 * (11326), and an XSD type string the lookup maps to -1 (11301).
	 */
	private void check(TreeNode treeNode, int occurType) throws DSException {
		assert treeNode != null ;
		
		assert treeNode.getFixed() == null || treeNode.getDefault() == null;//不能同时有

		if ( treeNode.isArray() && occurType == TOARRAY ) {
			throw new DSException(
				11302,
				new Object[] { "a xsd:list type can not toArray" });
		}
		checkXpath(treeNode.getXPathExpression());
		
		if (XSDTypes.getXSDIntTypeByStr(treeNode.getType()) == -1) {
			throw new DSException(
				11301,
				new Object[] { "TreeNode xsd type is not support" });
		}
	}

	public XmlTransformSource getXmlTransformSource() {
		return transformSource;
	}

	private void checkXpath(String xpath) throws DSException {
		if (!XmlMappingSource.multiPathPattern.matcher(xpath)
			.matches()) {
			throw new DSException(
				11326, new Object[] {
					xpath });
		}
	}

	public int getXsdDataType() {
		return this.xsdDataType;
	}

	public String getXsdPattern() {
		return xsdPattern;
	}

	public int getAncestorDeep() {
		return ancestorDeep;
	}

	public int getNodeType() {
		return nodeType;
	}

	public int getMultiOccurPosition() {
		return multiOccurPosition;
	}

	public void setMultiOccurPosition(int multiOccurPosition) {
		this.multiOccurPosition = multiOccurPosition;
	}

	public int getMultiOccurType() {
		return multiOccurType;
	}

	public void setMultiOccurType(int multiOccurType) {
		this.multiOccurType = multiOccurType;
	}

	public int getXsdPatternType() {
		return this.xsdPatternType;
	}

	/**
	 * Equality is tested first because the prefix branch would otherwise leave a lone '.', which
	 * neither child pattern accepts.
	 */
	public void setParent(XmlTransformSource parent) throws DSException {
		this.transformSource = parent;

		String parentXpath = parent.getXpath();
		
		if (parentXpath.equals(absoluteXpath)) {
			relativeXpath = ".";
			this.nodeType = DESCENDANT_OR_SELF_TEXT;
		} else if (absoluteXpath.startsWith(parentXpath)) {
			// 应该是子节点， 可能Attribute 或者 text
			relativeXpath = "." + absoluteXpath.substring(parentXpath.length());
			if (selfAttributePattern.matcher(relativeXpath).matches()) {
				checkNoMultiAncestor();	
				this.nodeType = DESCENDANT_OR_SELF_ATTRIBUTE;
			} else if (childPathPattern.matcher(relativeXpath).matches()) {
				checkNoMultiAncestor();	
				this.nodeType = DESCENDANT_OR_SELF_TEXT;
			} else {
				throw new DSException(
					11303);
			}
		} else if ( parentAttributePattern.matcher(absoluteXpath).matches() ) {
			// Example: child /a/b/@id with parent /a/b/c/d gives pPapth /a/b and remain ./c/d; its
			// three tokens give ancestorDeep 2, and on a fresh instance relativeXpath becomes
			// ../../@id.
			String pPapth = absoluteXpath.substring(0,
				absoluteXpath.lastIndexOf('/'));
			String remain = "."	+ parentXpath.substring(pPapth.length()) ;
			
			// The parent must lie below the attribute's element by plain child steps, else 11304.
			if ( !parentXpath.startsWith(pPapth) || !childPathPattern.matcher(remain).matches()) {
				throw new DSException(
					11304);
			} else {
				StringTokenizer tr = new StringTokenizer(remain, "/", false);
				this.ancestorDeep = tr.countTokens() - 1;

				for (int i = 0; i < ancestorDeep; i++) {
					// relativePath=../../../@id
					relativeXpath = relativeXpath + "../";
				}
				this.relativeXpath = relativeXpath	+ absoluteXpath.substring(absoluteXpath.lastIndexOf('@'));

				this.nodeType = ANCESTORATTRIBUTE;
			}
		} else {
			throw new DSException(
				11305,
				new Object[] { " the parent xpath [" + parent.getXpath()
					+ "] and the child xpath[" + absoluteXpath
					+ "] in different branch or child is a text()" });
		}

		this.treeNode = null;
	}

	/**
	 * Only for SINGLE: walks from this node up through its parents until reaching the parent's
	 * XPath, throwing 11306 if any node on that way, this one included, is multi. It relies on
	 * setParent having set transformSource and on treeNode still being held.
	 */
	private void checkNoMultiAncestor() throws DSException {
		if (XmlMappingSource.this.multiOccurType == XmlMappingSource.SINGLE) {
			
			TreeNode n = treeNode; 
			while ( !n.getXPathExpression().equals(transformSource.getXpath()) ) {
				if ( n.isMulti()) {
					throw new DSException(
						11306);	
				}
				n = n.getParentTreeNode();
			}
		}
	}

	/**
	 * Only links the parent; unlike setParent, nothing is derived or checked.
	 */
	public void setParentFromPersistent(XmlTransformSource parent) {
		this.transformSource = parent;
	}

	public String getArrayDelim() {
		return this.arrayDelim;
	}
	
	public boolean isList() {
		return this.list;
	}
	
	public String getDefaultValue(){
		return this.defaultValue;
	}
	
	public String getFixValue(){
		return this.fixValue;
	}

}
