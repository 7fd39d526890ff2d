/*
 * Gathers, for each chosen catalog query of one data source, the parameter descriptions its where
 * clause uses, plus every parameter they reach through bindings, import lists and bind-column
 * queries. All of these go into the inherited paramBuff under upper-case names. init reads its
 * settings from a CatalogParameterEnvInfo. initParamBuff then resets the buffers, runs
 * initParameters, loads runtime values for pseudo parameters and finally puts each query's
 * parameter vector into sorted order. getAllParameters returns the whole buffer and getParameters
 * only the per-query ones; clear drops the state, so init must run again before further use.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.ParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.Tools;
import jet.universe.tools.UniverseTools;

public class CatalogQueryParameterEnvImpl extends ParameterEnvImpl implements ParameterEnv {

	/**
	 * Maps each query name to a Vector of the ParamDesc objects that query uses; the same object
	 * is shared by all queries that name it.
	 */
	private Hashtable paramsByName = new Hashtable();
	private HashMap paramCache = new HashMap();
	private String[] queryNames;
	private String dataSource;


	public CatalogQueryParameterEnvImpl(ParameterEnvInfo info) 
		throws JRScheduleException {
		// info must be a CatalogParameterEnvInfo, since init casts it to read the data source and
		// query names.
		this.info = info;
		init();
	}
	
	protected void init() throws JRScheduleException{
		JRLog.trace(4,"CatalogQueryParameterEnvImpl init():"+this.info);
		unv = this.info.getUnv();
		runtimeEnv = this.info.getRuntimeEnv();
		ds = this.info.getDs();
		catalogKey = this.info.getCatalogKey();
		dataSource = ((CatalogParameterEnvInfo)this.info).getDataSource();
		queryNames = ((CatalogParameterEnvInfo)this.info).getQrys();
		
		initParamBuff(queryNames);
	}
	
	private void initParamBuff( String[] qNames) throws JRScheduleException {
		// Clearing first lets a repeated init, as from getAllParameters(true), start from empty
		// tables.
		paramsByName.clear();
		if(JRLog.isTrace(6)) JRLog.trace(6,"ParameterEnv.initPramBuff(" + Tools.toString(qNames) + ")");
		if (paramBuff == null) {
			paramBuff = new Hashtable();
		}
		else
			paramBuff.clear();
		if (curParams == null) {
			curParams = new Vector();
		}
		else
			curParams.clear();
		//add all parameters, and load then into paramBuff.
		initParameters(qNames); 
		//load their descendant parameters into paramBuff.
		addReferedParameters(paramBuff,paramBuff);
		//import all dynamic parameters values.
		loadParamValues(true);
		
		// Done last because selectParams sorts against the complete paramBuff; each query's vector
		// is replaced by its related parameters in that order.
		for(int i=0;i<qNames.length;i++){
			paramsByName.put(qNames[i], selectParams(getNestedRelatedParams((Vector)paramsByName.get(qNames[i]),null,null)));
		}
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterEnv.initPramBuff(" + Tools.toString(qNames) + "): " + paramsByName);
			JRLog.trace(6, "End of ParameterEnv.initPramBuff(), all param: " + paramBuff);
		}
	}
	private void addQueryParams(String qName) throws JRScheduleException{

		// The where portion and where name come from the runtime environment, so the query's
		// current filter decides which parameter names are reported.
		String[] qryParams = getQueryParameterNames(dataSource,qName,this.runtimeEnv.getWherePortion(dataSource,qName),this.runtimeEnv.getWhereName(dataSource,qName));
		Vector vecParams = (Vector) paramsByName.get(qName);
		if(vecParams==null){
			vecParams = new Vector();
			paramsByName.put(qName, vecParams);
		}
		if(qryParams != null) {
			for (int j = 0; j < qryParams.length; j++) {
				// Upper-casing matches the key form used for paramBuff everywhere in this class.
				String name = qryParams[j].toUpperCase();
				// The first query to name a parameter fetches it from the universe and records it
				// in paramBuff, its own vector and curParams; later queries reuse that object and
				// add it only once.
				if (!paramBuff.containsKey(name)) { //导入不在Qry本体中的Parameter对象	
					ParamDesc pd = UniverseTools.getParamDesc(name, unv, dataSource);
					if (pd == null) {
						if (JRLog.isTrace(5)) JRLog.trace(5, "parameter: " + name + " don't exist!");
						continue;
					}
					paramBuff.put(name, pd);
					vecParams.add(pd);
					curParams.add(pd);
				} else {
					if(!vecParams.contains(paramBuff.get(name))){
						vecParams.add((ParamDesc)paramBuff.get(name));
					}
				}
			}
		}
	}
	
	public void initParameters(String[] qNames) throws JRScheduleException { 
		if (JRLog.isTrace(6)) JRLog.trace(6, "CatalogQueryParameterEnv.initParameters(" + Tools.toString(qNames) + ") ");
		//add local parameters.
		for(int i=0;i<qNames.length;i++){
			addQueryParams(qNames[i]);
		}

		//put the referenced parameters into paramBuff.
		copyParams(paramBuff,paramBuff);
		// Keys are read after expansion, so bind-column handling sees the added parameters too.
		String[] params = (String[]) paramBuff.keySet().toArray(new String[0]);

		if (!paramBuff.isEmpty()){
			setBindColumnQueryParams(params, paramBuff);
		}

		// Only the parameters of the selected queries, as gathered by getParameters, are checked
		// and marked.
		addReferedParameters(getParameters());
		
		if(runtimeEnv.getNLSParam()!=null)
			ObjectLogicFactory.getNLSLogic().doParameterPromptNLS(runtimeEnv.getNLSParam(), paramBuff, new Hashtable());
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.initParameters(): " + paramsByName);
			JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.initParameters(), all param: " + paramBuff);
		}
	}

		
	private String[] sortedParamNames() {
		if(paramBuff == null || paramBuff.isEmpty() ) return new String[0];

		String[] names = new String[paramBuff.size()];
		int cnt = 0;
		for(Iterator it = paramBuff.keySet().iterator(); it.hasNext();){
			names[cnt++] = (String) it.next();
		}
		// The order returned here is what selectParams uses to arrange each query's vector.
		ParameterSortor sortor = new ParameterSortor(names, paramBuff);
		String[] result = sortor.sort();
		if (JRLog.isTrace(6)) JRLog.trace(6, "CatalogQueryParameterEnvImpl.sortParameters(), result: " + Tools.toString(result));
		return result;
	}


	private boolean copyParams(Hashtable dest, Hashtable src) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "CatalogQueryParameterEnvImpl.putReferencedParameters()..., dest: " + dest + " src: " + src);
		ParamDesc pd;
		boolean isSuccess = true;

		//从src中取出所有参数
		if(src!= null && src.isEmpty() == false){
			// Iterates over a snapshot, so appendParam can add to src when src and dest are the
			// same table without breaking the fail-fast iterator.
			Hashtable srcCopy = new Hashtable(src);
			for (Iterator it = srcCopy.values().iterator(); it.hasNext();) {
				pd = (ParamDesc) it.next();
				// Every parameter is appended, also after a failure.
				isSuccess = appendParam(dest, pd) && isSuccess;
			}
		}

		if (JRLog.isTrace(6)) JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.putReferencedParameters()..., return: " + isSuccess);
		return isSuccess;
	}	
	
	/**
	 * Marks the parameters bound to a column as pseudo parameters.
	 * @param params Hashtable
	 * @throws JRScheduleException
	 */
	private void addReferedParameters(Hashtable params) throws JRScheduleException {

		// Marks each column-bound parameter with 4, which changedVectorToHash later selects for
		// runtime initialisation.
		for (String s_param : (Set<String>) params.keySet()) { //params's keys
			ParamDesc ppd = (ParamDesc) params.get(s_param);
			if (isBindColumn(ppd)) {
				ppd.setBeColumn(4); //pseudo parameter.
			}
		}
	}

	/**
	 * Append a new parameter description,and go deep to its descendant pd.
	 * @param dest Hashtable
	 * @param pd ParamDesc
	 * @return boolean
	 */
	private boolean appendParam(Hashtable dest, ParamDesc pd) {
		if (JRLog.isTrace(6)) JRLog.trace(6, "CatalogQueryParameterEnvImpl.putParameter()..., dest: " + dest + " pd: " + pd);
		String sParam = pd.getName().toUpperCase();
		boolean isSuccess = true;

		// A name already present is not replaced, but its bindings and imports are still walked
		// below.
		if (!dest.containsKey(sParam)) { //导入不在dest中的Parameter对象
			if (JRLog.isTrace(6)) JRLog.trace(6, "put referenced parameter: " + pd);
			dest.put(sParam, pd);
			curParams.add(pd);
		}

		String dataSet = pd.getDataSource();
		/*解析Binding的Parameter*/
		String binding = pd.getBinding();
		// The bound parameter is looked up in pd's own data set first, then in any data set; if it
		// is not found the result becomes false but processing continues.
		if (binding != null && !binding.equals("")) {
			String bindingPara = binding.toUpperCase();
			if (!dest.containsKey(bindingPara)) {
				ParamDesc bindingpd = UniverseTools.getParamDesc(bindingPara, this.unv, dataSet);
				if (bindingpd == null)
					bindingpd = UniverseTools.getParamDesc(bindingPara, this.unv); //find binded parameter in other data set.
				if (bindingpd == null) {
					isSuccess = false;
					if (JRLog.isTrace(5)) JRLog.trace(5, "parameter: " + bindingPara + " don't exist!");
				} else {
					dest.put(bindingPara, bindingpd);
					curParams.add(bindingpd);
				}
			}
		}
		/*同时取出pd的前端参数*/
		Vector vecRefPds = pd.getImportParams();
		if (vecRefPds != null && !vecRefPds.isEmpty()) {
			for (int j = 0; j < vecRefPds.size(); j++) {
				String refPdName = ((String) vecRefPds.elementAt(j)).toUpperCase();
				if (!dest.containsKey(refPdName)) //不在参数集合中
					{
					ParamDesc refPd = UniverseTools.getParamDesc(refPdName, this.unv, dataSet);
					if(refPd==null) refPd = UniverseTools.getParamDesc(refPdName,this.unv); //go for it in other data sets.
					if (refPd == null) {
						isSuccess = false;
						if (JRLog.isTrace(5)) JRLog.trace(5, "Get cascading parameter: " + refPdName + " don't exist!");
					} else {
						isSuccess = appendParam(dest, refPd) && isSuccess;
					}
				}
			}
		}

		/*同时取出begin column的前端参数*/
		BindColumn bindcol = pd.getDefinition().getBindColumn();
		// For this bind type the parameters of the bind column's query are pulled in as well,
		// resolved against this environment's dataSource rather than pd's data set.
		if (bindcol != null && bindcol.getBindType() == 0) { //表明此参数绑定有key值，用此key值去查key column所在query的parameter
			String qName = bindcol.getQueryName();
			String[] qryParams = null;
			try {
				// A failure to read the query's parameters is only logged, and this step then adds
				// nothing.
				qryParams = getQueryParameterNames(dataSource,qName,null,null);
			} catch (JRScheduleException e) {
				JRLog.trace(5, e);
			}
			if (qryParams != null && qryParams.length > 0) {
				for (int j = 0; j < qryParams.length; j++) {
					if (dest.containsKey(qryParams[j].toUpperCase()))
						continue;
					ParamDesc refPd = UniverseTools.getParamDesc(qryParams[j], this.unv, dataSource);
					if (refPd == null)
						refPd = UniverseTools.getParamDesc(qryParams[j], this.unv);
					if (refPd == null) {
						isSuccess = false;
						if (JRLog.isTrace(5)) JRLog.trace(5, "Get parameter bind of query parameter: " + sParam + " of " + qName + " don't exist!");
					} else {
						isSuccess = appendParam(dest, refPd) && isSuccess;
					}

				}
			}

		}
		if (JRLog.isTrace(6)) JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.putParameter()..., return: " + isSuccess);
		return isSuccess;
	}
	
	/**
	 * 获取所有参数
	 * @return Hashtable
	 * @throws JRScheduleException
	 */
	public Hashtable getAllParameters() throws JRScheduleException {
		return getAllParameters(false);
	}

	/**
	 * 获取所有参数
	 * @param resume boolean
	 * @return Hashtable
	 * @throws JRScheduleException
	 */
	public Hashtable getAllParameters(boolean resume)throws JRScheduleException {
		// With resume true everything is rebuilt from info before returning.
		if (resume) {
			init();
		}
		// Returns the live buffer, so changes made by the caller affect this environment.
		return paramBuff;
	}
	
	/**
	 * 获取所选择的query中的参数
	 * @return Hashtable
	 * @throws JRScheduleException
	 */
	public Hashtable getParameters() throws JRScheduleException{
		// Keyed by upper-case name, so a parameter used by several queries appears once.
		Hashtable vecs = new Hashtable();
		Vector vec = null;
		for(int i=0;i<queryNames.length;i++){
			vec = (Vector)paramsByName.get(queryNames[i]);
			if(vec!=null){
				for(int j=0;j<vec.size();j++){
					ParamDesc desc = (ParamDesc)vec.get(j);
					vecs.put(desc.getName().toUpperCase(), desc);
				}
			}
		}
		return vecs;
	}
	

	/**
	 * loadParamValues
	 *
	 * @param getShowValues boolean
	 * @return boolean
	 * @throws JRScheduleException
	 */
	private boolean loadParamValues(boolean getShowValues) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "CatalogQueryParameterEnvImpl.importParamValues()..., getShowValues: " + getShowValues);

		//sort the parameter descriptions , order by its logical dependency.
		int k = 0;
		String[] paramName = new String[paramBuff.size()];
		for (Enumeration en = paramBuff.keys(); en.hasMoreElements();) {
			paramName[k++] = (String) en.nextElement();
		}
		sortedParamNames();

		// Wraps the SQL, class-loading and parameter errors from value loading into
		// JRScheduleException.
		if (getShowValues) {
			try {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "get show value...");
				changedVectorToHash();
			} catch (SQLException e) {
				JRLog.trace(6, e);
				throw new JRScheduleException(220052, new String[]{e.getMessage()},e);
			} catch (ClassNotFoundException e) {
				JRLog.trace(6, e);
				throw new JRScheduleException(220014, e);
			} catch (InvalidParameterException e) {
				JRLog.trace(6, e);
				throw new JRScheduleException(220014, e);
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.importParamValues(): " + paramsByName);
			JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.importParamValues(), all param: " + paramBuff);
		}
		return true;
	}
	
	private void changedVectorToHash() throws SQLException, ClassNotFoundException, InvalidParameterException {
		Iterator it = paramBuff.keySet().iterator();
		while(it.hasNext()){
			ParamDesc paramDesc = (ParamDesc) this.paramBuff.get(it.next());
			if (paramDesc == null) {
				continue;
			}
			if(JRLog.isTrace(6))
				JRLog.trace(6,"for parameter + "+paramDesc.getName());
			// Only parameters marked as pseudo by addReferedParameters get their runtime values
			// here.
			if (paramDesc.getBeColumn() == 4) {
				JRLog.trace(6,"PSEUDO");
				this.initParamRuntime(paramDesc);
			}
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6,"End of CatalogQueryParameterEnvImpl.initParamValue().");
	}
	
	/**
	 * 将级联变量的上一级变量加入集合
	 * @param vecPd Vector
	 * @param totalparam Hashtable
	 */
	private void linkCascadingParams(Vector vecPd, Hashtable totalparam){
		ParamDesc pd;
		// The size is read on every pass, so previous levels appended here are examined too and
		// the whole cascade chain is pulled in.
		for(int i=0;vecPd!=null && i<vecPd.size();i++){
			pd = (ParamDesc) vecPd.get(i);
			if(pd.isCascading()){
				if(totalparam.containsKey(pd.getPreviousLevel().toUpperCase())){
					if(!vecPd.contains(totalparam.get(pd.getPreviousLevel().toUpperCase()))){
						vecPd.add(totalparam.get(pd.getPreviousLevel().toUpperCase()));
					}
				}
			}
		}
	}
	
		/**
		 * 得到可见的变量集合
		 * @param totalParam Hashtable 所有的变量
		 * @param onlyShowVisible boolean 是否需要将从可见变量中引用的变量也从集合中去掉；false：不去掉，true：去掉
		 * @return Hashtable
		 */
		private Hashtable collectVisibleParams(Hashtable totalParam,boolean onlyShowVisible){
			// invisibleParam is the result table, filled below from the parameters that remain
			// visible.
			Hashtable invisibleParam = new Hashtable();
			// A shallow clone, so removing keys here leaves totalParam unchanged.
			Hashtable visiblePara= (Hashtable)totalParam.clone();
			ParamDesc pd = null;
			Vector vecPd = ParamDesc.getReferPara(totalParam);
			linkCascadingParams(vecPd,totalParam);
			
			/*去掉引用的变量*/
			for(int i=0;i<vecPd.size();i++){
				pd = (ParamDesc)vecPd.get(i);
				if(visiblePara.containsKey(pd.getName().toUpperCase())){
					visiblePara.remove(pd.getName().toUpperCase());
				}
			}
					
			/*保存可见变量*/
			for(Enumeration en=visiblePara.keys();en.hasMoreElements();){
				String key = (String)en.nextElement();				
				pd = (ParamDesc)totalParam.get(key);				
				invisibleParam.put(pd.getName().toUpperCase(),pd);
				
				/*其所引用变量中的静态变量一并显示给用户，作为用户的输入参考*/
				if((onlyShowVisible==false) && !pd.isMultipleValue()){					
					Vector vec = new Vector();
					ParamDesc.getFirstShowParamDescs(totalParam,vec,pd,pd.getStrValue());					
					for(int ii=0;ii<vec.size();ii++){
						ParamDesc linkedPd = (ParamDesc)vec.get(ii);
						invisibleParam.put(linkedPd.getName().toUpperCase(),linkedPd);
					}
				}
			}
						
			return invisibleParam;
		}
		/**
		 * Only overwrites names already in oldParams under their upper-case key; for example old
		 * {A} and new {a:x, B:y} gives A=x, and B is not added.
		 */
		private void copyMatchingValues(Hashtable oldParams,Hashtable newParams){
			for(Enumeration en=newParams.keys();en.hasMoreElements();){
				String key = (String)en.nextElement();
				if(oldParams.get(key.toUpperCase())!=null)
					oldParams.put(key.toUpperCase(),newParams.get(key));
			}
		}
		/**
		 * Puts the parameters into the order of sortedParamNames, then appends any that were not
		 * found there in their original order; for example sorted [B,A,C] and vecPds [A,D,B] give
		 * [B,A,D]. The passed vector loses the matched elements, and on any exception the result
		 * holds only what was gathered so far.
		 */
		private Vector selectParams(Vector vecPds){
			Vector vec = new Vector();
			if(vecPds!=null&&vecPds.size()>0){
				try {
					String[] referedPds = sortedParamNames();
					if(referedPds == null) return vec;
					int size = referedPds.length;
					Hashtable referedParamsHash = ParamDesc.changedVectorToHash(vecPds);
					
					for(int i=0;i<size;i++){
						Object pd = referedParamsHash.get(referedPds[i].toUpperCase());
						if(pd!=null){
							vec.addElement(pd);
							vecPds.removeElement(pd);
						}
					}
					
					if(!vecPds.isEmpty())
						vec.addAll(vecPds);
				} catch (Exception ex) {
				}
			}
			return vec;
		}

		
		/**
		 * This environment always returns an empty array here.
		 */
		protected ParamDesc[] processParametersTypeParams(String sqlString,String typeName){
			return new ParamDesc[]{};
		}

		public void clear() {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "CatalogQueryParameterEnvImpl.clear()");
				
				// paramBuff and curParams become null, so getAllParameters() returns null until
				// init runs again and recreates them.
				paramBuff.clear();
				paramBuff = null;
				paramsByName.clear();
				paramCache.clear();
				curParams.clear();
				curParams = null;
				unv = null;
				runtimeEnv = null;
			
		}
}
