package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

/**
 * A relation that a data source's content is transformed into: its name, its columns and the
 * source's transformation (for XML, an XmlTransformToRelation).
 */
public class TransformRelationModel {

	private String name;
	private JAttribute[] attributes;
	private Object transformToRelation;

	public TransformRelationModel(String name, JAttribute[] attributes, Object transformToRelation) {
		this.name = name;
		this.attributes = attributes;
		this.transformToRelation = transformToRelation;
	}

	public String getName() {
		return name;
	}

	public JAttribute[] getAttributes() {
		return attributes;
	}

	public Object getTransformToRelation() {
		return transformToRelation;
	}
}
