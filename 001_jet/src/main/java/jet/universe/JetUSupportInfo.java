package jet.universe;

import jet.controls.JetString;

/**
 * What a connection's database supports (as its driver reports it).
 */
public class JetUSupportInfo extends JetUResourceEntity {

	public JetUSupportInfo() {
	}

	/** The quote around names in SQL (the driver's identifier quote string), and what else a bare name may be. */
	public JetString quoteChar;
	public JetString extraKeywords;
	public JetString extraNameChar;

	void initFields() {
		super.initFields();
		quoteChar = new JetString(this, "QuoteChar", "\"");
		extraKeywords = new JetString(this, "ExtraKeywords");
		extraNameChar = new JetString(this, "ExtraNameChar");
	}

	public String getQuoteChar() {
		return quoteChar.get();
	}

	public String getExtraKeywords() {
		return extraKeywords.get();
	}

	public String getExtraNameChar() {
		return extraNameChar.get();
	}
}
