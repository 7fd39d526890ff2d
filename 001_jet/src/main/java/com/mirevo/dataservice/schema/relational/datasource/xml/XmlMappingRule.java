package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

/**
 * A column read from the document (type 4) through its XmlMappingSource; a rule with no source
 * gives the column the record's generated key (NPK, type 1).
 */
public class XmlMappingRule implements IXmlMappingRule {

	private XmlMappingSource source;
	private XmlMappingTarget target;

	public XmlMappingRule(XmlMappingSource source, XmlMappingTarget target) {
		this.source = source;
		this.target = target;
	}

	public XmlMappingRule(XmlMappingTarget target) {
		this(null, target);
	}

	public int getType() {
		return source == null ? 1 : 4;
	}

	public IMappingTarget getTransformTarget() {
		return target;
	}

	public XmlMappingTarget getXmlTransformTarget() {
		return target;
	}

	public IMappingSource getTransformSource() {
		return source;
	}

	public XmlMappingSource getXmlTransformSource() {
		return source;
	}
}
