package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.datastream.DSArea;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSection;
import jet.datastream.DSSubBody;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableHeader;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.IntVector;

/**
 * Each lookup goes session, then report set, then report sheet through dhtmlService. The menu
 * builders add items to the given ShortCutMenu and report through an int whether they added any.
 */
public class DHTMLConfigImpl implements DHTMLConfig {

    private DHTMLService dhtmlService = null;

    /**
     * Returns the toolbars of the report set, each with whether the report sheet uses it.
     */
	@Override
	public String[][] getToolbarInfo(String ssid, String rptSetID, String rptSheetID)
	{
		DHTMLSession sqs = null;
		DHTMLRptSet  rs =null;
		DHTMLRptSheet rsheet = null;
		try
		{
			sqs = dhtmlService.getDHTMLSession(ssid);
			if(sqs != null)
			{
				rs = sqs.getDHTMLRptSet(rptSetID);
				if(rs!=null)
				{
					rsheet = rs.getDHTMLRptSheet(rptSheetID);
					if(rsheet!=null)
					{
						// The toolbar list comes from the report set, and the used flag comes from
						// the sheet.
						List  toolbars = rs.getToolbarsInfo();
						if(toolbars!=null && toolbars.size() >0)
						{
							// Each row holds the toolbar name and "true" or "false" as a string.
							String[][] ret = new String[toolbars.size()][2];
							for(int i=0;i<toolbars.size();i++)
							{
								String t = (String)toolbars.get(i);
								
								ret[i][0] = t;
								ret[i][1] = rsheet.isUsedToolbar(t) ? "true" : "false";
							}
							return ret;
						}
						else
							return new String[0][];
					}
					else{
						if(JDLog.isAd())
						JDLog.print("rpt sheet is null in the getCurrentToolbarInfo!");
						return new String[0][];
					}
				}
				else{
					if(JDLog.isAd())
					JDLog.print("rpt set is null in the getCurrentToolbarInfo!");
					return new String[0][];
				}
			}
			else{
				if(JDLog.isAd())
						JDLog.print("Session is null in the getCurrentToolbarInfo! ");
				return new String[0][];
			}
		}
		catch(Exception e)
		{
			if(JDLog.isError(2))
				JDLog.error(2, e);
		}
		// This is reached only after an exception was logged. Every other failure returns its own
		// empty array above.
		return new String[0][];
	}

