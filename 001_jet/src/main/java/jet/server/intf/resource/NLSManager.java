/*
 * Declares the server's national language operations: which locales a report or library component
 * has, reading and saving report translations, global text and font translations per locale, font
 * maps, and the HTML navigation's texts. Most lookups come in pairs. The form with version and
 * user id can throw NoPrivilegeException, while the form with only a path declares no such check.
 */
package jet.server.intf.resource;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.nls.FontNLSRecord;
import jet.server.db.nls.TextNLSRecord;
import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSFontMap;

/**
 * National language support of the server: the translations of reports and library components,
 * the global translations and font maps, and the HTML navigation's texts.
 */
public interface NLSManager {
    public Locale[] getAvailableLocalesOfReport(String paramPath, int version, String userId) throws UnknownResource, NoPrivilegeException;

    /**
     * This overload takes neither a version nor a user, and it declares only UnknownResource.
     */
    public Locale[] getAvailableLocalesOfReport(String paramPath) throws UnknownResource;

    public NLSContent getAvailableCategoryContents(String paramPath, int version, Locale locale, String userId) throws UnknownResource, NoPrivilegeException, IOException;

    /**
     * The path-and-locale form, without version or user, so it declares no NoPrivilegeException.
     */
    public NLSContent getAvailableCategoryContents(String paramPath, Locale locale) throws UnknownResource, IOException;

    /**
     * Returns an array of maps read from a report together with its universe, each at a given
     * version. A read failure surfaces as ReadFailureException.
     */
    public Map[] getAvailableContentsFromReport(String reportPath, int reportVersion, String universePath, int universeVersion, Locale locale, String userId) throws UnknownResource, NoPrivilegeException, ReadFailureException;

    /**
     * Like getAvailableContentsFromReport but with no versions or user, so it declares no
     * NoPrivilegeException.
     */
    public Map[] getAllAvailableContentsFromReport(String reportPath, String universePath, Locale locale) throws UnknownResource, ReadFailureException;

    public String[] getAvailableEncoding();

    public Locale[] getAvailableLocales();

    /**
     * Saving and removing a report's translations take the whole NLSContent plus the user id, and
     * both can fail on privilege or on I/O.
     */
    public void saveReportNLS(NLSContent content, String userId) throws UnknownResource, NoPrivilegeException, IOException;

    public void removeReportNLS(NLSContent content, String userId) throws UnknownResource, NoPrivilegeException, IOException;

    public String getEncoding(String paramPath, int version, Locale locale, String userId) throws UnknownResource, NoPrivilegeException, IOException;

    /**
     * The font map methods take a user id but declare no checked exceptions.
     */
    public void setFontMap(NLSFontMap fontMap, String userId);

    public Locale[] getAvailableLocalesOfFontMaps(String userId);

    public NLSFontMap getFontMap(Locale locale, String userId);

    public void removeFontMap(Locale locale, String userId);

    public boolean isNationalLanguageSupport(String reportPath, int version, String username) throws UnknownResource, NoPrivilegeException;

    /**
     * Works from a real path of the main report, not a tree path, and returns the subreports as
     * strings.
     */
    public String[] getAllSubReportsFromMainReportRealPath(String mainReportRealPath, int version, String userId) throws UnknownResource, NoPrivilegeException;

    public Properties getHtmlNavNLS(Locale locale);

    public Map getParameterNamesMap(String reportPath);

    public boolean hasGlobalNLS(Locale locale);

    public Locale[] getAvailableLocalesOfGlobalNLS();

    public List getGlobalNLS(Locale locale);

    /**
     * Finds one global text translation by display level and old label. The overload below finds a
     * font translation by old name and size.
     */
    public TextNLSRecord getGlobalNLS(Locale locale, int playLevel, String oldLabel);

    public FontNLSRecord getGlobalNLS(Locale locale, String oldName, int oldSize);

    public void addGlobalNLS(Locale locale, List records);

    /**
     * Drops every global translation for the locale. The overload below removes only those whose
     * keys are listed.
     */
    public void removeGlobalNLS(Locale locale);

    public void removeGlobalNLS(Locale locale, List keys);

    public Locale[] getAvailableLocalesOfLC(String paramPath, int version, String userId) throws UnknownResource, NoPrivilegeException;

    /**
     * Like getAvailableLocalesOfReport, the library component form without version or user
     * declares only UnknownResource.
     */
    public Locale[] getAvailableLocalesOfLC(String paramPath) throws UnknownResource;
}
