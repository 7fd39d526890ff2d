package com.mirevo.dataservice.schema.relational.datasource.xml;

/**
 * One way an XML document gives rows of a relation: the record elements' path and a mapping
 * rule for each column.
 */
public class XmlTransformToRelationRule {

	private XmlTransformSource transformSource;
	private IXmlMappingRule[] mappingRules;

	public XmlTransformToRelationRule(XmlTransformSource transformSource, IXmlMappingRule[] mappingRules) {
		this.transformSource = transformSource;
		this.mappingRules = mappingRules;
	}

	public XmlTransformSource getXmlTransformSource() {
		return transformSource;
	}

	public IXmlMappingRule[] getXmlMappingRules() {
		return mappingRules;
	}

	/** The rule of the column with the name (case ignored), or null. */
	public IXmlMappingRule getXmlMappingRule(String columnName) {
		for (int i = 0; i < mappingRules.length; i++) {
			if (mappingRules[i].getXmlTransformTarget().getName().equalsIgnoreCase(columnName))
				return mappingRules[i];
		}
		return null;
	}
}
