/*
 * Manages national-language (NLS) resources for reports, library components and catalogs, together
 * with a server-wide font map file and a global NLS library. Report-level methods first turn a
 * requested path and version into a real storage path through the resource manager, then notify
 * the version event listener with the path relative to the HISTORY storage root, then read or
 * write the per-locale resource bundle through NLSResourceBundleManager. Font maps live in a
 * Hashtable keyed by Locale, loaded once from FontMaps.xml in the constructor and rewritten in
 * full after each change. The constructor must load the font maps before it builds the global
 * library, because that library is seeded from them.
 */
package jet.server.jrc.resource.nls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import jet.controls.JetObject;
import jet.cs.util.APIUtil;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.lc.impl.JetLCObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.nls.FontNLSRecord;
import jet.server.db.nls.NLSRecord;
import jet.server.db.nls.TextNLSRecord;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.resource.nls.xml.NLSFontMapXMLReader;
import jet.server.jrc.resource.nls.xml.NLSFontMapXMLWriter;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.util.RefResource;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;

import org.xml.sax.SAXException;

public class NLSManagerImpl implements NLSManager
{
	/**
	 * key is Locale; value is NLSFontMap
	 */
	private Hashtable fontMaps;

	/**
	 * Read once by the constructor, then overwritten by setFontMap and removeFontMap with the full
	 * contents of fontMaps.
	 */
	private String fontMapPath = ServerEnv.propertiesPath + "FontMaps.xml";

	private final NLSFontMapXMLWriter fontMapWriter;

	/**
	 * Built by initGlobalNLSLibrary during construction; each global NLS method in this class
	 * delegates to it.
	 */
	private GlobalNLSLibrary globalNLSLibrary;

	/**
	 * Any parse or read failure of FontMaps.xml is logged and leaves an empty map, so construction
	 * never fails on a bad file.
	 */
	public NLSManagerImpl()
	{
		fontMapWriter = new NLSFontMapXMLWriter();
		File file = new File(fontMapPath);
		if (file.exists())
		{
			NLSFontMapXMLReader xmlreader = new NLSFontMapXMLReader();
			try
			{
				fontMaps = xmlreader.read(fontMapPath);
			}
			catch (ParserConfigurationException e)
			{
				ServiceLogger.logError(e);
				fontMaps = new Hashtable();
			}
			catch (IOException e)
			{
				ServiceLogger.logError(e);
				fontMaps = new Hashtable();
			}
			catch (SAXException e)
			{
				ServiceLogger.logError(e);
				fontMaps = new Hashtable();
			}
		}
		else
		{
			fontMaps = new Hashtable();
		}
		// Must run after fontMaps is assigned, since the library is seeded from the font maps.
		initGlobalNLSLibrary();
	}
	
	@Override
	public Locale[] getAvailableLocalesOfReport(String paramPath, int version, String userId) throws UnknownResource, NoPrivilegeException
	{
		// Versioned lookup: the real path comes from the resource manager, except for the
		// sub-report version marker, which keeps the path as given.
		paramPath = resolveRealPath(paramPath, version, userId);
		// The listener is told about the path relative to the HISTORY root before the bundle files
		// are listed; a failure there is only logged and the locales are still read.
		String relativePath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, paramPath);
		try
		{
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(relativePath);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		catch (StorageException e)
		{
			ServiceLogger.logError(e);
		}
		return NLSResourceBundleManager.getAvailableLocalesOf(new File(paramPath));
	}
	
	/**
	 * Unversioned form: the path is taken as a real path and no listener call is made.
	 */
	@Override
	public Locale[] getAvailableLocalesOfReport(String paramPath) throws UnknownResource
	{
		return NLSResourceBundleManager.getAvailableLocalesOf(new File(paramPath));
	}
	
	@Override
	public NLSContent getAvailableCategoryContents(String paramPath, int version, Locale locale,
			String userId) throws UnknownResource, NoPrivilegeException, IOException
	{
		String realPath = resolveRealPath(paramPath, version, userId);
		String relativeDiskPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, realPath);
		
