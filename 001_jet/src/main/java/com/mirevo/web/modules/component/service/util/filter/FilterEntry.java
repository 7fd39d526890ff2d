/*
 * Holds one on-screen filter's column binding (catalog, data source, query, business-layer and
 * column names), its controller, current value and universe, and implements
 * OnScreenFilter.OSFEntry on those fields. Most members store and return one field. Two getters
 * derive values: the runtime column name falls back to the column name, and getApplyDCs narrows
 * the candidate keys to those the controller applies. getApplyDCs needs setFc and setCanApplyDCs
 * to have been called first.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.ArrayList;
import java.util.List;

import jet.report.OnScreenFilter;
import jet.universe.JetUUniverse;

public class FilterEntry implements OnScreenFilter.OSFEntry {
    private String catalogName;
    private String dataSourceName;
    private String queryName;
    private String blName;
    private String blColumnName;
    private String columnName;
    private String runtimeColumnName;
    private int dataResourceType;
    /**
     * Candidate keys. getApplyDCs casts each element to ComponentKey, so elements of any other
     * type throw ClassCastException there.
     */
    private List canApplyDCs = null;
    private FilterCtrl filterCtrl = null;
    private String[] currentValue = null;

    public FilterEntry() {}

    @Override
    public String getCatalogName() {
        return this.catalogName;
    }

    @Override
    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    @Override
    public String getDataSourceName() {
        return this.dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    @Override
    public String getQueryName() {
        return this.queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    @Override
    public String getBLName() {
        return this.blName;
    }

    public void setBLName(String blName) {
        this.blName = blName;
    }

    @Override
    public int getDataResourceType() {
        return this.dataResourceType;
    }

    public void setDataResourceType(int dataResourceType) {
        this.dataResourceType = dataResourceType;
    }

    @Override
    public String getColumnName() {
        return this.columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getBLColumnName() {
        return this.blColumnName;
    }

    public void setBLColumnName(String blColumnName) {
        this.blColumnName = blColumnName;
    }

    @Override
    public String getRuntimeColumnName() {
        // A null or whitespace-only runtime name falls back to columnName; e.g. runtime "  " with
        // column "AMT" returns "AMT", while " X " is returned as is, untrimmed.
        return this.runtimeColumnName != null && this.runtimeColumnName.trim().length() != 0 ? this.runtimeColumnName : this.columnName;
    }

    @Override
    public void setRuntimeColumnName(String runtimeColumnName) {
        this.runtimeColumnName = runtimeColumnName;
    }

    public FilterCtrl getFc() {
        return this.filterCtrl;
    }

    public void setFc(FilterCtrl filterCtrl) {
        this.filterCtrl = filterCtrl;
    }

    public String[] getCurrentValue() {
        return this.currentValue;
    }

    public void setCurrentValue(String[] currentValue) {
        this.currentValue = currentValue;
    }

    private JetUUniverse universe = null;

    public JetUUniverse getUniverse() {
        return this.universe;
    }

    public void setUniverse(JetUUniverse universe) {
        this.universe = universe;
    }

    public List getCanApplyDCs() {
        return this.canApplyDCs;
    }

    public void setCanApplyDCs(List canApplyDCs) {
        this.canApplyDCs = canApplyDCs;
    }

    public List getApplyDCs() {
        // Throws NullPointerException if filterCtrl or canApplyDCs is unset. With apply-all, the
        // stored list itself is returned, so a caller that modifies it changes this entry.
        if (this.filterCtrl.isApplyAll()) {
            return this.canApplyDCs;
        } else {
            ArrayList result = new ArrayList();
            List appliedDcs = this.filterCtrl.getAppliedDcs();
            int size = this.canApplyDCs.size();

            // Keeps candidate order and keeps only keys the applied list contains by equals; e.g.
            // candidates [A,B,C] with applied [C,A] give [A,C]. A duplicated candidate stays
            // duplicated.
            for(int i = 0; i < size; ++i) {
                ComponentKey key = (ComponentKey)this.canApplyDCs.get(i);
                if (appliedDcs.contains(key)) {
                    result.add(key);
                }
            }
            return result;
        }
    }

    private String lcID = null;

    public String getLcID() {
        return this.lcID;
    }

    public void setLcID(String lcID) {
        this.lcID = lcID;
    }

    private boolean flag = false;

    public boolean isF() {
        return this.flag;
    }

    public void setF(boolean flag) {
        this.flag = flag;
    }
}
