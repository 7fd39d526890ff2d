package jet.server.api.lc;

/**
 * A catalog field that a global alias of the library components stands for: the field, its data
 * source, query and catalog, its business name with the categories above it, and the catalog's
 * path in the resource tree.
 */
public class FieldInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String fieldName;
	private String dataSource;
	private String query;
	private String catalog;
	private String[] fieldDetails;
	private String fullPath;

	/**
	 * @param fieldDetails the business name, then the categories from the top down, then the
	 *                     field's own name
	 */
	public FieldInfo(String fieldName, String dataSource, String query, String catalog, String[] fieldDetails, String fullPath) {
		this.fieldName = fieldName;
		this.dataSource = dataSource;
		this.query = query;
		this.catalog = catalog;
		this.fieldDetails = fieldDetails;
		this.fullPath = fullPath;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getDataSource() {
		return dataSource;
	}

	public String getQuery() {
		return query;
	}

	public String getCatalog() {
		return catalog;
	}

	public String[] getFieldDetails() {
		return fieldDetails;
	}

	public String getFullPath() {
		return fullPath;
	}
}
