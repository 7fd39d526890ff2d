/*
 * Runs report actions for one WebReport and holds the environment the report engine reads while it
 * works. doAction builds an Action from the parameter's name and runs its before, do and after
 * steps, turning every failure from creating or running the action into an error result.
 * engineEnvMap is a string-keyed store that buildEngineEnv fills and the EngineEnv getters read
 * back, using a per-data-source key with a default fallback key. A reference count tracks how many
 * users hold the engine. closeEngine releases the parameter engines and the report, and destroy
 * then drops all fields.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.DataSourceDef;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.service.action.ActionFactory;
import com.mirevo.webreport.service.util.ComponentKit;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.ManagedObject;
import com.mirevo.webreport.util.concurrent.Executor;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.IExpression;
import jet.rptengine.EngineListener;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.server.ServerEnv;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

/*
 * Engine用于完成各种报表计算任务的引擎,
 * 包括初始化参数,执行Action以及获取执行结果等.
 */

public abstract class AbstractEngine extends ManagedObject implements StructuredEngine, ActionEnv, EngineEnv,
        ExternalEnv {

   /**
    * Guarded by this object's monitor; Coordinator.unbindChannelWithEngine removes the engine's
    * relation once count() reads zero.
    */
   private	int				refCount;
   protected	ServiceContext	context;
   protected	ParameterEngine	curPE;//当前Engine
   protected	Map formMap;//保存活动的ParameterFormEngine
   protected	WebReport		wrpt;//此Engine对应的WebReport
   protected	ReportChannelImpl channel;//发出Action请求的Channel
   protected	Coordinator		coordinator;
   /**
    * Holds the fixed names SecurityContext, SecurityData, NLSApplyParam and StyleGroup, and
    * prefixed keys such as QueryInfo.<ds>, WhereRefName.<ds>, WherePortion.<ds> and
    * RuntimeInfo.<name>; the bare prefix plus a dot holds the default entry.
    */
   private		Map				engineEnvMap;
   /**
    * Scratch buffer reused by every key build below; each user resets it with setLength(0) first,
    * so no earlier key leaks into the next one.
    */
   private		StringBuilder	keyBuilder = new StringBuilder(128);
   private		DataSourceProvider dataSourceProvider;
   /**
    * Maps link expression keys to IExpression objects; stays null until setLinkExp is called.
    */
   private		Map				afterAction;
   
   public AbstractEngine(Coordinator coord, WebReport _wrpt) {
      refCount = 0;
      context = ServiceContext.getInstance();
      coordinator = coord;
      wrpt = _wrpt;
      // Pairs with wrpt.release() in closeEngine.
      wrpt.addRef();
      engineEnvMap = new HashMap();
      dataSourceProvider = new DataSourceProvider();
      formMap = new HashMap();
   }

   /*-----------------------------------------------------------------------------
    -- 以下3个方法控制Engine的生命周期,包括引用计数,获取引用计数,释放
    -----------------------------------------------------------------------------*/
   
   public final void addRef() {
      synchronized (this) {
         this.refCount++;
      }
   }

   public final void release() {
      synchronized (this) {
         this.refCount--;
         // Extra releases are clamped, so a count of 0 followed by release stays 0 instead of -1.
         if (refCount < 0) {
            refCount = 0;
         }
      }
   }

   public final int count() {
      int number = 0;
      synchronized (this) {
         number = this.refCount;
      }
      return number;
   }

   /*-----------------------------------------------------------------------------
    -- 以下2个方法为Engine执行Action时需要的信息
    -----------------------------------------------------------------------------*/

   /**
    * 得到ServiceContext
    */
   public ServiceContext getServiceContext() {
      return context;
   }

   /**
    * 得到Coordinator
    */
   public Coordinator getCoordinator() {
      return coordinator;
   }

   /*-----------------------------------------------------------------------------
    -- 以下2个方法为Channel与Engine交互的接口
    -----------------------------------------------------------------------------*/

   /**
    * 得到相关的StructuredEngine
    */
 	public StructuredEngine getStructuredEngine() {
 		return this;
 	}
    
   /**
    * 得到相关的ReportChannelImpl
    */
 	public ReportChannelImpl getReportChannel() {
 		return channel;
 	}
 	
   /**
    * 关闭Engine,同时完成对相关资源的释放
    */
   public void closeEngine() {
     
      // Shuts down the current parameter engine first, then every form engine, then gives back the
      // report.
      if (this.curPE != null) {
         this.curPE.closeEngine();
         this.curPE = null;
      }
    
      // Each entry is removed through the iterator before its engine is closed, so the map ends
      // empty and no ConcurrentModificationException is raised.
      for(Iterator it = formMap.keySet().iterator(); it.hasNext();) {
    	  String key = (String)it.next();
    	  ParameterFormEngine formEngine = (ParameterFormEngine)formMap.get(key);
    	  it.remove();
    	  formEngine.closeEngine();
    	  formEngine = null;
      }
      
      // Returns the report's open sheet count to the service context, then drops the reference
      // taken in the constructor.
      int openedSheetCount = wrpt.getOpenedSheetCount();
      context.decreaseNumber(openedSheetCount);
      wrpt.release();

      if (Logger.T) {
         StringBuilder sb = new StringBuilder("A-*-closeEngine");
         sb.append(" engine=").append(getID());
         Logger.logT(sb.toString());
      }
   }

   public void destroy() {
      // Destroys the report and nulls the fields; closeEngine reads wrpt and formMap, so it must
      // run before this.
      wrpt.destroy();
      wrpt = null;
      engineEnvMap.clear();
      engineEnvMap = null;
      keyBuilder = null;
      dataSourceProvider = null;
      context = null;
      curPE = null;
      formMap.clear();
      formMap = null;
      if (afterAction!=null){
    	  afterAction.clear();
    	  afterAction = null;
      }
   }
   
   public Collection getComponentProperties(String sheetId, String compId, Property... props) {
	  // sheetId is not used; properties are looked up by component id across the whole report set.
	  return ComponentKit.getComponentProperties(wrpt.getJetRptSet(), compId, props);
   }

   public ParameterEngine getParameterEngine() {
	   return curPE;
   }
   /**
    * 获得Engine内部的执行容器
    */
   public Executor getExecutor() {
	  return context.getExecutor();
   }

   /**
    * 获得Engine内部的对象
    */
   public Object getObject(String name) {
      return engineEnvMap.get(name);
   }

   /**
    * 将一个对象(键字符串名,Object类型)放入Engine内部的容器
    */
   public void putObject(String key, Object value) {
      engineEnvMap.put(key, value);
   }
   
   /**
    * 放入一个ParameterFormEngine到Engine内部的容器
    */
   public void putParamFormENV(String sheetID, ParameterFormEngine ne) {
	  // Keyed by sheet ID; setParameter and getParameters look the form engine up here by the form
	  // ID they are given.
	  formMap.put(sheetID, ne);
   }
   
   /**
    * Request时,Action方法需要根据传递值从EngineEnvMap中获取有关参数
    */
   public Map getEngineEnvMap() {
      return engineEnvMap;
   }

   /**
    * 获取ReportInfoImpl信息
    */
   public ReportInfoImpl getReportInfo() throws WRException {
      // Refreshes the report info from this engine before handing it out.
      wrpt.updateReportInfo(this);
      return wrpt.getReportInfo();
   }

   /**
    * 执行一个Action,它做了如下操作：
    * 1:通过ActionFactory得到一个Action对象
    * 2:执行Action的beforeAction方法.
    * 3:调用Action的doAction方法.
    * 4:ActionResultImpl结构相关值的初始化.
    * 5:执行Action的afterAction方法.
    */
   public ActionResult doAction(ReportChannelImpl ch, ActionParameter param) {
      // Stored so that getReportChannel returns the requesting channel to the action while it
      // runs.
      this.channel = ch;
      ID chID = ch.getID(), termID = ch.getTerminalID();
      Action action;
      ActionResultImpl result = null;
      try {
         // A failing action name ends here with an error result, and neither hook runs.
         action = ActionFactory.createAction(param.getActionName(), this);
      } catch (WRException e) {
         Logger.logE(e);
         result = new ActionResultImpl(e);
         return result;
      }

      // Exceptions thrown by beforeAction or afterAction are not caught here and reach the caller.
      action.beforeAction(param);
      try {
         result = action.doAction(param);
      } catch (WRException e) {
         Logger.logE(e);
         result = new ActionResultImpl(e);
      } catch (Exception e) {
         WRException we = new WRException(16711681, e);
         Logger.logE(we);
         result = new ActionResultImpl(we);
      }

      // The result gets the channel and terminal IDs captured at entry, and the report's memory
      // version while wrpt is still set.
      result.setChannelID(chID);
      result.setTerminalID(termID);
      if (wrpt != null) {
         int version = wrpt.getMemoryVersion();
         result.setMemoryVersion(version);
      }

      action.afterAction(result);

      return result;
   }

   public String getCurrentReportSheet() {
      return wrpt.getCurrentReportSheet();
   }
   
   public String[] getOpenReportSheets() {
      return wrpt.getOpenSheets();
   }
   
   public int getMemoryVersion() {
      return wrpt.getMemoryVersion();
   }

   public String getEncoding() {
	   return coordinator.getOwner().getEncoding();
   }

   public Locale getLocale() {
      return coordinator.getOwner().getLocale();
   }

   public TimeZone getTimeZone() {
      return coordinator.getOwner().getTimeZone();
   }

   public String getUserName() {
      UserInfo ui = coordinator.getOwner();
      return ui.getUserID();
   }

   public String getSessionId() {
      // The coordinator's ID is used, so every engine under one coordinator reports the same
      // session ID.
      return coordinator.getID().toString();
   }

   public String getReportId() {
      return wrpt.getReportInfo().getReportID().toString();
   }

   public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
      return dataSourceProvider;
   }

   public SecurityContext getSecurityContext() {
      return (SecurityContext)this.getObject("SecurityContext");
   }

   public void setSecurityContext(SecurityContext cxt) {
      if (cxt == null) return;
      this.putObject("SecurityContext", cxt);
   }

   public SecurityData getSecurityData() {
      return (SecurityData)this.getObject("SecurityData");
   }

   public void setSecurityData(SecurityData data) {
      if (data == null) return;
      this.putObject("SecurityData", data);
   }

   public NLSApplyParam getNLSParam() {
      return (NLSApplyParam)this.getObject("NLSApplyParam");
   }

   public void setNLSApplyParam(NLSApplyParam nls) {
      if (nls == null) return;
      this.putObject("NLSApplyParam", nls);
   }

   public EngineListener[] getListeners() {
      // The coordinator is the only listener, and its started, finished and ThreadException
      // callbacks do nothing.
      return new EngineListener[] {this.coordinator};
   }

   public String getStyleGroup() {
      return (String)this.getObject("StyleGroup");
   }

   public String getTemporaryPath() {
      return coordinator.getTemporaryPath();
   }

   public int getLimitedRecordNumber() {
      return -1;
   }

   public String getWhereName(String taskName, String dataSourceName) {
      // Tries WhereRefName.<task>.<ds> first, then the default under WhereRefName. ; for task T
      // and source S it reads WhereRefName.T.S and, if that is absent, whatever putWhereName(null,
      // ...) stored.
      this.keyBuilder.setLength(0);
      this.keyBuilder.append("WhereRefName").append(".").append(taskName).append(".").append(dataSourceName);
      String whereName = (String)this.getObject(keyBuilder.toString());
      if (whereName == null) {
         whereName = (String)this.getObject("WhereRefName" + ".");
      }
      return whereName;
   }

   public void putWhereName(String dsName, String whereName) {
      if (whereName == null) return;
      this.keyBuilder.setLength(0);
      // A null dsName becomes empty, so the value lands under the WhereRefName. fallback key; keys
      // stored here carry only the data source name, without a task part.
      this.keyBuilder.append("WhereRefName").append(".").append(dsName == null ? "" : dsName);
      this.putObject(keyBuilder.toString(), whereName);
   }

   public String getWherePortion(String taskName, String dataSourceName) {
      this.keyBuilder.setLength(0);
      // Same lookup as getWhereName: WherePortion.<task>.<ds>, then the WherePortion. default.
      this.keyBuilder.append("WherePortion").append(".").append(taskName).append(".").append(dataSourceName);
      String wherePortion = (String)this.getObject(keyBuilder.toString());
      if (wherePortion == null) {
         wherePortion = (String)this.getObject("WherePortion" + ".");
      }
      return wherePortion;
   }

   public void putWherePortion(String dsName, String wherePortion) {
      if (wherePortion == null) return;
      this.keyBuilder.setLength(0);
      // A null dsName stores the default entry that getWherePortion falls back to.
      this.keyBuilder.append("WherePortion").append(".").append(dsName == null ? "" : dsName);
      this.putObject(keyBuilder.toString(), wherePortion);
   }

   public RuntimeInfo getRuntimeInfo(String reportName) {
      this.keyBuilder.setLength(0);
      // The default under RuntimeInfo. is the one buildEngineEnv stores, so it answers for any
      // report name that has no entry of its own.
      this.keyBuilder.append("RuntimeInfo").append(".").append(reportName);
      Object obj = this.getObject(keyBuilder.toString());
      RuntimeInfo result = null;
      if (obj != null) {
         result = (RuntimeInfo)obj;
      }
      if (result == null) {
         obj = this.getObject("RuntimeInfo" + ".");
         if (obj != null) {
            result = (RuntimeInfo)obj;
         }
      }
      return result;
   }

   public void putRuntimeInfo(String dsName, RuntimeInfo rti) {
      if (rti == null) return;
      this.keyBuilder.setLength(0);
      this.keyBuilder.append("RuntimeInfo").append(".").append(dsName == null ? "" : dsName);
      this.putObject(keyBuilder.toString(), rti);
   }

   public Map getParamBuf() {
      try {
         // Returns the current parameter engine's descriptions without filtering; a WRException is
         // logged and turns into a null result.
         return this.curPE.getAllParamDescsNoFilter();
      } catch (WRException e) {
         Logger.logE(e);
      }
      return null;
   }

   public void putQueryInfo(String dsName, IDynamicQueryInfo dqi) {
      if (dqi == null) return;
      this.keyBuilder.setLength(0);
      // A null dsName stores the default that getDynamicQueryInfo falls back to.
      this.keyBuilder.append("QueryInfo").append(".").append(dsName == null ? "" : dsName);
      this.putObject(keyBuilder.toString(), dqi);
   }

   /**
    * Serves query info from engineEnvMap: first QueryInfo.<ds>, then the QueryInfo. default that
    * buildEngineEnv stores when the task manager has a connection info provider.
    */
   private class DataSourceProvider implements IDynamicQueryInfoProvider {

      public IDynamicQueryInfo getDynamicQueryInfo(String dsName) {
         keyBuilder.setLength(0);
         keyBuilder.append("QueryInfo").append(".").append(dsName);
         IDynamicQueryInfo result = null;
         Object obj = getObject(keyBuilder.toString());
         if (obj != null) {
            result = (IDynamicQueryInfo)obj;
         }
         if (result == null) {
            obj = getObject("QueryInfo" + ".");
            if (obj != null) {
               result = (IDynamicQueryInfo)obj;
            }
         }
         return result;
      }

   }

   public WebReport getWebReport() {
      return wrpt;
   }

   public void buildEngineEnv(ServiceContext context, ReportInfoImpl rptInfo, Properties props) throws WRException {
      // Fills the environment in a fixed order: default query info, settings for each data source
      // from jrd_datasources, security context and data, then the default runtime info.
      JRRptServer server = context.getJRRptServer();
      JRTaskManager taskManager = (JRTaskManager)server.getTaskManager();
      JRResourceManager resourceManager = (JRResourceManager)server.getResourceManager();

      ConnectionInfoProvider provider = taskManager.getConnectionInfoProvider();
      if (provider != null) {
         // Registered under the default key, so any data source without its own query info falls
         // back to it.
         this.putQueryInfo(null, new DynamicQueryInfoImpl(provider));
      }

      String dataSourceToken = props.getProperty("jrd_datasources");
      try {
         // A missing or blank property skips the whole data source section.
         if (dataSourceToken != null && dataSourceToken.trim().length() != 0) {
            JSONArray ja = new JSONArray(dataSourceToken);
            int lens = ja.length();
            for (int i = 0; i < lens; i++) {
               DataSourceDef dsDef = DataSourceDef.parse(ja.optJSONObject(i));
               // An entry that yields no query info still contributes its where names and where
               // portions.
               IDynamicQueryInfo dqi = DataKit.getDynamicQueryInfo(dsDef, props);
               if (dqi != null) {
                  this.putQueryInfo(dsDef.getDataSourceName(), dqi);
               }
               KVMapDef whereName = dsDef.getWhereName();
               if (whereName != null) {
                  // Each key of the where-name map becomes the data source part of the stored key.
                  for (Iterator iterator = whereName.keySet().iterator(); iterator.hasNext();) {
                     String key = (String)iterator.next();
                     this.putWhereName(key, (String)whereName.get(key));
                  }
               }
               KVMapDef wherePortion = dsDef.getWherePortion();
               if (wherePortion != null) {
                  for (Iterator iterator = wherePortion.keySet().iterator(); iterator.hasNext();) {
                     String key = (String)iterator.next();
                     this.putWherePortion(key, (String)wherePortion.get(key));
                  }
               }
            }
         }
      } catch (JSONException e) {
         // Malformed JSON becomes a WRException; entries stored for earlier array elements stay in
         // the map.
         throw new WRException(196610, e);
      }

      String userId = rptInfo.getOwner().getUserID();
      String reportName = rptInfo.getReportName();
      int reportVersion = rptInfo.getReportVersion();
      // Looked up for the report owner, report name and version in the resource manager's realm;
      // the setter ignores a null result.
      SecurityContext cxt = taskManager.getSecurityContext(resourceManager.getRealm(), userId, reportName, reportVersion);
      this.setSecurityContext(cxt);

      SecurityData data = UserDataToolkit.getSecurityData();
      this.setSecurityData(data);

      RuntimeInfo rti = EngineRuntimeInfo.createDefaultRuntimeInfo();
      // High precision is always on; the export style group comes from the user's style preference
      // when jrd_userinfo is present, and is cleared otherwise.
      rti.setHighPrecision(true);
      UserInfo userInfo = (UserInfo)props.get("jrd_userinfo");
      if (userInfo != null) {
         rti.setExportStyleGroup(userInfo.getCustomizedPreferences().getProperty("style"));
      } else {
         rti.setExportStyleGroup(null);
      }
      // Stored as the RuntimeInfo. default that getRuntimeInfo falls back to.
      this.putRuntimeInfo(null, rti);
   }

   public AbstractEngine copyEngineEnv(AbstractEngine engine) {
      // Copies every entry into the target by reference, overwriting entries with the same keys,
      // and returns the target.
      for (Iterator keys = this.engineEnvMap.keySet().iterator(); keys.hasNext();) {
         String key = (String)keys.next();
         engine.putObject(key, this.engineEnvMap.get(key));
      }
      return engine;
   }
   
   public Collection setParameter(String formID, String name, String[] values) throws WRException {
	   
	   // A null or blank form ID addresses the current parameter engine; any other ID must have
	   // been registered through putParamFormENV.
	   if(formID == null || formID.trim().length() == 0)
	   {
		   return curPE.setParameterValue(name, values);
	   }
	   else
	   {
		   return ((ParameterFormEngine)formMap.get(formID)).setParameterValue(name, values);
	   }
   }
   
   public Collection getParameters(String formID) throws WRException {
	   if(formID == null || formID.trim().length() == 0)
	   {
		   // In the default case, the parameters of the report's current sheet are returned.
		   String sheetID = this.getCurrentReportSheet();
		   return curPE.getReportParameters(sheetID);
	   }
	   else
	   {
		   return ((ParameterFormEngine)formMap.get(formID)).getReportSetParameters();
	   }
   }
   
   public List getSliderBLQualifyNames(Object references, String stringValue){
 	  return null;
   }
   
   /**
    * stringValue 参数值
    * */
   public IExpression getSliderExpression(Object references, String stringValue){
 	  return null;
   }
   
   public IExpression getLinkExpression(Object references, String exprKey) {
 	  // Null until setLinkExp supplies a map, and null for a key that is not in it.
 	  if (afterAction!=null)
 		  return (IExpression)afterAction.get(exprKey);
 	  else 
 		  return null;
   }

	public void setLinkExp(Map afterAction){
		// Keeps the caller's map itself, so later changes to that map are seen here.
		this.afterAction = afterAction;
	}

	/**
	 * @return true if Engine is running in single thread.
	 */
	public boolean isSingleThread() {
		return ServerEnv.getEngineSingleThread();
	}
}
