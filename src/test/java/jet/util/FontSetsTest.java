/*
 * Before the tests, two system DejaVu TrueType files are copied under neutral names into the font
 * folder of a fresh report home. The tests are skipped where the system lacks those files.
 * FontSets is used only through static methods, so all tests share its font list. They check that
 * the fonts are listed by their internal names with a leading "*" and load at a given size, and
 * that unknown names fall back to another font.
 */
package jet.util;

import static org.junit.Assert.*;

import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import jet.Env;

/** The fonts of a report home's font folder, read from the TrueType files' own names. */
public class FontSetsTest {

	private static final File DEJAVU = new File("/usr/share/fonts/truetype/dejavu");

	@BeforeClass
	public static void makeFontFolder() throws Exception {
		// Assume skips the class, rather than failing it, on systems without the DejaVu files.
		Assume.assumeTrue(new File(DEJAVU, "DejaVuSans.ttf").exists());
		File home = Files.createTempDirectory("fonthome").toFile();
		File fonts = new File(home, "font");
		fonts.mkdirs();
		// The copies are named a.ttf and b.ttf, so the listed names "*DejaVu Sans" and "*DejaVu
		// Serif Bold" can only come from the fonts' own names.
		Files.copy(new File(DEJAVU, "DejaVuSans.ttf").toPath(), new File(fonts, "a.ttf").toPath());
		Files.copy(new File(DEJAVU, "DejaVuSerif-Bold.ttf").toPath(), new File(fonts, "b.ttf").toPath());
		Env.setReportHome(home.getPath());
	}

	@Test
	public void fontsOfTheFolderAreListedAndLoaded() {
		List all = Arrays.asList(FontSets.reGetAllFonts());
		assertTrue(all.contains("*DejaVu Sans"));
		assertTrue(all.contains("*DejaVu Serif Bold"));
		assertTrue(FontSets.isTrueType("*DejaVu Sans"));

		Font font = FontSets.getFont("*DejaVu Serif Bold", Font.PLAIN, 14);
		assertEquals("DejaVu Serif", font.getFamily());
		assertEquals("DejaVu Serif Bold", font.getFontName());
		assertEquals(14f, font.getSize2D(), 0.01f);

		int[] params = FontSets.getFontParams("*DejaVu Sans", Font.PLAIN, 12);
		assertTrue(params[0] > params[1] && params[1] > 0);
	}

	@Test
	public void aFontAddedBeforeAScanLeavesTheFolderListed() throws Exception {
		// With every font unloaded, c.ttf is added to the folder and addFont runs before any scan.
		// The listing that follows must still include the folder's fonts, the new file among them.
		FontSets.unloadAllFonts();
		File c = new File(Env.getFontPath(), "c.ttf");
		Files.copy(new File(DEJAVU, "DejaVuSansMono.ttf").toPath(), c.toPath());
		try {
			FontSets.addFont("Embedded", "*Embedded");
			assertTrue(Arrays.asList(FontSets.getAllFonts()).contains("*DejaVu Sans Mono"));
		} finally {
			// Removing c.ttf in finally leaves the folder holding only the two fonts the other
			// tests expect.
			c.delete();
		}
	}

	@Test
	public void aMissingFontFallsBackToALogicalFont() {
		FontSets.reGetAllFonts();
		assertFalse(FontSets.isTrueType("*No Such Font"));
		// The size of 10 is kept even though the family falls back away from DejaVu Sans.
		Font font = FontSets.getFont("*No Such Font", Font.PLAIN, 10);
		assertNotEquals("DejaVu Sans", font.getFamily());
		assertEquals(10f, font.getSize2D(), 0.01f);
	}
}
