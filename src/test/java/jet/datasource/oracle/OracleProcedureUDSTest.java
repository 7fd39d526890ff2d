/*
 * Checks two refusals of OracleProcedureUDS.getResultSet, which takes its settings as one
 * '&'-separated string of KEY=VALUE pairs, run against an H2 URL.
 */
package jet.datasource.oracle;

import static org.junit.Assert.*;

import jet.datasource.JRUserDataSourceException;

import org.junit.Test;

/** The '&'-separated parameter string, on the embedded database's JDBC URL. */
public class OracleProcedureUDSTest {

  @Test
  public void malformedCursorIndexIsRefused() {
    OracleProcedureUDS uds = new OracleProcedureUDS();
    // OWNER is left empty, and REFCURSORINDEX holds "first" instead of a number; the error message
    // has to quote the bad value.
    String param = "DRIVER=org.h2.Driver&URL=jdbc:h2:mem:uds&USER=sa&PSWD=pw&OWNER=&PROCNAME=P"
        + "&SQL={call P(?)}&REFCURSORINDEX=first";
    try {
      uds.getResultSet(param);
      fail("REFCURSORINDEX is not a number");
    }
    catch (JRUserDataSourceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("first"));
    }
  }

  @Test
  public void noConnectionSettingsIsRefused() {
    try {
      // No driver, URL or user is given. The empty pair between "&&" and the bare "Q" do not stop
      // parsing before the connection check, which reports the exact message below.
      new OracleProcedureUDS().getResultSet("PROCNAME=P&&Q&REFCURSORINDEX=1");
      fail("no connection");
    }
    catch (JRUserDataSourceException e) {
      assertEquals("No usable Connection!", e.getMessage());
    }
  }
}
