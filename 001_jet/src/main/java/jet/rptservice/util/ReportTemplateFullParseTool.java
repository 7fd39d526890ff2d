/*
 * Builds the runtime description of a parsed report template. fullParseOne walks each data
 * container named in the ReportDirectInfo. For each one it adds the names its formulas reference
 * to the container's mapping names and loads formula classes per data source. It then turns
 * mapping names into runtime column names while recording section, break-container and
 * dynamic-summary bookkeeping, applies record- and column-level security, validates names against
 * the query and creates a MappingFldsParseTool. fullParseTwo must come after it; it feeds
 * parameter values to each stored engine and builds a formula dependency queue. The loaded-source
 * caches are shared by the containers of one fullParseOne call and cleared at its start.
 */
package jet.rptservice.util;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.security.acl.NotOwnerException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.PermissionManager;
import jet.controls.JetObject;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptColumn;
import jet.report.JetRptDataContainer;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMarker;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.MappingFldsParseTool;
import jet.rptengine.RptFormulaContainer;
import jet.rptengine.RptRuntimeDataSourceInfo;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.server.api.SecurityContext;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.HashVector;
import jet.util.StringTools;

public class ReportTemplateFullParseTool
{
    /**
     * The universe, report and direct info are fixed at construction; every scope, entity lookup
     * and container lookup in both passes goes through them.
     */
    private JetUUniverse universe;
    private ReportDirectInfo reportInfo;
    private JetRptReport report;
    /**
     * Set only after fullParseOne has handled every container, so it stays null until the first
     * pass completes and a failed pass leaves the earlier result in place; fullParseTwo reads its
     * per-container entries.
     */
    private ReportFullInfo fullInfo;

    /**
     * Data source names whose Java formulas ReportTools.loadJavaFormula has already loaded in the
     * current fullParseOne, so containers that share a data source load them once.
     */
    private Vector loadedDataSources = new Vector();
    /**
     * Maps a data source name to its RptRuntimeDataSourceInfo, which caches the on-the-fly formula
     * class per query and BL name pair and the common report formula class, so later containers of
     * the same source reuse them.
     */
    private Hashtable dataSourceInfos = new Hashtable();
    /**
     * Assigned by fullParseTwo and used by the formula queue steps; parameters the parse engines
     * resolve are added into this same table, so the caller's table receives them.
     */
    private Hashtable paramValues;
    /**
     * Read by initDataContainer for the user name, SecurityData and SecurityContext under the keys
     * below, not as mapping names; the constructor replaces this default table with its argument,
     * which initDataContainer then queries for every container.
     */
    private Hashtable addMappingNames = new Hashtable();

    /**
     * Keys looked up in the constructor's table by initDataContainer; any of the three may be
     * absent, which gives null for that input.
     */
    public static String SECURITY_DATA = "SecurityData";
    public static String SECURITY_CONTEXT = "SecurityContext";
    public static String USER_NAME = "UserName";


    /**
     * Only stores the references; no parsing happens until fullParseOne is called.
     */
    public ReportTemplateFullParseTool(JetUUniverse universe,JetRptReport report,ReportDirectInfo reportInfo, Hashtable addMappingNames)
    {
        this.universe = universe;
        this.report = report;
        this.reportInfo = reportInfo;
        this.addMappingNames = addMappingNames;
    }

    /**
     * Per container, the order is: register a new DataContainerFullInfo, add referenced mapping
     * names, load formulas and resolve runtime names (which ends with initDataContainer), then
     * record the qualified names of business-view nodes. Any exception in the loading step reaches
     * the caller as JRTemplateParseException and stops the remaining containers.
     */
    public void fullParseOne() throws JRTemplateParseException
    {
        ReportFullInfo reportFullInfo = new ReportFullInfo(reportInfo);
        // Clearing the caches makes each call reload formula classes, so a repeated parse does not
        // reuse classes loaded by an earlier run.
        loadedDataSources.clear();
        dataSourceInfos.clear();
        String[] allDataContainerName = reportInfo.getAllDataContainerName();

        for (int i = 0; i < allDataContainerName.length; i++)
        {
            String dataContainerName = allDataContainerName[i];

            // Each listed name must resolve to a JetRptDataContainer in the report, or the cast
            // fails.
            JetRptDataContainer dataContainer = (JetRptDataContainer) report.nameToObject(dataContainerName);
            DataContainerDirectInfo containerInfo = reportInfo.getContainerDirectInfo(dataContainerName);
            // A fresh full-info object per container means nothing from an earlier run leaks into
            // the new ReportFullInfo.
            DataContainerFullInfo containerFullInfo = new DataContainerFullInfo(dataContainerName);
            //for runtime.
            if (JRLog.isTrace(5))
            {
                JRLog.trace(5, this.name()+" fullParse: setContainerInfo into reportFullInfo... for : "+EngineTools.printContainerInfor(dataContainer));
            }
            reportFullInfo.setContainerFullInfo(dataContainerName, containerFullInfo);
            // addReferencedMappingNames adds referenced names to the mapping-name descriptors. It runs before
            // loadContainerFormulas and the qualified-name loop below, which both enumerate
            // getMappingNameDescs() again.
            this.addReferencedMappingNames(dataContainer, containerInfo, containerFullInfo);
            //load java formulas.
            this.loadContainerFormulas(dataContainer, containerInfo, containerFullInfo);

            // This scope always uses scope type 2, whatever containerInfo.getScopeType() returns.
            Scope scope = new Scope(report,universe,containerInfo.getDataSourceName(),containerInfo.getQueryName(),containerInfo.getBLName(),2);
            Enumeration enums = containerInfo.getMappingNameDescs().keys();
            while (enums.hasMoreElements()) {
                String mappingName = (String) enums.nextElement();
                // Names added by addReferencedMappingNames are looked up as well, so names
                // referenced only by formulas are also recorded when they resolve to BL nodes.
                BLNode node = scope.getBLNodeByBLQualifyName(mappingName);
                if(node != null)
                {
                	// Stored upper-cased and grouped by the node's element type.
                	containerFullInfo.addUsedBVQualifiedName(node.getElementType(), mappingName.toUpperCase());
                }
                else
                {
                	// A name with no BL node is only traced at level 6 and skipped; it does not
                	// fail the parse.
                	JRLog.trace(6, "[CollectDataContainerUsedBVQualifiedNames] : for:"+dataContainerName+"; can't find BLNode which name is: "+mappingName);
                }
            }
        }
        // Assigned after the loop, so getreportFullInfo never returns a half-built result from
        // this call.
        this.fullInfo = reportFullInfo;
    }

