package jet.web.dhtml;

import java.io.File;
import java.util.Vector;

import com.mirevo.webreport.ParameterInfoImpl;
import com.mirevo.webreport.beans.ParamControlDef;

import jet.JDException;
import jet.controls.JetProperty;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;

/**
 * Helpers over the result objects of a report sheet (DSxxx): which subreport holds one, and which
 * component and column it shows; and over files and the design service's results.
 */
public class DToolkit
{
	/** The engine keyword of the subreport that holds the sheet's result object dsid, or null. */
	public static String getSubReportKey(DHTMLRptSheet sheet, String dsid)
	{
		return dsid == null ? null : getSubReportKey(sheet, sheet.getRstObj(dsid));
	}

	/**
	 * The engine keyword of the subreport that holds a result object: the instance names of the
	 * subreports around it, outermost first, joined by "."; null in the main report. (A section
	 * object's result is a DSSubReport too: it runs in its report's engine.)
	 */
	public static String getSubReportKey(DHTMLRptSheet sheet, JRObjectResult obj)
	{
		String key = null;
		Object cur = obj == null ? null : obj.getParent();
		while (cur instanceof JRObjectResult)
		{
			if (cur instanceof DSSubReport)
			{
				Object t = ((DSSubReport) cur).getTemplate();
				String name = t instanceof jet.report.JetRptSubReport ? ((JetRptObject) t).getInstName() : null;
				if (name != null)
					key = key == null ? name : name + "." + key;
			}
			cur = ((JRObjectResult) cur).getParent();
		}
		return key;
	}

	/** The instance name of the component (data container) that shows the result object dsid. */
	public static String getCompName(DHTMLRptSheet sheet, String dsid)
	{
		JRObjectResult obj = dsid == null ? null : sheet.getRstObj(dsid);
		Object t = obj == null ? null : obj.getTemplate();
		while (t instanceof JetRptObject)
		{
			if (t instanceof jet.report.JetRptDataContainer)
				return ((JetRptObject) t).getInstName();
			t = ((JetRptObject) t).getParent();
		}
		return null;
	}

	/** The column the result object dsid shows (its ColumnName, else its BindColumn), or null. */
	public static String getColName(DHTMLRptSheet sheet, String dsid)
	{
		JRObjectResult obj = dsid == null ? null : sheet.getRstObj(dsid);
		Object t = obj == null ? null : obj.getTemplate();
		if (!(t instanceof JetRptObject))
			return null;
		String[] names = {"ColumnName", "BindColumn"};
		for (int i = 0; i < names.length; i++)
		{
			JetProperty p = ((JetRptObject) t).nameToProperty(names[i]);
			Object v = p == null ? null : p.getObject();
			if (v != null && v.toString().length() > 0)
				return v.toString();
		}
		return null;
	}

	/**
	 * The message id of a failed design-service result: the id of its JDException or
	 * JRScheduleException, else its error code as a positive number (-1, a failure, gives 1); 0
	 * when it succeeded.
	 */
	public static int getReportRstExceptionMsg(ReportRst rst)
	{
		if (rst == null || rst.getErrorCode() == 0)
			return 0;
		Throwable t = rst.getException();
		if (t instanceof JDException && ((JDException) t).getMessageId() > 0)
			return ((JDException) t).getMessageId();
		if (t instanceof JRScheduleException && ((JRScheduleException) t).getErrorCode() > 0)
			return ((JRScheduleException) t).getErrorCode();
		return Math.abs(rst.getErrorCode());
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean deleteFile(String path)
	{
		return path != null && delete(new File(path));
	}

	private static boolean delete(File f)
	{
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		return f.delete();
	}

	/**
	 * Whether the user may save into a folder of the server's resource tree: the folder must be
	 * known to the resource tree for the user.
	 */
	public static boolean getDirWritePermission(String userName, String path)
	{
		try
		{
			jet.server.api.http.HttpRptServer server = DHTMLHttpUtil.getHttpRptServer(null);
			return server != null && server.getResourceManager() != null
					&& server.getResourceManager().getPathInfo(userName, path) != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * The parameter as the viewer's dialogs show it: its description (a parameter that another's
	 * value list imports is the upper level of that cascade, the first parameter it imports its
	 * lower level), the values it offers and its current values.
	 */
	public static ParamControlDef convertParamDesc(ParamDesc param)
	{
		ParameterInfoImpl info = new ParameterInfoImpl(param.getName());
		info.setSqlType(ParameterInfoImpl.mapSqlType(param.getType()));
		info.setFormatPattern(param.getFormat());
		info.setPromptText(param.getPrompt());
		info.setAllowMultiple(param.isMultipleValue());
		info.setAllowAll(param.isAllowAll());
		info.setAllowTypein(param.isAllowTypeIn());
		info.setIsAllSelected(param.isAllSelected());
		info.setIsCascading(param.isCascading());
		info.setNextCascadingName(param.getNextLevel());
		info.setPrevCascadingName(param.getPreviousLevel());
		Vector referedBy = param.getReferedBy();
		if (referedBy != null && referedBy.size() > 0)
		{
			info.setIsCascading(true);
			info.setNextCascadingName(((ParamDesc) referedBy.get(0)).getName());
			info.setIsOldCascading(!param.isCascading());
		}
		Vector imports = param.getImportParams();
		if (imports != null && imports.size() > 0)
			info.setPrevCascadingName(String.valueOf(imports.get(0)));
		info.setDataSource(param.getDataSource());
		info.setIsAnonymous(param.isCascading() && !param.isSetAsParameter());
		info.setBindColumn(param.getBeColumn() == 4);
		info.setBindColName(param.getColumn());
		Vector values = param.getBeColumn() == 4 ? param.getShowValues() : param.getValues();
		return new ParamControlDef(info, values, param.getDisplayValues(null));
	}
}
