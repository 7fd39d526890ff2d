package jet.rptservice.design;

import jet.universe.businesslogic.BLNode;

/**
 * A resource the designer may filter or sort on: its group (dimension, detail info, measure,
 * parameter or special field), its business view and mapping names, its SQL type and format.
 */
public class ResourceNameInfo {
	/** the groups, in the order the filter dialog lists them */
	public static final int DIMENSION = 0;
	public static final int DETAILINFO = 1;
	public static final int MEASURE = 2;
	public static final int PARAMETER = 3;
	public static final int SPECIALFIELD = 4;

	private int type;
	private String name;
	private String displayName;
	private String mappingName;
	private String blColumnName;
	private String blDisplayName;
	private BLNode node;
	private boolean basedOnFormula;
	private int sqlType;
	private int baseSqlType;
	private String dataFormat;

	/**
	 * @param type one of the groups above; -1 for a resource outside them
	 */
	public ResourceNameInfo(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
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

	public void setNode(BLNode node) {
		this.node = node;
	}

	public boolean isBasedOnFormula() {
		return basedOnFormula;
	}

	public void setBasedOnFormula(boolean basedOnFormula) {
		this.basedOnFormula = basedOnFormula;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public void setBaseSqlType(int baseSqlType) {
		this.baseSqlType = baseSqlType;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	@Override
	public String toString() {
		return "ResourceNameInfo[" + type + ", " + (blColumnName != null ? blColumnName : mappingName) + "]";
	}
}
