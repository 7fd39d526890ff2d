/*
 * Serves as the web desktop's back-end service: it opens and closes user processes, runs named
 * actions for a process, forwards file-handle operations to a shared file service, maps virtual
 * paths to real disk paths, and reads and merges per-user preferences. init must run before the
 * other calls, because it builds the ServiceContext that login, logout, doAction, getRealPath and
 * the preference methods read, and stop destroys that context. A static field holds the instance
 * that getInstance creates on demand and stop clears. Preferences pass through loadUserPreference,
 * which adds two dashboard flags before they are returned or saved.
 */
package com.mirevo.web.service;

import com.mirevo.web.Action;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.webreport.FileService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.webreport.service.FileServiceImpl;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.HostFile;
import com.mirevo.web.vfs.VFile;

import html.Hyperlink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jet.JException;
import jet.ReportEnv;
import jet.server.api.UserPreferenceManager;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

public final class WebOSServiceImpl implements WebOSService, ManagedService {

	/**
	 * Built in init from the service environment; supplies the temp dir, VFS, action factories and
	 * report server used below, and is destroyed in stop.
	 */
	private ServiceContext context;
	/**
	 * Every file-handle method below forwards to this object unchanged.
	 */
	private FileService fileService = null;
	/**
	 * Maps bare help names to file names for getRealPath; null when Hyperlink.txt could not be
	 * loaded.
	 */
	private Hyperlink hyperlink;
	/**
	 * If Hyperlink.txt is missing or unreadable, the error is only logged and hyperlink stays null.
	 * getRealPath then resolves "/help/<name>" paths to "/".
	 */
	public void init(ServiceEnv env) throws JException {
		// The context is set first because stop and every request method read it.
		this.context = new ServiceContext(env);
		this.fileService = FileServiceImpl.getInstance();
		
		String s = context.getServiceHome() + "Hyperlink.txt";
		try {
			this.hyperlink = new Hyperlink(s);
			hyperlink.setDirectory(ReportEnv.helpPath);			
		} catch (FileNotFoundException e) {
			// A missing file is logged with its own code and init still completes, so the service
			// runs without help-name lookup.
			Logger.logE(new WRException(65538, e));
		} catch (IOException e) {
			Logger.logE(new WRException(65537, e));
		}
	}
	public ServiceSummary getSummary() {	
		return null;
	}
	public String getType() {
		return WebOSService.class.getName();
	}
	public void start() {
		Logger.logI("A-0-WebOSService.start...");
	}
	public void stop() {
		Logger.logI("B-*-WebOSService.stop ...");
		this.context.destroy();
		// Clearing instance lets the next getInstance build a new object, which needs init again
		// before its context is usable.
		instance = null;
	}
	
	 public String getRemoteClass() {
	    	return "com.mirevo.web.service.RemoteWebOSServiceImpl";
	 }
	
	private static WebOSServiceImpl instance = null;
	public static WebOSServiceImpl getInstance() {
		// Locking makes the null check and the creation one step, so concurrent callers get the
		// same instance.
		synchronized (WebOSServiceImpl.class) {
			if (instance == null)
				instance = new WebOSServiceImpl();
		}
		return instance;
	}
	
	public WebOSServiceImpl() {
		synchronized (WebOSServiceImpl.class) {
			if (instance != null)
				return;
		}
		instance = this;
	}

	public ID login(UserInfo userInfo) {
		// Each login gets a new process keyed by a fresh unique ID, bound to this user and the
		// context's temp directory.
		com.mirevo.web.vfs.Process p = new com.mirevo.web.vfs.Process(Tools.getUniqueID(), userInfo, this.context.getTempDir());
		// The "webos" attribute lets code that holds the process reach this service.
		p.setAttribute("webos", this);
		// The returned PID is the key that doAction and logout take.
		return p.getPID();
	}
	
	public void logout(ID pid) {
		// Removes the entry named by the pid's string form from the VFS proc directory and
		// destroys the removed process.
		context.getVFS().getProc().delete(pid.toString()).destroy();
	}
	
