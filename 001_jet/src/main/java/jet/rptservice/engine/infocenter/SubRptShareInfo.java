package jet.rptservice.engine.infocenter;

/**
 * What makes two sub reports share one engine: the same sub report (report set file and report)
 * run with the same parameter bindings. Equal infos share.
 */
public class SubRptShareInfo {

	private String rptSetFile;
	private String rptName;
	private String paramBindings;

	public SubRptShareInfo(String rptSetFile, String rptName, String paramBindings) {
		this.rptSetFile = rptSetFile;
		this.rptName = rptName;
		this.paramBindings = paramBindings;
	}

	public boolean equals(Object o) {
		if (!(o instanceof SubRptShareInfo))
			return false;
		SubRptShareInfo s = (SubRptShareInfo) o;
		return nullSafeEquals(rptSetFile, s.rptSetFile) && nullSafeEquals(rptName, s.rptName) && nullSafeEquals(paramBindings, s.paramBindings);
	}

	private static boolean nullSafeEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		return (rptSetFile == null ? 0 : rptSetFile.hashCode()) * 31 + (rptName == null ? 0 : rptName.hashCode());
	}

	public String toString() {
		return rptSetFile + "/" + rptName + "(" + paramBindings + ")";
	}
}
