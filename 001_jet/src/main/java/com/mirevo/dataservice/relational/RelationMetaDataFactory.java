package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

/**
 * Makes the metadata of a relation: from the columns of a query (its attribute container), or
 * from the columns of a JDBC result set (by label, and SQL type as the data services' type); a result set whose columns can't
 * be read is error 2910.
 */
public class RelationMetaDataFactory {

	public static RelationMetaData create(String name, AttributeContainer container) {
		return new RelationMetaData(name == null ? "" : name, container.getAllElements());
	}

	public static RelationMetaData create(String name, ResultSet resultSet, AttributeContainer container)
			throws DSException {
		try {
			ResultSetMetaData rsmd = resultSet.getMetaData();
			JAttribute[] attributes = new JAttribute[rsmd.getColumnCount()];
			for (int i = 0; i < attributes.length; i++) {
				RdbDataField field = new RdbDataField(rsmd.getColumnLabel(i + 1));
				field.setDataType(Types.sqlTypeToType(rsmd.getColumnType(i + 1)));
				field.setPrecision(rsmd.getPrecision(i + 1));
				field.setScale(rsmd.getScale(i + 1));
				field.setIsNullable(rsmd.isNullable(i + 1));
				attributes[i] = field;
			}
			return new RelationMetaData(name == null ? "" : name, attributes);
		} catch (SQLException e) {
			throw new DSException(2910, new Object[] {e.getMessage()}, e);
		}
	}
}
