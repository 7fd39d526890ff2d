package jet.rptservice.pub;

/**
 * Where a data container uses a mapping name: the object (by instance name) and its property that
 * hold it, and how the name is to be taken: as a business logic name or a plain one, whether a
 * name that fails validation may be dropped, whether the property's runtime column must be
 * recorded for it, and whether a parameter it names is a group parameter. Descriptors are keys of
 * DataContainerFullInfo's source -> runtime column table, so they compare by identity.
 */
public class MappingNamesourceDesc implements Cloneable {
	private String objInstName;
	private String propName;
	private boolean bl;
	private boolean ignoreValid;
	private boolean checkRuntimeColumnProp;
	private boolean checkGroupParam;

	public MappingNamesourceDesc(String objInstName, String propName, boolean bl, boolean ignoreValid,
			boolean checkRuntimeColumnProp, boolean checkGroupParam) {
		this.objInstName = objInstName;
		this.propName = propName;
		this.bl = bl;
		this.ignoreValid = ignoreValid;
		this.checkRuntimeColumnProp = checkRuntimeColumnProp;
		this.checkGroupParam = checkGroupParam;
	}

	public String getObjInstName() {
		return objInstName;
	}

	public String getPropName() {
		return propName;
	}

	public boolean isBl() {
		return bl;
	}

	public void setbBL(boolean bl) {
		this.bl = bl;
	}

	/** Whether the name may be dropped, rather than reported, when it fails validation. */
	public boolean canIgnoreValid() {
		return ignoreValid;
	}

	public boolean needCheckRuntimeColumnProp() {
		return checkRuntimeColumnProp;
	}

	public void setCheckRuntimeColumnProp(boolean check) {
		checkRuntimeColumnProp = check;
	}

	public boolean needCheckGroupParam() {
		return checkGroupParam;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		return "MappingNamesourceDesc[" + objInstName + "." + propName + (bl ? ", bl" : "") + "]";
	}
}
