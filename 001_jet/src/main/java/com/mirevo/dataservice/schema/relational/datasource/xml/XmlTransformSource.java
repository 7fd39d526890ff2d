/*
 * Holds the element XPath a transform reads from. The TreeNode constructor and both setters check
 * it against xpathPattern, while the String constructor stores it unchecked.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.ITransformSource;

import java.util.regex.Pattern;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.TreeNode;

public class XmlTransformSource implements ITransformSource {
	
	private String		xpath;

	private boolean absoluteXpath;
	
	private final static Pattern			xpathPattern			= Pattern
	.compile("/?/[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*(/[a-zA-Z_:%][a-zA-Z_0-9:%\\-\\.]*)*");
	
	public XmlTransformSource(TreeNode p) throws DSException {
		assert p != null;
		check(p.getXPathExpression());
		this.xpath = p.getXPathExpression();
	}
	
	public XmlTransformSource(String xpath) {
		super();
		this.xpath = xpath;
	}
	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) throws DSException {
		check(xpath);
		this.xpath = xpath;
	}

	/**
	 * Checks the object's toString form, so a null argument throws NullPointerException first.
	 */
	public void setXpath(Object p) throws DSException {
		String xpath = p.toString();
		check(xpath);
		this.xpath = xpath;
	}

	/**
	 * Derived from xpath on each call; false when xpath is null.
	 */
	public boolean isAbsoluteXpath() {
		return xpath != null && xpath.startsWith("/");
	}

	private void check(String p) throws DSException {
		if ( !xpathPattern.matcher(p).matches() ) {
			// XPath is illegal
			throw new DSException(6900);
		}
	}
}
