package jet.rptservice.design;

import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.util.JRLog;
import java.security.acl.Permission;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

public class DesignServiceImpl implements DesignService  {
	
	
	private final int ALIGNMENT_HOR_STR_NAMES = 0;

	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();

	public JBusinessLogic getBusinessLogic(String rptSetId, String rptName, String engineKeyword, String dataSetName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getBusinessLogic()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword + " dataSetName: " + dataSetName);
		}
		ReportViewCenter rvc =
				clone(rptSetId, rptName)
				;
		rvc = closeQuerysForSelf(rvc, engineKeyword);

		JetRptDataSet dataSet = rvc.getReportViewEngine().
				getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();

		// A data set not built on business logic yields null rather than an error.
		if (dataSet.getBlName() == null || dataSet.getBlName().length() == 0) {
			JRLog.trace(6, "End of DesignService.getBusinessLogic(), not base on bl, return null");
			return null;
		}

		JetUUniverse universe = rvc.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();

		String dataSource = dataSet.getDataSourceName();
		String queriable = dataSet.getQueryName();

		JetUQueriable jetUQueriable = universe.getQueriableByResourceName(dataSource, queriable);
		if (jetUQueriable == null) {
			throw new JRScheduleException(220035,
					new String[]{dataSetName, dataSource, queriable}, null);
		}

		JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(jetUQueriable);
		if (businessLogic == null) {
			throw new JRScheduleException(220036,
					new String[]{dataSetName, dataSource, queriable}, null);
		}

		// The result is a copy with every node the caller may not see under P_VISIBLE removed.
		AccessController accessController = getAllDataContainerNames(ALIGNMENT_HOR_STR_NAMES(rptSetId));
		try {
			businessLogic = copy(businessLogic, accessController, Permissions.P_VISIBLE);
		}
		catch (InvalidResource e) {
			JRLog.error(1, e.getMessage(), e);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getBusinessLogic(), return " + businessLogic);
		}

		return businessLogic;
	}

	/**
	 * Root of the business-logic copy being filtered. It is set in copy() and read by
	 * createActiveExecutor, and as an instance field it is shared by every call on this object.
	 */
	private JBusinessLogic NAME_TYPE_PARAMETER = null;

	private static final int NAME_TYPE_SPECIALFIELD = 1;
	private static final int NAME_TYPE_SUMMARY = 2;
	private static final int PARAMETER = 3;
	private static final int P_VISIBLE = 4;

	private JBusinessLogic copy(JBusinessLogic jBusinessLogic,
			AccessController accessAdapter, Permission perm) throws InvalidResource {
		JBusinessLogic copied = jBusinessLogic.copy();
		// Kept so createActiveExecutor can recognise the root; all removals are made on the copy
		// returned here.
		NAME_TYPE_PARAMETER = copied;
		createAccessController(copied, accessAdapter, perm);
		return copied;
	}

	// Each check removes one node the caller may not see and throws; repeat until nothing is removed.
	private void createAccessController(CategoryInfo targetBL,
			AccessController accessAdapter, Permission perm) {

		try {
			createActiveExecutor(targetBL, accessAdapter, perm);
		}
		catch (InvalidResource e) {
			// InvalidResource is logged and the walk restarts the same way. Each pass removes at
			// most one node, so there is one pass per hidden node plus a final clean pass, and
			// recursion depth grows with the number of hidden nodes.
			JRLog.error(1, e.getMessage(), e);
			createAccessController(targetBL, accessAdapter, perm);
		}
		catch (NoPermissionException e) {
			createAccessController(targetBL, accessAdapter, perm);
		}

	}

	private void createActiveExecutor(CategoryInfo categoryInfo,
			AccessController accessAdapter, Permission perm)
			throws InvalidResource, NoPermissionException {
		// The root of the copy is matched by identity and is never checked or removed; only what
		// lies below it is filtered.
		if (categoryInfo != NAME_TYPE_PARAMETER) {
			if (!accessAdapter.hasPermission(categoryInfo.getBLQualifyName(), perm)) {
				// A hidden category is removed from its parent along with everything under it.
				categoryInfo.getBLParent().removeChildByName(categoryInfo.getName());
				throw new NoPermissionException(perm.toString());
			}
			else {
				createDataContainerInfo(categoryInfo, accessAdapter, perm);
			}
		}
		else {
			createDataContainerInfo(categoryInfo, accessAdapter, perm);
		}
	}

	private void createDataContainerInfo(CategoryInfo categoryInfo,
			AccessController accessAdapter, Permission perm)
			throws InvalidResource, NoPermissionException {
		// These arrays are read once, before any removal. Throwing right after each
		// removeChildByName keeps the loops from going on over entries no longer in the tree.
		CategoryInfo[] categories = categoryInfo.getCategories();
		DimensionInfo[] dimensions = categoryInfo.getDimensions();
		DetailInformation[] dets = categoryInfo.getDetailInfos();
		MeasureInfo[] measures = categoryInfo.getMeasures();
		// Check order is detail infos, then dimensions with their infos, then measures with their
		// infos, then subcategories depth-first. A hidden dimension or measure is removed together
		// with its infos, which are then not checked.
		for (int ii = 0; ii < dets.length; ii++) {
			DetailInformation details = dets[ii];
			if (!accessAdapter.hasPermission(details.getBLQualifyName(), perm)) {
				categoryInfo.removeChildByName(details.getName());
				throw new NoPermissionException(perm.toString());
			}
		}
		for (int ii = 0; ii < dimensions.length; ii++) {
			DimensionInfo dimensionInfo = dimensions[ii];
			if (!accessAdapter.hasPermission(dimensionInfo.getBLQualifyName(), perm)) {
				categoryInfo.removeChildByName(dimensionInfo.getName());
				throw new NoPermissionException(perm.toString());
			}

			DetailInformation[] details = dimensionInfo.getInformations();
			for (int jj = 0; jj < details.length; jj++) {
				DetailInformation detail = details[jj];
				if (!accessAdapter.hasPermission(detail.getBLQualifyName(), perm)) {
					dimensionInfo.removeChildByName(detail.getName());
					throw new NoPermissionException(perm.toString());
				}
			}
		}
		for (int ii = 0; ii < measures.length; ii++) {
			MeasureInfo measureInfo = measures[ii];
			if (!accessAdapter.hasPermission(measureInfo.getBLQualifyName(), perm)) {
				categoryInfo.removeChildByName(measureInfo.getName());
				throw new NoPermissionException(perm.toString());
			}
			DetailInformation[] details = measureInfo.getInformations();
			for (int jj = 0; jj < details.length; jj++) {
				DetailInformation detail = details[jj];
				if (!accessAdapter.hasPermission(detail.getBLQualifyName(), perm)) {
					measureInfo.removeChildByName(detail.getName());
					throw new NoPermissionException(perm.toString());
				}
			}
		}
		for (int ii = 0; ii < categories.length; ii++) {
			createActiveExecutor(categories[ii], accessAdapter, perm);
		}
	}

	public boolean isBaseOnBusinessLogic(String rptSetId, String rptName, String engineKeyword, String compName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.isBaseOnBusinessLogic()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword + " compName: " + compName);
		}
		ReportViewCenter rvc =
				clone(rptSetId, rptName)
				;
		rvc = closeQuerysForSelf(rvc, engineKeyword);

		JetRptReport report = rvc.getReportViewEngine().getReport();
		JetRptDataContainer dataContainer = (JetRptDataContainer) report.nameToObject(compName);
		if (dataContainer == null) {
			throw new JRScheduleException(250003, new String[]{compName}, null);
		}
		boolean result = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(dataContainer) == 2;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.isBaseOnBusinessLogic(), return " + result);
		}
		return result;
	}

	public ReportStatus getReportStatus(String rptSetId, String rptName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getReportStatus()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName);
		}
		return null;
	}

	public void toBusinessCubeComp(String rptSetId, String rptName, String compName,
			String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.toBusinessCubeComp()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " compName: " + compName + " engineKeyword: " + engineKeyword);
		}
		ReportViewCenter rvc =
				clone(rptSetId, rptName)
				;
		rvc = closeQuerysForSelf(rvc, engineKeyword);

		JetRptReport reportView = rvc.getOriReportView();
		// compName may name an object inside a container; the nearest convertible ancestor is what
		// gets converted.
		JetRptDataContainer dataContainer = createDefaultRuntimeInfo(
				(JetRptObject) reportView.nameToObject(compName));

		if (dataContainer == null) {
			throw new JRSInvalidParameterException(250004,
					new String[]{compName}, null);
		}

		DataContainerConvertor instant = DataContainerConvertor.getConvertInstant();
		if (instant.isCanConvertDataContainer(dataContainer)) {
			instant.doConvertDataContainer(dataContainer);

			JetRptReport newReportView = rvc.getReportView();
			// The current view may be a different object from the original. The same-named
			// component is converted there too so both views agree, and it must also be
			// convertible or 250022 is thrown.
			if (newReportView != reportView) {
				JetRptDataContainer newDataContainer = createDefaultRuntimeInfo(
						(JetRptObject) newReportView.nameToObject(compName));

				if (newDataContainer == null) {
					throw new JRSInvalidParameterException(
							250004,
							new String[]{compName}, null);
				}
				if (instant.isCanConvertDataContainer(newDataContainer)) {
					instant.doConvertDataContainer(newDataContainer);
				}
				else {
					throw new JRScheduleException(
							250022,
							new String[]{compName}, null);
				}
			}

			// After a successful conversion the drill path, go-to and sort info for compName are
			// dropped. The drill path is rebuilt only for drill-path components.
			rvc.removeDrillPathInfo(compName);
			rvc.removeGoToInfo(compName);
			rvc.removeSortContainer(compName);
			if (ReportTools.isDrillPathComponent(dataContainer)) {
				try {
					rvc.generateDrillPathInfo(dataContainer.getInstName(), -1, null);
				}
				catch (JRScheduleException ex) {
					JRLog.error(2, ex);
				}
			}

		}
		else {
			throw new JRScheduleException(250022,
					new String[]{compName}, null);
		}
		Tools.logTrace(6, "End of DesignService.toBusinessCubeComp().");
	}

	// Walks up from the object to the nearest convertible data container.
	private JetRptDataContainer createDefaultRuntimeInfo(JetRptObject object) {
		if (object == null)
			return null;
		JetRptDataContainer dataContainer = ReportTools.getDataContainer(object, true);
		if (createDetailReportEngine(dataContainer))
			return dataContainer;
		return createDefaultRuntimeInfo((JetRptObject) dataContainer.getParent());
	}

	/**
	 * Only these kinds count as convertible targets; any other container sends the walk on to its
	 * parent.
	 */
	private boolean createDetailReportEngine(JetRptDataContainer dataContainer) {
		return dataContainer instanceof JetRptSectionObject
				|| dataContainer instanceof JetRptNewTable
				|| dataContainer instanceof JetRptChartPlatform
				|| dataContainer instanceof JetRptParagraph
				|| dataContainer instanceof JetRptTabular
				|| dataContainer instanceof JetRptReportBody
				|| dataContainer instanceof JetRptCTCrossTab;
	}

	public boolean canConvertToRC(String rptSetId, String rptName, String compName,
			String engineKeyword) throws JRScheduleException {
		ReportViewCenter rvc =
				clone(rptSetId, rptName)
				;
		rvc = closeQuerysForSelf(rvc, engineKeyword);
		JetObject object = rvc.getReportView().nameToObject(compName);
		// A name that is not found fails the same way as one naming an object that is not a data
		// container.
		if (!(object instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException(250004,
					new String[]{compName}, null);

		return DataContainerConvertor.getConvertInstant().isCanConvertDataContainer(
				(JetRptDataContainer) object);
	}

	public Vector getReportUsedRCName(String rptSetId, String rptName,
			String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getReportUsedRCName()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword);
		}
		ReportViewCenter rvc =
				clone(rptSetId, rptName)
				;
		rvc = closeQuerysForSelf(rvc, engineKeyword);

		Vector result = new Vector();
		Vector listDataSets = getUsedDataSet(rptSetId, rptName, engineKeyword);

		for (int ii = 0; ii < listDataSets.size(); ii++) {
			String dataSetName = (String) listDataSets.elementAt(ii);
			DataSet dataSet = rvc.getDataSet(dataSetName);
			Vector listComps = ObjectLogicFactory.getDataSetLogic().getDataContainers(
					(JetRptDataSet) dataSet);

			// Only data sets used by at least one container of type 2 are reported. Each such data
			// set adds one name, so the result can hold duplicates.
			boolean hasFound = false;
			for (int jj = 0; jj < listComps.size(); jj++) {
				JetRptDataContainer dataContainer = (JetRptDataContainer) listComps.elementAt(jj);
				if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(dataContainer) == 2) {
					hasFound = true;
					break;
				}
			}
			if (!hasFound)
				continue;

			// rptSetId must have a JREngine entry in NAME_TYPE_DETAILINFO.
			JetUUniverse universe = ((JREngine) NAME_TYPE_DETAILINFO.get(rptSetId)).getRptSetEngine().getUniverse();
			String dataSource = dataSet.getDataSourceName();
			String queriablename = dataSet.getQueryName();
			JetUQueriable jetUQueriable = universe.getQueriableByResourceName(dataSource, queriablename);
			if (jetUQueriable == null) {
				throw new JRScheduleException(220035,
						new String[]{dataSet.getName(), dataSource, queriablename}, null);
			}

			JBusinessLogic logic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(jetUQueriable);
			if (logic != null) {
				// The query part comes from the queriable, not from dataSet.getQueryName().
				String queriableName = ObjectLogicFactory.getDataSetLogic().getQueryName(jetUQueriable);
				result.add(createLinkedReportEngine(dataSet.getDataSourceName(), queriableName, logic.getName()));
			}

		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getReportUsedRCName()..., return: " + result);
		}
		return result;
	}

	public String getRCNameForComp(String rptSetId, String rptName, String compName,
			String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getRCNameForComp()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " compName: " + compName + " engineKeyword: " + engineKeyword);
		}
		ReportViewCenter rvc =
				clone(rptSetId, rptName)
				;
		rvc = closeQuerysForSelf(rvc, engineKeyword);
		JetObject object = rvc.getReportView().nameToObject(compName);
		if (!(object instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException(250004,
					new String[]{compName}, null);

		DataSet dataSet = ReportTools.getDataSet((JetRptObject) object);
		// No data set, or a mapping-list source of 3, yields null.
		if (dataSet == null || dataSet.getMappingListSrc() == 3)
			return null;

		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
		// The qualified name, not the plain name, is joined into the result. A null name gives
		// null, and a blank one is returned unjoined.
		String blName = (bl == null) ? null : bl.getBLQualifyName();
		if (blName!=null&&blName.trim().length() != 0) {
			blName = createLinkedReportEngine(dataSet.getDataSourceName(), dataSet.getQueryName(), blName);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getRCNameForComp()..., return: " + blName);
		}
		return blName;
	}

	public String getUsableRCNameForComp(String rptSetId, String rptName, String compName, String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getUsableRCNameForComp()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " compName: " + compName + " engineKeyword: " + engineKeyword);
		}
		ReportViewCenter rvc =
				clone(rptSetId, rptName)
				;
		JetObject object = closeQuerysForSelf(rvc, engineKeyword).getReportView().nameToObject(compName);
		if (!(object instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException(250004,
					new String[]{compName}, null);

		DataSet dataSet = ReportTools.getDataSet((JetRptObject) object);
		if (dataSet == null || dataSet.getMappingListSrc() == 3)
			return null;

		JetUUniverse universe = rvc.getReportViewEngine().
				getRptSetEngine().getUniverse();

		String dataSource = dataSet.getDataSourceName();
		String queriablename = dataSet.getQueryName();
		JetUQueriable jetUQueriable = universe.getQueriableByResourceName(dataSource, queriablename);
		if (jetUQueriable == null)
			throw new JRScheduleException(220035,
					new String[]{dataSet.getName(), dataSource, queriablename}, null);

		// The name comes from the business logic currently on the queriable, not from one stored
		// in the data set.
		JBusinessLogic logic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(jetUQueriable);
		String blName = null;
		if (logic != null)
			blName = createLinkedReportEngine(dataSource, queriablename, logic.getName());

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getUsableRCNameForComp()..., return: " + blName);
		}
		return blName;
	}

	public Vector getRCNameForUsedDataSet(String rptSetId, String rptName,
			String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getRCNameForUsedDataSet()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword);
		}
		ReportViewCenter rvc =
				clone(rptSetId, rptName)
				;
		rvc = closeQuerysForSelf(rvc, engineKeyword);
		Vector listDataSets = getUsedDataSet(rptSetId, rptName, engineKeyword);

		Vector result = new Vector();
		for (int ii = 0; ii < listDataSets.size(); ii++) {
			String dataSetName = (String) listDataSets.elementAt(ii);
			DataSet dataSet = rvc.getDataSet(dataSetName);

			JetUUniverse universe = ((JREngine) NAME_TYPE_DETAILINFO.get(rptSetId)).getRptSetEngine().getUniverse();

			String dataSource = dataSet.getDataSourceName();
			String queriablename = dataSet.getQueryName();
			JetUQueriable jetUQueriable = universe.getQueriableByResourceName(dataSource, queriablename);
			if (jetUQueriable == null) {
				// The first data set whose queriable cannot be found aborts the whole call.
				throw new JRScheduleException(220035,
						new String[]{dataSet.getName(), dataSource, queriablename}, null);
			}

			JBusinessLogic logic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(jetUQueriable);
			if (logic != null) {
				String queriableName = ObjectLogicFactory.getDataSetLogic().getQueryName(jetUQueriable);
				String fullName = createLinkedReportEngine(dataSet.getDataSourceName(), queriableName, logic.getName());
				// Duplicates are dropped by a linear contains check, so the result keeps
				// first-seen order.
				if (!result.contains(fullName))
					result.add(fullName);
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getRCNameForUsedDataSet()..., return: " + result);
		}
		return result;
	}

	public List getAllBLNames(String rptSetId, Map names) throws JRScheduleException {

		JetUUniverse universe = ((JREngine) NAME_TYPE_DETAILINFO.get(rptSetId)).getRptSetEngine().getUniverse();
		Vector dsnames = universe.getAllDatabaseNames();
		// All database names are returned whether or not they have business logic. names gets an
		// entry only for data sources with at least one, and that entry replaces any existing one
		// under the same key.
		ArrayList result = new ArrayList(dsnames);

		if (names != null) {
			for (int ii = 0; ii < dsnames.size(); ii++) {
				Vector dsnamevector = new Vector();
				String dsname = (String) dsnames.elementAt(ii);
				Vector queriables = universe.getQueriables(dsname);
				for (int jj = 0; jj < queriables.size(); jj++) {
					JetUQueriable queriable = (JetUQueriable) queriables.elementAt(jj);
					JBusinessLogic logic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
					if (logic != null) {
						String queriableName = ObjectLogicFactory.getDataSetLogic().getQueryName(queriable);
						dsnamevector.add(createLinkedReportEngine(dsname, queriableName, logic.getName()));
					}
				}
				if (dsnamevector.size() > 0)
					names.put(dsname, dsnamevector);
			}

		}
		return result;
	}

	/**
	 * Joins the parts with dots, e.g. "db1", "q1" and "bl1" give "db1.q1.bl1". A dot inside any
	 * part means the result cannot be split back uniquely.
	 */
	private String createLinkedReportEngine(String dataSourceName, String queriableName, String blName) {
		return dataSourceName + "." + queriableName + "." + blName;
	}

	public JBusinessLogic getBusinessLogicFromName(String rptSetId, String rptName,
			String name, String engineKeyword) throws JRScheduleException {
		ReportViewCenter rvc =
				clone(rptSetId, rptName)
				;
		rvc = closeQuerysForSelf(rvc, engineKeyword);
		JetUUniverse universe = rvc.getRptCenter().getRptSetCenter().getRptSetEngine().
				getUniverse();
		Vector dsnames = universe.getAllDatabaseNames();
		JBusinessLogic currentLogic = null;

		boolean find = false;
		for (int ii = 0; ii < dsnames.size(); ii++) {
			String dsname = (String) dsnames.elementAt(ii);

			Vector queriables = universe.getQueriables(dsname);
			for (int jj = 0; jj < queriables.size(); jj++) {
				JetUQueriable queriable = (JetUQueriable) queriables.elementAt(jj);
				currentLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
				if (currentLogic != null) {
					String queriableName = ObjectLogicFactory.getDataSetLogic().getQueryName(queriable);
					String fullName = createLinkedReportEngine(dsname, queriableName,
							currentLogic.getName());
					// The first match wins; the two breaks leave currentLogic on the matching
					// logic.
					if (fullName.equals(name)) {
						find = true;
						break;
					}
				}
			}
			if (find)
				break;
		}
		// currentLogic still holds the last non-null logic seen even when no name matched, so it
		// must be cleared here.
		if (!find)
			currentLogic = null;
		if (currentLogic != null) {
			AccessController accessController = getAllDataContainerNames(ALIGNMENT_HOR_STR_NAMES(rptSetId));
			try {
				// Only a copy filtered by P_VISIBLE is returned.
				currentLogic = copy(currentLogic, accessController, Permissions.P_VISIBLE);
			}
			catch (InvalidResource e) {
				JRLog.error(1, e.getMessage(), e);
			}
		}
		return currentLogic;
	}

	private void createReportSet(JReportEngine reportEngine) {
		reportEngine.waitFinished();
	}

}
