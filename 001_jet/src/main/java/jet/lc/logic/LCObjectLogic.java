package jet.lc.logic;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import jet.jetc.ReadFailureException;
import jet.lc.LCDataSource;
import jet.lc.LCObject;
import jet.reportset.JetRptReportSet;

/**
 * Makes library components from report objects, turns them into report sets, keeps their
 * parameter controls up to date and lists the files they need; LCLogicFactory hands it out.
 */
public interface LCObjectLogic {

	public LCObject createBlankLCObject(String titleBarText);

	public LCObject createEmptyLCObject(String titleBarText);

	public JetRptReportSet convertToJetRptReportSet(LCObject lcObject);

	public Hashtable getBodyUsedParameters(LCObject lcObject, boolean reverseSetParameterFlag);

	public List getBodyCurrentUsedDataSets(LCObject lcObject);

	public List getBodyCurrentUsedDataSetsIn(LCDataSource datasetParent);

	public void refreshParamCtrlsInConfiguration(LCObject lcObject);

	public boolean isNeedRefreshParamCtrlsInConfiguration(LCObject lc);

	public void beforeSavingLCObject(LCObject lcObject);

	public Hashtable getUnmatchedChartBindDataContainerList(LCObject lcObject);

	public LCObject createLCObject(List objs, String titleBarText);

	public List getInternalResource(File file) throws ReadFailureException;

	public List getInternalResource(LCObject lcObject, File userStylePath, File... oldBatchFolder);
}
