package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.DataSet;

/**
 * Answers which data a report object works on: its data container and that container's data
 * set.
 */
public interface DataContainerLogic {

	/** The data set the container lays out: its own or the one it inherits; null if none. */
	public DataSet getUsedDataSet(JetRptDataContainer container);

	/** The nearest data container at (when includeSelf) or above obj, or null. */
	public JetRptDataContainer getDataContainer(JetRptObject obj, boolean includeSelf);

	/** The data container whose own data set obj uses, following inheritance upwards. */
	public JetRptDataContainer getBindDataContainer(JetObject obj);

	/** What the data set the container uses is over: 0 none (a blank container), 1 a query, 2 a business logic or view. */
	public int getDataContainerType(JetRptDataContainer container);

	/** Whether the container has a data set of its own rather than an inherited one. */
	public boolean isBindDataContainer(JetRptDataContainer container);

	/** Whether the container has no data set at all, neither its own nor inherited. */
	public boolean isBlankDataContainer(JetRptDataContainer container);

	/** The condition (as an expression) the drills into the container put on it; null when none. */
	public jet.dataengine.api.expression.IExpression getDrillIExpression(JetRptDataContainer container);

	/** The container's own filter (its browse filter of type 0), else its data set's filter; null when neither. */
	public jet.dataengine.api.expression.IExpression getIExpression(JetRptDataContainer container);

	/** Drops the container's browse filter of that type (0x1002 the on-screen one). */
	public void clearBrowserIExpression(JetRptDataContainer container, int type);

	/** Where an object's data for a property comes from: 1 its own data (it is a data container), 0 its parent's. */
	public int getDataControlType(JetRptObject obj, String property);

	/** The names of the resources a conditional format of the field may use: those of the field's data set; olap marks a multidimensional container. */
	public java.util.List getAvailableRscListForConditionFM(jet.report.JetRptField field, boolean olap);

	/** The mapping names the fields inside the container show (upper-cased when upper), each once; nested containers too when deep. */
	public java.util.Vector getUsedMappingNames(JetRptDataContainer container, boolean upper, boolean deep);
}
