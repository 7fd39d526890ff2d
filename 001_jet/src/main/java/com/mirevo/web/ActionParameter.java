package com.mirevo.web;

import com.mirevo.web.beans.KVMapDef;

/**
 * The parameters of a WebOS action by name; written and read as a JSON object.
 */
public class ActionParameter extends KVMapDef {

	private static final long serialVersionUID = 1L;
}
