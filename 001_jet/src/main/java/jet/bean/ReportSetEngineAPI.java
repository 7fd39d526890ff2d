package jet.bean;

import jet.JRStopEngineException;
import jet.dataengine.api.DataBlock;
import jet.exception.EngingPreinitException;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The API a scheduled or burst run drives a report set with: ready the set to save its results
 * (RST, RSD, page level security RSD), get the API of each view, save, free.
 */
public interface ReportSetEngineAPI {

	public void initReportSetEngine(String[] rptNames, String[] rstFilenames, boolean[] rstToZips,
			String[] rsdFilenames, boolean[] rsdToZips, String plsFileName, boolean plsToZip)
			throws EngingPreinitException, JRScheduleException;

	public void initBurstingReportSetEngine(String burstingName, String[] rstFilenames, boolean[] rstToZips,
			String[] rsdFilenames, boolean[] rsdToZips, String[] schemaNames, DataBlock[] blocks, boolean debug)
			throws EngingPreinitException, JRScheduleException, JRStopEngineException;

	public ReportEngineAPI getReportEngineAPI(String viewName) throws JRScheduleException;

	public ReportEngineAPI getBurstingReportEngineAPI() throws JRScheduleException;

	public boolean saveRST() throws Exception;

	public boolean saveRSD() throws Exception;

	public boolean savePLSReportsetResult();

	public void free();
}
