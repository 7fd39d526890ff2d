package jet.rptservice.pub;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * What a detail report of a master-detail link is run with: the link (MasterDetailInfo) and the
 * master's record the user picked. The detail's parameters take their values from that record.
 */
public class JDetailContainer {

	private MasterDetailInfo info;
	private JRecord record;

	public JDetailContainer(MasterDetailInfo info, JRecord record) {
		this.info = info;
		this.record = record;
	}

	/**
	 * The detail report's parameter values (upper-cased parameter name to the text of the value):
	 * each parameter the master passes takes the value of the master record's linked column;
	 * parameters whose column the record lacks or holds null are left out.
	 */
	public Map getParamValues() {
		Map values = new HashMap();
		if (info == null || record == null)
			return values;
		Vector params = info.getParaInDetail();
		for (int i = 0; i < params.size(); i++) {
			String param = (String) params.elementAt(i);
			String column = info.getMainColumn(param);
			if (record.indexOfCell(column) < 0)
				continue;
			DbValue v = record.getCell(column);
			if (v != null && !v.isNull())
				values.put(param, v.toString());
		}
		return values;
	}
}
