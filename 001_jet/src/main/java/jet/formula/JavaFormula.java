package jet.formula;

import jet.connect.Record;

/**
 * The compiled formulas of a data source or report, which the engine runs on each record.
 * Stand-in for the formula runtime: the formula compiler is a stand-in that compiles no code, so
 * running a formula leaves its result column as the record holds it. The engine sets the record
 * the formulas run on, the aggregate object of the group summaries and whether the result has no
 * records.
 */
public class JavaFormula implements ExecutableJavaFormula {

	private Record record;
	private Object aggObject;
	private boolean noRecord;

	public void setRecord(Record record) {
		this.record = record;
	}

	/** The record the formulas run on. */
	public Record getRecord() {
		return record;
	}

	public void setAggObject(Object aggObject) {
		this.aggObject = aggObject;
	}

	public void setNoRecord(boolean noRecord) {
		this.noRecord = noRecord;
	}

	/** Runs the formula on the record set last: its result column keeps the record's value. */
	void exec(JetRptFormula formula) {
	}

	/** A system variable of the formulas: the engine sets its value before a run. */
	public static class SysVar {
		private Object value;

		public void set(Object value) {
			this.value = value;
		}
	}

	private String localLanguage;
	private String reportName;
	private java.util.Hashtable parameters;
	private SysVar securityContext = new SysVar();
	private SysVar userName = new SysVar();

	/** The language of the run, for the formulas that read it. */
	public void LOCAL_LANGUAGE(String language) {
		this.localLanguage = language;
	}

	public void REPORT_NAME(String name) {
		this.reportName = name;
	}

	/** The parameter values of the run by parameter name; null when the run has none. */
	public void setParameters(java.util.Hashtable parameters) {
		this.parameters = parameters;
	}

	public SysVar getSecurityContext() {
		return securityContext;
	}

	public SysVar __sys__USERNAME() {
		return userName;
	}

	public void __sys__USERNAME(SysVar var) {
		this.userName = var;
	}

	/** The date and time the data was last modified (the formulas' ModifiedDate and ModifiedTime). */
	private jet.connect.DbDate modifiedDate;
	private jet.connect.DbTime modifiedTime;

	public void setLocalLanguage(String language) {
		LOCAL_LANGUAGE(language);
	}

	public void setReportName(String name) {
		REPORT_NAME(name);
	}

	public void setUserName(jet.connect.DbChar name) {
		userName.set(name);
	}

	public void setSecurityContext(jet.connect.DbSecurityContext context) {
		securityContext.set(context);
	}

	public void setModifiedDate(jet.connect.DbDate date) {
		modifiedDate = date;
		modifiedDateVar.set(date);
	}

	public void setModifiedTime(jet.connect.DbTime time) {
		modifiedTime = time;
		modifiedTimeVar.set(time);
	}

	/** The scopes of the formulas' global variables: 0 the data source's, 1 the data container's. */
	private jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl[] scopes = new jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl[2];

	public void setScope(int level, jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl scope) {
		scopes[level] = scope;
	}

	/** The system variables the page formulas read: the engine sets each and passes it back. */
	private SysVar fetchDate = new SysVar();
	private SysVar fetchTime = new SysVar();
	private SysVar modifiedDateVar = new SysVar();
	private SysVar modifiedTimeVar = new SysVar();
	private SysVar printDate = new SysVar();
	private SysVar printTime = new SysVar();
	private SysVar pageNumber = new SysVar();
	private SysVar recordNumber = new SysVar();

	/** The date the data was fetched. */
	public SysVar __sys__FETCHDATE() {
		return fetchDate;
	}

	public void __sys__FETCHDATE(SysVar var) {
		this.fetchDate = var;
	}

	/** The time the data was fetched. */
	public SysVar __sys__FETCHTIME() {
		return fetchTime;
	}

	public void __sys__FETCHTIME(SysVar var) {
		this.fetchTime = var;
	}

	/** The date the data was last modified. */
	public SysVar __sys__MODIFIEDDATE() {
		return modifiedDateVar;
	}

	public void __sys__MODIFIEDDATE(SysVar var) {
		this.modifiedDateVar = var;
	}

	/** The time the data was last modified. */
	public SysVar __sys__MODIFIEDTIME() {
		return modifiedTimeVar;
	}

	public void __sys__MODIFIEDTIME(SysVar var) {
		this.modifiedTimeVar = var;
	}

	/** The date of the run. */
	public SysVar __sys__PRINTDATE() {
		return printDate;
	}

	public void __sys__PRINTDATE(SysVar var) {
		this.printDate = var;
	}

	/** The time of the run. */
	public SysVar __sys__PRINTTIME() {
		return printTime;
	}

	public void __sys__PRINTTIME(SysVar var) {
		this.printTime = var;
	}

	/** The page number. */
	public SysVar __sys__PAGENUMBER() {
		return pageNumber;
	}

	public void __sys__PAGENUMBER(SysVar var) {
		this.pageNumber = var;
	}

	/** The count of records so far. */
	public SysVar __sys__RECORDNUMBER() {
		return recordNumber;
	}

	public void __sys__RECORDNUMBER(SysVar var) {
		this.recordNumber = var;
	}
}
