package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

/**
 * The column of an XML relation that a mapping rule fills, by name.
 */
public class XmlMappingTarget implements IMappingTarget {

	private String name;

	public XmlMappingTarget(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
