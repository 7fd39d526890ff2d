package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

/**
 * How one column of an XML relation gets its value. getType: 1 the record's generated key (NPK),
 * 2 the key of an ancestor record (NFK), 4 a value read from the document.
 */
public interface IXmlMappingRule {

	int getType();

	IMappingTarget getTransformTarget();

	XmlMappingTarget getXmlTransformTarget();

	IMappingSource getTransformSource();
}
