package jet.web.dhtml;

import java.util.HashMap;

/**
 * What the viewer shows of a report run (opened in the background or not): name, report set,
 * times, status, parameters ... by key, as RunTimeReportInfo fills it.
 */
public class DHTMLRunTimeReportInfo extends HashMap
{
}
