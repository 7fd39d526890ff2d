package com.mirevo.report.convert;

import java.io.File;

import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;

/**
 * Gives the report schema converter. Stand-in: this build reads one report schema, its own (the
 * .cls/.wls files the engine writes); the earlier formats (.rpt and .clx files) are recognised as
 * earlier schemas, and their conversion is refused as not supported, since their readers are not
 * part of the build.
 */
public class ConverterFactory {
    private static Converter converter = new Converter() {
        public boolean isPreviousReportSchema(String reportPath) throws JetRptReportIOException {
            if (!new File(reportPath).exists()) throw new ReadFailureException("No report " + reportPath);
            return reportPath.endsWith(".rpt") || reportPath.endsWith(".clx");
        }

        public void convertRptSchema(String catalogPath, String reportPath, String targetPath)
            throws ReadFailureException, UniverseFileException, JUpgradeNotSupportedException, WriteFailureException {
            throw new JUpgradeNotSupportedException("The schema of " + reportPath + " can't be converted.");
        }
    };

    public static Converter getConverter() {
        return converter;
    }

    /** releases what the converter holds after a run (it holds nothing between runs) */
    public static void destroy() {
    }
}