    /**
     * Runs three steps for one container. When the container has a data source name, it loads that
     * source's Java formulas, the on-the-fly formula class and table (scope types 1 and 2 only)
     * and the common formula class, using the per-source caches. It then resolves every
     * mapping-name descriptor and every special-key entry into runtime column names collected in
     * getMappingFlds. Last, initDataContainer applies security, validates and builds the parse
     * engine from what this method collected, so it has to stay at the end. Every exception is
     * wrapped in JRTemplateParseException.
     */
    private void loadContainerFormulas(JetRptDataContainer dataContainer,
    		DataContainerDirectInfo containerInfo,
    		DataContainerFullInfo containerFullInfo) throws JRTemplateParseException
    {
        try
        {
        	String dataSourceName = containerInfo.getDataSourceName();
            // A container without a data source name skips all class loading but still goes
            // through name resolution.
            if (dataSourceName != null)
            {
            	if (!loadedDataSources.contains(dataSourceName))
                {
                	// Time is taken only when level-5 tracing is on; with tracing off it stays 0
                	// and no elapsed time is logged.
                	long time = 0;
                    if (JRLog.isTrace(5))
                    {
                        time = System.currentTimeMillis();
                    }
                    //load java formulas.
                    ReportTools.loadJavaFormula(dataSourceName, universe);

                    if (JRLog.isTrace(5))
                    {
                        long endTime = System.currentTimeMillis();
                        JRLog.trace(5, name()+", load JavaFormula for dataSource: "+dataSourceName+", [ELAPSED]: "+(new Long(endTime - time)).toString()+" ms.");
                    }
                	// Recorded only after a successful load; if loadJavaFormula throws, the source
                	// is not marked and the whole method fails.
                	loadedDataSources.addElement(dataSourceName);
                }

              // One runtime info object per data source name, created on first use and reused by
              // later containers of the same source.
              RptRuntimeDataSourceInfo rtInfo = (RptRuntimeDataSourceInfo) dataSourceInfos.get(dataSourceName);
              if (rtInfo == null)
              {
                  rtInfo = new RptRuntimeDataSourceInfo(dataSourceName);
                  dataSourceInfos.put(dataSourceName, rtInfo);
              }

              String queryName = containerInfo.getQueryName();
              //for on the fly formula information
              String BLName = containerInfo.getBLName();
              int scopeType = containerInfo.getScopeType();
              //for onthefly formula, transform context
              if (scopeType == 2 || scopeType == 1)
              {
                 // Only scope types 2 and 1 reach here; for any other scope type the container's
                 // on-the-fly formula table is left unset.
                 Scope scope = new Scope(report, universe, dataSourceName, queryName, BLName, scopeType);
                 // The fly formula class is cached per query and BL name pair, so two containers
                 // with the same pair load it once.
                 if (rtInfo.getFlyJavaFormulaClass(queryName, BLName) == null)
                 {
                     long time = 0;
	                 if (JRLog.isTrace(5))
	                 {
	                     time = System.currentTimeMillis();
	                 }
	                 //load java formulas.
	                 Class flyclass = ReportTools.loadOnTheFlyJavaFormulaClass(scope);

	                 if (JRLog.isTrace(5))
	                 {
	                     long endTime = System.currentTimeMillis();
	                     JRLog.trace(5, name()+", get JavaFormula for on the fly formula: dataSourceName = "+scope.getDataSourceName()+", uQueryName = "+scope.getQueryName()+", blName = "+scope.getRCName()+", [ELAPSED]: "+(new Long(endTime - time)).toString()+" ms.");
	                 }
                     rtInfo.setFlyJavaFormulaClass(queryName, BLName, flyclass);
                 }
                 long time = 0;
                 if (JRLog.isTrace(5))
                 {
                     time = System.currentTimeMillis();
                 }

                 // The formula table is fetched for every container in these scopes, even when the
                 // class was cached, because each container's full info keeps its own table.
                 Hashtable htJetRptFlyFormula = ReportTools.getHtJetRptFlyFormulaCollection(scope);

                 if (JRLog.isTrace(5))
                 {
                     long endTime = System.currentTimeMillis();
                     JRLog.trace(5, name()+" getHtJetRptFlyFormulaCollection is " + htJetRptFlyFormula + ",  [ELAPSED]: "+(new Long(endTime - time)).toString()+" ms");
                 }
                 containerFullInfo.setFlyUFmls(htJetRptFlyFormula);
             }
             //load common formula.
             if (rtInfo.getCFJavaFormulaClass() == null)
             {
                 // The common report formula class is loaded once per data source regardless of
                 // scope type.
                 long time = 0;
                 if (JRLog.isTrace(5))
                 {
                     time = System.currentTimeMillis();
                 }
                 Class cfclass = ReportTools.loadRptFormulaClass(dataSourceName, report);
                  if (JRLog.isTrace(5))
                 {
                     long endTime = System.currentTimeMillis();
                     JRLog.trace(5, name()+", load ReportFormula for dataSource: "+dataSourceName+", [ELAPSED]: "+(new Long(endTime - time)).toString()+" ms.");
                 }
                 rtInfo.setCFJavaFormulaClass(cfclass);
             }
            }

            //1. get all mappingNames. need remove repeat names.
            Hashtable mappingNameDescs = containerInfo.getMappingNameDescs();
            // This is the container's own vector, so additions here remain in containerFullInfo;
            // the contains check keeps one entry per runtime name even when several descriptors
            // resolve to the same name.
            Vector mappingFlds = containerFullInfo.getMappingFlds();
            Vector descs = null;
            // Filled only for descriptors that ask for a runtime-column-property check, keyed by
            // the descriptor itself.
            Hashtable sourceDescToRuntimeColName = containerFullInfo.getSourceDescToRuntimeColName();
            MappingNamesourceDesc desc = null;;
            String mappingName = null;
            String runtimeColName = null;
            int k=1;
            Vector temp = null;
            Enumeration enums = mappingNameDescs.keys();
            while (enums.hasMoreElements()) {
                mappingName = (String) enums.nextElement();
                 // Each mapping name maps to a Vector of MappingNamesourceDesc, one per place the
                 // name is used, so a single name can resolve to different runtime names for
                 // different objects.
                 descs = (Vector) mappingNameDescs.get(mappingName);
                 for (int i = 0; i < descs.size(); i++)
                 {
                      desc = (MappingNamesourceDesc) descs.elementAt(i);
                      boolean ignoreThisMapping = false;
                      // check if the mappingNames are ignored.
                      if (desc.canIgnoreValid())
                      {
                          // Only descriptors that allow ignoring are validated first; an invalid
                          // one is skipped with an error log instead of failing the parse. Other
                          // descriptors go straight to resolution, whose errors propagate.
                          ignoreThisMapping = !validateMappingName(dataContainer, containerInfo, mappingName, desc);
                      }
                      if (!ignoreThisMapping)
                      {
                          // The result can differ from mappingName, for example by a
                          // dynamic-summary suffix, and it is that runtime name which enters the
                          // field list.
                          runtimeColName = resolveRuntimeColumnName(dataContainer, containerInfo, containerFullInfo, mappingName, desc);
                          if (!mappingFlds.contains(runtimeColName))
                            mappingFlds.addElement(runtimeColName);
                          if (desc.needCheckRuntimeColumnProp())
                            sourceDescToRuntimeColName.put(desc,runtimeColName);
                      }
                 }
            } // while end.
           	// Each value is either one Object[] pair of mapping name and descriptor, or a Vector
           	// of such pairs; the shape decides whether getSpeKeyToRuntimeColNames stores a single
           	// runtime name or a Vector of names for the key.
           	Hashtable keyToSpeMNames = containerInfo.getKeyToSpecMappNameSourceDescs();
           	Object[] values = null;
           	enums = keyToSpeMNames.keys();
           	String key = null;
           	while(enums.hasMoreElements())
           	{
           		key = (String)enums.nextElement();
           		Object obj = keyToSpeMNames.get(key);
           		if(obj instanceof Vector)
           		{
           			Vector descss = (Vector) obj;
           			String rename = null;
           			Vector vecr = new Vector();
           			for(int i=0;i<descss.size();i++)
           			{
           				// values[0] is the mapping name and values[1] its descriptor.
           				values = (Object[]) descss.elementAt(i);
           				rename = resolveRuntimeColumnName(dataContainer, containerInfo, containerFullInfo,
           	                    (String) values[0], (MappingNamesourceDesc) values[1]);
           				if (!mappingFlds.contains(rename))
           	            {
           	                mappingFlds.addElement(rename);
           	     
           	            }
           				// Unlike mappingFlds, vecr keeps one entry per pair in order, duplicates
           				// included.
           				vecr.addElement(rename);
           			}
           			containerFullInfo.getSpeKeyToRuntimeColNames().put(key, vecr);
           		}
           		else
           		{
           			values = (Object[]) obj;
           			runtimeColName = resolveRuntimeColumnName(dataContainer, containerInfo, containerFullInfo,
                                                              (String) values[0], (MappingNamesourceDesc) values[1]);
           			if (!mappingFlds.contains(runtimeColName))
        	            mappingFlds.addElement(runtimeColName);
           			containerFullInfo.getSpeKeyToRuntimeColNames().put(key, runtimeColName);
           		}
           	}
            //add reference formulas' mappingName.
            initDataContainer(dataContainer, containerInfo, containerFullInfo);
        }
        catch (Exception e)
        {
            // Checked exceptions from the helpers, such as JRScheduleException and UserException,
            // all surface here as JRTemplateParseException.
            throw new JRTemplateParseException(e);
        }
    }

