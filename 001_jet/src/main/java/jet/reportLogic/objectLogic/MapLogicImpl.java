package jet.reportLogic.objectLogic;

import jet.report.JetRptMap;

/**
 * Logic of map objects: a map goes to detail only when it is bound to a data set.
 */
public class MapLogicImpl implements MapLogic {

    public boolean canGoToDetail(JetRptMap map) {
        return map != null && map.getDataSet() != null;
    }
}
