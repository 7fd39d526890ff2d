/*
 * Holds a library component's descriptive and auto-refresh properties and finds its parts by
 * scanning its direct children for the first one of the wanted type. The content and configuration
 * are only looked up and are null when absent. The aid-objects container and each kind of aid
 * object are created and added on first request, so several getters here can change the tree.
 * createNamingSystem names the whole tree through JetRptReportSet.
 */
package jet.lc.impl;

import jet.controls.JetContainable;
import jet.controls.JetString;
import jet.ireport.IReport;
import jet.lc.LCConfiguration;
import jet.lc.LCContent;
import jet.lc.LCObject;
import jet.report.JetRptContainer;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportset.JetRptReportSet;

/**
 * A library component as a template tree: a container of report objects with its title, author
 * and description. Its children are the content, the configuration (when it has one) and the aid
 * objects, which keep the modes, actions, conditional formats and measure sets.
 */
public class JetLCObject extends JetRptContainer implements LCObject, IReport {
    /**
     * Each property is registered on this object under the given name, and the auto-refresh ones
     * start as false and 0.
     */
    public JetString title = new JetString(this, "Title");
    public JetString author = new JetString(this, "Author");
    public JetString authorEMail = new JetString(this, "AuthorEMail");
    public JetString description = new JetString(this, "Description");
    public JetString titleBarSettings = new JetString(this, "TitleBarSettings");
    public jet.controls.JetBoolean enableAutoRefresh = new jet.controls.JetBoolean(this, "EnableAutoRefresh", false);
    public jet.controls.JetNumber autoRefreshType = new jet.controls.JetNumber(this, "AutoRefreshType", 0);
    public jet.controls.JetNumber refreshInterval = new jet.controls.JetNumber(this, "RefreshInterval", 0);

    private transient ConditionalFormattingManager conditionalFormattingManager;

    public JetLCObject() {
    }

    public String getTitle() {
        return title.get();
    }

    public void setTitle(String s) {
        title.set(s);
    }

    public String getAuthor() {
        return author.get();
    }

    public String getAuthorEMail() {
        return authorEMail.get();
    }

    public String getDescription() {
        return description.get();
    }

    public boolean isEnableAutoRefresh() {
        return enableAutoRefresh.get();
    }

    public int getAutoRefreshType() {
        return autoRefreshType.get();
    }

    public int getRefreshInterval() {
        return refreshInterval.get();
    }

    public String getTitleBarSettings() {
        return titleBarSettings.get();
    }

    /**
     * Returns the first direct child that is an instance of cls, or null when there is none, so a
     * later child of the same type is never returned.
     */
    private Object childOf(Class cls) {
        for (int i = 0; i < children.size(); i++)
            if (cls.isInstance(children.elementAt(i)))
                return children.elementAt(i);
        return null;
    }

    public LCContent getContent() {
        return (LCContent) childOf(LCContent.class);
    }

    public LCConfiguration getConfigration() {
        return (LCConfiguration) childOf(LCConfiguration.class);
    }

    /** The aid objects, made when the component has none yet. */
    public JetContainable getAidObjects() {
        // The first call adds a new aid container to the component's children when none exists,
        // and later calls find that same instance.
        JetLCAidObjects aid = (JetLCAidObjects) childOf(JetLCAidObjects.class);
        if (aid == null) {
            aid = new JetLCAidObjects();
            add(aid);
        }
        return aid;
    }

    /** The first aid object of a class, made and added when there is none. */
    private Object aidOf(Class cls) {
        JetContainable aid = getAidObjects();
        // Searches the aid container's direct children for the first instance of cls. When there
        // is none, it creates one through the no-argument constructor, adds it and returns it, so
        // repeated calls return the same object.
        for (int i = 0; i < aid.getChildren().size(); i++)
            if (cls.isInstance(aid.getChildren().elementAt(i)))
                return aid.getChildren().elementAt(i);
        try {
            jet.controls.JetObject o = (jet.controls.JetObject) cls.getDeclaredConstructor().newInstance();
            aid.add(o);
            return o;
        } catch (Exception e) {
            // Any reflection failure, such as a class without a usable no-argument constructor,
            // becomes an IllegalStateException that carries only the cause's text.
            throw new IllegalStateException(e.toString());
        }
    }

    public JetRptModeContainer getModeContainer() {
        return (JetRptModeContainer) aidOf(JetRptModeContainer.class);
    }

    public JetRptActionContainer getActionContainer() {
        return (JetRptActionContainer) aidOf(JetRptActionContainer.class);
    }

    public JetRptReportFormulaClassSet getConditionalFormatClassSet() {
        return (JetRptReportFormulaClassSet) aidOf(JetRptReportFormulaClassSet.class);
    }

    public JetRptReportUFormulaSet getUFormulaSet(String key) {
        JetContainable aid = getAidObjects();
        // Sets are matched by container key, and a null key never matches, so each call with null
        // adds another new set.
        for (int i = 0; i < aid.getChildren().size(); i++) {
            Object o = aid.getChildren().elementAt(i);
            if (o instanceof JetRptReportUFormulaSet && key != null && key.equals(((JetRptReportUFormulaSet) o).getContainerKey()))
                return (JetRptReportUFormulaSet) o;
        }
        JetRptReportUFormulaSet set = new JetRptReportUFormulaSet(key);
        aid.add(set);
        return set;
    }

    /** The conditional format lists are kept among the aid objects. */
    public JetContainable getConditionalFormatSet() {
        return getAidObjects();
    }

    public ConditionalFormattingManager getConditionalFormattingManager() {
        // The manager is created on first use with this component and reused afterwards. The field
        // is transient, so Java serialization skips it and it is rebuilt on demand.
        if (conditionalFormattingManager == null)
            conditionalFormattingManager = new ConditionalFormattingManager(this);
        return conditionalFormattingManager;
    }

    public void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet set) {
        // Adds the set with no check for duplicates, creating the aid container first when needed.
        getAidObjects().add(set);
    }

    /** Gives the unnamed objects of the whole component unique instance names. */
    public void createNamingSystem() {
        JetRptReportSet.nameTree(this);
    }
}
