package jet.rptservice.design.helper;

import jet.JRStopEngineException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;

/**
 * Reads the laid out data of a report view for the design service: the group trees of the data
 * container an object takes its records from, and the cursor over that container's query.
 */
public class DataHelper extends AbstractHelper {

	public DataHelper(JRptSetEngine mainRptSetEngine) {
		this.mainRptSetEngine = mainRptSetEngine;
	}

	/** The group trees of the container that queries the object's records, in tree index order. */
	public static Group[] getGroupTrees(JReportEngine engine, JetRptObject object)
			throws JRStopEngineException, JRScheduleException {
		JetRptDataContainer dc = engine.getReportViewCenter().getQueryDataContainer(object);
		if (dc == null)
			throw new JRScheduleException(new IllegalArgumentException("no data container for "
					+ (object == null ? null : object.getInstName())));
		return new Group[] { engine.getGroupTree(dc, 0) };
	}

	/**
	 * The cursor over the query records of the container of the object with that instance name; a
	 * stopped engine is error 220042.
	 */
	public static JDbBufferCursor getQueryCursor(JReportEngine engine, String objectName) throws JRScheduleException {
		Object o = engine.getReport().nameToObject(objectName);
		if (!(o instanceof JetRptObject))
			throw new JRScheduleException(new IllegalArgumentException("no object " + objectName));
		try {
			Group[] trees = getGroupTrees(engine, (JetRptObject) o);
			return trees[0] == null ? null : trees[0].getDbBuffer();
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(220042, e);
		}
	}
}