	public ActionResult doAction(ID pid, String action, ActionParameter p) {
		Action a = null;
		
		// The factory is chosen by action name; env carries the context, pid, action name and
		// parameter into the created action.
		ActionFactory factory = context.getActionFactory(action);		
		ActionEnvImpl env = new ActionEnvImpl(context, pid, action, p);
		
		try {
			a = factory.createAction(env);
		}
		catch (WRException e) {
			Logger.logE(e);
			// A failure to create the action is logged and returned as an error result instead of
			// being thrown.
			return new ActionResultImpl(e);
		}
		
		try{
			a.doAction();
		}
		catch(RuntimeException e){
			WRException ue = new WRException(16711681, e);
			Logger.logE(ue);
			return new ActionResultImpl(ue);
		}
		// On success the result is whatever env holds after doAction, cast to ActionResult.
		return (ActionResult) env.getResult();
	}

	public void close(FileService.Handle handle) throws IOException {
		this.fileService.close(handle);
	}
	public boolean exists(String path) {
		return this.fileService.exists(path);
	}
	public FileService.FileStream getFileStream(FileService.Handle handle) throws FileNotFoundException {
		return this.fileService.getFileStream(handle);
	}
	public long getpos(FileService.Handle handle) throws IOException {
		return this.fileService.getpos(handle);
	}
	public long length(FileService.Handle handle) throws IOException {
		return this.fileService.length(handle);
	}
	public FileService.Handle open(String path, String mode) throws FileNotFoundException {
		return this.fileService.open(path, mode);
	}
	public FileService.FileStream openEx(String path, String mode) throws FileNotFoundException {
		return this.fileService.openEx(path, mode);
	}
	public byte[] read(FileService.Handle handle, int num) throws IOException {
		return this.fileService.read(handle, num);
	}
	public void seek(FileService.Handle handle, long position) throws IOException {
		this.fileService.seek(handle, position);	
	}
	public void write(FileService.Handle handle, byte[] data) throws IOException {
		this.fileService.write(handle, data);
	}
	
	/**
	 * Six, the length of "/help/", used to strip that prefix.
	 */
	private static int helpPrefixLength = "/help/".length();
	public String getRealPath(String vfspath){
		Logger.logT("B-0-getRealPath vfs:"+vfspath);
		// "/" is the fallback returned whenever no mapping is found.
		String path = "/";
		if(vfspath.startsWith("/help/")){
			String name = vfspath.substring(helpPrefixLength);
			// A bare name such as "/help/intro" is looked up in the hyperlink table; if it maps
			// intro to intro.html the result is "/help/intro.html".
			if(name.indexOf("/")==-1){//name file path
				if(this.hyperlink!=null){
					String filename = this.hyperlink.getFilename(name);
					if(filename!=null){
						path = "/help/"+filename;
					}else{
						Logger.logW(new WRException(65538,"Can not found help resource "+name));
					}
				}
			}else{
				// For a nested path such as "/help/a/b.htm", the part after the prefix has its
				// slashes turned into platform separators and is appended directly to the help
				// path.
				String helpFile = ReportEnv.helpPath+vfspath.substring(helpPrefixLength).replace("/", File.separator);
				// The canonical check rejects paths whose ".." segments lead outside the help
				// directory; those keep "/" and log a warning.
				if(isWithinDirectory(ReportEnv.helpPath, helpFile)){
					path = helpFile;
				}else{
					Logger.logW(new WRException(65538,"Can not found help resource "+name));
				}
			}
		}else{
			VFile root = this.context.getVFS().getRoot();
			VFile file = root.getFile(vfspath);
			// An existing host-backed file resolves to its absolute disk path; other VFile kinds
			// keep "/".
			if(file instanceof HostFile){
				path = ((HostFile)file).getRealFile().getAbsolutePath();
			}else if(file==null){
				VFile parent = root.getFile(FileUtil.getFilePath(vfspath));
				String name = FileUtil.getFileName(vfspath);
				if(parent instanceof HostDir){
					path = new File(((HostDir)parent).getRealFile().getAbsolutePath(),name).getAbsolutePath();
				}
			}
		}
		Logger.logT("A-0-getRealPath vfs:"+vfspath+" real:"+path);
		return path;
	}
	