		try
		{
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(relativeDiskPath);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		catch (StorageException e)
		{
			ServiceLogger.logError(e);
		}
		// The bundle is loaded twice: once to build the replace mappings and once to read its
		// encoding.
		Map[] contents = NLSResourceBundleManager.getReplaceMapping(NLSResourceBundleManager.loadNLSResourceBundle(new File(realPath), locale, null));
		NLSResourceBundle bundle = NLSResourceBundleManager.loadNLSResourceBundle(new File(realPath), locale, null);
		
		// 标签、数据格式、字体名、破折号替换、模板
		Map[] contentResult = new Map[6];
		
		// The existing comment lists the six result slots; they are filled from mapping slots 0,
		// 2, 4, 1, 5 and 6 in that order, so mapping slot 3 is never returned. saveReportNLS
		// applies the inverse of this order.
		contentResult[0] = NLSUtil.clearEmptyProperty(contents[0], 0);
		contentResult[1] = NLSUtil.clearEmptyProperty(contents[2], 1);
		contentResult[2] = NLSUtil.clearEmptyProperty(contents[4], 2);
		contentResult[3] = NLSUtil.clearEmptyProperty(contents[1], 3);
		contentResult[4] = NLSUtil.clearEmptyProperty(contents[5], 4);
		contentResult[5] = NLSUtil.clearEmptyProperty(contents[6], 5);
		
		NLSContent nlsContent = new NLSContent(locale);
		nlsContent.setContent(contentResult);
		nlsContent.setReportPath(paramPath);
		nlsContent.setVersionNumber(version);
		nlsContent.setEncoding(bundle.getEncoding());
		
		// The flags are only switched off here: labels when slots 0, 3, 4 and 5 are all empty,
		// format when slot 1 is empty, font when slot 2 is empty.
		if (contentResult[0].size() == 0
				&& contentResult[3].size() == 0 &&
				contentResult[4].size() == 0 &&
				contentResult[5].size() == 0)
		{
			nlsContent.setEnableLabel(false);
		}
		
		if (contentResult[1].size() == 0)
		{
			nlsContent.setEnableFormat(false);
		}
		
		if (contentResult[2].size() == 0)
		{
			nlsContent.setEnableFont(false);
		}
		
		return nlsContent;
	}
	
	/**
	 * Unversioned form: the path is used as given, and the report's own bundle is merged with the
	 * abstract bundle built from no report set, so entries from the abstraction show up even when
	 * the report has none.
	 */
	@Override
	public NLSContent getAvailableCategoryContents(String paramPath,
			Locale locale) throws UnknownResource, IOException
	{
		String relativeDiskPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, paramPath);
		
		try
		{
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(relativeDiskPath);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		catch (StorageException e)
		{
			ServiceLogger.logError(e);
		}
		NLSResourceBundle abstractNLSBundle = (NLSResourceBundle) ObjectLogicFactory.getNLSLogic().abstractNLSBundle((JetRptReportSet) null, locale);
		NLSResourceBundle bundle = NLSResourceBundleManager.loadNLSResourceBundle(new File(paramPath), locale, null);
		bundle.mergeWith(abstractNLSBundle, true);
		
		Map[] contents = NLSResourceBundleManager.getReplaceMapping(bundle);
		// Reloaded so the encoding comes from the file's own bundle rather than from the merged
		// one.
		NLSResourceBundle bundle2 = NLSResourceBundleManager.loadNLSResourceBundle(new File(paramPath), locale, null);
		
		// 标签、数据格式、字体名、破折号替换、模板
		Map[] contentResult = new Map[6];
		
		contentResult[0] = NLSUtil.clearEmptyProperty(contents[0], 0);
		contentResult[1] = NLSUtil.clearEmptyProperty(contents[2], 1);
		contentResult[2] = NLSUtil.clearEmptyProperty(contents[4], 2);
		contentResult[3] = NLSUtil.clearEmptyProperty(contents[1], 3);
		contentResult[4] = NLSUtil.clearEmptyProperty(contents[5], 4);
		contentResult[5] = NLSUtil.clearEmptyProperty(contents[6], 5);
		
		NLSContent nlsContent = new NLSContent(locale);
		nlsContent.setContent(contentResult);
		nlsContent.setReportPath(paramPath);
		// -1 marks content that was not read through a version.
		nlsContent.setVersionNumber(-1);
		nlsContent.setEncoding(bundle2.getEncoding());
		
		if (contentResult[0].size() == 0
				&& contentResult[3].size() == 0 &&
				contentResult[4].size() == 0 &&
				contentResult[5].size() == 0)
		{
			nlsContent.setEnableLabel(false);
		}
		
		if (contentResult[1].size() == 0)
		{
			nlsContent.setEnableFormat(false);
		}
		
		if (contentResult[2].size() == 0)
		{
			nlsContent.setEnableFont(false);
		}
		
		return nlsContent;
	}

