package com.mirevo.dataservice.schema.relational.datasource.xml;

/**
 * How an XML document turns into the rows of one relation: one rule per record path.
 */
public class XmlTransformToRelation {

	private XmlTransformToRelationRule[] rules;

	public XmlTransformToRelation(XmlTransformToRelationRule[] rules) {
		this.rules = rules;
	}

	public XmlTransformToRelationRule[] getXmlTransformRules() {
		return rules;
	}
}
