package com.mirevo.dataservice.relational.formulatool;

import jet.dataengine.api.DSException;

/**
 * Computes formula columns of the row a tuple stands on.
 */
public interface IFormulaExecutor {

	void exec() throws DSException;
}
