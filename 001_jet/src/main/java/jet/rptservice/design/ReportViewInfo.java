package jet.rptservice.design;

/**
 * A report view's file name, description and display name as the designer shows them.
 */
public class ReportViewInfo {
	private String fileName;
	private String description;
	private String displayName;

	public ReportViewInfo(String fileName, String description, String displayName) {
		this.fileName = fileName;
		this.description = description;
		this.displayName = displayName;
	}
}