	private int getChartDatasetSequence(String ssid, String rptSetId, String rptSheetId, String srObjId, ShortCutMenu menu) {

		DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(ssid, rptSetId, rptSheetId);
		PropertyMessageResourcesFactory message = menu.getMessageFactory();
		try {
			// A null sheet or a srObjId that is not a sub report throws here, is caught, and gives
			// 0.
			DSSubReport sub = (DSSubReport) sheet.getRstObj(srObjId);
			boolean isField = false;
			Vector v1 = sub.getChildren();
			ArrayList al = new ArrayList();
			// collect the fields of the visible sections, one per template
			for (int i = 0; i < v1.size(); i++) {
				JRObjectResult obj = (JRObjectResult) v1.get(i);
				if (obj instanceof DSSection) {
					int isInvisable = 0;
					// A missing or non-Boolean Invisible or Suppressed value counts as hidden, so
					// such a section is skipped. Either flag set to true hides the section.
					boolean InvisableObj = obj.getPropertyByName("Invisible").getObject() instanceof Boolean ? ((Boolean) (obj.getPropertyByName("Invisible").getObject())).booleanValue() : true;
					boolean SuppressedObj = obj.getPropertyByName("Suppressed").getObject() instanceof Boolean ? ((Boolean) (obj.getPropertyByName("Suppressed").getObject())).booleanValue() : true;
					isInvisable = (InvisableObj == true || SuppressedObj == true) ? 1 : 0;
					if (isInvisable == 0) {
						Vector v2 = ((DSSection) obj).getChildren();
						for (int j = 0; j < v2.size(); j++) {
							int addessArrayList = 1;
							obj = (JRObjectResult) v2.get(j);
							DSTemplatible bt = (DSTemplatible) obj.getTemplate();
							if (obj instanceof DSField) {
								if (!isField) isField = true;
								for (int k = 0; k < al.size(); k++) {
									DSTemplatible ret = ((JRObjectResult) al.get(k)).getTemplate();
									// Fields repeated per record share one template, so only the
									// first instance of each template is kept. The sub menu then
									// gets one item per field definition, in order of first
									// appearance.
									if (bt.equals(ret)) {
										addessArrayList = 0;
									}
								}
								if (addessArrayList != 0) {
									al.add(obj);
								}
							}
						}
					}
				}
			}
			if (!isField) return 0;
			ShortCutMenu second = menu.addMenuItem("showField", message.getMessage("31012341"), "", "", 0);
			for (int l = 0; l < al.size(); l++) {
				JRObjectResult obj = (JRObjectResult) al.get(l);
				if (obj instanceof DSField) {
					// This is the ID of the first instance kept for the template, and the toggle
					// is sent through it.
					String objId = (String) sheet.getRstObjMap().get(obj);
					DSTemplatible template = (DSTemplatible) obj.getTemplate();

					// These flags come from the template, while the section check above reads the
					// section instance.
					boolean InvisableTemplate = template.getPropertyByName("Invisible").getObject() instanceof Boolean ? ((Boolean) (template.getPropertyByName("Invisible").getObject())).booleanValue() : true;
					boolean SuppressedTemplate = template.getPropertyByName("Suppressed").getObject() instanceof Boolean ? ((Boolean) (template.getPropertyByName("Suppressed").getObject())).booleanValue() : true;
					int isInvisableTemplate = (InvisableTemplate == true || SuppressedTemplate == true) ? 1 : 0;
					String value = null;
					// The name falls back from the data-source display name to the object display
					// name, then to the instance name. Null and "" both count as missing.
					if (template instanceof JetRptDBField) {
						value = DisplayNames.getDisplayNameForDBField(ssid, rptSetId, rptSheetId, (DSDBField) obj, null);
						if (value == null || value.equals(""))
							value = ((JetRptObject) (template)).getRptObjectDisplayName();
						if (value == null || value.equals(""))
							value = template.getInstName();
					} else {
						value = ((JetRptObject) (template)).getRptObjectDisplayName();
						if (value == null || value.equals("")) value = template.getInstName();
					}

					// The action asks for the opposite of the current state. A shown field
					// (isInvisableTemplate 0) sends "true", so clicking hides it. The last
					// argument checks the item while the field is shown.
					second.addMenuItem(value, value, "changeCompProperty(\"" + objId + "\", \"" + "Invisible" + "\", \"" + (isInvisableTemplate == 0 ? "true" : "false") + "\", \"" + "false" + "\");", "", 2, false, isInvisableTemplate == 0 ? "true" : "false");
				}
			}
			// This is always 1 here, because the first field seen is never a duplicate, so al is
			// not empty once isField is set.
			return (al.size() > 0) ? 1 : 0;
		} catch (Exception ex) {
			if (JDLog.isError(2))
				JDLog.error(2, ex);
			return 0;
		}
	}

	private int getChartDefinition(String ssid, String rptSetId, String rptSheetId, String srObjId, ShortCutMenu menu) {

		DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(ssid, rptSetId, rptSheetId);
		PropertyMessageResourcesFactory message = menu.getMessageFactory();
		try {
			DSTableObject tbo = (DSTableObject) sheet.getRstObj(srObjId);
			JetRptNewTable table = (JetRptNewTable) tbo.getTemplate();
			ShortCutMenu second = menu.addMenuItem("showColumn", message.getMessage("31012696"), "", "", 0);
			int columnNum = table.getColumNum();
			IntVector ivector = table.getShowColumns();
			String key = DToolkit.getSubReportKey(sheet, srObjId);
			for (int i = 0;i < columnNum;i++) {
				// The display-name information is indexed by column number, and columns without
				// names get no item.
				Vector vector = (Vector) dhtmlService.ds.getTableDisplayNameInfomationInComponent(rptSetId, rptSheetId, table.getInstName(), key).get(i);
				if (vector == null || vector.size() == 0) continue;
				String vIn = "";
				for (int j = 0; j < vector.size(); j++) {
					// The names are joined with commas, so ["Region", "Sales"] gives
					// "Region,Sales".
					vIn += vector.get(j);
					if (j < vector.size() - 1) vIn += ",";
				}
				// The third argument is "true" when column i is not in the shown set, so it
				// requests the opposite state. The item is checked when the column is shown.
				second.addMenuItem(vIn, vIn, "hidenTableColumn(\"" + table.getInstName() + "\",\"" + srObjId + "\",\"" + !ivector.contains(i) + "\"," + i + ", " + 1 + ");", "", 2, false, ivector.contains(i) ? "true" : "false");
			}
		} catch (Exception ex) {
			if (JDLog.isError(2))
				JDLog.error(2, ex);
			return (0);
		}
		// This returns 0 even after adding items, and the caller sets its own flag.
		return (0);
	}

