/*
 * Checks the NLS manager against a temporary server home. A Japanese font mapping saved by one
 * manager is read back by fresh managers, both as a font map and as a global mapping. HTML
 * navigation texts come from per-language report.properties files, with English used when a
 * language has none.
 */
package jet.server.jrc.resource.nls;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.db.nls.FontNLSRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Font maps kept in FontMaps.xml, and the HTML navigation's texts by language. */
public class NLSManagerImplTest {
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  @Test
  public void fontMapsAndNavigationTexts() throws Exception {
    // Set before any manager is built, so the report.properties files written under the temporary
    // root below are the ones the manager reads.
    ServerEnv.setServerHome(home.getRoot().getPath());
    NLSManagerImpl nls = new NLSManagerImpl();
    NLSFontMap map = new NLSFontMap(Locale.JAPAN);
    // Arial at 10 is mapped to MS Gothic at 12 with one flag set; isRelative is expected true when
    // read back.
    map.addFontInfo(new NLSFontInfo("Arial", 10f, false, "MS Gothic", 12f, true));
    nls.setFontMap(map, "admin");
    assertTrue(new File(ServerEnv.propertiesPath, "FontMaps.xml").exists());

    // a new manager reads the file back
    NLSFontInfo info = (NLSFontInfo) new NLSManagerImpl().getFontMap(Locale.JAPAN, "admin").getFontInfos().get("Arial");
    assertEquals("MS Gothic", info.getTargetFontFace());
    assertTrue(info.isRelative());
    // the global mapping of a new manager takes the target size
    Field target = FontNLSRecord.class.getDeclaredField("targetSize");
    target.setAccessible(true);
    // Reflection reads the record's non-public targetSize; asking for Arial at 10 gives 12, the
    // target size stored in the map.
    assertEquals(12, target.getInt(new NLSManagerImpl().getGlobalNLS(Locale.JAPAN, "Arial", 10)));

    File en = new File(home.getRoot(), "resources/report/languages/en/properties/report.properties");
    en.getParentFile().mkdirs();
    Files.write(en.toPath(), "nav.next=Next".getBytes());
    File de = new File(home.getRoot(), "resources/report/languages/de/properties/report.properties");
    de.getParentFile().mkdirs();
    Files.write(de.toPath(), "nav.next=Weiter".getBytes());
    assertEquals("Weiter", nls.getHtmlNavNLS(Locale.GERMAN).getProperty("nav.next"));
    // no French texts: English
    assertEquals("Next", nls.getHtmlNavNLS(Locale.FRENCH).getProperty("nav.next"));

    assertTrue(Arrays.asList(nls.getAvailableEncoding()).contains("UTF-8"));
  }
}
