package com.mirevo.report.convert;

import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;

/**
 * Converts report files of an earlier report schema to the current one.
 */
public interface Converter {
    /** whether the report was written in an earlier schema (a ReadFailureException if it can't be read) */
    public boolean isPreviousReportSchema(String reportPath) throws JetRptReportIOException;

    public void convertRptSchema(String catalogPath, String reportPath, String targetPath)
        throws ReadFailureException, UniverseFileException, JUpgradeNotSupportedException, WriteFailureException;
}