	/**
	 * Adds the show and hide items for result object srObjId to sc. Returns 1 when a step added an
	 * item and 0 otherwise. On an exception it returns 0, but items added before the exception
	 * stay in sc.
	 */
	public int getHideMenu(String ssid, String rptSetId, String rptSheetId,
                           String srObjId, ShortCutMenu sc) {
        DHTMLRptSheet rstSheet = dhtmlService.getDHTMLRptSheet(ssid, rptSetId, rptSheetId);
        PropertyMessageResourcesFactory msgs = sc.getMessageFactory();
        try {
            JRObjectResult result = rstSheet.getRstObj(srObjId);
            JetRptObject jetObj = (JetRptObject) result.getTemplate();
            int flag = 0;
            if (!(jetObj instanceof JetRptSectionObject)
                    && !(jetObj instanceof JetRptNewTable)) {
                if (result instanceof DSContainer) {
                    Vector children = ((DSContainer) result).getChildren();
                    ShortCutMenu nextMenu = null;
                    // the "show" sub menu is added once a child container can be hidden
                    for (int i = 0; i < children.size(); i++) {
                        Object child = children.get(i);
                        if (child instanceof DSContainer && !(child instanceof DSTableCell)
                                && !(child instanceof DSTabularCell)
                                && !(child instanceof DSParagraph) && !(child instanceof DSArea)
                                && ((JRVisiableResult) child).getTemplate().getObjectType() != 72) {
                            nextMenu = sc.addMenuItem("show",
                                    msgs.getMessage("31012693"), "", "", 0);
                            break;
                        }
                    }
                    // DSSubBody is excluded, so only the top-level body lists the page sections.
                    // The parent must be a DSPage, otherwise the cast fails and the method returns
                    // 0.
                    if (result instanceof DSBody && !(result instanceof DSSubBody)) {
                        // the sections of the page are listed together with the body
                        Vector sections = ((DSPage) result.getParent()).getChildren();
                        // The "show" sub menu is added only if no child container created it
                        // already, so it appears once.
                        if (nextMenu == null) {
                            for (int i = 0; i < sections.size(); i++) {
                                if (sections.get(i) instanceof DSSection) {
                                    nextMenu = sc.addMenuItem("show",
                                            msgs.getMessage("31012693"), "", "", 0);
                                    break;
                                }
                            }
                        }
                        for (int i = 0; i < sections.size(); i++) {
                            Object child = sections.get(i);
                            if (child instanceof DSSection) {
                                String resultID = (String) rstSheet.getRstObjMap().get(
                                        child);
                                DSTemplatible bt = ((DSContainer) child).getTemplate();

                                // As elsewhere, a non-Boolean Invisible or Suppressed value is
                                // read as hidden, and the item is checked only when both are
                                // false.
                                boolean InvisableObj = (bt.getPropertyByName(
                                        "Invisible").getObject() instanceof Boolean) ? ((Boolean) (bt
                                        .getPropertyByName("Invisible")
                                        .getObject())).booleanValue()
                                        : true;
                                boolean SuppressedObj = (bt.getPropertyByName(
                                        "Suppressed").getObject() instanceof Boolean) ? ((Boolean) (bt
                                        .getPropertyByName("Suppressed")
                                        .getObject())).booleanValue()
                                        : true;
                                boolean isHide = InvisableObj || SuppressedObj;
                                String display = ((JetRptObject) bt).getRptObjectDisplayName();
                                if (display == null || display.equals("")) {
                                    display = bt.getInstName();
                                }

                                nextMenu.addMenuItem(display, display,
                                        getComponentDisplayAndRealValues(resultID, isHide, bt.getInstName()), "",
                                        2, false, !isHide ? "true" : "false");
                                flag = 1;
                            }
                        }
                    }
                    // This list also takes filter controls, and takes parameter fields unless
                    // their parent is a parameter form. Areas are not excluded here.
                    for (int i = 0; i < children.size(); i++) {
                        Object child = children.get(i);
                        if ((child instanceof DSContainer || child instanceof DSFilterControl
                                || child instanceof DSParameterField)
                                && !(child instanceof DSTableCell)
                                && !(child instanceof DSTabularCell)
                                && !(child instanceof DSParagraph)
                                && ((JRVisiableResult) child).getTemplate().getObjectType() != 72
                                && (!(child instanceof DSParameterField)
                                || !(((JRObjectResult) child).getParent() instanceof DSParameterForm))) {
                            String resultID = (String) rstSheet.getRstObjMap().get(
                                    child);
                            DSTemplatible bt = ((JRObjectResult) child).getTemplate();

                            boolean InvisableObj = (bt.getPropertyByName(
                                    "Invisible").getObject() instanceof Boolean) ? ((Boolean) (bt
                                    .getPropertyByName("Invisible")
                                    .getObject())).booleanValue()
                                    : true;
                            boolean SuppressedObj = (bt.getPropertyByName(
                                    "Suppressed").getObject() instanceof Boolean) ? ((Boolean) (bt
                                    .getPropertyByName("Suppressed")
                                    .getObject())).booleanValue()
                                    : true;
                            boolean isHide = InvisableObj || SuppressedObj;
                            String display = ((JetRptObject) bt).getRptObjectDisplayName();
                            if (display == null || display.equals("")) {
                                display = bt.getInstName();
                            }

                            nextMenu.addMenuItem(display, display,
                                    getComponentDisplayAndRealValues(resultID, isHide, bt.getInstName()), "",
                                    2, false, !isHide ? "true" : "false");
                            flag = 1;
                        }
                    }
                }
            } else {
                // For section objects and tables the "show" sub menu is always added, and flag is
                // 1 even when no section or row child exists.
                ShortCutMenu nextMenu = sc.addMenuItem("show",
                        msgs.getMessage("31012693"), "", "", 0);
                Vector children = ((DSContainer) result).getChildren();
                ArrayList al = new ArrayList();
                // one entry per section or row template
                for (int i = 0; i < children.size(); i++) {
                    int isMatch = 1;
                    DSTemplatible check = (DSTemplatible) ((JRObjectResult) children
                            .get(i)).getTemplate();

                    if (children.get(i) instanceof DSSection
                            || children.get(i) instanceof DSTableRow) {
                        for (int j = 0; j < al.size(); j++) {
                            DSTemplatible temp = (DSTemplatible) ((JRObjectResult) al
                                    .get(j)).getTemplate();

                            if (check.equals(temp)) {
                                isMatch = 0;
                            }
                        }
                        if (isMatch != 0) {
                            al.add(children.get(i));
                        }
                    }
                }
                for (int i = 0; i < al.size(); i++) {
                    JRObjectResult child = (JRObjectResult) al.get(i);
                    String resultID = (String) rstSheet.getRstObjMap().get(
                            child);
                    DSTemplatible bt = (DSTemplatible) child.getTemplate();

                    boolean InvisableObj = (bt.getPropertyByName(
                            "Invisible").getObject() instanceof Boolean) ? ((Boolean) (bt
                            .getPropertyByName("Invisible")
                            .getObject())).booleanValue()
                            : true;
                    boolean SuppressedObj = (bt.getPropertyByName(
                            "Suppressed").getObject() instanceof Boolean) ? ((Boolean) (bt
                            .getPropertyByName("Suppressed")
                            .getObject())).booleanValue()
                            : true;
                    int isHide = (InvisableObj == true || SuppressedObj == true) ? 1
                            : 0;
                    String display = ((JetRptObject) bt).getRptObjectDisplayName();
                    if (display == null || display.equals("")) {
                        display = bt.getInstName();
                    }

                    nextMenu.addMenuItem(display, display,
                            getComponentDisplayAndRealValues(resultID, isHide != 0, bt.getInstName()), "",
                            2, false, isHide == 0 ? "true" : "false");
                }
                flag = 1;
            }
            // The return values of the helpers are ignored, and flag is 1 once either is called.
            if (result instanceof DSTableObject) {
                getChartDefinition(ssid, rptSetId, rptSheetId, srObjId, sc);
                flag = 1;
            }

            if (jetObj instanceof JetRptSectionObject) {
                getChartDatasetSequence(ssid, rptSetId, rptSheetId, srObjId, sc);
                flag = 1;
            }
            JetRptTableCell cell = NewTableTools.getTableCellByChild(jetObj,
                    3);
            if (cell != null) {
                // Only cells in a table header offer "hide column", passing the cell's x index and
                // column number.
                if (cell.getParent() instanceof JetRptTableHeader) {
                    int x = cell.getXIndex();
                    int y = cell.getColNum();
                    JetRptNewTable parent = NewTableTools
                            .getTableByChild(cell);
                    sc.addMenuItem("hide column",
                            msgs.getMessage("31012695"),
                            "hidenTableColumn(\"" + parent.getInstName()
                                    + "\",\"" + srObjId + "\",\"" + "false"
                                    + "\"," + x + "," + y + ");", "",
                            1);
                    flag = 1;
                }
            }
            if (result instanceof DSField) {
                Object parent = result.getParent();
                if (parent instanceof DSSection) {
                    int parentType = ((DSSection) parent).getObjectType();
                    if (parentType != 514 && parentType != 517) {
                        sc.addMenuItem("hide",
                                msgs.getMessage("31012694"),
                                "changeCompProperty(\"" + srObjId + "\", \""
                                        + "Invisible" + "\", \""
                                        + "true" + "\", \"" + "false" + "\");",
                                "", 1);
                        flag = 1;
                    }
                }
            }

            if (result instanceof DSContainer) {
                // The body, table cells, tabular cells and paragraphs cannot be hidden from here.
                // Other containers, areas included, can.
                if (!(result instanceof DSTableCell)
                        && !(result instanceof DSTabularCell)
                        && !(result instanceof DSBody)
                        && !(result instanceof DSParagraph)) {
                    sc.addMenuItem("hide",
                            msgs.getMessage("31012694"),
                            "changeCompProperty(\"" + srObjId + "\", \""
                                    + "Invisible" + "\", \""
                                    + "true" + "\", \"" + "false" + "\");", "",
                            1);
                    flag = 1;
                }
            }
            // Filter controls always get "hide", independent of the steps before.
            if (result instanceof DSFilterControl) {
                sc.addMenuItem("hide", msgs.getMessage("31012694"),
                        "changeCompProperty(\"" + srObjId + "\", \""
                                + "Invisible" + "\", \""+ "true" + "\", \"" + "false" + "\");", "",
                        1);
                flag = 1;
            }
            if (result instanceof DSParameterField) {
                // This must stay after every step above, because it reads the flag they set: a
                // parameter field gets "hide" only if nothing else was offered and it is not on a
                // parameter form.
                if (flag == 0 && !(result.getParent() instanceof DSParameterForm)) {
                    sc.addMenuItem("hide", msgs.getMessage("31012694"),
                            "changeCompProperty(\"" + srObjId + "\", \""
                            + "Invisible" + "\", \""+ "true" + "\", \"" + "false" + "\");", "",
                            1);
                    flag = 1;
                }
            }

            return flag;
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, e);
        }
        return 0;
    }

    /** set the sort flag whether sort the parameter component with displayname.
     * @param ssid Session ID
     */
	@Override
	public void setDisplayNameSortEnabled(String ssid, boolean sorted){
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		// The call does nothing when the session is unknown, and the same holds for the other
		// setters below.
		if(dhtmlSession!=null)
			dhtmlSession.setDisplayNameSort(sorted);
	}

	/** get the sort flag whether sort the parameter component with displayname.
     * @param ssid Session ID
     */
	@Override
	public boolean isDisplayNameSortEnabled(String ssid){
        // The default is true when the session is unknown.
        boolean sorted = true;
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession!=null)
		  sorted = dhtmlSession.isDisplayNameSort();
        return sorted;
    }

	/** set the sort  type of the parameter component with displayname.
     */
	@Override
	public void setSortDisplayNameSortType(String ssid, int sortType){
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession != null)
			dhtmlSession.setSortDisplayNameSortType(sortType);
	}

	/** get the sort  type of the parameter component with displayname.
     * @return  the displayname sort type, 0 when there is no session
     */
	@Override
	public int getSortDisplayNameSortType(String ssid){
        // The default is 0 when the session is unknown, and the same holds for the filter and
        // search types below.
        int sortType = 0;
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession!=null)
			sortType = dhtmlSession.getSortDisplayNameSortType();
        return sortType;
    }

	/** set the filter type of the parameter component with displayname.
     */
	@Override
	public void setFilterDisplayNameSortType(String ssid, int filterType){
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession != null)
			dhtmlSession.setFilterDisplayNameSortType(filterType);
	}

	/** get the filter type of the parameter component with displayname.
     * @return  the displayname filter type, 0 when there is no session
     */
	@Override
	public int getFilterDisplayNameSortType(String ssid){
        int filterType = 0;
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession!=null)
			filterType = dhtmlSession.getFilterDisplayNameSortType();
        return filterType;
    }

	/** set the search type of the parameter component with displayname.
     */
	@Override
	public void setSearchDisplayNameSortType(String ssid, int searchType){
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession != null)
			dhtmlSession.setSearchDisplayNameSortType(searchType);
	}

	/** get the search type of the parameter component with displayname.
     * @return  the displayname search type, 0 when there is no session
     */
	@Override
	public int getSearchDisplayNameSortType(String ssid){
        int searchType = 0;
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession!=null)
			searchType = dhtmlSession.getSearchDisplayNameSortType();
        return searchType;
    }

	@Override
	public boolean isLocked(String ssid, String rptSetId, String rptSheetId){
		DHTMLRptSheet rstSheet = dhtmlService.getDHTMLRptSheet(ssid, rptSetId, rptSheetId);
		// A sheet that cannot be found counts as unlocked.
		if(rstSheet == null)
			return false;
		return rstSheet.getLocked();
	}
	/** Set the report scroll of the session.
     * @param sessionID A session ID,identify the current session.
     */
	@Override
	public void setReportScroll(String sessionID,int scroll){
		// The session must exist, since there is no null check here, unlike the sort settings.
		dhtmlService.getDHTMLSession(sessionID).setReportScroll(scroll);
	}
    /** return the report scroll of the session.
     * @param sessionID A session ID,identify the current session.
     */
	@Override
	public int getReportScroll(String sessionID){

		// The session must exist, otherwise a NullPointerException is thrown.
		return dhtmlService.getDHTMLSession(sessionID).getReportScroll();
	}

	/**
	 * get the current zoom of the report sheet, 100 when there is no sheet
	 * @param ssid
	 * @param rptSetID
	 * @param rptSheetID
	 * @return
	 */
	@Override
	public int getCurrentZoom(String ssid, String rptSetID, String rptSheetID)
	{
		DHTMLRptSheet rstSheet = dhtmlService.getDHTMLRptSheet(ssid, rptSetID, rptSheetID);
		if(rstSheet == null)
			return 100;
		return rstSheet.getZoom();
	}

	@Override
	public String getDHTMLJspUrl(String ssid) {
		// The session must exist, and the same holds for the servlet URL and context path methods
		// below.
		DHTMLSession session = dhtmlService.getDHTMLSession(ssid);
		String jspUrl = session.getJspUrl();
		return jspUrl;
	}

	@Override
	public String getDHTMLServletUrl(String ssid, String dsUrl) {
		DHTMLSession session = dhtmlService.getDHTMLSession(ssid);
		String serUrl = session.getServletUrl();
		return serUrl;
	}
	@Override
	public String getDHTMLContextPath(String ssid) {
		DHTMLSession session = dhtmlService.getDHTMLSession(ssid);
		String serUrl = session.getContextPath();
		return serUrl;
	}
	@Override
	public void setDHTMLContextPath(String ssid, String contextPath) {
		DHTMLSession session = dhtmlService.getDHTMLSession(ssid);
		session.setContextPath(contextPath);
	}

}