    /**
     * Returns the runtime column name for one use of a mapping name and records side data on
     * containerFullInfo. The name comes back unchanged when it is null or blank, or when the
     * descriptor's object is absent or not a JetRptObject. Otherwise a BL node can replace it with
     * a referenced mapping name, and formulas and measures using dynamic summaries get an
     * instance-name suffix. The result is then recorded against a section, a break container, a
     * chart, a map or the data container. Example: formula "Total" with dynamic summary in a
     * section whose parent is "Group1" returns "TOTAL" + RuntimeColName_DELIMITER + "GROUP1".
     */
    private final String resolveRuntimeColumnName(JetRptDataContainer dataContainer,
                                            DataContainerDirectInfo containerInfo, DataContainerFullInfo containerFullInfo,
                                            String mappingName, MappingNamesourceDesc desc) throws UserException
    {
        String objInstName = desc.getObjInstName();
        JetObject obj = null;
        if (objInstName != null)
        {
            // The object is looked up inside this data container, not the whole report.
            obj = dataContainer.nameToObject(objInstName);
        }
        boolean bl = desc.isBl();

        String dataSourceName = containerInfo.getDataSourceName();
        String queryName = containerInfo.getQueryName();
        String BLName = containerInfo.getBLName();
        int scopeType = containerInfo.getScopeType();

        //replace mappingName if it is measure.
        if (mappingName != null && mappingName.trim().length() > 0)
        {
            if (obj != null && obj instanceof JetRptObject)
            {
            	JetUResourceEntity resEntity = null;
            	Object updEntity = null;
            	// The lookup may yield a BLNode, an on-the-fly formula, a universe entity or null;
            	// null is only traced, and processing continues with resEntity left null.
            	updEntity = ReportTools.getResourceEntity(universe, dataSourceName, queryName, BLName, scopeType, mappingName, bl, report,containerFullInfo.getRptUFmls());
            	if (updEntity == null)
            	{
            		JRLog.trace(6, "[ReportTemplateFullParseTool][getRuntimeColumnName] mappingName="+mappingName+" can't find entity.");
            	}
            	boolean isMeasure = false;
            	boolean isFly = false;
           		//if the object is client Aggregation, mappingName has been replaced by measure
            	if(updEntity instanceof BLNode)
            	{
            		BLNode node = (BLNode)updEntity;
            		int type = node.getElementType();
            		// Element types 7 and 4 redirect to the node's referenced mapping name,
            		// upper-cased, and look the entity up again with the BL flag off. The
            		// exception is a node that is an on-the-fly formula and is not a type-7 node
            		// on a JetRptCTAggInfo; it uses the formula's own mapping name and JetUFormula
            		// instead.
            		if(type == 7 || type == 4)
            		{
            			// A JetRptCTAggInfo also records the node under the object's instance name
            			// in getCTAggInfoToBLNode.
            			if (type == 7 && obj instanceof JetRptCTAggInfo)
            			{
    		        		containerFullInfo.getCTAggInfoToBLNode().put(obj.getInstName(), node);
            				mappingName = ((DataElementInfo)node).getRefMappingName();
            				mappingName = mappingName.toUpperCase();
           					updEntity = ReportTools.getResourceEntity(universe, dataSourceName, queryName, BLName, scopeType, mappingName, false, report,containerFullInfo.getRptUFmls());
            			}
            			else if (updEntity instanceof JetRptFlyFormula)
          				{
           					mappingName = ((JetRptFlyFormula)updEntity).getMappingName();
           					isFly =true;
           					mappingName = mappingName.toUpperCase();
            				updEntity = ((JetRptFlyFormula)updEntity).getJetUFormula();
          				}
            			else
            			{
	            			mappingName = ((DataElementInfo)node).getRefMappingName();
	            			mappingName = mappingName.toUpperCase();
           					updEntity = ReportTools.getResourceEntity(universe, dataSourceName, queryName, BLName, scopeType, mappingName, false, report,containerFullInfo.getRptUFmls());
            			}
            		}
            		else if(type == 5)
            		{
            			// Element type 5: a JetRptCTAggInfo object is redirected to the measure's
            			// referenced mapping name; any other object keeps the name and is flagged
            			// as a measure, which later forces dynamic-summary handling.
            			if(obj instanceof JetRptCTAggInfo)
           				{
    		        		containerFullInfo.getCTAggInfoToBLNode().put(obj.getInstName(), node);
            				mappingName = ((MeasureInfo)node).getRefMappingName();
            				mappingName = mappingName.toUpperCase();
           					updEntity = ReportTools.getResourceEntity(universe, dataSourceName, queryName, BLName, scopeType, mappingName, false, report,containerFullInfo.getRptUFmls());
           					// When the redirected name finds no entity and starts with "FY_", it
           					// is looked up as an on-the-fly formula; a missing one leaves
           					// updEntity null because the instanceof check fails.
           					if (updEntity == null && mappingName.startsWith("FY_"))
                           	{
           						isFly = true;
                                JetRptFlyFormula flyFormula = getOnTheFlyFormula(dataSourceName, queryName, BLName, scopeType, mappingName);
                                if(flyFormula instanceof JetRptFlyFormula)
                                	updEntity = ((JetRptFlyFormula)flyFormula).getJetUFormula();    
                                else
                                	updEntity = flyFormula;
                           	}
           				}
            			else
            			{
            				isMeasure = true;
            	        	if (updEntity instanceof JetRptFlyMeasure)
            	        		isFly = true;
            			}
            		}
            		
            	}
            	// Only universe resource entities become resEntity; BL nodes and null leave it
            	// null, so for them only the measure flag can open the block below.
            	if(updEntity instanceof JetUResourceEntity)
            	{
            		resEntity = (JetUResourceEntity) updEntity;
            	}
                // For a JetRptSectionObject container, frSec and bkSec are the first page header
                // and first page footer, used when an object's record location is 1 or 2; for
                // other containers they stay null.
                JetRptSection frSec = null; JetRptSection bkSec = null;
                //get section for non-data binding area.
                if(dataContainer instanceof JetRptSectionObject)
                {
                    JetRptPagePanel page = ((JetRptSectionObject)dataContainer).getPage();
	                Vector vs = page.getHeaders();
	                if(vs.size()>0)
	                {
	                	frSec = (JetRptSection)vs.firstElement();
	                }
	                vs = page.getFooters();
	                if(vs.size()>0)
	                {
	                	bkSec = (JetRptSection)vs.firstElement();
	                }
                }
                // Only formulas, query formula fields and measures get runtime-name rewriting and
                // placement bookkeeping; other entities keep the name and reach only the
                // group-parameter check. useDynamicSummary is true for every measure, or when
                // ReportTools.isUseDynamicSummary accepts the formula.
                if(resEntity instanceof JetUFormula || resEntity instanceof JetUFmlQueryField || isMeasure == true)
	            {
            		// a measure is handled like a dynamic summary.
            		boolean useDynamicSummary = ReportTools.isUseDynamicSummary((JetUFormulaInterface)resEntity) || isMeasure;

            		int recordLocation = -1;
                	// Chart platforms are excluded even when they are JRObjectTemplate, so a chart
                	// always falls to the parent walk in getSectionByObject.
                	if(obj instanceof JRObjectTemplate && !(obj instanceof JetRptChartPlatform))
                	{
                		recordLocation = ((JRObjectTemplate) obj).iNRecordLocation;
                	}
                	JetRptSection realObj = null;
                		
                	// Location 1 picks the first page header, 2 the first page footer, and any
                	// other value the nearest section found by walking up from the object; any of
                	// them can be null.
                	switch(recordLocation){
                		case 1:
                			realObj = frSec; break;
                		case 2:
                			realObj = bkSec; break;
                		default:	realObj = getSectionByObject(obj); break;
                	}
                		
            		// This check runs before the dynamic-summary check, so a formula registered by
            		// addReferencedMappingNames always takes the "#_#" form. The suffix is the instance name of
            		// the resolved section's parent, or of the object itself when no section was
            		// found. Example: "Total" under a section whose parent is "Group1" becomes
            		// "TOTAL#_#GROUP1".
            		if (containerFullInfo.getRefDymSumFormulaMappingNameWithEntity().containsKey(mappingName.toUpperCase()))
            		{
            			JetUFormula formula = (JetUFormula)containerFullInfo.getRefDymSumFormulaMappingNameWithEntity().get(mappingName.toUpperCase());
            			String strName = "";
                        if(realObj != null)
                			strName = ((JetObject)realObj.getParent()).getInstName();
                		else
                			strName = obj.getInstName();
                		mappingName = mappingName + "#_#"+strName;
                		mappingName = mappingName.toUpperCase();
                		//add the measure, its runtime column name to used runtime column name.
                		containerFullInfo.addUsedRuntimeColumnName(mappingName);
                		containerFullInfo.addRefDymSumFormulaRuntimeNameWithEntity(mappingName, formula);
            		}
            		else if(useDynamicSummary)
            		{
            			// A dynamic summary gets a suffix built with
            			// ReportTools.RuntimeColName_DELIMITER and the section parent's, or the
            			// object's, instance name. The entity is stored under the new name in
            			// getDynamicSummarys, where filterMappingFlds and filterAdditionalNames
            			// later strip the suffix or drop the name. Example: "Amount" under a
            			// section whose parent is "Body" becomes "AMOUNT" + delimiter + "BODY".
            			String strName = "";
            			if(realObj != null)
                			strName = ((JetObject)realObj.getParent()).getInstName();
                		else
                			strName = obj.getInstName();
            			mappingName = mappingName + ReportTools.RuntimeColName_DELIMITER+strName;
                		mappingName = mappingName.toUpperCase();
            	        containerFullInfo.getDynamicSummarys().put(mappingName, updEntity);
            	        //add the measure, its runtime column name to used runtime column name.
            	        containerFullInfo.addUsedRuntimeColumnName(mappingName);
            		}
            		// realCon is the container that owns the object; a JetRptArea is replaced by
            		// its own container so the map check below sees the enclosing container.
            		JetRptDataContainer realCon = null;
            		if (obj instanceof JetRptDataContainer)
	            	{
	            		realCon = (JetRptDataContainer) obj;
	            	}
	            	else
	            	{
	            		realCon = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)obj, true);
	            	}
            			
	                if(realCon instanceof JetRptArea)
	                {
	                   	realCon = ObjectLogicFactory.getDataContainerLogic().getDataContainer(realCon, true);
	                }

            		// check chart's level.
	                if((resEntity instanceof JetUSummary || isMeasure == true) && (obj instanceof JetRptChartPlatform))
	                {
	                   	// For a chart, a dynamic summary whose group-by value is negative, null or
	                   	// not an integer raises UserException 225029; otherwise the name is
	                   	// recorded against the chart's instance name instead of a section.
	                   	int level = 0;
	                    JetRptChartPlatform chart = (JetRptChartPlatform)obj;
	                    ChartDefinition definition = chart.getChartDefinition();
	                    String series = definition.getSeries();
	                    String category = definition.getCategory();
	                        
	                    if(useDynamicSummary)
	                    {
	                        if(resEntity instanceof JetUSummary)
	                        {
	                                String groupBy = ((JetUSummary) resEntity).getGroupByFld();
	                                try{
	                                    int lvl = Integer.parseInt(groupBy);
	                                    if(lvl <  0)
	                                        throw new UserException(225029,new String[]{mappingName,"To go up the step of dynamic summary can not be used in chart."}, null);
	                                    level = Math.abs(lvl) > 2 ? 2 : 0;
	                                }
	                                catch(NumberFormatException ne)
	                                {
	                                    throw new UserException(225029,new String[]{mappingName,
	                                    " Group by value error. It is not integer value for dynamic summary."}, null);
	                                }
	                                    
	                        }
	                            
	                    }
	                    else if(chart.level.get())
	                    {
	                        level = 0;
	                    }
	                    else 
	                    {
	                        if (!definition.isDetail() && series == null && category != null)
	                            level = 1;
	                        else 
	                           	level = 2;
	                    }
	                    containerFullInfo.getFmlWithoutSecInstName().put(mappingName, chart.getInstName());
	                }
	                else if ((resEntity instanceof JetUSummary || isMeasure == true) && (realCon instanceof JetRptMap))
	                {
	                   	// For maps the name goes to the map's instance name; otherwise it goes to
	                   	// the resolved section through recordSectionInstName, which can collect
	                   	// several sections for one name.
	                   	containerFullInfo.getFmlWithoutSecInstName().put(mappingName, realCon.getInstName());
	                }else if(realObj != null)
	                {
		                //record filedName with section instance name.
	                    recordSectionInstName(mappingName,(JetRptSection)realObj,containerFullInfo.getFormulaToSecInstName());
	                }
	            	else
	            	{
		           		// Without a section, a JetRptGMarker records the name against itself as a
		           		// break container, and any other object records it against the data
		           		// container's instance name.
		           		if(obj instanceof JetRptGMarker)
		           		{
	    	                //record filedName with BreakContainer instance name.
	    	                recordBreakContainerInstName(mappingName,(JetRptGMarker) obj, containerFullInfo.getFormulaToBreakContainerInstName());
	            		}
	            		else 
	            			containerFullInfo.getFmlWithoutSecInstName().put(mappingName,dataContainer.getInstName());
	            	}
            	 }
                // When the descriptor asks for it, a parameter entity adds the name to
                // getGroupParams, which initParseEngine passes to MappingFldsParseTool.
                if(desc.needCheckGroupParam() && resEntity != null
	                    && resEntity instanceof JetUParameter)
                {
                    containerFullInfo.getGroupParams().addElement(mappingName);
                }
            }
        }
        // Rewritten names are upper-case; an unchanged name keeps the caller's case.
        return mappingName;
    }
    
    
    
    /**
     * Builds a scope from the container's settings and asks the on-the-fly formula logic for the
     * formula with this mapping name; the result may be null.
     */
    private JetRptFlyFormula getOnTheFlyFormula(String dataSourceName ,String queryName,String BLName,
    		int scopeType,String mappingName){
    	
        Scope scope = new Scope(report, universe, dataSourceName,queryName,BLName,scopeType);
        JetRptFlyFormula fly = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getOnTheFlyFormulaByMappingName(scope, mappingName);
        return fly;
    }

    /**
     * Walks up from the object itself until it meets a section, a break container, a column or the
     * top of the tree. It also stops right after stepping into a data container that is neither a
     * section nor real-data-inherit per ReportTools. A section is returned as is, a break
     * container yields its first header section (null without headers), and a column, a stopping
     * container of another type or the top yields null. Protected, so subclasses can change the
     * lookup.
     */
    protected JetRptSection getSectionByObject(JetObject obj)
    {
        JetRptSection section = null;
        JetObject parent = null;
        boolean keepLoop = true;
        parent = obj;
        while(parent != null && !(parent instanceof JetRptSection
            || parent instanceof JetRptBreakContainer || parent instanceof JetRptColumn)&& keepLoop)
        {
            parent = (JetObject)parent.getParent();
            // The stop test is applied to the parent just reached, so the loop ends on that
            // container and the checks below decide the result.
            keepLoop = (parent instanceof JetRptDataContainer
                && !(parent instanceof JetRptSection) && !ReportTools.isRealDataInherit((JetRptDataContainer)parent))
                ? false : true;
        }

        if (parent != null)
        {
            if (parent instanceof JetRptSection)
            {
                section = (JetRptSection)parent;
            }
            else if (parent instanceof JetRptBreakContainer)
            {
                Vector vHeader = ((JetRptBreakContainer)parent).getHeaders();
                if (vHeader != null && vHeader.size() > 0)
                {
                    // Only the first header is used, even when a break container has several.
                    section = (JetRptSection)vHeader.elementAt(0);
                }
            }
            else if (parent instanceof JetRptColumn)
            {
                section = null;
            }
        }
        return section;
    }
    
    /**
     * Keeps one section name per mapping name as a String and turns the value into a Vector on the
     * second section. Example: "A" in sec1 stores "sec1"; "A" in sec2 then stores Vector[sec1,
     * sec2]. Duplicates are not filtered, and converInstanceNameToRptObject later accepts both
     * shapes.
     */
    private final void recordSectionInstName(String mappingName, JetRptSection section, Hashtable formulaToSecInstName)
    {
        Object objSecInst = formulaToSecInstName.get(mappingName);
        if(objSecInst == null)
        {
            formulaToSecInstName.put(mappingName,section.getInstName());
        }
        else
        {
            Vector sInstNames = null;
            if(objSecInst instanceof Vector) // many sections
            {
                sInstNames = (Vector) objSecInst;
            }
            else // one section
            {
                sInstNames = new Vector();
                // The new Vector replaces the String in the table before the old name is added, so
                // the stored value is the same Vector that gets appended to.
                formulaToSecInstName.put(mappingName,sInstNames);
                sInstNames.addElement(objSecInst);
            }
            sInstNames.addElement(section.getInstName());
        }
    }

    /**
     * Same String-then-Vector storage as recordSectionInstName, keyed by mapping name with
     * break-container instance names as values.
     */
    private final void recordBreakContainerInstName(String mappingName, JetRptBreakContainer breakContainer, Hashtable formulaToBreakContainer)
    {
        Object objSecInst = formulaToBreakContainer.get(mappingName);
        if(objSecInst == null)
        {
            formulaToBreakContainer.put(mappingName,breakContainer.getInstName());
        }
        else
        {
            Vector sInstNames = null;
            if(objSecInst instanceof Vector) // many sections
            {
                sInstNames = (Vector) objSecInst;
            }
            else // one section
            {
                sInstNames = new Vector();
                formulaToBreakContainer.put(mappingName,sInstNames);
                sInstNames.addElement(objSecInst);
            }
            sInstNames.addElement(breakContainer.getInstName());
        }
    }
    
    /**
     * Returns false when the query check rejects the name or the container has no data set, unless
     * the name is one of the container's parameter-link names and the universe resolves it to a
     * JetUParameter. Only CannotFindQuery, InvalidEntityException and JRScheduleException are
     * caught; any other exception propagates to loadContainerFormulas.
     */
    private boolean validateMappingName(JetRptDataContainer dataContainer,
                                    DataContainerDirectInfo containerInfo, String aMappingName,
                                    MappingNamesourceDesc desc)
    {
        boolean isValid = true;
        String dataSourceName = containerInfo.getDataSourceName();
        String queryName = containerInfo.getQueryName();
        Exception ex = null;
        try
        {
            // The single name is wrapped in a vector because checkMappingFldsValid checks whole
            // lists.
            Vector allMappingNames = new Vector();
            allMappingNames.addElement(aMappingName);
            checkMappingFldsValid(dataSourceName, queryName, allMappingNames);
            JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(dataContainer);
            if (dataSet == null)
            {
                // Throwing here routes a missing data set through the same recovery path as a
                // query error.
                throw new JRScheduleException(225018, new String[]{dataContainer.getInstName(),
                                               "mappingName: "+aMappingName}, null);
            }
        }
        catch (CannotFindQuery ce)
        {
            ex = ce;
        }
        catch (InvalidEntityException ee)
        {
            ex = ee;
        }
        catch (JRScheduleException jre)
        {
            ex = jre;
        }

        if (ex != null)
        {
            // it is maybe use mappingName as a param.
            Vector pNameInParamLink = containerInfo.getPNameInParamLink();
            // A failing name survives only when the parameter link lists it and the universe
            // returns a JetUParameter for it; every other failure logs at error level 3 and
            // returns false.
            if (pNameInParamLink != null && pNameInParamLink.contains(aMappingName))
            {
                JetUResourceEntity obj = universe.getAnyResourceByName(aMappingName);
                if (obj == null || !(obj instanceof JetUParameter))
                {
                    isValid = false;
                    if (JRLog.isError(3))
                    {
                        JRLog.error(3, "Deal with mappingName information on DataContainer ["+dataContainer.getInstName()+"] error !  "+
                                        "Objectject: " + desc.getObjInstName() + ", prop: " + desc.getPropName()+". Info: "+ex.getMessage());
                    }

                }
            }
            else
            {
                isValid = false;
                if (JRLog.isError(3))
                {
                    JRLog.error(3, "Deal with mappingName information on DataContainer ["+dataContainer.getInstName()+"] error !  "+
                                "Objectject: " + desc.getObjInstName() + ", prop: " + desc.getPropName()+". Info: "+ex.getMessage());
                }
            }
        }
        return isValid;
    }

    /**
     * A null query name checks nothing, and an empty query name raises CannotFindQuery. A
     * non-empty name with a non-empty list asks the universe to check the list, passing the data
     * source when it is not null. An empty or null list is never checked.
     */
    private void checkMappingFldsValid(String dsName, String queryName, Vector mappingFlds) throws CannotFindQuery, InvalidEntityException
    {
		if((queryName != null && !queryName.equals("")))
		{
			if((mappingFlds != null && mappingFlds.size()>0))
		   	{
				Vector mappingFldInfo=mappingFlds;
			    if (dsName != null)
			  	{
			    	universe.checkIfMappingFldsValidToQuery(dsName, queryName, mappingFldInfo);
			   	}
			   	else
			   	{
			   		universe.checkIfMappingFldsValidToQuery(queryName,mappingFldInfo);
				}
		   }
		}
		else if ("".equals(queryName))
		{
			throw new CannotFindQuery("");
		}
	}

    
    /**
     * Reduces the collected names to query-checkable base names, then checks the field list and
     * the added names against the query. When any name remains and the container has no data set,
     * it throws JRScheduleException 225018; query errors become JRScheduleException 225003
     * carrying the container's instance name. With both lists empty nothing is checked.
     */
    private void reportValidationCheck(JetRptDataContainer dataContainer, 
    								   DataContainerDirectInfo containerInfo,
    			                       DataContainerFullInfo containerFullInfo) throws JRScheduleException
    {
        String dataSourceName = containerInfo.getDataSourceName();
        String queryName = containerInfo.getQueryName();

        if (JRLog.isTrace(5))
        {
            String tracePrefix = this.name();
            JRLog.trace(5, tracePrefix+" reportValidationCheck for : "+EngineTools.printContainerInfor(dataContainer)+" begin...");
        }
        try
        {
            // Runtime names that addReferencedMappingNames or resolveRuntimeColumnName built for dynamic summaries
            // are reduced to their base names, or dropped, before the query check.
            Vector basedMappingNames = filterMappingFlds(containerInfo, containerFullInfo);
            // Added names are filtered with the same dynamic-summary, parameter, on-the-fly and
            // report formula rules as the field list, but without the used-runtime-name check.
            Vector additionalMappingNames = filterAdditionalNames(containerFullInfo.getAddMappFlds(),
                                                                  containerFullInfo.getDynamicSummarys(),
                                                                  containerInfo.getPNameInParamLink(),
                                                                  containerFullInfo.getFlyUFmls(),
                                                                  containerFullInfo.getRptUFmls());

            if (basedMappingNames.size() != 0 || additionalMappingNames.size() != 0)
            {
                //check datacontainer's including mappingName. including addition mappingName.
                JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(dataContainer);
                if (dataSet == null)
                {
                    throw new JRScheduleException(225018, new String[]{dataContainer.getInstName(),
                        "basedMappingNames: "+basedMappingNames.toString()+
                        "; additionalMappingNames: "+containerFullInfo.getMappingFlds().toString()}, null);
                }

                checkMappingFldsValid(dataSourceName, queryName, basedMappingNames);
                checkMappingFldsValid(dataSourceName, queryName, additionalMappingNames);
            }
         }
         catch(CannotFindQuery e)
         {
             throw new JRScheduleException(225003, new String[]{dataContainer.getInstName()},e);
         }
         catch(InvalidEntityException e)
         {
             throw new JRScheduleException(225003, new String[]{dataContainer.getInstName()},e);
         }

        if (JRLog.isTrace(5))
        {
            String tracePrefix = this.name();
            JRLog.trace(5, tracePrefix+" JEngineInitializer.reportValidationCheck for : "+EngineTools.printContainerInfor(dataContainer)+" end.");
        }
    }

    /**
     * Produces the added names that must exist in the query, in first-seen order without
     * duplicates. A name registered as a dynamic summary with RuntimeColName_DELIMITER after index
     * 0 is dropped when its entity is a BLNode and otherwise cut to its base name. Parameter-link,
     * on-the-fly formula and report formula names are dropped. Example: "TOTAL" + delimiter + "G1"
     * with a formula entity yields "TOTAL".
     */
    private Vector filterAdditionalNames(Vector allNames, Hashtable dynamicSummarys,
                                          Vector pNameInParamLink,Hashtable flyUFmls,Hashtable rptUFmls)
    {
    	
        Vector resultNames = new Vector();
        String name = null ;
        for (int i = 0; i < allNames.size(); i++)
        {
            name = (String) allNames.elementAt(i);
            //to check runtime column name for dynamic summary.
            if (dynamicSummarys != null)
            {
                int nPos = name.indexOf(ReportTools.RuntimeColName_DELIMITER);
                // nPos > 0 ignores a delimiter at index 0, so a name is never reduced to an empty
                // base.
                if (nPos > 0)
                {
                    if (dynamicSummarys.containsKey(name))
                    {
                        Object objEntity = dynamicSummarys.get(name);

                        if (objEntity instanceof BLNode)
                        {
                            // BL node entities are not query fields, so their names are left out
                            // of the check entirely.
                            continue;
                        }
                        else
                        {
                            name = name.substring(0, nPos);
                        }
                    }
                }
            }
            //to check whether use parameter name as mappingName.
            if (pNameInParamLink != null && pNameInParamLink.contains(name))
            {
                continue;
            }
            //for onthe fly formula, the mapping field which was added to onthefly formula's colName,
            // is not needed to put to addMappFldNames, so need filterit.
            if (flyUFmls != null && name != null && flyUFmls.containsKey(name))
            {
                continue;
            }
            // for report formula.
            if (rptUFmls != null && name != null && rptUFmls.containsKey(name))
            {
                continue;
            }
            // Together with the next test this keeps only the first occurrence of each name.
            if (name != null && resultNames.contains(name))
            {
                continue;
            }
            if (name != null && !resultNames.contains(name))
            {
                resultNames.addElement(name);
            }
        }
        return resultNames;
    }

    /**
     * Applies the same rules as filterAdditionalNames to the container's field list, and also
     * drops names recorded with addUsedRuntimeColumnName. The used-name test runs after suffix
     * stripping, so a dynamic summary's base name is still checked unless it was itself recorded
     * as used.
     */
    private Vector filterMappingFlds(DataContainerDirectInfo containerInfo, DataContainerFullInfo containerFullInfo)
    {
        Vector mappingFlds = containerFullInfo.getMappingFlds();
        Hashtable dynamicSummarys = containerFullInfo.getDynamicSummarys();
        Vector pnInParamLink = containerInfo.getPNameInParamLink();
        //add for onthe fly formula
        Hashtable fUFmls = containerFullInfo.getFlyUFmls();
        Hashtable rUFmls = containerFullInfo.getRptUFmls();
        Vector resultFlds = new Vector();
        String mappingName = null ;
        for (int i = 0; i < mappingFlds.size(); i++)
        {
            mappingName = (String) mappingFlds.elementAt(i);
            //to check runtime column name for dynamic summary.
            if (dynamicSummarys != null)
            {
                int nPos = mappingName.indexOf(ReportTools.RuntimeColName_DELIMITER);
                if (nPos > 0)
                {
                    if (dynamicSummarys.containsKey(mappingName))
                    {
                        Object objEntity = dynamicSummarys.get(mappingName);

                        if (objEntity instanceof BLNode)
                        {
                            continue;
                        }
                        else
                        {
                            mappingName = mappingName.substring(0, nPos);
                        }
                    }
                }
            }
            //to check whether use parameter name as mappingName.
            if (pnInParamLink != null && pnInParamLink.contains(mappingName))
            {
                continue;
            }
            //for onthe fly formula, the mapping field which was added to onthefly formula's colName,
            // is not needed to put to addMappFldNames, so need filterit.
            if (fUFmls != null && mappingName != null && fUFmls.containsKey(mappingName))
            {
                continue;
            }
            //add for report formula.
            if (rUFmls != null && mappingName != null && rUFmls.containsKey(mappingName))
            {
                continue;
            }
            // Names in the "#_#" form are not in getDynamicSummarys, so they reach this test whole
            // and are removed here.
            if (mappingName != null && containerFullInfo.getAllUsedRuntimeColumnNames().contains(mappingName))
            {
                continue;
            }
            if (mappingName != null && resultFlds.contains(mappingName))
            {
                continue;
            }
            if (mappingName != null && !resultFlds.contains(mappingName))
            {
                resultFlds.addElement(mappingName);
            }
        }
        return resultFlds;
    }


    /**
     * Builds a table from upper-cased mapping name to JetUFormula for every on-the-fly formula in
     * the given scope, timing the work when level-5 tracing is on.
     */
    private Hashtable getFlyFormulaMappings(String dataSourceName, String queryName, String BLName, int scopeType) 
    {
    	long time = 0;
        if (JRLog.isTrace(5))
        {
            time = System.currentTimeMillis();
        }

        Hashtable htFlyFormulaMappingname = new Hashtable();
        Scope scope = new Scope(report, universe, dataSourceName, queryName, BLName, scopeType);
        Vector ufmls = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
        JetRptFlyFormula temp = null;
        for (int i = 0; i < ufmls.size(); i++)
        {
            temp = (JetRptFlyFormula)ufmls.elementAt(i);
            JetUFormula ufml = temp.getJetUFormula();
            // Upper-casing the key matches the upper-cased names used elsewhere in this class; two
            // formulas whose names differ only in case leave the later one in the table.
            htFlyFormulaMappingname.put(temp.getMappingName().toUpperCase(), ufml);
        }
        if (JRLog.isTrace(5))
        {
            long endTime = System.currentTimeMillis();
            String tracePrefix = this.name();
            JRLog.trace(5, tracePrefix+" getHtJetRptFlyFormulaCollection is " + htFlyFormulaMappingname + ",  [ELAPSED]: "+(new Long(endTime - time)).toString()+" ms");
        }
        return htFlyFormulaMappingname;
    }    
    
    /**
     * Prepares one container after its names are resolved. It sets record-level security from the
     * data set, adds extra mapping names from filters and security conditions and validates. When
     * the container has any names, it then builds the parse engine and applies column-level
     * security. Without a data set there is no record-level container, no ACL and so no column
     * security. JRScheduleException and JRStopEngineException propagate to loadContainerFormulas.
     */
    private void initDataContainer(JetRptDataContainer dataContainer,
    														DataContainerDirectInfo containerInfo,
    														DataContainerFullInfo containerFullInfo) throws JRScheduleException, JRStopEngineException
    {
    	long time = 0;
        long endTime = 0;
        if (JRLog.isTrace(5))
        {
            time = System.currentTimeMillis();
        }
        if (JRLog.isTrace(5))
        {
            String tracePrefix = this.name();
            JRLog.trace(5, tracePrefix+" initDataContainer for : "+EngineTools.printContainerInfor(dataContainer)+" begin...");
        }
        JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(dataContainer);

        String userName = (String)addMappingNames.get(USER_NAME);
        SecurityData securityData = (SecurityData)addMappingNames.get(SECURITY_DATA);
        SecurityContext securityContext = (SecurityContext)addMappingNames.get(SECURITY_CONTEXT);
        Vector vReduceFilterMappingNames= null;
        //set rec security conditions in DataSet.
        try
        {
    		if (dataSet != null)
            {
            	// The security container is built from the universe, the data set and the user
            	// identity; the mapping names its conditions use are merged below so the query
            	// fetches them. A ParseException becomes JRScheduleException 225008.
            	JRecordSecurityContainer rlsContainer = new JRecordSecurityContainer(universe,dataSet,userName,securityData,securityContext);
            	if (rlsContainer != null)
            	{
	            	vReduceFilterMappingNames = rlsContainer.getMappingNamesInRLS();
            	}
            	containerFullInfo.setRLSContainer(rlsContainer);
            }

        }
        catch (ParseException e)
        {
            throw new JRScheduleException(225008,new String[]{dataContainer.getInstName()},e);
        }
        //get reference dynamic summary formula.
        Vector refDymSumFormulas = new Vector();
        
        // Scope type 2 again, independent of the container's own scope type.
        Scope scope = new Scope(report,universe,containerInfo.getDataSourceName(),containerInfo.getQueryName(),containerInfo.getBLName(),2);
        // Filter names that resolve to data elements contribute their referenced mapping names.
        refDymSumFormulas.addAll(getRefMappingNames(scope,containerInfo.getAllMappingNamesInFilter()));
        if ((vReduceFilterMappingNames!=null) && (vReduceFilterMappingNames.size()>0))
        {
        	if (refDymSumFormulas == null )
        	{
        		refDymSumFormulas = vReduceFilterMappingNames;
        	}
        	else
        	{
        		for (int i=0; i<vReduceFilterMappingNames.size(); i++)
	    		{
		    		ReportTools.addMappingNames(refDymSumFormulas,
					    		(String) vReduceFilterMappingNames.elementAt(i));
	    		}
        	}
        }
        
        
        
        // Each name is added to getAddMappFlds upper-cased, only when non-blank and not already
        // present, so repeated references add it once.
        if (refDymSumFormulas != null && refDymSumFormulas.size() > 0)
        {
            //get mappingNames in UFormula.
            for(int i =0; i < refDymSumFormulas.size(); i++)
            {
                String mappingName = (String)refDymSumFormulas.elementAt(i);
                //add refDymSumFormula mapping name, if it is not in addMapptingNames.
                if(mappingName != null && 
                   		mappingName.trim().length() > 0 && !containerFullInfo.getAddMappFlds().contains(mappingName.toUpperCase()))
                {
                    containerFullInfo.getAddMappFlds().add(mappingName.toUpperCase());
                }
            }
        }

		// Validation runs after the added names grow, so filter and security names are checked
		// against the query too.
		reportValidationCheck(dataContainer, containerInfo, containerFullInfo);

        // With no field or added names no parse engine is created, and prepareFormulaQueue then
        // skips the container.
        if (containerFullInfo.getMappingFlds().size() != 0 || containerFullInfo.getAddMappFlds().size() != 0)
        {
            initParseEngine(dataContainer, containerInfo, containerFullInfo);
            Exception cause = null;
            try
            {
	            JetAcl acl = null;
	            if (dataSet!= null)
	            	acl = dataSet.getAcl();

	            // Column security applies only when the data set has an ACL that reports valid
	            // column-level security.
	            if (acl!=null && acl.isValidCLS())
	            {
	            	// A blank user name, or a security context whose user name is blank, denies
	            	// every column without consulting permissions.
	            	if (StringTools.nullOrAllSpaces(userName)
	            			||(securityContext != null && StringTools.nullOrAllSpaces(securityContext.getUserName())))
	            	{
	            		containerFullInfo.setDoCLS(true);
	            		containerFullInfo.setDenyAll(true);
	            	}
	            	else
	            	{
	            		PermissionManager permMgr = null;
	            		// Without a context the permission manager uses the user name and
	            		// SecurityData; with a context it uses the context. Administrators get no
	            		// manager, so no column restriction is set for them here.
	            		if (securityContext == null)
	            		{
	            			//no need to check permissions for an admin user.
	            			if (!StringTools.nullOrAllSpaces(userName)&& !acl.isAdminUser(userName))
	            			{
	            				permMgr = new PermissionManager(acl,userName,securityData);
	            			}
	            		}
	            		else if (!acl.isAdmin(securityContext))
    					{
    						permMgr = new PermissionManager(acl,securityContext);
    					}

	            		if (permMgr != null)
	            		{
	            			containerFullInfo.setDenyAll(permMgr.isDenyAllColumns());
	            			// Denied columns are computed only when not everything is allowed and
	            			// not everything is denied; the candidates come from
	            			// getDeniedFieldNames.
	            			if (!permMgr.isAllowAllColumns() && !containerFullInfo.isDenyAll())
    						{
    							containerFullInfo.setDeniedFlds(permMgr.getDeniedColumns(getDeniedFieldNames(dataContainer)));
    						}
	                		// Example: two denied fields and a manager that does not allow all
	                		// columns give doCLS true; zero denied fields with deny-all false give
	                		// false.
	                		containerFullInfo.setDoCLS((containerFullInfo.getDeniedFlds().size() > 0 || containerFullInfo.isDenyAll()) && !permMgr.isAllowAllColumns());
	            		}
	            	}
	            }
            }
            catch (ACLException  e)
            {
            	cause = e;
            }
            catch (JPolicyLinkException e)
            {
            	cause = e;
            }
			catch (JSecurityEntryException  e)
            {
            	cause = e;
            }
			catch (NotOwnerException e)
            {
            	cause = e;
            }
			catch (JPermissionLinkException e)
            {
               cause = e;
            }
            finally
            {
            	// The five security exception types are collected and rethrown as
            	// JRScheduleException 225007 with the cause; other exceptions pass through
            	// unchanged.
            	if(cause != null)
				{
					throw new JRScheduleException(225007,new String[]{dataContainer.getInstName()},cause);
				}
            }
        }
        if (JRLog.isTrace(5))
        {
            endTime = System.currentTimeMillis();
            String tracePrefix = this.name();
            JRLog.trace(5, tracePrefix+" initDataContainer for : "+EngineTools.printContainerInfor(dataContainer)+" end.  [ELAPSED]: "+(new Long(endTime - time)).toString()+" ms");
        }

    }
    
    /**
     * Resolves each name through the scope and collects the referenced mapping names of nodes that
     * are DataElementInfo, skipping the rest. A null input gives an empty result; duplicates and
     * null referenced names can appear, and the caller drops blank ones.
     */
    private Collection getRefMappingNames(Scope scope,
    		Vector allRefDymSumFmlRuntimeColumnNames) 
    {
        Vector mappingNames = new Vector();
        if(allRefDymSumFmlRuntimeColumnNames != null)
        {
            for(Enumeration enums = allRefDymSumFmlRuntimeColumnNames.elements(); enums.hasMoreElements(); )
            {
                String name = (String)enums.nextElement();
                BLNode node = scope.getBLNodeByBLQualifyName(name);
                if(node instanceof DataElementInfo)
                    mappingNames.add(((DataElementInfo)node).getRefMappingName());
            }
        }
        return mappingNames;
    }
    
    /**
     * Returns the field names denied for the user; empty by default.
     */
    protected Vector getDeniedFieldNames(JetRptDataContainer dataContainer)
    {
    	// A new vector on each call, so PermissionManager.getDeniedColumns receives no field names
    	// unless a subclass overrides this.
    	return new Vector();
    }

    /**
     * Creates the MappingFldsParseTool from the container's field list, group parameters, added
     * names, data set type and report formulas. It hands the tool the dynamic summaries,
     * on-the-fly formulas, referenced dynamic-summary formulas and used runtime names, stores it
     * on containerFullInfo and initializes it. Ten formula and query exception types become
     * JRScheduleException 225011 with the container's instance name.
     */
    private void initParseEngine(JetRptDataContainer dataContainer,
										DataContainerDirectInfo containerInfo,
                                        DataContainerFullInfo containerFullInfo) throws JRScheduleException
    {
        JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(dataContainer);

        long time = 0;
        long endTime = 0;
        if (JRLog.isTrace(5))
        {
            time = System.currentTimeMillis();
        }
        if (JRLog.isTrace(5))
        {
            String tracePrefix = this.name();
            JRLog.trace(5, tracePrefix+" initParseEngine for : "+EngineTools.printContainerInfor(dataContainer)+" begin...");
        }

        // Find out all formulas or queries referenced on any field, we must find all the dependencies of these formulas
        // it includes the formulas or queries referenced on the formulas on any field.
        //1. put all formulas into MappingFldsParseTool.
        //2. get all fields referenced in the formula
        Exception cause = null;
        try
        {
	        MappingFldsParseTool parseEngine = new MappingFldsParseTool(
	        		universe,
					containerInfo.getDataSourceName(),
					containerInfo.getQueryName(), 
	                containerFullInfo.getMappingFlds(),
	                containerFullInfo.getGroupParams(),
	                containerFullInfo.getAddMappFlds(),
					containerInfo.getDataSetType(),
	                containerFullInfo.getRptUFmls());

	        parseEngine.setDynamicSummary(containerFullInfo.getDynamicSummarys());
	        parseEngine.setHtOnTheFlyFlms(containerFullInfo.getFlyUFmls());
            parseEngine.setRefDymSumFormulas(containerFullInfo.getRefDymSumFormulaRuntimeNameWithEntity());
            //used to build qualified names.
            parseEngine.setAllRefDymSumFormulaRuntimeColumnNames(containerFullInfo.getAllUsedRuntimeColumnNames());
            parseEngine.setIgnoreParaRefPara(true);
	        // The engine is stored before initialize, so after a failure containerFullInfo still
	        // holds it, but the exception ends the whole parse.
	        containerFullInfo.setParseEngine(parseEngine);
	        parseEngine.initialize();
        }
		catch(CannotFindEntity e)
		{
			cause = e;
		}
		catch(CannotFindFrmlRefFld e)
		{
			cause = e;
		}
		catch(FormulaHasGrammarError e)
		{
			cause = e;
		}
		catch(CannotUseGlobalVarInFrmlWhere e)
		{
			cause = e;
		}
		catch(FormulaRingException e)
		{
			cause = e;
		}
		catch(ParseFormulaFailedException e)
		{
			cause = e;
		}
		catch(QueryWhereFormulaGrammarError e)
		{
			cause = e;
		}
		catch(FldNotFoundInQuery e)
		{
			cause = e;
		}
		catch(SubLinkError e)
		{
			cause = e;
		}
		catch(FormulaSyntaxErrorException e)
		{
			cause = e;
		}
		finally
		{
			if(cause != null)
			{
				throw new JRScheduleException(225011,new String[]{dataContainer.getInstName()},cause);
			}
		}
		
        if (JRLog.isTrace(5))
        {
            endTime = System.currentTimeMillis();
            String tracePrefix = this.name();
            JRLog.trace(5, tracePrefix+"initParseEngine for : "+EngineTools.printContainerInfor(dataContainer)+" end.  [ELAPSED]: "+(new Long(endTime - time)).toString()+" ms");
        }
    }

    
    // do some other validation. to get paramValues.
    public void fullParseTwo(Hashtable paramValues) throws JRTemplateParseException
    {
        // Second pass; fullParseOne must have completed first, because each container's full info,
        // with its parse engine, comes from fullInfo. The parameter table is kept and receives the
        // parameters the engines resolve.
        this.paramValues = paramValues;
        String[] allDataContainerName = reportInfo.getAllDataContainerName();
        for (int i = 0; i < allDataContainerName.length; i++)
        {
            String dataContainerName = allDataContainerName[i];
            JetRptDataContainer dataContainer = (JetRptDataContainer) report.nameToObject(dataContainerName);
            DataContainerDirectInfo containerInfo = reportInfo.getContainerDirectInfo(dataContainerName);
            // Uses the same container names as the first pass, so every name has a full-info
            // entry.
            DataContainerFullInfo containerFullInfo = fullInfo.getContainerFullInfo(dataContainerName);
            this.prepareFormulaQueue(dataContainer, containerInfo, containerFullInfo);
        }
    }

    /**
     * Runs only for containers with names and a parse engine. It starts the engine with the
     * parameter values, copies newly resolved parameters back, builds the formula queue and stores
     * it on containerFullInfo. Four engine exception types become JRTemplateParseException 225015.
     */
    private void prepareFormulaQueue (JetRptDataContainer dataContainer,
    										DataContainerDirectInfo containerInfo,
                                        	DataContainerFullInfo containerFullInfo) throws JRTemplateParseException
    {
        HashVector  frmlsBuff = null;
        Hashtable paramsBuff = null;
        Hashtable htDbFields = null;
        FormulaQueue formulaQueue = null;

        MappingFldsParseTool parseEngine = containerFullInfo.getParseEngine();
        if ((containerFullInfo.getMappingFlds().size() > 0 || containerFullInfo.getAddMappFlds().size() > 0) && parseEngine != null)
        {
            Exception cause = null;
        	try
            {
                parseEngine.prepareStart(paramValues);
            }
            catch(ParameterNotResolved e)
            {
				cause = e;
            }
			catch(CannotFindFrmlRefFld e)
			{
				cause = e;
			}
			catch(FormulaHasGrammarError e)
			{
				cause = e;
			}
			catch (CannotFindEntity e)
			{
				cause = e;
			}
			finally
			{
				if(cause != null)
				{
					throw new JRTemplateParseException(225015,new Object[]{dataContainer.getInstName()},cause);
				}
			}

            // get parameterMap again
            Hashtable parameterValuesTemp = parseEngine.getParamsBuff();
            // Engine parameters are added under upper-case keys only when missing, so
            // caller-supplied values win and later containers see parameters resolved by earlier
            // ones. Example: an engine entry "region" is added as "REGION" unless "REGION" is
            // already present.
            for (Enumeration enums = parameterValuesTemp.keys(); enums.hasMoreElements(); )
            {
                String name = (String) enums.nextElement();
                if (!paramValues.containsKey(name.toUpperCase()))
                {
                    paramValues.put(name.toUpperCase(), parameterValuesTemp.get(name));
                }
            }
            
            formulaQueue = buildFormulaQueue(dataContainer, containerFullInfo, parseEngine.getFormulaContainer());
	        
            // Stored even when null, which happens when the engine has no formula container or no
            // formulas.
            containerFullInfo.setFormulaQueue(formulaQueue);
            if (parseEngine.getFormulaContainer() != null)
                frmlsBuff = parseEngine.getFormulaContainer().getFormulas();

            htDbFields = null;
            paramsBuff = paramValues;
        }

        if (JRLog.isTrace(5))
        {
            long endTime = System.currentTimeMillis();
            String tracePrefix = this.name();
            //print all in for check.
            Hashtable frmlsBuf = null;

            // The formula buffer is copied into a Hashtable only for the trace output.
            if (frmlsBuff != null)
            {
                frmlsBuf = new Hashtable();
                Object key = null; Object formu = null;
                for (int i = 0; i < frmlsBuff.size(); i++)
                {
                    key = (Object) frmlsBuff.elementAt(i);
                    formu = frmlsBuff.get(key);
                    frmlsBuf.put(key, formu);
                }
            }
            JRLog.trace(5, 5225017,
                        		new Object[]{tracePrefix, dataContainer.getInstName()});
            JRLog.trace(5, "\t\thtDbFields = "+htDbFields);
            JRLog.trace(5, "\t\tparamsBuff = "+paramsBuff);
            JRLog.trace(5, "\t\tfrmlsBuff = "+frmlsBuf);
            if(formulaQueue != null)
                ContainerInfo.printFormulaQueue(formulaQueue);
        }
    }

    /**
     * When the engine has formulas, converts the section and break-container instance-name tables
     * into report objects found under the data container. It passes the break-container table to
     * the formula container, checks the dependency graph with the single root "REPORT" and the
     * parameter values, and returns the resulting queue. Returns null when there is no formula
     * container or no formulas; a UserException becomes JRTemplateParseException 225021.
     */
    private FormulaQueue buildFormulaQueue(JetRptDataContainer dataContainer,
    										DataContainerFullInfo containerFullInfo,
    										RptFormulaContainer formulaContainer) throws JRTemplateParseException
    {
        // Build dependencies.
        Vector DA_ROOT = new Vector();
        DA_ROOT.addElement("REPORT");
        HashVector frmlsBuf = null;
        Hashtable htFrmlsSecial =null;
        Hashtable fldToBranch = new Hashtable();
        //get the formulas.
        FormulaQueue formulaQueue = null;

        if (formulaContainer != null)
            frmlsBuf = formulaContainer.getFormulas();

        if (frmlsBuf != null)
        {
            fldToBranch = null;
            if (fldToBranch != null)
            {
                formulaContainer.setFldToBranch(fldToBranch);
            }

            Hashtable formulaToSecInstNameTemp = containerFullInfo.getFmlWithoutSecInstName();
            try
            {
                // Instance names are resolved at this point, not when recorded, and only within
                // this data container.
                Hashtable formulaToSecInstName = converInstanceNameToRptObject(containerFullInfo.getFormulaToSecInstName(), dataContainer);
                Hashtable formulaToBreakContainers = converInstanceNameToRptObject(containerFullInfo.getFormulaToBreakContainerInstName(), dataContainer);
    
                formulaContainer.setFormulaToBreakContainer(formulaToBreakContainers);
    
                formulaContainer.checkDAG1(htFrmlsSecial, formulaToSecInstName, DA_ROOT,paramValues);
            }
            catch (UserException e)
            {
                throw new JRTemplateParseException(225021, new String[]{containerFullInfo.getInstName()}, e);
            }
            formulaQueue = formulaContainer.getFormulaQueue();
        }
        return formulaQueue;
    }


    /**
     * Null until fullParseOne has completed.
     */
    public ReportFullInfo getreportFullInfo()
    {
        return fullInfo;
    }

    /**
     * Combines the report's display name, or null without a report, with the object's default
     * string form; name() uses it as the trace prefix.
     */
    String describeTool()
    {
        String user = "";
        String rptName = report == null ? null : report.getDisplayName();
        return "("+user+" /"+rptName+")"+this;
    }

    public String name()
    {
        return ("[ReportTemplateDirectParseTool "+describeTool()+"]: ");
    }

    // Collects the descriptors of names referenced by formulas and on-the-fly formulas
    // and adds them to the container's mapping names.
    private void addReferencedMappingNames(JetRptDataContainer dataContainer, DataContainerDirectInfo containerInfo, DataContainerFullInfo containerFullInfo) throws JRTemplateParseException
    {
        // Non-BL names that resolve to a JetUFormula are examined. A formula that references
        // measures is registered as a referenced dynamic-summary formula, and so is one whose
        // referenced names include an aggregating on-the-fly formula; each referenced measure gets
        // descriptors. BL names that are on-the-fly formulas contribute their references directly.
        // New names are gathered in refsDescs and refsflyDescs and merged into the table only
        // after the loop, so the enumeration sees only the original names; an existing key gets
        // the new descriptors appended.
        Hashtable map = containerInfo.getMappingNameDescs();
        Enumeration enums = map.keys();
        String mappingName = null;
        Hashtable refsDescs = new Hashtable();
        Hashtable refsflyDescs = new Hashtable();
        Vector refs = null;
        Scope scope = new Scope(report, universe, containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo.getBLName(), 2);
        Vector descs = null;
        //check if any on the fly formula is present, add its references.
        while (enums.hasMoreElements())
        {
            mappingName = (String) enums.nextElement();
            descs = (Vector) map.get(mappingName);
            // Only the first descriptor's BL flag is checked, and every descriptor vector must
            // hold at least one entry.
            MappingNamesourceDesc desc = (MappingNamesourceDesc) descs.get(0);
            if (desc.isBl())
            {
            	BLNode node = scope.getBLNodeByBLQualifyName(mappingName);
                if (node instanceof JetRptFlyFormula)
                {
                	checkIfMappingFldsValidToQuery(containerInfo, containerFullInfo, scope, refsDescs, refsflyDescs, descs, (JetRptFlyFormula)node);
                }
                continue;
            }
            JetUResourceEntity obj = (JetUResourceEntity)ReportTools.getResourceEntity(universe, containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo.getBLName(), containerInfo.getScopeType(), mappingName, false, report,containerFullInfo.getRptUFmls());
            // A null lookup fails this test, so unresolved names are skipped.
            if (!(obj instanceof JetUResourceEntity))
            {
                continue;
            }
            JetUFormula frmobj = null;
            JetUResourceEntity entity = (JetUResourceEntity) obj;
            if (entity instanceof JetUFormula)
            {
            	frmobj = (JetUFormula) entity;
                refs = frmobj.getRefFormuFld();
                Vector measurets = frmobj.formulainfo.refMeasure;
                if (measurets.size() > 0)
                {
                	containerFullInfo.addRefDymSumFormulaMappingNameWithEntity(frmobj.name.get(),frmobj);
                }

                String fld;
                for(Enumeration en1 = refs.elements(); en1.hasMoreElements();)
                {
                    fld = (String) en1.nextElement();
                	JetRptFlyFormula jetRptFlyFormula=scope.getOnTheFlyFormulaByMappingName(fld);
                	if(jetRptFlyFormula != null)
                	{
                		// Registering here means the formula uses an on-the-fly formula that,
                		// directly or through nested ones, references a measure.
                		if(checkIfMappingFldsValidToQuery(containerInfo, containerFullInfo, scope, refsDescs, refsflyDescs, descs, jetRptFlyFormula))
                		{
                			containerFullInfo.addRefDymSumFormulaMappingNameWithEntity(frmobj.name.get(),frmobj);
                		}
                	}

                }
                refs =  measurets;
                for(Enumeration en1 = refs.elements(); en1.hasMoreElements();)
                {
                    fld = (String) en1.nextElement();
                    // Each referenced measure receives copies of this name's descriptors, so the
                    // measure is resolved for the same objects.
                    addDescsForName(refsDescs, descs, fld);
                }
            }
        } // main while loop.
        Vector tdescs = null;
        enums = refsDescs.keys();
        String key = null;
        while (enums.hasMoreElements())
        {
            key = (String) enums.nextElement();
            tdescs = (Vector) refsDescs.get(key);
            if(!map.containsKey(key))
            	map.put(key,tdescs);
            else
            {
            	((Vector)map.get(key)).addAll(tdescs);
            }
        }
        //adding reference fly formulas also to mappingNameDesc.
        enums = refsflyDescs.keys();
        while (enums.hasMoreElements())
        {
        	mappingName = (String) enums.nextElement();
            tdescs = (Vector) refsflyDescs.get(mappingName);
            if(!map.containsKey(mappingName))
            	map.put(mappingName,tdescs);
            else
            {
            	((Vector)map.get(mappingName)).addAll(tdescs);
            }
        }
    }

	/**
	 * Collects the references of one on-the-fly formula through collectRefs. It returns false when
	 * neither the formula nor any on-the-fly formula it references, at any depth, references a
	 * measure. Otherwise it registers the formula and adds copies of descs under each referenced
	 * measure in refsDescs. It also adds copies under the qualified name of each aggregating
	 * on-the-fly formula in refsflyDescs and registers each of those formulas too.
	 */
	private boolean checkIfMappingFldsValidToQuery(DataContainerDirectInfo containerInfo,
			DataContainerFullInfo containerFullInfo, Scope scope,
			Hashtable refsDescs, Hashtable refsflyDescs, Vector descs,
			JetRptFlyFormula flyFormula)
	{
		Vector<String> refs;
		Vector<Vector<String>> vrefs=collectRefs(report, universe, containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo.getBLName(), 2, flyFormula);
		if(vrefs != null)
		{
			containerFullInfo.addRefDymSumFormulaMappingNameWithEntity(flyFormula.getMappingName(),flyFormula.getJetUFormula());
			// The first vector holds the upper-cased qualified names of aggregating on-the-fly
			// formulas, the second the measure names.
			Vector<String> refDim = vrefs.get(0);
			refs = vrefs.get(1);
			{
				for(String fld : refs)
				{
					addDescsForName(refsDescs, descs, fld);
				}
			}
			for(String fld : refDim)
			{
				//check any sub on the fly formula matched with BV name.
				Vector vMap = null;
				if(refsflyDescs.containsKey(fld.toUpperCase()))
				{
					vMap = (Vector) refsflyDescs.get(fld.toUpperCase());
				}
				else
				{
					vMap = new Vector();
					refsflyDescs.put(fld.toUpperCase(),vMap);
				}
				MappingNamesourceDesc ndesc = null;
				for(Iterator it = descs.iterator(); it.hasNext();)
				{
					ndesc = (MappingNamesourceDesc) it.next();
					// Descriptors are cloned so the flag changes leave the originals untouched;
					// the originals still describe the referencing name.
					ndesc = (MappingNamesourceDesc) ndesc.clone();
					ndesc.setbBL(true);
					ndesc.setCheckRuntimeColumnProp(false);
					vMap.add(ndesc);
				}
				// Each qualified name came from getBLQualifyName of an on-the-fly formula, so the
				// lookup is cast back to one.
				JetRptFlyFormula nflyFormula  =(JetRptFlyFormula)scope.getBLNodeByBLQualifyName(fld);
                containerFullInfo.addRefDymSumFormulaMappingNameWithEntity(nflyFormula.getMappingName(),nflyFormula.getJetUFormula());
			}
			return true;
		}
		return false;
	}

	/**
	 * Adds clones of every descriptor in descs under the upper-cased name, creating the list on
	 * first use. The clones are marked BL and have the runtime-column-property setting turned off.
	 * Repeated calls append again, so one name can collect duplicate descriptors.
	 */
	private void addDescsForName(Hashtable refsDescs, Vector descs, String fld) 
	{
		Vector vMap = null;
		if(refsDescs.containsKey(fld.toUpperCase()))
		{
			vMap = (Vector) refsDescs.get(fld.toUpperCase());
		}
		else
		{
			vMap = new Vector();
			refsDescs.put(fld.toUpperCase(),vMap);
		}
		MappingNamesourceDesc ndesc = null;
		for(Iterator it = descs.iterator(); it.hasNext();)
		{
			ndesc = (MappingNamesourceDesc) it.next();
			ndesc = (MappingNamesourceDesc) ndesc.clone();
			ndesc.setbBL(true);
			ndesc.setCheckRuntimeColumnProp(false);
			vMap.add(ndesc);
		}
	}
    

	/**
	 * Returns the reference list and the measure list, in that order, when the formula aggregates,
	 * or null when it does not.
	 */
	private Vector<Vector<String>> collectRefs(JetRptReport report, JetUUniverse universe, String dataSourceName,
											String queryName, String BLName, int scopeType, JetRptFlyFormula ofmlObj)
	{
        Vector refs =  new Vector();
        Vector measures =  new Vector();

        measures = new Vector();
        if(collectReferences(report, universe, dataSourceName, queryName, BLName, scopeType,ofmlObj,refs, measures))
        {
        	Vector<Vector<String>> result = new Vector<Vector<String>>();
        	result.add(refs);
        	result.add(measures);
        	return result;
        }
        return null;
	}
	
    /**
     * Recursive. It adds the formula's measures without duplicates and recurses into every
     * referenced name that is an on-the-fly formula. After the children, it adds its own
     * upper-cased qualified name when it or any descendant references a measure. Example: F1
     * references F2, and F2 references measure M. F2 adds M and "F2", then F1 adds "F1", giving
     * refs [F2, F1], measures [M] and result true.
     */
    private boolean collectReferences(JetRptReport report, JetUUniverse universe, String dataSourceName,
            String queryName, String BLName, int scopeType, JetRptFlyFormula ofmlObj, 
            Vector refs, Vector measures)
	{
		boolean isAggregate = false;
    	JetUFormula frmobj= ofmlObj.getJetUFormula();
    	Vector measurets = frmobj.formulainfo.refMeasure;
    	int lMeasureLen = measurets.size();
    	for(String entry : (Vector<String>)measurets)
    	{
    		if(!measures.contains(entry))
    			measures.add(entry);
    	}
        if (lMeasureLen>0){
			isAggregate = true;
		}
		Vector refFormu= ((JetUFormula) ofmlObj.getJetUFormula()).getRefFormuFld();
		
		String strFld;
		for(int i =0; i < refFormu.size(); i++)
		{
			strFld = (String) refFormu.get(i);
            // A new scope is created for each referenced name, from the same data source, query,
            // BL name and scope type.
            Scope scope = new Scope(report, universe, dataSourceName, queryName, BLName,scopeType);
            JetRptFlyFormula flyFormula = scope.getOnTheFlyFormulaByMappingName(strFld);
			if(flyFormula instanceof JetRptFlyFormula)
			{
				boolean bAgg = collectReferences(report, universe, dataSourceName, queryName, BLName,scopeType,(JetRptFlyFormula) flyFormula, refs, measures);
				isAggregate = isAggregate || bAgg;
			}
		}
		if (isAggregate && !refs.contains(ofmlObj.getBLQualifyName().toUpperCase()))
			refs.add(ofmlObj.getBLQualifyName().toUpperCase());
		return isAggregate;
	} 

    ///////////////////////////// 公用函数 /////////////////////////////
    public static Hashtable converInstanceNameToRptObject(Hashtable htInstanceName, JetObject parent)
    {
    	// Turns a table of instance names into a table of report objects found through
    	// parent.nameToObject, keeping the keys. A String value becomes one object and a Vector
    	// becomes a Vector of objects in the same order. Null input gives null.
    	Hashtable result = null;
    	if(htInstanceName != null)
        {
    		result = new Hashtable();
        	Enumeration enums = htInstanceName.keys();
        	String key = null; Object obj = null;
        	while(enums.hasMoreElements())
        	{
        		key = (String)enums.nextElement();
        		obj = htInstanceName.get(key);
        		if(obj instanceof Vector)
        		{
        			Vector vec = new Vector();
        			for(int i=0;i<((Vector)obj).size();i++)
        			{
        				vec.addElement((JetRptObject) parent.nameToObject((String)((Vector)obj).elementAt(i)));
        			}
        			
        			result.put(key, vec);
        		}
        		else
        		{
        			result.put(key, (JetRptObject) parent.nameToObject((String)obj));
        		}
        	}
        }
    	return result;
    }
}
