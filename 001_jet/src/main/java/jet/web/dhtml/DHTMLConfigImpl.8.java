package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.List;

import jet.JDException;
import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class DHTMLConfigImpl implements DHTMLConfig
{
	private DHTMLService dhtmlService = null;

	/**
	 * Shortcut menu bit mask shared by every person and report on this instance. It stays -1 (all
	 * items on) until setShortcutMenu rebuilds it, and each rebuild replaces the previous one, so
	 * the last call wins. Bit 0x1000 is never touched by the rebuild, so only hiding a
	 * featureValue that contains it turns it off.
	 */
	private int CHART_TYPE_COMBO_ENUMERATIONS = -1;

	private String CHART_TYPE_ENUMERATIONS = "errorpage.jsp";

	/**
	 * True when ch appears in DHTMLConstant.PAGE_CONTROL_TOOLBAR. Uses a linear scan.
	 */
	private boolean getAxisInfo(int ch)
	{
		for (int i = 0; i < DHTMLConstant.PAGE_CONTROL_TOOLBAR.length; i++)
		{
			if (ch == DHTMLConstant.PAGE_CONTROL_TOOLBAR[i])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when the session or report set is missing, logging only when JDLog.isAd(). Any
	 * exception is logged and rethrown wrapped in JDException.
	 */
	@Override
	public List getToolbarsDisplayName(String personId, String reportId,
			String locale) throws JDException
	{
		List toolbars = null;
		DHTMLSession session = null;
		DHTMLRptSet rs = null;

		try
		{
			session = dhtmlService.getDHTMLSession(personId);
			if (session != null)
			{
				rs = session.getDHTMLRptSet(reportId);
				if (rs != null)
				{
					toolbars = rs.getToolbarsInfo();
				}
				else
				{
					if (JDLog.isAd())
					{
						JDLog.print("RptSet is null in the getToolbar!");
					}
				}
			}
			else
			{
				if (JDLog.isAd())
				{
					JDLog.print("Session is null in the getToolbar!");
				}
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, e);
			throw new JDException(e);
		}

		return toolbars;
	}

	/**
	 * Adds a collapse/expand submenu for a crosstab header DB field when the owning crosstab has
	 * canExpandData set. Returns the number of entries added, 0 or 1. When comp is a
	 * JetRptCTHdDBField, inst must be a DSCTField.
	 */
	private int getBindDataName(String personId, String reportId,
			String contextPath, JRObjectResult inst, JetRptObject comp,
			ShortCutMenu menu)
	{

		int count = 0;

		JetRptObject parentCatch = RptToolkit.getCrosstabLevelComponentBySubObject(
				comp, new String[] { "CrossTab" });
		if (!(parentCatch instanceof JetRptCTCrossTab)
				|| !((JetBoolean) ((JetRptCTCrossTab) parentCatch)
						.getPropertyByName("canExpandData")).get())
			return 0;

		if (comp instanceof JetRptCTHdDBField)
		{
			CTGridInfo grid = ((DSCTField) inst).getParentGridInfo();
			// Only a cell that can expand and spans more than one column (type 1) or more than one
			// row (type 2) gets the submenu.
			if (grid.canExpanded()
					&& ((grid.type == 1 && grid.getColSpan() > 1) || (grid.type == 2 && grid
							.getRowSpan() > 1)))
			{
				PropertyMessageResourcesFactory factory = menu.getMessageFactory();
				ShortCutMenu collapseMenu = menu.addMenuItem("collapseExpand",factory
						.getMessage("31012327"), "", "", 0);
				// The argument true collapses and false expands.
				collapseMenu.addMenuItem("collapse", factory
						.getMessage("31012328"),
						"expandCrosstab(this,true);", "", 1);
				collapseMenu.addMenuItem("expand", factory
						.getMessage("31012329"),
						"expandCrosstab(this,false);", "", 1);
				count++;
			}
		}

		return count;
	}

	/**
	 * Adds at most one convert entry (chart to crosstab or crosstab to chart) and returns how many
	 * it added, 0 or 1.
	 */
	private int getBranchIndex(String personId, String reportId,
			String locale, String contextPath, JetRptObject component,
			boolean canEdit, boolean isViewer, ShortCutMenu menu)
	{

		// the convert entries appear only while bit 0x1000 of the shortcut menu mask is set
		if ((CHART_TYPE_COMBO_ENUMERATIONS & 0x1000) == 0)
			return 0;

		if (component == null)
			return 0;

		// flag is true only for a viewer without edit rights and becomes the last argument of
		// openConvertDlg. Callers that can neither edit nor view get no entry.
		boolean flag = false;

		if (canEdit)
		{
			flag = false;
		}
		else
		{
			flag = isViewer;
		}

		if (!canEdit && !flag)
			return 0;

		int count = 0;
		String id1 = "";
		String name1 = "";
		String id2 = "";
		boolean disabled;

		if (component instanceof JetRptChartPlatform)
		{

			if (!getBrowserLocale(personId, reportId, "contextment_tocrosstab"))
				return 0;

			if (!isFeatureEnabled(personId, reportId, "feature_ToCrosstab"))
			{
				return 0;
			}

			try
			{
				// For charts a viewer always gets an enabled entry and only editors depend on
				// canConvertToCrosstab. If that check throws, the entry is shown disabled rather
				// than left out.
				disabled = !isViewer
						&& !dhtmlService.ds.canConvertToCrosstab(
								reportId, locale, component.getInstName(),
								contextPath);
			}
			catch (JRScheduleException e)
			{
				if (JDLog.isError(2))
					JDLog.error(2, e);
				disabled = true;
			}

			id1 = "crosstab";
			name1 = "chart";
			id2 = "turnto";
			menu.addMenuItem(id2, menu.getMessageFactory().getMessage(
					"31012339"), "openConvertDlg(this, \"" + id1
					+ "\",\"" + name1 + "\"," + flag + ");", "", 1,
					disabled, null, getDHTMLSkinImagePath(
							personId, reportId)
							+ "tocrosstab.gif");
			return 1;
		}
		else if (component instanceof JetRptCTCrossTab)
		{

			if (!getBrowserLocale(personId, reportId, "contextment_tochart"))
			{
				return 0;
			}

			if (!isFeatureEnabled(personId, reportId, "feature_ToChart"))
			{
				return 0;
			}

			try
			{
				// Unlike the chart case, the viewer flag does not keep this entry enabled.
				disabled = !dhtmlService.ds.canConvertToChart(
						reportId, locale, component.getInstName(),
						contextPath);
			}
			catch (JRScheduleException e)
			{
				if (JDLog.isError(2))
					JDLog.error(2, e);
				disabled = true;
			}

			id1 = "chart";
			name1 = "crosstab";
			id2 = "turnto";
			menu.addMenuItem(id2, menu.getMessageFactory().getMessage(
					"31012338"), "openConvertDlg(this, \"" + id1
					+ "\",\"" + name1 + "\"," + flag + ");", "", 1,
					disabled, null, getDHTMLSkinImagePath(
							personId, reportId)
							+ "tochart.gif");

			return 1;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Returns true for every person and report.
	 */
	@Override
	public boolean isNoFrame(String personId, String reportId)
	{
		return true;
	}

	@Override
	public void setIsNoFrame(String personId, String reportId, boolean isNoFrame)
	{
		// A report-level value wins. Without a report set, the value becomes the session default
		// and is also written to session.properties under "dhtml.frame". The other setters here
		// follow the same pattern with their own keys.
		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet rs = null;

		if (session != null)
		{
			rs = session.getDHTMLRptSet(reportId);

			if (rs != null)
			{
				rs.isNoFrame = isNoFrame;
			}
			else
			{
				session.setNoFrame(isNoFrame);
				session.properties.put("dhtml.frame", String.valueOf(isNoFrame));
			}
		}
	}

	@Override
	public void setErrorPage(String url)
	{
		CHART_TYPE_ENUMERATIONS = url;
	}
	
	@Override
	public void setPopupFilterItemEnabled(String personId,int vndID,boolean flag)
	{
		dhtmlService.setPopupFilterItemEnabled(personId,vndID,flag);
	}

	@Override
	public void setShortcutMenu(String personId, String reportId,
			int featureValue, boolean isVisible)
	{

		DHTMLSession ds = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet drs = null;
		if (ds != null)
		{
			drs = ds.getDHTMLRptSet(reportId);
		}

		int shortcutFeatureValue = featureValue;

		// start from all bits set and toggle the feature-controlled bits;
		// bits toggled twice end up set again
		CHART_TYPE_COMBO_ENUMERATIONS = -1;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 1;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 1;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 2;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 4;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 8;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 2;

		CHART_TYPE_COMBO_ENUMERATIONS ^= 0x80;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 0x100;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 0x200;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 0x400;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 0x800;

		CHART_TYPE_COMBO_ENUMERATIONS ^= 4;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 8;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 0x10;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 0x20;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 0x40;

		CHART_TYPE_COMBO_ENUMERATIONS ^= 0x40000;
		CHART_TYPE_COMBO_ENUMERATIONS ^= 0x80000;

		// After the toggles above the mask is 0xFFF3F00F: bits 1, 2, 4 and 8 are still set, while
		// 0x10 to 0x800, 0x40000 and 0x80000 are clear. Every call needs an existing report set
		// for the ids, because the feature checks read drs directly.
		if (drs.isFeatureEnabled("feature_Filter"))
		{
			CHART_TYPE_COMBO_ENUMERATIONS |= 1;
			CHART_TYPE_COMBO_ENUMERATIONS |= 1;
			CHART_TYPE_COMBO_ENUMERATIONS |= 2;
			CHART_TYPE_COMBO_ENUMERATIONS |= 4;
			CHART_TYPE_COMBO_ENUMERATIONS |= 8;
		}
		else
		{
			// A disabled feature only strips its bits from shortcutFeatureValue and never clears
			// them from the mask. Bit 2 is governed by both Filter and Sort, and bits 4 and 8 by
			// both Filter and Drill, so such a bit survives only when every feature that governs
			// it is enabled.
			shortcutFeatureValue &= ~1;
			shortcutFeatureValue &= ~1;
			shortcutFeatureValue &= ~2;
			shortcutFeatureValue &= ~4;
			shortcutFeatureValue &= ~8;
		}

		if (drs.isFeatureEnabled("feature_Sort"))
		{
			CHART_TYPE_COMBO_ENUMERATIONS |= 2;
		}
		else
		{
			shortcutFeatureValue &= ~2;
		}

		if (drs.isFeatureEnabled("feature_goto"))
		{

			CHART_TYPE_COMBO_ENUMERATIONS |= 0x80;
			CHART_TYPE_COMBO_ENUMERATIONS |= 0x100;
			CHART_TYPE_COMBO_ENUMERATIONS |= 0x200;
			CHART_TYPE_COMBO_ENUMERATIONS |= 0x400;
			CHART_TYPE_COMBO_ENUMERATIONS |= 0x800;

		}
		else
		{
			shortcutFeatureValue &= ~0x80;
			shortcutFeatureValue &= ~0x100;
			shortcutFeatureValue &= ~0x200;
			shortcutFeatureValue &= ~0x400;
			shortcutFeatureValue &= ~0x800;

		}

		if (drs.isFeatureEnabled("feature_Drill"))
		{

			CHART_TYPE_COMBO_ENUMERATIONS |= 4;
			CHART_TYPE_COMBO_ENUMERATIONS |= 8;
			CHART_TYPE_COMBO_ENUMERATIONS |= 0x10;
			CHART_TYPE_COMBO_ENUMERATIONS |= 0x20;
			CHART_TYPE_COMBO_ENUMERATIONS |= 0x40;

		}
		else
		{
			shortcutFeatureValue &= ~4;
			shortcutFeatureValue &= ~8;
			shortcutFeatureValue &= ~0x10;
			shortcutFeatureValue &= ~0x20;
			shortcutFeatureValue &= ~0x40;

		}

		if (drs.isFeatureEnabled("feature_Search"))
		{
			CHART_TYPE_COMBO_ENUMERATIONS |= 0x40000;
		}
		else
		{
			shortcutFeatureValue &= ~0x40000;
		}

		if (drs.isFeatureEnabled("feature_ChartType"))
		{
			CHART_TYPE_COMBO_ENUMERATIONS |= 0x80000;
		}
		else
		{
			shortcutFeatureValue &= ~0x80000;
		}

		// Showing adds only the bits that passed the feature checks, but hiding clears every bit
		// of the raw featureValue. For example, featureValue 0x40002 with Sort off and Search on
		// gives shortcutFeatureValue 0x40000, and the mask becomes 0xFFF3F00F | 0x40000 =
		// 0xFFF7F00F.
		if (isVisible)
		{
			CHART_TYPE_COMBO_ENUMERATIONS |= shortcutFeatureValue;
		}
		else
		{
			CHART_TYPE_COMBO_ENUMERATIONS &= ~featureValue;
		}
	}

	@Override
	public void setStyle(String[] styles)
	{
	}

	/**
	 * closeMode 0 means the window closes. A missing session, or a RuntimeException during lookup,
	 * counts as closing.
	 */
	@Override
	public boolean isCloseWindow(String personId, String reportId)
	{
		DHTMLSession session = null;
		DHTMLRptSet drs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				drs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (drs != null)
			{
				return drs.closeMode == 0;
			}
			else
			{
				return session.closeMode == 0;
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * Lookup failures are swallowed and treated as a missing session or report set. A missing
	 * session reports the feature as disabled.
	 */
	@Override
	public boolean isFeatureEnabled(String personId, String reportId,
			String featureId)
	{
		DHTMLSession session = null;
		DHTMLRptSet drs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				drs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (drs != null)
			{
				return drs.isFeatureEnabled(featureId);
			}
			else
			{
				return session.isFeatureEnabled(featureId);
			}
		}
		else
		{
			return false;
		}
	}

	@Override
	public void setFeatureEnabled(String personId, String reportId,
			String featureId, boolean isEnabled)
	{

		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet drs = null;

		if (session != null)
		{
			drs = session.getDHTMLRptSet(reportId);
			if (drs != null)
			{
				drs.setFeatureEnabled(featureId, isEnabled);
			}
			else
			{
				session.setFeatureEnabled(featureId, isEnabled);
				session.properties.put(featureId, String.valueOf(isEnabled));
			}
		}
	}

	@Override
	public boolean isComponentVisible(String personId, String reportId,
			String componentId)
	{
		DHTMLSession session = null;
		DHTMLRptSet drs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				drs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (drs != null)
			{
				return drs.isComponentVisible(componentId);
			}
			else
			{
				return session.isComponentVisible(componentId);
			}
		}
		else
		{
			return false;
		}
	}

	@Override
	public void setComponentVisible(String personId, String reportId,
			String componentId, boolean isVisible)
	{

		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet drs = null;
		if (session != null)
		{
			drs = session.getDHTMLRptSet(reportId);
			if (drs != null)
			{
				drs.setComponentVisible(componentId, isVisible);
			}
			else
			{
				session.setComponentVisible(componentId, isVisible);
				session.properties.put(componentId, String.valueOf(isVisible));
			}
		}
	}

	/**
	 * Returns whether menuItem is visible in the report's or the session's context menu, and false
	 * without a session.
	 */
	private boolean getBrowserLocale(String personId, String reportId,
			String menuItem)
	{
		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet rs = null;

		if (session != null)
		{
			rs = session.getDHTMLRptSet(reportId);
			if (rs != null)
			{
				return rs.isContextMenuItemVisible(menuItem);
			}
			else
			{
				return session.isContextMenuItemVisible(menuItem);
			}

		}
		else
		{
			return false;
		}
	}

	/**
	 * repositoryID is used as the session key. A return of -1 means no session was found.
	 */
	@Override
	public int getRecordNumber(String repositoryID, String reportId)
	{
		DHTMLSession session = null;
		DHTMLRptSet drs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(repositoryID);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				drs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (drs != null)
			{
				return drs.recordNumber;
			}
			else
			{
				return session.recordNumber;
			}
		}
		else
		{
			return -1;
		}
	}

	@Override
	public void setRecordNumber(String repositoryID, String reportId,
			int recordNumber)
	{
		DHTMLSession session = dhtmlService.getDHTMLSession(repositoryID);
		DHTMLRptSet drs = null;
		if (session != null)
		{
			drs = session.getDHTMLRptSet(reportId);
			if (drs != null)
			{
				drs.recordNumber = recordNumber;
			}
			else
			{
				session.recordNumber = recordNumber;
				session.properties.put("dhtml.recordnumber.default", String.valueOf(recordNumber));
			}
		}
	}

	/**
	 * Falls back to 100 when there is no session. Unlike the other getters, this lookup does not
	 * catch exceptions.
	 */
	@Override
	public int getZoomValue(String personId, String reportId)
	{
		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet drs = null;
		if (session != null)
		{
			drs = session.getDHTMLRptSet(reportId);
			if (drs != null)
			{
				return drs.zoomValue;
			}
			else
			{
				return session.zoomValue;
			}
		}
		else
		{
			return 100;
		}
	}

	@Override
	public void setZoomValue(String personId, String reportId, int zoomValue)
	{
		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet drs = null;
		if (session != null)
		{
			drs = session.getDHTMLRptSet(reportId);
			if (drs != null)
			{
				drs.zoomValue = zoomValue;
			}
			else
			{
				session.zoomValue = zoomValue;
				session.properties.put("dhtml.zoom.default", String.valueOf(zoomValue));
			}
		}
	}

	@Override
	public String getUserEncoding(String personId)
	{
		return "UTF-8";
	}

	/**
	 * These panel accessors require an existing session and report set; a missing one raises
	 * NullPointerException.
	 */
	@Override
	public void setLeftPanelWidth(String personId, String reportId, int width)
	{
		dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.setLeftPanelWidth(width);
	}

	@Override
	public int getLeftPanelWidth(String personId, String reportId)
	{
		return dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.getLeftPanelWidth();
	}

	@Override
	public void setToolBoxPanelHeight(String personId, String reportId,
			int height)
	{
		dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.setToolBoxPanelHeight(height);
	}

	@Override
	public int getToolBoxPanelHeight(String personId, String reportId)
	{
		return dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.getToolBoxPanelHeight();
	}

	@Override
	public void setTocPanelHeight(String personId, String reportId, int height)
	{
		dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.setTocPanelHeight(height);
	}

	@Override
	public int getTocPanelHeight(String personId, String reportId)
	{
		return dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.getTocPanelHeight();
	}

	@Override
	public void setDSOPanelHeight(String personId, String reportId, int height)
	{
		dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.setDSOPanelHeight(height);
	}

	@Override
	public int getDSOPanelHeight(String personId, String reportId)
	{
		return dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.getDSOPanelHeight();
	}

	/**
	 * A report set counts as adhoc only when it is not an RSD and the session is not in designer
	 * view mode. Without a session, the global ReportEnv setting decides.
	 */
	@Override
	public boolean isAdhoc(String personId, String reportId)
	{
		DHTMLSession session = null;
		DHTMLRptSet rs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				rs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (rs != null)
			{
				return rs.isAdhoc && !rs.isRsd() && !session.isDesignerViewMode();
			}
			else
			{
				return session.isAdhoc();
			}

		}
		else
		{
			return ReportEnv.isWebAdHoc();
		}
	}

	@Override
	public int getAutoRefreshInterval(String personId, String reportId)
	{
		DHTMLSession session = null;
		DHTMLRptSet rs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				rs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (rs != null)
			{
				return rs.autoRefreshInterval;
			}
			else
			{
				return session.autoRefreshInterval;
			}
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Negative intervals are ignored, so -1 from the getter can only mean there is no session.
	 * This value is not written to session.properties.
	 */
	@Override
	public void setAutoRefreshInterval(String personId, String reportId,
			int autoRefreshInterval)
	{
		if (autoRefreshInterval < 0)
		{
			return;
		}

		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet rs = null;
		if (session != null)
		{
			rs = session.getDHTMLRptSet(reportId);
			if (rs != null)
			{
				rs.autoRefreshInterval = autoRefreshInterval;
			}
			else
			{
				session.autoRefreshInterval = autoRefreshInterval;
			}
		}
	}

	@Override
	public int getLockScreenTimeOut(String personId, String reportId)
	{
		DHTMLSession session = null;
		DHTMLRptSet rs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				rs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (rs != null)
			{
				return rs.lockScrTimeOut;
			}
			else
			{
				return session.lockScrTimeOut;
			}
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Negative timeouts are ignored, and this value is not written to session.properties.
	 */
	@Override
	public void setLockScreenTimeOut(String personId, String reportId,
			int lockScrTimeOut)
	{
		if (lockScrTimeOut < 0)
		{
			return;
		}

		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet rs = null;
		if (session != null)
		{
			rs = session.getDHTMLRptSet(reportId);
			if (rs != null)
			{
				rs.lockScrTimeOut = lockScrTimeOut;
			}
			else
			{
				session.lockScrTimeOut = lockScrTimeOut;
			}
		}
	}

	@Override
	public boolean isAdvanceUser(String personId, String reportId)
	{
		DHTMLSession session = null;
		DHTMLRptSet rs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				rs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (rs != null)
			{
				return rs.isAdvanceUser;
			}
			else
			{
				return session.isAdvanceUser();
			}
		}
		else
		{
			return false;
		}
	}
}
