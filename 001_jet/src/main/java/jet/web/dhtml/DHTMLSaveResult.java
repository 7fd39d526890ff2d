package jet.web.dhtml;

import java.io.File;
import java.util.Hashtable;

import jet.JDException;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.ReportRst;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

/**
 * Saves the result of the report a viewer shows: the report is exported (HTML, or PDF when
 * result_format is "pdf") into a file of the sheet's folder named result_name (the report's name
 * by default), and the file is registered as a result of the report's resource (resource_path,
 * the report set's name by default) in the server's resource tree when that resource is there.
 */
public class DHTMLSaveResult
{
	private DHTMLRptSet dRptSet;

	public void setDRptSet(DHTMLRptSet dRptSet)
	{
		this.dRptSet = dRptSet;
	}

	public Hashtable saveResult(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet sheet,
			DesignService designService) throws Exception
	{
		DHTMLRptSet set = rptSet != null ? rptSet : dRptSet;
		boolean pdf = "pdf".equalsIgnoreCase((String) params.get("result_format"));
		String name = (String) params.get("result_name");
		if (name == null || name.trim().length() == 0)
			name = sheet.getRptId();
		name = new File(name).getName();
		String suffix = pdf ? ".pdf" : ".html";
		if (!name.toLowerCase().endsWith(suffix))
			name += suffix;
		String file = sheet.getPath() + File.separator + name;

		Hashtable engParams = new Hashtable();
		RuntimeInfo info = EngineRuntimeInfo.createDefaultRuntimeInfo();
		info.setHighPrecision(true);
		engParams.put("runtime_info", info);
		engParams.put("rpt_set_id", set.getRptSetId());
		engParams.put("rpt_name", sheet.getRptId());
		engParams.put("export_type", String.valueOf(pdf ? 2 : 0));
		engParams.put("export_file_name", file);
		ReportRst rst = designService.exportTo(engParams);
		if (DToolkit.getReportRstExceptionMsg(rst) > 0)
			throw new JDException(DToolkit.getReportRstExceptionMsg(rst));

		String resourcePath = (String) params.get("resource_path");
		if (resourcePath == null || resourcePath.length() == 0)
			resourcePath = set.getReportSetName();
		boolean registered = false;
		jet.server.jrc.resource.ResourceTreeManagerImpl tree =
				jet.server.jrc.security.UserDataToolkit.getResourceManager(jet.server.ServerEnv.getActiveRealm());
		if (tree != null && resourcePath != null)
		{
			try
			{
				Object node = tree.getNodeByPath(resourcePath, session.getUserName());
				if (node instanceof jet.server.intf.resource.Resource)
				{
					jet.server.jrc.resource.ResultInfoImpl result = new jet.server.jrc.resource.ResultInfoImpl();
					result.setName(name);
					result.setCreator(session.getUserName());
					result.setCreatedTime(System.currentTimeMillis());
					result.setResultFile(file);
					Hashtable ht = new Hashtable();
					ht.put("jrs.node_name", name);
					tree.addResult((jet.server.intf.resource.Resource) node, ht, result, session.getUserName());
					registered = true;
				}
			}
			catch (jet.server.api.exception.UnknownResource e)
			{
			}
		}
		Hashtable ret = new Hashtable();
		ret.put("result_file", name);
		ret.put("result_registered", String.valueOf(registered));
		ret.put("targeturi", "actionjsp/saveresult.jsp");
		return ret;
	}
}
