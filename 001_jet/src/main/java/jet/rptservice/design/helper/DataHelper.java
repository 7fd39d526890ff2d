package jet.rptservice.design.helper;

import jet.JRStopEngineException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.api.design.BrowseInfo;
import jet.dataengine.api.DSException;
import jet.connect.DbValue;
import java.util.Vector;

/**
 * Reads the laid out data of a report view for the design service: the group trees of the data
 * container an object takes its records from, and the cursor over that container's query.
 */
public class DataHelper extends AbstractHelper {

	public DataHelper(JRptSetEngine mainRptSetEngine) {
		this.mainRptSetEngine = mainRptSetEngine;
	}

	/** The group trees of the container that queries the object's records, in tree index order. */
	public static Group[] getGroupTrees(JReportEngine engine, JetRptObject object)
			throws JRStopEngineException, JRScheduleException {
		JetRptDataContainer dc = engine.getReportViewCenter().getQueryDataContainer(object);
		if (dc == null)
			throw new JRScheduleException(new IllegalArgumentException("no data container for "
					+ (object == null ? null : object.getInstName())));
		return new Group[] { engine.getGroupTree(dc, 0) };
	}

	/**
	 * The cursor over the query records of the container of the object with that instance name; a
	 * stopped engine is error 220042.
	 */
	public static JDbBufferCursor getQueryCursor(JReportEngine engine, String objectName) throws JRScheduleException {
		Object o = engine.getReport().nameToObject(objectName);
		if (!(o instanceof JetRptObject))
			throw new JRScheduleException(new IllegalArgumentException("no object " + objectName));
		try {
			Group[] trees = getGroupTrees(engine, (JetRptObject) o);
			return trees[0] == null ? null : trees[0].getDbBuffer();
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(220042, e);
		}
	}

	/** The branches of the group that a go-to on the branch of the node at the path moves among. */
	public BrowseInfo[] getGoToValues(String rptName, String engineKeyword, String sectionName, int grptreeIndex,
			int[][] groupNodeIndex, int branchIndex) throws DSException, JRStopEngineException {
		Group node = walk(getTree(rptName, engineKeyword, sectionName, grptreeIndex), groupNodeIndex);
		Group g = branchIndex < 0 ? node : node.get(branchIndex);
		return toBrowseInfos(g == null ? null : g.getAvailSiblings(), groupNodeIndex);
	}

	/** The branches under the node at the path, which a go-down can enter. */
	public BrowseInfo[] getGoDownBranches(String rptName, String engineKeyword, String sectionName, int grptreeIndex,
			int[][] groupNodeIndex) throws DSException, JRStopEngineException {
		Group node = walk(getTree(rptName, engineKeyword, sectionName, grptreeIndex), groupNodeIndex);
		return toBrowseInfos(node.getAvailSubgroups(), groupNodeIndex);
	}

	/** The values one level below the branch of the node at the path. */
	public BrowseInfo[] getGoDownValues(String rptName, String engineKeyword, String sectionName, int grptreeIndex,
			int[][] groupNodeIndex, int branchIndex) throws DSException, JRStopEngineException {
		Group node = walk(getTree(rptName, engineKeyword, sectionName, grptreeIndex), groupNodeIndex);
		Group g = node.get(branchIndex);
		return toBrowseInfos(g == null ? null : g.getAvailSubgroups(), groupNodeIndex);
	}

	/** The values one level above the node at the path: the branches of its parent's level. */
	public BrowseInfo[] getGoUpValues(String rptName, String engineKeyword, String sectionName, int grptreeIndex,
			int[][] groupNodeIndex) throws DSException, JRStopEngineException {
		Group node = walk(getTree(rptName, engineKeyword, sectionName, grptreeIndex), groupNodeIndex);
		Group parent = node.getParent();
		return toBrowseInfos(parent == null ? null : parent.getAvailSiblings(), groupNodeIndex);
	}

