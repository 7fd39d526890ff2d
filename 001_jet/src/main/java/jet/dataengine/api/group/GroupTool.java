package jet.dataengine.api.group;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.TreeSet;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;

/**
 * Reads the values of a group query's records for the design service: the top or bottom N
 * distinct values of one column.
 */
public class GroupTool {

	/** The N greatest distinct non-null values of the column, greatest first. */
	public static DbValue[] getTopNValues(int topN, String colName, ResultSet rs) throws DSException {
		return getNValues(topN, colName, rs, true);
	}

	/** The N least distinct non-null values of the column, least first. */
	public static DbValue[] getBottomNValues(int topN, String colName, ResultSet rs) throws DSException {
		return getNValues(topN, colName, rs, false);
	}

	private static DbValue[] getNValues(int n, String colName, ResultSet rs, boolean top) throws DSException {
		if (rs == null || n <= 0)
			return new DbValue[0];
		try {
			int idx = rs.findColumn(colName);
			ResultSetMetaData md = rs.getMetaData();
			DbColDesc desc = new DbColDesc(colName, md.getColumnType(idx), md.getPrecision(idx), md.getScale(idx));
			TreeSet set = new TreeSet();
			while (rs.next()) {
				DbValue v = DbValue.makeDbValue(desc);
				v.setValue(rs, idx);
				if (!v.isNull())
					set.add(v);
			}
			Object[] sorted = (top ? set.descendingSet() : set).toArray();
			DbValue[] result = new DbValue[Math.min(n, sorted.length)];
			System.arraycopy(sorted, 0, result, 0, result.length);
			return result;
		} catch (SQLException e) {
			throw new DSException(0, e);
		}
	}
}
