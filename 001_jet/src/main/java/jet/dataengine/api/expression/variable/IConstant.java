package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

/**
 * A constant: its value as text, its data type (a java.sql.Types code) and its value as an object.
 */
public interface IConstant extends IVariableExpression {

	String getValue() throws ConditionException;

	void setValue(String value) throws ConditionException;

	/** The value as a Java object of the data type (a java.util.Date for times). */
	Object getObjectValue() throws ConditionException;

	void setObjectValue(Object value) throws ConditionException;

	int getDataType();

	void setDataType(int dataType);

	boolean isNull();

	void setNull(boolean isNull);

	/** Whether the constant stands for all values (an all-selected parameter). */
	boolean isAll();

	void setIsAll(boolean all);

	/** Whether the constant names a special field (print date, record number ...). */
	boolean isSpecialField();
}