	/**
	 * The records a go-to action on the container leaves: those of the container's query of the
	 * group tree index that lie in the chosen group (the values at the group indexes of its path),
	 * cut as the engine cuts a container's records to its go-to.
	 */
	public java.sql.ResultSet getGoToActionResultSet(String rptName, String viewName, String containerName,
			int groupIndex, int[] groupNodeIndex, DbValue[] values, boolean rebuild)
			throws DSException, JRStopEngineException, JRScheduleException {
		ReportViewCenter vc = mainRptSetEngine.getReportSetCenter().getReportViewCenter(rptName, viewName);
		if (vc == null)
			throw new JRScheduleException(new IllegalArgumentException("no view " + rptName + "/" + viewName));
		JReportEngine engine = vc.getReportViewEngine();
		Object o = engine.getReport().nameToObject(containerName);
		if (!(o instanceof JetRptDataContainer))
			throw new JRScheduleException(new IllegalArgumentException("no data container " + containerName));
		java.util.List ids = engine.getCurQueryIds((JetRptDataContainer) o);
		int idx = groupIndex < 0 || ids == null || groupIndex >= ids.size() ? 0 : groupIndex;
		if (ids == null || ids.isEmpty())
			return null;
		java.sql.ResultSet rs = mainRptSetEngine.getDataService().getResult(((Integer) ids.get(idx)).intValue());
		try {
			java.sql.ResultSetMetaData md = rs.getMetaData();
			org.h2.tools.SimpleResultSet kept = new org.h2.tools.SimpleResultSet();
			String[] names = new String[md.getColumnCount()];
			for (int i = 0; i < names.length; i++) {
				names[i] = md.getColumnLabel(i + 1);
				kept.addColumn(names[i], md.getColumnType(i + 1), md.getPrecision(i + 1), md.getScale(i + 1));
			}
			Vector recs = JReportEngine.goToRecords(new jet.rptservice.engine.infocenter.GoToInfo(containerName, groupNodeIndex, values),
					(JetRptDataContainer) o, names, JReportEngine.rows(rs, names.length, null));
			for (int r = 0; r < recs.size(); r++)
				kept.addRow((Object[]) recs.elementAt(r));
			return kept;
		} catch (java.sql.SQLException e) {
			throw new DSException(0, e);
		}
	}

	/** The group tree of the section in the report's (or the keyword's sub) view engine. */
	private Group getTree(String rptName, String engineKeyword, String sectionName, int grptreeIndex)
			throws DSException, JRStopEngineException {
		ReportCenter rc = mainRptSetEngine.getReportSetCenter().getReportCenter(rptName);
		ReportViewCenter[] vcs = rc == null ? null : rc.getReportViewCenters();
		if (vcs == null || vcs.length == 0)
			throw new DSException(0, new Object[] { rptName });
		ReportViewCenter vc = vcs[0];
		try {
			if (engineKeyword != null && engineKeyword.length() > 0)
				vc = getRptViewCenter(vc, engineKeyword);
		} catch (jet.rptservice.exception.JRSInvalidParameterException e) {
			throw new DSException(0, e);
		}
		JReportEngine engine = vc.getReportViewEngine();
		Object o = engine.getReport().nameToObject(sectionName);
		if (!(o instanceof JetRptDataContainer))
			throw new DSException(0, new Object[] { sectionName });
		Group tree;
		try {
			tree = engine.getGroupTree((JetRptDataContainer) o, grptreeIndex);
		} catch (JRScheduleException e) {
			throw new DSException(0, e);
		}
		if (tree == null)
			throw new DSException(0, new Object[] { sectionName });
		return tree;
	}

	/**
	 * Follows the path from the root, as Group.peek does: row 0 the branch index at each level, row
	 * 1 the group's number among its parent's subgroups, the root's level first.
	 */
	private static Group walk(Group root, int[][] path) throws DSException {
		if (path == null || path.length < 2 || path[1].length == 0)
			return root;
		Group g = root.peek(path, true);
		if (g == null)
			throw new DSException(0, new Object[] { jet.rptservice.util.Tools.toString(path) });
		return g;
	}

	/** The path of the group from the root, as walk follows it. */
	private static int[][] pathOf(Group g) {
		Vector branches = new Vector(), numbers = new Vector();
		for (; g != null; g = g.getParent()) {
			branches.insertElementAt(Integer.valueOf(g.getBranchIdx()), 0);
			numbers.insertElementAt(Integer.valueOf(g.groupNumber()), 0);
		}
		int[][] path = new int[2][branches.size()];
		for (int i = 0; i < path[0].length; i++) {
			path[0][i] = ((Integer) branches.elementAt(i)).intValue();
			path[1][i] = ((Integer) numbers.elementAt(i)).intValue();
		}
		return path;
	}

	private static BrowseInfo[] toBrowseInfos(Vector groups, int[][] path) {
		if (groups == null)
			return new BrowseInfo[0];
		BrowseInfo[] infos = new BrowseInfo[groups.size()];
		for (int i = 0; i < infos.length; i++) {
			Group g = (Group) groups.elementAt(i);
			Object name = g.getGroupName();
			infos[i] = new BrowseInfo(i, name == null ? null : name.toString(), g.getBranchIdx(), pathOf(g), g.getGroupValue());
		}
		return infos;
	}
}
