/*
 * The test writes per-locale .properties files into temporary directories. It checks that
 * JFieldValueNLSManager translates a field value using the file named after the field and locale,
 * looked up by key. It also checks that managers written to and read from a zip keep their
 * translations, and that the per-directory cache evicts correctly once a manager has been
 * destroyed.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

/**
 * Field value translation from per-locale .properties files, and after a zip round trip.
 */
public class JFieldValueNLSManagerTest {

	@Test
	public void translatesFieldValuesAndKeepsThemThroughZip() throws Exception {
		File dir = Files.createTempDirectory("nls").toFile();
		File f = new File(dir, "region_en.properties");
		FileOutputStream out = new FileOutputStream(f);
		// Written as ISO-8859-1; the key E has an empty translation.
		out.write("N=North\nS=South\nE=\n".getBytes("ISO-8859-1"));
		out.close();

		// For English, the field "region" is read from region_en.properties in the given
		// directory.
		JFieldValueNLSManager m = JFieldValueNLSManager.getFieldValueNLSManager(dir.getPath(), Locale.ENGLISH);
		assertEquals("North", m.getFieldBindNLSValue("region", "N"));
		assertNull(m.getFieldBindNLSValue("region", "W"));
		// an empty translation counts as none
		assertNull(m.getFieldBindNLSValue("region", "E"));
		// a file saved in UTF-8 (the default) with non-Latin texts
		Files.write(new File(dir, "city_en.properties").toPath(), "T=\u6771\u4eac\n".getBytes("UTF-8"));
		// city_en.properties was written after the manager was obtained, and its translation is
		// still found.
		assertEquals("\u6771\u4eac", m.getFieldBindNLSValue("city", "T"));

		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		JFieldValueNLSManager.writeFieldValueNLSManager(new JFieldValueNLSManager[] { m }, zip);
		// The file is deleted and the cached manager destroyed before reading, so "South" can only
		// come back from the zip bytes.
		f.delete();
		JFieldValueNLSManager.destoryFieldValueNLSManager(dir.getPath(), Locale.ENGLISH);

		JFieldValueNLSManager[] read = JFieldValueNLSManager.readFieldValueNLSManager(new ByteArrayInputStream(zip.toByteArray()));
		assertEquals(1, read.length);
		assertEquals("South", read[0].getFieldBindNLSValue("region", "S"));
	}

	@Test
	public void aDestroyedManagerIsNotChosenForEviction() throws Exception {
		String a = Files.createTempDirectory("nls").toString(), b = Files.createTempDirectory("nls").toString();
		String c = Files.createTempDirectory("nls").toString();
		JFieldValueNLSManager.getFieldValueNLSManager(a, Locale.ENGLISH);
		// a's manager is destroyed at once, and b's then fills the cache before c is asked for.
		JFieldValueNLSManager.destoryFieldValueNLSManager(a, Locale.ENGLISH);
		JFieldValueNLSManager.getFieldValueNLSManager(b, Locale.ENGLISH);
		// the cache holds one manager: this one evicts b's, not the destroyed one
		assertNotNull(JFieldValueNLSManager.getFieldValueNLSManager(c, Locale.ENGLISH));
	}
}