	/**
	 * Compares canonical forms so ".." and links are resolved first; base "/srv/help" and path
	 * "/srv/help/../conf" become "/srv/help" and "/srv/conf", which is rejected.
	 */
	private static boolean isWithinDirectory(String base, String path){
		try{
			String basePath = new File(base).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			if(filePath.equals(basePath)){
				return true;
			}
			// The trailing separator stops a sibling such as "/srv/helpdesk" from matching
			// "/srv/help" by plain prefix.
			if(!basePath.endsWith(File.separator)){
				basePath = basePath + File.separator;
			}
			return filePath.startsWith(basePath);
		}catch(IOException e){
			// A path that cannot be canonicalised counts as outside.
			return false;
		}
	}
	
	public KVMapDef getUserPreference(String userid,String section){
		Logger.logT("B-0-getUserPerference userid:"+userid+" module:"+section);
		UserPreferenceManager manager = this.context.getJRRptServer().getUserPreferenceManager();
		KVMapDef prefer = loadUserPreference(userid, section, manager);
		Logger.logT("A-0-getUserPerference userid:"+userid+" module:"+section+" prefer:"+prefer);
		return prefer;
	}
	
	public void setUserPreference(String userid,String section,KVMapDef prefer){
		Logger.logT("B-0-setUserPerference userid:"+userid+" module:"+section+" prefer:"+prefer);
		// Null or empty input returns before anything is saved, dashboard flags included.
		if(prefer==null||prefer.size()==0){
			Logger.logT("A-0-setUserPerference: Error Prefer.");
			return;
		}
		
		UserPreferenceManager manager = this.context.getJRRptServer().getUserPreferenceManager();
		// Stored values load first and are overwritten key by key, so keys absent from prefer keep
		// their stored values.
		KVMapDef def = loadUserPreference(userid, section, manager);
		for(Map.Entry entry:(Set<Map.Entry>)prefer.entrySet()){
			def.put(entry.getKey(), entry.getValue());
		}
		
		// The "server" section is saved as Properties through saveUserPreference, each value
		// turned into a string by toString; other sections are stored as def.toString() under the
		// section name, and both include the merged dashboard flags.
		if("server".equals(section)){//for common preference
			Properties props = new Properties();
			for(Map.Entry entry:(Set<Map.Entry>)def.entrySet()){
				props.setProperty((String)entry.getKey(), entry.getValue().toString());
			}
			
			try {
				manager.saveUserPreference(userid, props);
			} catch (IOException ex) {
				// Save failures are only logged; the caller is not told.
				Logger.logE(new WRException(262158, ex));
			}
		}else{
			try {
				manager.set(userid, section, def.toString());
			} catch (IOException e) {
				Logger.logE(new WRException(262158, e));
			}
		}
		Logger.logT("A-0-setUserPerference userid:"+userid+" module:"+section+" prefer:"+def);
	}

	private KVMapDef loadUserPreference(String userid, String section,
			UserPreferenceManager manager) {
		// A null, empty or unparsable stored string (the last one logged) gives an empty map, so
		// the result is never null.
		KVMapDef def = null;
		String prefer = manager.get(userid, section);
		if(prefer!=null&&prefer.length()!=0){
			try {
				def = KVMapDef.parse(prefer);
			} catch (JSONException e) {
				Logger.logE(new WRException(196610, e));
			}
		}
		if(def==null){
			def = new KVMapDef();
		}
		
		applyDashboardFlags(manager, userid, def);
		return def;
	}
	
	private void applyDashboardFlags(UserPreferenceManager manager,String userid,KVMapDef def){
		String enabledDashboardHomePage = manager.get(userid, "enabled_dashboard_home_page");
		// Each flag is read from its own key, independent of section; Boolean.parseBoolean is true
		// only for "true" in any case, so an absent or other value gives false.
		def.put("enabled_dashboard_home_page", enabledDashboardHomePage!=null?Boolean.parseBoolean(enabledDashboardHomePage):false);
		String dashboardishomepage = manager.get(userid, "dashboard_ishomepage");
		def.put("dashboard_ishomepage", dashboardishomepage!=null?Boolean.parseBoolean(dashboardishomepage):false);
	}
}
