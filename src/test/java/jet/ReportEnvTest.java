/*
 * Calls ReportEnv's checks with no licence loaded. checkEnv and getR must throw SecurityException,
 * ie() must answer true, and isLive and isWebAdHoc must answer false.
 */
package jet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The licence rule: without a licence every question on its terms refuses. */
public class ReportEnvTest {

	@Test
	public void withoutLicenceTermsRefuseAndCopyIsEvaluation() {
		// An empty catch counts as the pass; fail is reached only when no exception was thrown.
		try {
			ReportEnv.checkEnv(new Object(), null, 1);
			fail("checkEnv passed without a licence");
		} catch (SecurityException e) {
		}
		try {
			ReportEnv.getR();
			fail("getR answered without a licence");
		} catch (SecurityException e) {
		}
		assertTrue(ReportEnv.ie());
		assertFalse(ReportEnv.isLive());
		assertFalse(ReportEnv.isWebAdHoc());
	}
}