	/**
	 * Builds the candidate NLS entries by abstracting them from the loaded report or library
	 * component rather than reading a saved bundle, and returns them in the same six-slot order as
	 * getAvailableCategoryContents.
	 */
	@Override
	public Map[] getAvailableContentsFromReport(String reportPath, int reportVersion, String universePath,
			int universeVersion, Locale locale, String userId) throws UnknownResource, NoPrivilegeException, ReadFailureException
	{
		reportPath = resolveRealPath(reportPath, reportVersion, userId);
		// The universe path is resolved as a catalog version, not as a report version.
		universePath = getCatalogRealPath(universePath, universeVersion, userId);
		String tmp = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, reportPath);
		try
		{
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(tmp);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		catch (StorageException e)
		{
			ServiceLogger.logError(e);
		}
		tmp = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, universePath);
		try
		{
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(tmp);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		catch (StorageException e)
		{
			ServiceLogger.logError(e);
		}
		
		NLSResourceBundle abstract1 = null;
		// A report set gets its universe attached before abstraction. A JetLCObject is abstracted
		// as it is. Any other object leaves abstract1 null, which is then handed to
		// getReplaceMapping.
		JetObject object = new ReportLoader(reportPath, true).loadObject(true, locale);
		if (object instanceof JetRptReportSet)
		{
			JetRptReportSet set = (JetRptReportSet) object;
			try
			{
				set.setUniverse(JetUUniverse.LoadUniverse(universePath));
			}
			catch (UniverseFileException e)
			{
				ServiceLogger.logError(e);
			}
			abstract1 = (NLSResourceBundle) ObjectLogicFactory.getNLSLogic().abstractNLSBundle(set, locale);
		}
		else if (object instanceof JetLCObject)
		{
			abstract1 = (NLSResourceBundle) ObjectLogicFactory.getNLSLogic().abstractNLSBundle((JetLCObject) object, locale);
		}
		
		Map contents[] = NLSResourceBundleManager.getReplaceMapping(abstract1);
		// 标签、数据格式、字体名、破折号替换、模板
		Map contentResult[] = new Map[6];
		contentResult[0] = NLSUtil.clearEmptyProperty(contents[0], 0);
		contentResult[1] = NLSUtil.clearEmptyProperty(contents[2], 1);
		contentResult[2] = NLSUtil.clearEmptyProperty(contents[4], 2);
		contentResult[3] = NLSUtil.clearEmptyProperty(contents[1], 3);
		contentResult[4] = NLSUtil.clearEmptyProperty(contents[5], 4);
		contentResult[5] = NLSUtil.clearEmptyProperty(contents[6], 5);
		return contentResult;
	}
	
	/**
	 * Unlike the versioned method, this one expects real paths and returns the replace mappings in
	 * their raw slot order, without reordering or removing empty entries.
	 */
	@Override
	public Map[] getAllAvailableContentsFromReport(String reportPath, String universePath, Locale locale)
			throws UnknownResource, ReadFailureException
	{
		String relativeDiskPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, reportPath);
		try
		{
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(relativeDiskPath);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		catch (StorageException e)
		{
			ServiceLogger.logError(e);
		}
		relativeDiskPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, universePath);
		try
		{
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(relativeDiskPath);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		catch (StorageException e)
		{
			ServiceLogger.logError(e);
		}
		// The cast needs a report set; any other loaded object throws ClassCastException.
		JetRptReportSet report = (JetRptReportSet) new ReportLoader(reportPath).loadObject(true, locale);
		try
		{
			report.setUniverse(JetUUniverse.LoadUniverse(universePath));
		}
		catch (UniverseFileException e)
		{
			ServiceLogger.logError(e);
		}
		NLSResourceBundle abstract1 = (NLSResourceBundle) ObjectLogicFactory.getNLSLogic().abstractNLSBundle(report, locale);
		Map contents[] = NLSResourceBundleManager.getReplaceMapping(abstract1);
		return contents;
	}

