/*
 * Mapping rule of type 2 that ties a target to an element lying above the transform source's
 * XPath. The TreeNode constructor checks that element's absolute XPath against absolutePattern,
 * and setParent measures how many steps below it the transform source's XPath lies, storing that
 * as ancestorDeep. getTransformSource is unsupported and throws.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.TreeNode;

public class XmlNFKMappingRule implements IXmlMappingRule {

	private String sourceXpath;
	
	/**
	 * Element steps only, with one or two leading slashes and no attribute step.
	 */
	private final static Pattern		absolutePattern			= Pattern
		.compile("/?/[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*(/[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*)*");
	
	private final static Pattern		relativePattern			= Pattern
	.compile("\\./[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*(/[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*)*");
	
	private XmlMappingTarget target;
	
	/**
	 * -1 until setParent or the restoring constructor sets it.
	 */
	private int ancestorDeep = -1;

	public XmlNFKMappingRule(TreeNode p, XmlMappingTarget target) throws DSException {
		check(p.getXPathExpression());
		this.sourceXpath = p.getXPathExpression();
		this.target = target;
	}

	private void check(String sourceXpath) throws DSException {
		if (!absolutePattern.matcher(sourceXpath).matches()) {
			throw new DSException(11307);
		}
	}

	/**
	 * Restores a rule as given, without checks.
	 */
	public XmlNFKMappingRule(String sourceXpath, XmlMappingTarget target, int ancestorDeep) {
		this.sourceXpath = sourceXpath;
		this.target = target;
		this.ancestorDeep = ancestorDeep;
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public IMappingTarget getTransformTarget() {
		return target;
	}

	@Override
	public XmlMappingTarget getXmlTransformTarget() {
		return target;
	}

	@Override
	public IMappingSource getTransformSource() {
		// Assertions fail here when enabled; otherwise UnsupportedOperationException is thrown.
		assert false ;
		throw new UnsupportedOperationException();
	}
	public int getAncestorDeep() {
		return ancestorDeep;
	}

	public String getSource_xpath() {
		return sourceXpath;
	}

	/**
	 * 计算 XPath 距离
	 */
	public void setParent(XmlTransformSource parent) throws DSException {
		// Example: source /a/b and parent /a/b/c/d give ./c/d, three tokens, so ancestorDeep is 2.
		// A parent equal to the source leaves '.', rejected with 11309; a parent not starting with
		// the source gives 11308.
		String parentXpath = parent.getXpath();
		if  ( !parentXpath.startsWith(this.sourceXpath) ) {
			throw new DSException(11308,
			new Object[]{ "the table ref FK is wrong"});
		}
		
		String relativeXpath = "."	+ parentXpath.substring(this.sourceXpath.length()) ;
		if (relativePattern.matcher(relativeXpath).matches()) {
			StringTokenizer tr = new StringTokenizer(relativeXpath, "/", false);
			this.ancestorDeep = tr.countTokens() - 1;
		} else {
			throw new DSException(11309,
				new Object[] { "the table ref FK is wrong"});
		}
	}
}
