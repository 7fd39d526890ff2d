package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;

/**
 * 　该类主要是用于提供模板设计器需要使用的相关CUP服务功能.
 */

public class DesignServiceImpl implements DesignService {

    /**
     * Maps a report set id to its JREngine. Every public method looks its id up here, and an
     * unknown id throws JRSInvalidParameterException 250001.
     */
    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
    @Override
    public void saveAs(String rptSetId, boolean bFlag1, boolean bFlag2, String inStr) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.saveAs()..., rptSetId: " + rptSetId + " saveFilter: " + bFlag1
                    + " saveSort: " + bFlag2 + " fileName: " + inStr);
        }
        JREngine jreg1 = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
        if (jreg1 == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250001, new String[]{rptSetId}, null);
            JRLog.error(2, 73729, new String[]{rptSetId} , jrInvalidException);
            throw jrInvalidException;
        }
        JRptSetEngine jrptseteng1 = jreg1.getRptSetEngine();
        JetRptReportSet jetreportset1 = jrptseteng1.getReportSet();

		// The cast to JetFilterExpLogic further down requires that the returned data container
		// logic also implements that interface, or saveAs fails with ClassCastException.
		DataContainerLogic dcl = ObjectLogicFactory.getDataContainerLogic();
        if (bFlag1 || bFlag2) {
            String asRptNames[] = jrptseteng1.getReportNames();
			for (int i = 0; i < asRptNames.length; i++) {
				JRSReportEngine jrsrpteng = jrptseteng1.getReportEngine(asRptNames[i]);
				String as[] = jrsrpteng.getViewNames();
				for (int j = 0; j < as.length; j++) {
					ReportViewCenter jrpteng = jrsrpteng.getReportCenter().getReportViewCenter(as[j]);
					String[] asDataSetName = jrpteng.getAllDataContainerNames();
					// allDatasetName is copied again for each flag, so removeAll on one copy does
					// not affect the other pass.
					ArrayList allDatasetName = new ArrayList(Arrays.asList(asDataSetName));
					if (bFlag1) {
						Map self = jrpteng.getBrowseFilters();
						if (self != null) {
							String[] asDataSetNameTmp = (String[])self.keySet().toArray(new String[0]);
							for (int l = 0; l < asDataSetNameTmp.length; ++l) {
								JetObject jetr = jetreportset1.nameToObject(asDataSetNameTmp[l]);
								if (jetr != null && jetr instanceof JetRptDataContainer) {
									IBooleanExpression iex = jrpteng.getBrowseFilter(asDataSetNameTmp[l]);
									CvIExpression cvt = new CvIExpression();
									JetFilterExpression jfex = null;
									try {
										jfex = cvt.cvIExpresstion(iex);
									} catch (ConditionException e) {
										JRLog.error(2, 220019, new Object[]{iex}, e);
									}

									((JetFilterExpLogic)dcl).setBrowserJetFilterExpression((JetRptDataContainer)jetr, jfex, 0x1002);
								}
							}
						}
						// Data containers of this view that have no browse filter get their browse
						// expression cleared, so the saved file holds exactly the filters of the
						// view and no leftover ones.
						ArrayList b1 = self == null ? new ArrayList() :
							new ArrayList(self.keySet());
						ArrayList b2 = new ArrayList(allDatasetName);
						b2.removeAll(b1);
						if (!b2.isEmpty()){
							for (Iterator iter = b2.iterator(); iter.hasNext();) {
								String element = (String) iter.next();
								JetObject jetr = jetreportset1.nameToObject(element);
								if (jetr != null && jetr instanceof JetRptDataContainer) {
									dcl.clearBrowserIExpression((JetRptDataContainer)jetr, 0x1002);
								}
							}
						}
					}

					if(bFlag2){
						JetObject jetr = null;
						JetRptSortContainer jsc = null;
						Map m1 = jrpteng.getRptSortContainers();
						if(m1 != null){
							String dcname[] = (String[])m1.keySet().toArray(new String[0]);
							for(int l = 0; l < dcname.length; l++){
								jetr = jetreportset1.nameToObject(dcname[l]);
								// The cast to JetRptDataContainer relies on supportBrowseAction
								// returning true only for data containers.
								if(jetr != null && ReportTools.supportBrowseAction(jetr)){
									jsc = jrpteng.getBrowseSortContainer(dcname[l]);
									classfyResourceNames((JetRptDataContainer)jetr, jsc);
								}
							}
						}
						// Containers without a browse sort in this view go through
						// classfyResourceNames with null, which removes their existing sort
						// container and adds none.
						ArrayList b1 = m1 == null ? new ArrayList() :
							new ArrayList(m1.keySet());
						ArrayList b2 = new ArrayList(allDatasetName);
						b2.removeAll(b1);
						if (!b2.isEmpty()){
							for (Iterator iter = b2.iterator(); iter.hasNext();) {
								String element = (String) iter.next();
								jetr = jetreportset1.nameToObject(element);
								if (jetr != null && jetr instanceof JetRptDataContainer) {
									classfyResourceNames((JetRptDataContainer)jetr, null);
								}
							}
						}
					}
				}
			}
		}

		// This pass runs whatever the flags are. It stores the current value of every filter
		// control in the report into the control, and a null or empty value becomes null.
		String asRptNames[] = jrptseteng1.getReportNames();
		for (int i = 0; i < asRptNames.length; i++) {
			JRSReportEngine jrsrpteng = jrptseteng1.getReportEngine(asRptNames[i]);
			String as[] = jrsrpteng.getViewNames();
			for (int j = 0; j < as.length; j++) {
				ReportViewCenter jrpteng = jrsrpteng.getReportCenter().getReportViewCenter(as[j]);

				// 需要将过滤器中值和设计器一致.
				List filters = new ArrayList();
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
						jrsrpteng.getReport(), JetRptFilterControl.class, filters);
				if (filters == null || filters.isEmpty()) {
					continue;
				}
				for (int k = 0; k < filters.size(); ++k) {
					JetRptFilterControl f = (JetRptFilterControl) filters.get(k);
					List l = jrpteng.getFilterCtrlValue(f);
					f.setCurrentSelects(l == null || l.isEmpty() ? null : (String[])l.toArray(new String[0]));
				}
			}
		}

        // The suffix test is case sensitive, so a name ending in ".CLX" takes the plain branch.
        // For ".clx" the report set and universe are deep copied, so embedding images and binding
        // the universe never change the open report set.
        if(inStr.endsWith(".clx")){
            JetRptReportSet resultreportset =  (JetRptReportSet)jetreportset1.deepDupWithName();

            JetUUniverse resultuniverse = (JetUUniverse)jrptseteng1.getUniverse().deepDupWithName();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,"save self contain, universe: " + resultuniverse);
            }

            // Images are resolved against the file path of the open universe, not the copy.
            ObjectLogicFactory.getReportSetLogic().setImageEmbeded(resultreportset,
            		jrptseteng1.getUniverse().getFilePath());
            resultreportset.setBoundUniverse(resultuniverse);

            try {
                resultreportset.beforeSave();
                ReportLoader.save(resultreportset, resultreportset.getInstName(), inStr);
            } catch (WriteFailureException e) {
                throw new JRScheduleException(e);
            }  finally{
            	resultreportset.clearMem();
            }
        } else {
            try {
                jetreportset1.beforeSave();
                ReportLoader.save(jetreportset1, jetreportset1.getInstName(), inStr);
            } catch (WriteFailureException e) {
                throw new JRScheduleException(e);
            }
        }
        // The new file name is recorded only after a successful write. Filters, sorts and filter
        // control selections were already written into the open report set, even if the save
        // throws.
        jetreportset1.setFullFileName(inStr);
        jreg1.setReportName(inStr);
    }

	/**
	 * Replaces the sort container of dc with src: the first JetRptSortContainer child, if any, is
	 * removed, then src is added. Returns the added object, or null when src is null. Only the
	 * first sort container child is removed.
	 */
	private JetRptSortContainer classfyResourceNames(JetRptDataContainer dc, JetRptSortContainer src) {
		JetRptSortContainer jsc = clear(dc);
		if(jsc != null){
			clearActionRst(dc);
		}
		if(src == null) {
			return null;
		}
		return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(dc, src);
	}

	/**
	 * Returns the first JetRptSortContainer child of dc without changing dc, or null when dc has
	 * no children or no sort container.
	 */
	private JetRptSortContainer clear(JetRptDataContainer dc){
		Vector v = dc.getChildren();
		for(int i = 0; v != null && i < v.size(); i ++){
			Object o = v.elementAt(i);
        	if(o instanceof JetRptSortContainer)
        		return (JetRptSortContainer)o;
		}
		return null;
    }

	/**
	 * Removes the first JetRptSortContainer child of dc and returns what remove gives back.
	 * Returns null if there is none.
	 */
	private JetRptSortContainer clearActionRst(JetRptDataContainer dc){
		Vector v = dc.getChildren();
		for(int i = 0; v != null && i < v.size(); i ++){
			Object o = v.elementAt(i);
        	if(o instanceof JetRptSortContainer)
	    	return (JetRptSortContainer)
	    		ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)o);
		}
		return null;
    }

	@Override
    public void saveCatalogAs(String rptSetId, String inStr) throws JRScheduleException {
        JREngine jreg1 = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
        if (jreg1 == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250001, new String[]{rptSetId}, null);
            JRLog.error(2, 86017, new String[]{rptSetId} , jrInvalidException);
            throw jrInvalidException;
        }
        JRptSetEngine jrptseteng1 = jreg1.getRptSetEngine();
        JetUUniverse universe = jrptseteng1.getUniverse();
        try {
            ReportLoader.save(universe, universe.getInstName(), inStr);
        } catch (WriteFailureException e) {
            throw new JRScheduleException(e);
        }
        jreg1.setCatName(inStr);
    }

	@Override
    public String[] getChangeByResourceNames(String rptSetId, String repName, String viewName, String ctrlName, String property) throws JRScheduleException {
        JREngine jreg1 = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
        if (jreg1 == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId} , jrInvalidException);
            throw jrInvalidException;
        }
        JRptSetEngine jrptseteng = jreg1.getRptSetEngine();
        JRSReportEngine jrsrptengine = jrptseteng.getReportEngine(repName);
        if (jrsrptengine == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250002, new String[]{repName}, null);
			JRLog.error(2, 86018, new String[]{repName} , jrInvalidException);
            throw jrInvalidException;
        }
        String curViewName = jrsrptengine.getReport().getCurViewName();
        ReportViewCenter jrptCenter = jrsrptengine.getReportCenter().getReportViewCenter(curViewName).getRptViewEngine(viewName).getReportViewCenter();
        JetRptObject col = (JetRptObject) jrptCenter.getReportView().nameToObject(ctrlName);
        DataSet dataSet = ReportTools.getDataSet(col);
        // When getDataControlType returns 0, the dataset is taken from the parent of the control.
        if (ObjectLogicFactory.getDataContainerLogic().getDataControlType(col, property)
        		== 0) {
            JetRptObject ds = (JetRptObject) col.getParent();
            dataSet = ReportTools.getDataSet(ds);
        }
        if (dataSet == null) {
            return null;
        }

        JReportEngine jrpteng = jrptCenter.getReportViewEngine();
        String dbName = dataSet.getDataSourceName();
        String resourceName = dataSet.getQueryName();
		JetProperty jetproperty = col.nameToProperty(property);
		if (jetproperty == null) {
			JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
					250021, new String[]{property}, null);
			throw jrInvalidException;
		}
		// If the property lists no matching SQL types, nothing matches and the result is empty.
		int[] sqltypes = jetproperty.getMatchingSqlType();

		JetUUniverse uni = jrptseteng.getUniverse();

    	Vector formulas = uni.getDatabase(dbName).getAllFomulasValidToQuery(resourceName);

    	Vector vFields = uni.getQueriableByResourceName(dbName,resourceName).getFields();
    	Vector vAll = new Vector();
    	if (formulas != null && formulas.size() > 0){
    		vAll.addAll(formulas);
    	}
    	if(vFields != null && vFields.size() > 0){
    		vAll.addAll(vFields);
    	}
    	Vector vResult = new Vector();
		for (int i = 0; vAll != null && i < vAll.size(); i++)
		{
			// An entry that is neither a formula nor a field keeps type 0 and matches only if 0 is
			// in sqltypes.
			int sqltype = 0;
			Object obj = vAll.elementAt(i);
			if(obj instanceof JetUFormula)
			{
				JetUFormula formula = (JetUFormula)obj;
				// A formula is dropped when any summary it reaches is invalid here, or when it has
				// no column descriptor.
				if (!clearBrowserIExpression(jrpteng, col, uni, dbName, resourceName, formula))
				{
				continue;
				}
				sqltype = ((JetUFormula)obj).getColDesc().getSqlType();
			}
			else if(obj instanceof JetUDBField)
			{
				sqltype = ((JetUDBField)obj).getSqlType();
			}

			boolean isMatch = false;
			for (int k = 0; k < sqltypes.length; k++) {
				if(sqltypes[k] == sqltype)
				{
					isMatch = true;
					break;
				}
			}
			if(!isMatch) continue;

			// A summary must also pass its own group-by check after the type match.
			if(obj instanceof JetUSummary)
	        {
				if (clearEngine(jrpteng, (JetUSummary)obj, col))
				{
					vResult.addElement(((JetUResourceEntity)obj).getResourceName().toUpperCase());
				}
				else{
					continue;
				}
	        }
			else
			{
				vResult.addElement(((JetUResourceEntity)obj).getResourceName().toUpperCase());
			}
		}

        return (String[]) vResult.toArray(new String[0]);
    }

	/**
	 * True only when every summary reachable through formula's references passes clearEngine and
	 * formula has a column descriptor. The summaries are checked first.
	 */
	private boolean clearBrowserIExpression(JReportEngine jrpt, JetRptObject col, JetUUniverse uni, String db,
			String query, JetUFormula formula)
	{

		Vector vSummary = new Vector();

		clearMem(uni, db, query,formula,vSummary);

		boolean isAllOK = true;
		for (int i = 0; i < vSummary.size(); i++)
		{
			if(!clearEngine(jrpt,(JetUSummary)vSummary.elementAt(i),col))
			{
				isAllOK = false;
				break;
			}
		}
		if(!isAllOK) return false;

		if( formula.getColDesc() == null)
		{
			JRLog.error(3, "DbColDesc of formula " + formula + " is null.");
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * False for a summary with no group-by entries. True only when every group-by name,
	 * upper-cased, passes checkBreakNameValidationInTemplate for col.
	 */
	private boolean clearEngine(JReportEngine jrptengine, JetUSummary sum, JetRptObject col)
	{

		Vector vecGroupBy = sum.getGroupByVector();

		if(vecGroupBy == null || vecGroupBy.size() == 0)
		{
			JRLog.error(3, "group by vector of " + sum + " does not exist");
			return false;
		}
		else
		{
			boolean isValid = true;
			Object contain = null;
			for (int i = 0; i < vecGroupBy.size(); i++)
			{
				if (!jrptengine.checkBreakNameValidationInTemplate(col,
						vecGroupBy.elementAt(i).toString().toUpperCase()))
				{
					isValid = false;
					break;
				}
			}
			if (isValid)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * Collects into vecSummary each summary that formula references, directly or through other
	 * formulas, without duplicates. Names that do not resolve are skipped. A resource that is a
	 * JetUSummary is collected and not descended into.
	 */
	private void clearMem(JetUUniverse uni, String db, String query, JetUFormula formula, Vector vecSummary)
	{
		Vector v = formula.getFormulaInfo().refFormula;
		JetUResourceEntity jue;
		for (int i = 0; v != null && i < v.size(); i++) {
			jue = uni.getResourceByName(db, query, (String)v.elementAt(i));
			if (jue == null) {
				continue;
			} else if (jue instanceof JetUSummary && !vecSummary.contains(jue)) {
				vecSummary.add(jue);
			} else if (jue instanceof JetUFormula) {
				clearMem(uni, db, query, (JetUFormula)jue, vecSummary);
			}
		}
	}

    @Override
    public String[] getDetailReportDataSourceNames(String rptSetId, String repName, String ctrlfieldName, String dir) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.getDetailReportDataSourceNames()..., fieldName = " + ctrlfieldName);
        }
        JREngine jre = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
        if (jre == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250001, new String[]{rptSetId}, null);
            JRLog.error(2, 86017, new String[]{rptSetId} , jrInvalidException);
            throw jrInvalidException;
        }
        JRptSetEngine jrpts = jre.getRptSetEngine();
        JRSReportEngine jrse = jrpts.getReportEngine(repName);
        if (jrse == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250002, new String[]{repName}, null);
			JRLog.error(2, 86018, new String[]{repName} , jrInvalidException);
            throw jrInvalidException;
        }

        String curViewName = jrse.getReport().getCurViewName();
        ReportViewCenter jrptCenter = jrse.getReportCenter().getReportViewCenter(curViewName);
        JetRptField f = (JetRptField) jrptCenter.getReportView().nameToObject(ctrlfieldName);

        MasterDetailInfo mdInfo;
        Object obj = null;
        try {
             mdInfo = new MasterDetailInfo(f);
        } catch (JRScheduleException e) {
            throw e;
        }

        String urlStr = null;
        // A separator is appended only when dir does not already end with one. For example, "a/b"
        // becomes "a/b/", while "a/b/" stays as it is.
        String folderPath = dir.endsWith(File.separator) ? dir : dir +File.separator;
        JetRptReportSet jRptSet;
        try {
            jRptSet = ReportTools.loadReportSet(folderPath  + mdInfo.getDetailRptSetName(), "", false, null);
        } catch (ReadFailureException e) {
            throw new JRScheduleException(e);
        }

		String[] dsNames = null;
		String[] dataSetIds = jRptSet.getDataSetIds();
		if (dataSetIds != null && dataSetIds.length > 0) {
			Vector allNames = new Vector();
			for (int i = 0; i < dataSetIds.length; i++) {
	            String connName = jRptSet.getDataSet(dataSetIds[i]).getDataSourceName();
	            if(allNames.contains(connName)) continue;
	            allNames.addElement(connName);
	        }
			dsNames = (String[]) allNames.toArray(new String[0]);
		}
        jRptSet.clearMem();
        return dsNames;
    }

	@Override
    public String[] getUsedDataSets(String rptSetId, String repName, String viewName) throws JRScheduleException
	{
		ReportViewCenter cup = clone(rptSetId, repName);
		ReportViewCenter vc = closeQuerysForSelf(cup, viewName);
        return (String[]) vc.getUsedDataSet().toArray(new String[0]);
	}

    @Override
    public String[] getRelevantReports(String rptSetId, String[] dsNames) throws JRScheduleException {
        JREngine jreg = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
        if (jreg == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250001, new String[]{rptSetId}, null);
            JRLog.error(2, 86017, new String[]{rptSetId} , jrInvalidException);
            throw jrInvalidException;
        }
        JRptSetEngine jrse = jreg.getRptSetEngine();
        String[] reportNames = jrse.getReportNames();
        Vector relevantReports = new Vector();
        for (int i = 0; i < reportNames.length; i++) {
            JRSReportEngine jrsre = jrse.getReportEngine(reportNames[i]);
            String viewName = jrsre.getReport().getCurViewName();
            ReportViewCenter jrptcen = jrsre.getReportCenter().getReportViewCenter(viewName);
            Vector v = jrptcen.getUsedDataSet();
            for (int k = 0; k < dsNames.length; k++) {
                if (v.contains(dsNames[k])) {
                    relevantReports.addElement(reportNames[i]);
                    break;
                }
            }
        }
        return (String[]) relevantReports.toArray(new String[0]);
    }

    @Override
    public ReportRst refreshReport(String rptSetId, String reportId) throws JRScheduleException {

        return null;
    }

    @Override
    public ReportRst closeReportSheets(String rptSetId, String[] reportNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.closeReportSheets()..., rptSetId : " + rptSetId +
            		" rptNames: " + Tools.toString(reportNames));
        }
        ReportRst rst;
        JREngine eng = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
        if (eng == null) {
            JRSInvalidParameterException ex = new JRSInvalidParameterException(
                    250001, new String[]{rptSetId}, null);
            JRLog.error(2, 86017, new String[]{rptSetId}, ex);
            throw ex;
        }

        JRptSetEngine rptSetEng = eng.getRptSetEngine();
        // 1.先等待所有的明细引擎执行完毕．
        for (int i = 0; i < reportNames.length; ++i) {
             JRSReportEngine rptEng = rptSetEng.getReportEngine(reportNames[i]);
             if (rptEng == null) {
            	 continue;
             }
             Vector vEngs = rptEng.getViewEngines();
             for (int j = 0; j < vEngs.size(); ++j) {
            	 JReportEngine jrEng = (JReportEngine) vEngs.elementAt(j);
            	 ScheduleHelper.syncAllDetailEngine(jrEng);
            	 ScheduleHelper.notifyDetailEngineClose(jrEng);
            	 ScheduleHelper.closeMasterDetaiExecutors(jrEng);
             }
        }

        // Every engine is stopped before any is waited on, so all of them wind down together.
        // Waiting after each stop would finish them one at a time.
        for (int i = 0; i < reportNames.length; ++i) {
            JRSReportEngine rptEng = rptSetEng.getReportEngine(reportNames[i]);
            if (rptEng == null) {
                continue;
            }
            Vector vEngs = rptEng.getViewEngines();
            for (int j = 0; j < vEngs.size(); ++j) {
                JReportEngine jrEng = (JReportEngine) vEngs.elementAt(j);
                jrEng.stop();
            }
        }
        // clear runs only after waitFinished has returned for that engine.
        for (int i = 0; i < reportNames.length; ++i) {
            JRSReportEngine rptEng = rptSetEng.getReportEngine(reportNames[i]);
            if (rptEng == null) {
                continue;
            }
            Vector vEngs = rptEng.getViewEngines();
            for (int j = 0; j < vEngs.size(); ++j) {
                JReportEngine jrEng = (JReportEngine) vEngs.elementAt(j);
                jrEng.waitFinished();
                jrEng.clear();
            }
        }
        JetRptReportSet reportSet = rptSetEng.getReportSet();
        String curReportId = reportSet.getCurReportId();
        boolean isCloseCur = false;
        // If the current report is among those closed, it is unset here and replaced below.
        for (int i = 0; i < reportNames.length; i++) {
            if (reportNames[i].equals(curReportId)) {
                curReportId = null;
                isCloseCur = true;
            }
            JRSReportEngine jrsre = rptSetEng.getReportEngine(reportNames[i]);
            if (jrsre != null) {
                jrsre.getReport().setStatus(1);
                jrsre.clearMem();
                rptSetEng.processEngineForClosedRpt(reportNames[i]);
            }
        }

        // The list of open reports is read after the closing loop. If the current report was
        // closed, the first open one becomes current. If none is open, the current id is null, and
        // so is the view in the result.
        String[] oReports = reportSet.getOpenedRptNames();
        // If close the current page, then make the first page as current.
        if ((oReports.length > 0) && isCloseCur) {
            curReportId = oReports[0];
        }
        reportSet.setCurReportId(curReportId);

        String curRptView = null;
        if (curReportId != null) {
            curRptView = rptSetEng.getReportEngine(curReportId).getReport().getCurViewName();
        }
        rst = new ReportRst(rptSetId, curReportId, curRptView, 0, null, this);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.closeReportSheets(), return: " + rst);
        }
        return rst;
    }
}