	@Override
	public String[] getAvailableEncoding()
	{
		// Charset.availableCharsets returns a sorted map, so the names come back in sorted order.
		return Charset.availableCharsets().keySet().toArray(new String[0]);
	}

	@Override
	public Locale[] getAvailableLocales()
	{
		return (Locale[])globalNLSLibrary.getAvailableLocales().toArray(new Locale[0]);
	}

	/**
	 * Starts from the bundle's current mappings so that mapping slot 3, which the six-slot content
	 * never carries, is written back unchanged. Each enabled category replaces its slots with the
	 * client's maps; a disabled category is saved as empty maps.
	 */
	@Override
	public void saveReportNLS(NLSContent content, String userId) throws UnknownResource, NoPrivilegeException, IOException
	{
		String reportPath = resolveRealPath(content.getReportPath(), content.getVersionNumber(), userId);

		Map[] result = NLSResourceBundleManager.getReplaceMapping(NLSResourceBundleManager.loadNLSResourceBundle(new File(reportPath), content.getLocale(), null));
		// 标签、数据格式、字体名、破折号替换、模板
		Map[] contents = content.getContent();
		if (content.isEnableLabel())
		{
			// Inverse of the read order: content slot 0 goes to mapping slot 0, 3 to 1, 4 to 5, 5
			// to 6, 1 to 2 and 2 to 4.
			result[0] = contents[0];
			result[1] = contents[3];
			result[5] = contents[4];
			result[6] = contents[5];
		}
		else
		{
			result[0] = new Hashtable();
			result[1] = new Hashtable();
			result[5] = new Hashtable();
			result[6] = new Hashtable();
		}
		
		if (content.isEnableFormat())
			result[2] = contents[1];
		else
			result[2] = new Hashtable();
		
		if (content.isEnableFont())
			result[4] = contents[2];
		else
			result[4] = new Hashtable();
		
		// Reloaded with the client's encoding so that the save uses that encoding; the listener is
		// notified with add after the file is written.
		NLSResourceBundle bundle = NLSResourceBundleManager.loadNLSResourceBundle(new File(reportPath), content.getLocale(), content.getEncoding());
		NLSResourceBundleManager.setReplaceMapping(bundle, result, true);
		NLSResourceBundleManager.saveNLSResourceBundle(bundle, new File(reportPath), content.getLocale(), true, true);
		
		String relativeDiskPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, reportPath);
		try
		{
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().add(relativeDiskPath);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		catch (StorageException e)
		{
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Deletes the bundle of the content's locale only; bundles of other locales stay. The listener
	 * is then notified with add, as after a save.
	 */
	@Override
	public void removeReportNLS(NLSContent content, String userId) throws UnknownResource, NoPrivilegeException, IOException
	{
		String reportPath = resolveRealPath(content.getReportPath(), content.getVersionNumber(), userId);
		NLSResourceBundleManager.deleteNLSResourceBundle(new File(reportPath), content.getLocale());
		String relativeDiskPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, reportPath);
		try
		{
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().add(relativeDiskPath);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		catch (StorageException e)
		{
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * NLS_SUB_REPORT_VERSION_NUMBER marks a path that is already real, such as a sub-report path
	 * returned by getAllSubReportsFromMainReportRealPath; any other version is looked up for the
	 * user, which may throw UnknownResource or NoPrivilegeException.
	 */
	private String resolveRealPath(String paramPath, int version, String userId) throws UnknownResource, NoPrivilegeException
	{		
		if (version == NLSUtil.NLS_SUB_REPORT_VERSION_NUMBER)
		{
			return paramPath;
		}
		HttpRptServer req = HttpUtil.getHttpRptServer();		
		return req.getResourceManager().getVersion(userId, paramPath, version).getRealPath();
	}
	
	private String getCatalogRealPath(String paramPath, int version, String userId) throws UnknownResource, NoPrivilegeException
	{		
		HttpRptServer req = HttpUtil.getHttpRptServer();
		return req.getResourceManager().getCatalogVersion(userId, paramPath, version).getRealPath();
	}

	/**
	 * Loads the bundle with no requested encoding and returns the encoding it was read with.
	 */
	@Override
	public String getEncoding(String paramPath, int version, Locale locale, String userId)
			throws UnknownResource, NoPrivilegeException, IOException
	{
		paramPath = resolveRealPath(paramPath, version, userId);
		return NLSResourceBundleManager.loadNLSResourceBundle(new File(paramPath), locale, null).getEncoding();
	}

	/**
	 * Replaces any map already stored for the same locale, then rewrites the whole file. A write
	 * failure is logged, and the new map stays in memory but not on disk. The global library was
	 * seeded from fontMaps only in the constructor; this method updates only the map and the file.
	 */
	@Override
	public synchronized void setFontMap(NLSFontMap fontMap, String userId)
	{
		fontMaps.put(fontMap.getLocale(), fontMap);
		try
		{
			fontMapWriter.writeFontMapInfo(fontMapPath, fontMaps);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Gives one array slot per key, in the Hashtable's enumeration order, which has no defined
	 * sort.
	 */
	@Override
	public synchronized Locale[] getAvailableLocalesOfFontMaps(String userId)
	{
		Locale[] locales = new Locale[fontMaps.size()];
		Enumeration keys = fontMaps.keys();
		for (int i = 0 ;keys.hasMoreElements() ; i++)
		{
			locales[i] = (Locale) keys.nextElement();
			if (i >= locales.length)
				break;
		}
		return locales;
	}

	/**
	 * Returns null when no map is stored for the locale; the Hashtable lookup is synchronized on
	 * its own.
	 */
	@Override
	public NLSFontMap getFontMap(Locale locale, String userId)
	{
		return (NLSFontMap) fontMaps.get(locale);
	}

	/**
	 * Removing an absent locale changes nothing, but the file is still rewritten.
	 */
	@Override
	public synchronized void removeFontMap(Locale locale, String userId)
	{
		fontMaps.remove(locale);
		try
		{
			fontMapWriter.writeFontMapInfo(fontMapPath, fontMaps);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
	}

	@Override
	public boolean isNationalLanguageSupport(String reportPath, int version, String username) throws UnknownResource, NoPrivilegeException
	{
		HttpUtil.getHttpRptServer();
		String realReportPath = resolveRealPath(reportPath, version, username);
		return RefResource.isNationalLanguageSupport(realReportPath);
	}

	/**
	 * For version 1 the path info is checked first: a dynamic resource, or a failure to read the
	 * path info, gives an empty array.
	 */
	@Override
	public String[] getAllSubReportsFromMainReportRealPath(String mainReportRealPath, int version, String userId) throws UnknownResource, NoPrivilegeException 
	{
		if (version == 1)
		{
			HttpRptServer req = HttpUtil.getHttpRptServer();
			try 
			{
				if (req.getResourceManager().getPathInfo(userId, mainReportRealPath).isDynamic())
				{
					// dynamic resource, no sub report
					return new String[0];
				}
			}
			catch (RptServerException e) 
			{
				ServiceLogger.logError(e);
				return new String[0];
			}		
		}
		
		String path = resolveRealPath(mainReportRealPath, version, userId);
		if (path == null) return new String[0];
		// A trailing separator is dropped so that the last separator marks the start of the file
		// name.
		if (path.endsWith(File.separator)) 
		{
			path = path.substring(0, path.length() - 1);
		}
		
		List subs = new ArrayList();
		// Example: the path /r/a/main splits into the prefix /r/a/ and the name main. A sibling
		// named sub becomes /r/a/sub if isReportFile accepts it, while main itself is skipped.
		int lastIndexOf = path.lastIndexOf(File.separator);
		String mainPathPrefix = path.substring(0, lastIndexOf  + 1);		
		String mainReportName = path.substring(lastIndexOf + 1);
		
		File folder = new File(path).getParentFile();
		// list returns null when the parent is not a readable directory, and the result is then
		// empty.
		String list[] = folder.list();
		if (null != list)
		{
			for (int i = 0; i < list.length; i++)
			{
				String reportRealPath = mainPathPrefix + list[i];
				if (APIUtil.isReportFile(reportRealPath) && !list[i].equals(mainReportName))	
				{
					subs.add(reportRealPath);
				}
			}
		}
		
		return (String[])subs.toArray(new String[subs.size()]);
	}

	/**
	 * Looks for report.properties under the language folder, first in the report home on disk,
	 * then through the class's resource stream, and returns the first one that loads. Returns null
	 * for a null locale or when nothing is found.
	 */
	@Override
	public Properties getHtmlNavNLS(Locale locale)
	{
		if (locale == null)
		{
			return null;
		}
		String home = ServerEnv.getReportHome();
		String EN = "en";
		// The folder name is the lower-case language, plus "-" and the lower-case country when
		// there is one. For example, Locale.CANADA_FRENCH gives fr-ca.
		String lang = locale.getLanguage().toLowerCase();
		if (locale.getCountry().length() > 0)
		{
			lang += "-" + locale.getCountry().toLowerCase();
		}
		String firstChoiceLang = lang;
		// Plain "en" is dropped as the first choice so that the en fallback is not tried twice.
		if (firstChoiceLang.equals(EN))
		{
			firstChoiceLang = null;
		}
		// try the locale's language first, then fall back to en
		String[] langs = new String[] {
			firstChoiceLang, EN
		};
		
		String filename = "report.properties";
		String filepath = "{0}resources/report/languages/{1}/properties/{2}";
		Properties prop = null;
		for (int i = 0; i < langs.length; i++)
		{
			String lng = langs[i];
			if (lng == null)
			{
				continue;
			}
			// For the disk lookup, the slashes in the pattern are turned into the platform
			// separator.
			prop = loadProperties(MessageFormat.format(filepath, new String[] {
				home, lng, filename
			}).replace('/', File.separatorChar), true); // try to find under the report home
			if (prop != null)
			{
				return prop;
			}
			prop = loadProperties(MessageFormat.format(filepath, new String[] {
				"", lng, filename
			}), false); // try to find on the classpath
			if (prop != null)
			{
				return prop;
			}
		}
		return prop;
	}

	/**
	 * Returns null on any failure, including a missing classpath resource: getResourceAsStream
	 * then yields null, Properties.load(null) throws NullPointerException, and the catch below
	 * absorbs it.
	 */
	private Properties loadProperties(String path, boolean isFile)
	{
		Properties prop = null;
		InputStream in = null;
		try
		{
			if (isFile)
			{
				in = new FileInputStream(path);
			}
			else
			{
				in = getClass().getResourceAsStream(path);
			}
			prop = new Properties();
			prop.load(in);
		}
		catch (Throwable e)
		{
			prop = null;
		}
		finally
		{
			// Errors on close are ignored so that they cannot replace the result.
			try
			{
				if (null != in)
					in.close();
			}
			catch (Throwable e)
			{
			}
		}
		if (prop != null)
		{
			ServiceLogger.logDebug("Load HTML nav NLS successfully, path=" + path, 6);
		}
		return prop;
	}

	/**
	 * Maps each universe parameter's upper-cased name to its original spelling, for example
	 * STARTDATE to startDate. Names that differ only in case keep the last one seen. If loading
	 * fails, the error is logged and the entries collected so far are returned.
	 */
	@Override
	public Map getParameterNamesMap(String reportPath) {
		String relativePath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, reportPath);
		try
		{
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(relativePath);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		catch (StorageException e)
		{
			ServiceLogger.logError(e);
		}
		
		Map names = new HashMap();
		try
		{
			JetUUniverse universe = JetUUniverse.LoadUniverse(reportPath);
	  		Vector params = universe.getParameters();
			for (Iterator ite = params.iterator(); ite.hasNext(); )
			{
				JetUParameter param = (JetUParameter) ite.next();
				String name = param.getParamDesc().getName();
				names.put(name.toUpperCase(), name);
			}
		}
		catch(Throwable err)
		{
			ServiceLogger.logError(err);
		}
		return names;
	}

	/**
	 * Turns each stored font map into FontNLSRecords and adds them to the global library with
	 * merge set to false. Locales whose map has no font entries are skipped.
	 */
	private void initGlobalNLSLibrary()
	{
		globalNLSLibrary = new GlobalNLSLibrary(ServerEnv.propertiesPath);
		if (fontMaps != null && fontMaps.size() > 0)
		{
			NLSFontMap fontMap;
			Locale locale;
			List nlsRecords;
			String originalFontFace;
			int originalSize;
			String targetFontFace;
			int targetSize;
			boolean relative;
			for (Iterator fontMapIte = fontMaps.values().iterator(); fontMapIte.hasNext();)
			{
				nlsRecords = new ArrayList();
				fontMap = (NLSFontMap) fontMapIte.next();
				locale = fontMap.getLocale();
				for (Iterator fontInfoIte = fontMap.getFontInfos().values().iterator(); fontInfoIte.hasNext();)
				{
					NLSFontInfo fontInfo = (NLSFontInfo) fontInfoIte.next();
					originalFontFace = fontInfo.getOriginalFontFace();
					// Size 0 stands for "any size" when the entry ignores the original size. Sizes
					// are cut to int, so 10.5 becomes 10.
					originalSize = fontInfo.isIgnoreSize() ? 0 : (int) fontInfo.getOriginalFontSize();
					targetFontFace = fontInfo.getTargetFontFace();
					targetSize = (int) fontInfo.getTargetFontSize();
					relative = fontInfo.isRelative();
					nlsRecords.add(new FontNLSRecord(originalFontFace, originalSize, targetFontFace, targetSize, relative));
				}
				if (nlsRecords.size() > 0)
				{
					ServiceLogger.logDebug("NLSManagerImpl.initGlobalNLSLibrary: merge FontMaps.xml, locale=" + locale);
					globalNLSLibrary.addNLS(locale, nlsRecords, false);
				}
			}
		}
	}
	
	@Override
	public boolean hasGlobalNLS(Locale locale)
	{
		return globalNLSLibrary.hasGlobalNLS(locale);
	}

	@Override
	public Locale[] getAvailableLocalesOfGlobalNLS()
	{
		return globalNLSLibrary.AvailableLocalesOfGlobalNLS();
	}
	
	@Override
	public List getGlobalNLS(Locale locale)
	{
		return globalNLSLibrary.getNLS(locale);
	}
	
	@Override
	public TextNLSRecord getGlobalNLS(Locale locale, int playLevel, String oldLabel)
	{
		return globalNLSLibrary.getNLS(locale, playLevel, oldLabel);
	}
	
	@Override
	public FontNLSRecord getGlobalNLS(Locale locale, String oldName, int oldSize)
	{
		return globalNLSLibrary.getNLS(locale, oldName, oldSize);
	}

	/**
	 * Records added through the interface are always merged; the overload below lets the caller
	 * choose.
	 */
	@Override
	public void addGlobalNLS(Locale locale, List records)
	{
		globalNLSLibrary.addNLS(locale, records, true);
	}
	
	public void addGlobalNLS(Locale locale, NLSRecord record, boolean merge)
	{
		globalNLSLibrary.addNLS(locale, record, merge);
	}

	@Override
	public void removeGlobalNLS(Locale locale)
	{
		globalNLSLibrary.remove(locale);
	}
	
	/**
	 * Removes only the given keys, while the single-argument form removes the whole locale.
	 */
	@Override
	public void removeGlobalNLS(Locale locale, List keys)
	{	
		globalNLSLibrary.remove(locale, keys);
	}

	@Override
	public Locale[] getAvailableLocalesOfLC(String paramPath, int version, String userId)
			throws UnknownResource, NoPrivilegeException {
		paramPath = resolveRealPath(paramPath, version, userId);
		
		// Drops everything up to and including the first "history" (7 characters) to get the path
		// handed to the listener, instead of asking the storage environment as the report methods
		// do.
		String tmpPath = paramPath.substring(paramPath.indexOf("history")+7);
		
		try
		{
			RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(tmpPath);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		catch (StorageException e)
		{
			ServiceLogger.logError(e);
		}
		return NLSResourceBundleManager.getAvailableLocalesOf(new File(paramPath));
	}

	/**
	 * Unversioned form: the path is taken as a real path and no listener call is made.
	 */
	@Override
	public Locale[] getAvailableLocalesOfLC(String paramPath)
			throws UnknownResource {
		return NLSResourceBundleManager.getAvailableLocalesOf(new File(paramPath));
	}
}
