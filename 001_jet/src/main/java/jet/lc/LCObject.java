package jet.lc;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.mode.JetRptModeContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;

/**
 * A library component: a set of report objects kept in a .lc file, with its author and
 * description.
 */
public interface LCObject extends jet.ireport.IReport {
    public String getAuthor();

    public String getAuthorEMail();

    public String getDescription();

    public String getTitle();

    /** The title bar's settings as text. */
    public String getTitleBarSettings();

    public LCContent getContent();

    /** The configuration panel, or null for a component made without one. */
    public LCConfiguration getConfigration();

    /** The objects the component's objects refer to: modes, conditional formats, measure sets. */
    public JetContainable getAidObjects();

    public JetRptModeContainer getModeContainer();

    /** Where the component's conditional format lists are kept. */
    public JetContainable getConditionalFormatSet();

    public ConditionalFormattingManager getConditionalFormattingManager();

    public void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet set);

    public JetObject nameToObject(String name);

    public JetObject deepDupWithName();

    /** Whether the component refreshes its data by itself, how (its auto refresh type) and every how many seconds. */
    public boolean isEnableAutoRefresh();

    public int getAutoRefreshType();

    public int getRefreshInterval();
}
