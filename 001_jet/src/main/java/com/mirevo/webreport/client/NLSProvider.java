package com.mirevo.webreport.client;

/**
 * The texts of the client in one language, by key ("nls_save_value", "nls_save_descs").
 */
public interface NLSProvider {

	/** The text of the key, or null when the language has none. */
	public String getNLSValue(String key);
}
