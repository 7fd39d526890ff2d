package jet.reportLogic.objectLogic;

import jet.report.JetRptMap;

/**
 * Logic of map objects of report templates.
 */
public interface MapLogic {
    /** whether the map's areas can go to the detail records behind them (the map has data) */
    public boolean canGoToDetail(JetRptMap map);
}
