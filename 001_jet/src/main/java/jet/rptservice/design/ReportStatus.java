/*
 * Records whether a report is valid and, for each data set name, the names of components that
 * became invalid, so callers can ask which data sets were refreshed and what they affected. reset
 * restores the valid state and empties that record.
 */
package jet.rptservice.design;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class ReportStatus {
    private String statusName;
    private String statusDetail;
    private boolean valid = true;
    /**
     * Maps data set name to a Vector of component names; the getter hands out this same map, so
     * changes made through it show here.
     */
    private HashMap invalidComponentsByDataSet = new HashMap();

    ReportStatus() {
    }

    public boolean isValid() {
        return this.valid;
    }

    /**
     * Names come out in HashMap order.
     */
    public String[] getRefreshedDataSetNames() {
        Vector keys = new Vector();
        for (Object key : this.invalidComponentsByDataSet.keySet()) {
            keys.addElement(key);
        }

        return (String[])keys.toArray(new String[keys.size()]);
    }

    /**
     * An unknown data set yields an empty array, not null.
     */
    public String[] getInvalidComponentNames(String dataSetName) {
        Vector vector = (Vector)this.invalidComponentsByDataSet.get(dataSetName);
        return vector == null ? new String[0] : (String[])vector.toArray(new String[vector.size()]);
    }

    @Override
    public String toString() {
        return null;
    }

    protected void setValid(boolean valid) {
        this.valid = valid;
    }

    protected HashMap getRefreshDataSetInfo() {
        return this.invalidComponentsByDataSet;
    }

    protected void setRefreshDataSetInfo(HashMap refreshDataSetInfo) {
        this.invalidComponentsByDataSet = refreshDataSetInfo;
    }

    /**
     * Each Vector is cleared before the map is, so lists already handed out through
     * getRefreshDataSetInfo are emptied as well.
     */
    void reset() {
        this.valid = true;
        if ((this.invalidComponentsByDataSet == null) || (this.invalidComponentsByDataSet.isEmpty())) {
            return;
        }

        for (Vector invalidComponents : (Collection<Vector>) this.invalidComponentsByDataSet.values()) {
            if (invalidComponents != null) {
                invalidComponents.clear();
            }
        }
        this.invalidComponentsByDataSet.clear();
    }
}
