package jet.reportLogic.objectInfo;

/**
 * What the report logic tells about a business entity that a report column stands for: the report
 * component and scope it lives in, its business column and display names, its SQL type and the
 * mapping name of the column it reads.
 */
public class BusinessEntityInfo {
	private String rcName;
	private int container;
	private String businessColumnName;
	private String businessDisplayName;
	private String businessQualifyDisplayName;
	private int sqlType;
	private String mappingName;

	public BusinessEntityInfo(String rcName, int container, String businessColumnName, String businessDisplayName) {
		this.rcName = rcName;
		this.container = container;
		this.businessColumnName = businessColumnName;
		this.businessDisplayName = businessDisplayName;
	}

	public void setContainer(int container) {
		this.container = container;
	}

	public String getBusinessColumnName() {
		return businessColumnName;
	}

	/** the name shown; the business column name when none is given */
	public String getBusinessDisplayName() {
		return businessDisplayName == null || businessDisplayName.length() == 0 ? businessColumnName : businessDisplayName;
	}

	/** the name shown, qualified by the categories above the entity; the display name when not set */
	public String getBusinessQualifyDisplayName() {
		return businessQualifyDisplayName == null ? getBusinessDisplayName() : businessQualifyDisplayName;
	}

	public void setBusinessQualifyDisplayName(String name) {
		this.businessQualifyDisplayName = name;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}
}
