/*
 * Holds one data set resource's description as plain fields, each filled through its own setter
 * and read back through the few getters. The kind code in nameType sits beside the business view
 * fields, format vectors and permission flags. Nothing here checks that the fields agree with one
 * another or with the kind.
 */
package jet.rptservice.design;

import java.util.Vector;

import jet.universe.businesslogic.BLNode;

/**
 * A resource of a data set as the designer lists it: its kind (db field, formula, summary,
 * parameter, special field; from a business view a dimension, measure or detail info, or an
 * on-the-fly formula or measure), the names it is known by, its SQL type and formats, and what
 * the viewer may do with it.
 */
public class DisplayName {
	/**
	 * Kind codes kept in nameType, numbered 0 through 9 with no gaps and each value used once.
	 */
	public static final int NAME_TYPE_DBFIELD = 0;
	public static final int NAME_TYPE_FORMULA = 1;
	public static final int NAME_TYPE_SUMMARY = 2;
	public static final int NAME_TYPE_PARAMETER = 3;
	/** the business view element types: dimension 4, measure 5, detail info 7 */
	public static final int NAME_TYPE_DIMENSION = 4;
	public static final int NAME_TYPE_MEASURE = 5;
	public static final int NAME_TYPE_SPECIALFIELD = 6;
	public static final int NAME_TYPE_DETAILINFO = 7;
	public static final int NAME_TYPE_DYNAMIC_FORMULA = 8;
	public static final int NAME_TYPE_DYNAMIC_MEASURE = 9;

	/**
	 * Defaults to the db field kind, so a resource whose kind is never set reads as 0.
	 */
	private int nameType = NAME_TYPE_DBFIELD;
	/**
	 * Set on its own, apart from nameType; nothing in this class ties it to the business view
	 * kinds 4, 5 and 7.
	 */
	private boolean fromBl;
	private String displayName;
	private String mappingName;
	private String blName;
	private String blColumnName;
	private String blDisplayName;
	private String blQualifiedDispName;
	private String basedQualifiedDispName;
	private String datasourceName;
	private String queryName;
	private BLNode node;
	private Vector dataFormat;
	private Vector resourceProperties;
	/**
	 * Both SQL types start at 0 until their setters run.
	 */
	private int sqlType;
	private int baseSqlType;
	/**
	 * Stays -1 until setSpecialFieldType gives a type.
	 */
	private int specialFieldType = -1;
	private String cfStr;
	private String fmlExp;
	private String aggFunc;
	/**
	 * The viewer permissions start true and are turned off one by one through their setters;
	 * canBeUsedInDynamicMeasure alone starts false.
	 */
	private boolean canSort = true;
	private boolean canSearch = true;
	private boolean canFilter = true;
	private boolean canGoto = true;
	private boolean canBeUsedInDynamicMeasure;
	/**
	 * Starts true; its setter is setIsDataContainerResource, whose name differs from the field's.
	 */
	private boolean dataContainerResource = true;

	public int getNameType() {
		return nameType;
	}

	public void setNameType(int nameType) {
		this.nameType = nameType;
	}

	public boolean isFromBl() {
		return fromBl;
	}

	public void setFromBl(boolean fromBl) {
		this.fromBl = fromBl;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public void setBlName(String blName) {
		this.blName = blName;
	}

	public String getBlColumnName() {
		return blColumnName;
	}

	public void setBlColumnName(String blColumnName) {
		this.blColumnName = blColumnName;
	}

	public String getBlDisplayName() {
		return blDisplayName;
	}

	public void setBlDisplayName(String blDisplayName) {
		this.blDisplayName = blDisplayName;
	}

	public void setBlQualifiedDispName(String blQualifiedDispName) {
		this.blQualifiedDispName = blQualifiedDispName;
	}

	public void setBasedQualifiedDispName(String basedQualifiedDispName) {
		this.basedQualifiedDispName = basedQualifiedDispName;
	}

	public String getDatasourceName() {
		return datasourceName;
	}

	public void setDatasourceName(String datasourceName) {
		this.datasourceName = datasourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public void setNode(BLNode node) {
		this.node = node;
	}

	public void setDataFormat(Vector dataFormat) {
		this.dataFormat = dataFormat;
	}

	/** Keeps the resource's properties given by name (JetObject.getProperties()), in no set order. */
	public void putResourceProperties(java.util.Hashtable properties) {
		// Keeps only the table's values, copied into a new Vector, so the property names are lost.
		// Later changes to the table do not reach this list, and a null table clears it.
		this.resourceProperties = properties == null ? null : new Vector(properties.values());
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	/** The SQL type of the resource itself, before an aggregate function changes it. */
	public int getBaseSqlType() {
		return baseSqlType;
	}

	public void setBaseSqlType(int baseSqlType) {
		this.baseSqlType = baseSqlType;
	}

	public void setSpecialFieldType(int specialFieldType) {
		this.specialFieldType = specialFieldType;
	}

	public String getCFStr() {
		return cfStr;
	}

	public void setCFStr(String cfStr) {
		this.cfStr = cfStr;
	}

	public void setFmlExp(String fmlExp) {
		this.fmlExp = fmlExp;
	}

	public void setAggFunc(String aggFunc) {
		this.aggFunc = aggFunc;
	}

	public void setCanSort(boolean canSort) {
		this.canSort = canSort;
	}

	public void setCanSearch(boolean canSearch) {
		this.canSearch = canSearch;
	}

	public void setCanFilter(boolean canFilter) {
		this.canFilter = canFilter;
	}

	public void setCanGoto(boolean canGoto) {
		this.canGoto = canGoto;
	}

	public void setCanBeUsedInDynamicMeasure(boolean canBeUsedInDynamicMeasure) {
		this.canBeUsedInDynamicMeasure = canBeUsedInDynamicMeasure;
	}

	public void setIsDataContainerResource(boolean dataContainerResource) {
		this.dataContainerResource = dataContainerResource;
	}

	@Override
	public String toString() {
		// Shows the kind code and displayName, falling back to mappingName when no display name is
		// set. With both null it prints, for example, "DisplayName[3, null]".
		return "DisplayName[" + nameType + ", " + (displayName != null ? displayName : mappingName) + "]";
	}
}
