package jet.rptservice.api.design;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A click on a master report's object that opens its detail report: the object's name and the
 * record it shows.
 */
public interface LinkRecordInfo {
	String getObjectName();

	JRecord getRecord();
}
