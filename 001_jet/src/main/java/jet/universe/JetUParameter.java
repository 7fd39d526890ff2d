/*
 * Represents one report parameter as a set of named property objects and converts it to and from a
 * ParamDesc. getParamDesc builds a fresh ParamDesc from the properties, while createParameter and
 * setParameter copy a ParamDesc back into a new or an existing instance. propertyChange keeps the
 * limit vector and the separate min/max strings in step, and refreshes edit flags when the type
 * changes. Cascading parameters form a chain through previousLevel/nextLevel names resolved in the
 * owning database; copy and rename keep those links and the import SQL consistent.
 * bindQueryToParameter builds or reuses a value-list query and caches the bound query name and
 * columns until setParameter clears it.
 */
package jet.universe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import jet.JRProductConstants;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.util.StringTools;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.log.JRLogger;
import jet.parameter.definition.BindColumn;
import jet.parameter.definition.Definition;
import jet.parameter.definition.SortByColumn;
import jet.parameter.definition.ValueListSortInfo;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.util.HashVector;
import jet.util.TempFile;

import toolkit.db.ReloadQueryException;
import toolkit.db.gui.MappingSQLType;
import toolkit.db.query.parser.ParseException;
import toolkit.db.query.parser.QueryParser;

/**
 * Listens to its own type, limit, minValue and maxValue properties. The constructors use these
 * property objects without creating them, so they rely on initFields having run first.
 */
public class JetUParameter extends JetUResourceField implements PropertyChangeListener {
   private JetString prompt;
   public JetString type;
   /**
    * Candidate values of the parameter; defaultIndex picks the default one, and -1 or an
    * out-of-range index means the last element.
    */
   private JetVector values;
   /**
    * Holds [min, max] strings mirrored by minValue and maxValue; propertyChange rewrites any other
    * shape into that two-element form.
    */
   private JetVector limit;
   private JetString maxValue;
   private JetString minValue;
   private JetString format;
   public JetString objName;
   public JetString objParamName;
   public JetString column;
   public JetVector columns;
   public JetBoolean distinct;
   /**
    * Starts at -1, which getDefaultValue treats as "use the last value".
    */
   private JetNumber defaultIndex;
   private JetNumber operation;
   /**
    * An empty string means no binding, because getBinding turns "" into null.
    */
   private JetString binding;

   private JetBoolean useCurrentDate;
   private JetBoolean useCurrentDateWhenBlank;

   private JetBoolean hideWhenSingleValue;
   private JetString dynamicTemplate;

   public JetBoolean req;
   public JetBoolean isStringNull;
   public JetBoolean isMultipleValue;
   public JetBoolean allowTypeIn;
   public JetNumber whenOutOfRange;
   public JetBoolean isAllowAll;
   public JetBoolean isAllSelected;
   public JetBoolean isCascading;
   /**
    * previousLevel and nextLevel hold resource names of the neighbouring parameters in a cascading
    * chain, and an empty string ends the chain in that direction; chainID is shared by every
    * member of one chain.
    */
   public JetString previousLevel;
   public JetString nextLevel;
   public JetString chainID;
   public JetBoolean isSetAsParameter;
   /**
    * sortType 0 means no sort info; sortByColumnsType and sortByColumns are parallel vectors, and
    * the types are stored as digit strings and parsed back in getParamDesc.
    */
   public JetNumber sortType;
   public JetVector sortByColumnsType;
   public JetVector sortByColumns;
   
   public JetString stringFormat;

   private JetString importSql;
   /**
    * Names of the parameters that importSql refers to as @"name"; rename and copyCascadingNodes
    * rewrite both together.
    */
   private JetVector referParams;
   private static JRLogger logger = JRLogger.getLogger(jet.universe.JetUParameter.class.getName());
   private JetString securityEntry;
   /**
    * Prefixes put in front of a parameter name, or "Cascading-" plus a chain ID, to form the
    * mapping names of generated built-in and file queries.
    */
   protected static final String queryNamePrefix = "\u007fUQ~";
   protected static final String fileQueryNamePrefix = "\u007fUFQ~";
   /**
    * Cache filled by bindQueryFields: while runTimeQueryName is non-null, bindQueryToParameter
    * reuses these three values instead of building a query; setParameter resets it to null.
    */
   private String runTimeQueryName;
   private String valueColumn;
   private Vector displayColumns;
   /**
    * Set on every member of a chain by linkQueryToChain to the name of the shared cascading query.
    */
   private JetString cascadParamBindQueryName;
   /**
    * When non-empty, getParamDesc defines a bind column from it, and updateEditFlags gives
    * importSql flag 0.
    */
   public JetString queryName;//use in bindColumn
   public static final String selectToken = "SELECT";
   public static final String distinctToken = "DISTINCT";

   public JetUParameter()
   {
      guiField.set("Standard_ParamField");
      // A parameter made with no arguments is of type "Integer" until changed.
      type.set("Integer");
   }

   public JetUParameter(String name, String desc, String prompt, String type, String defaultValue){
      // Passes type before prompt because the nine-argument constructor takes them in that order;
      // the default value becomes a one-element values vector, and defaultIndex -1 then makes it
      // the default.
      this(name, desc, type, prompt ,null, null, null, -1, -1 );
      Vector values = new Vector(1);
      values.addElement(defaultValue);
      this.values.set(values);
      this.limit.set(new Vector());
   }
   
   public JetUParameter(String name, String desc, String type, String prompt,  Vector limit, Vector values, String format, int operation, int defaultIndex)
   {
      super(name, desc);
      guiField.set("Standard_ParamField");

      this.prompt.set(prompt);
      this.type.set(type);
      this.values.set(values);
      // With the listener detached, a set that raises a change event cannot reach propertyChange,
      // which would otherwise replace a limit of size other than two with [minValue, maxValue].
      this.limit.removePropertyChangeListener(this);
      this.limit.set(limit);
      this.limit.addPropertyChangeListener(this);
      this.format.set(format);
      this.operation.set(operation);
      this.defaultIndex.set(defaultIndex);

      if(limit !=null)
      {
        this.limit.removePropertyChangeListener(this);
        maxValue.removePropertyChangeListener(this);
        minValue.removePropertyChangeListener(this);

        // Fills min and max from the given limit while leaving the limit itself as given: ["1"]
        // gives min "1" and max "", ["1","10"] gives "1" and "10", and an empty or longer vector
        // clears both.
        switch(limit.size())
        {
          case 1:
          {
            minValue.set((String)limit.elementAt(0));
            maxValue.set("");
            break;
          }
          case 2:
          {
            minValue.set((String)limit.elementAt(0));
            maxValue.set((String)limit.elementAt(1));
            break;
          }
          default:
          {
            minValue.set("");
            maxValue.set("");
            break;
          }
        }

        this.limit.addPropertyChangeListener(this);
        maxValue.addPropertyChangeListener(this);
        minValue.addPropertyChangeListener(this);
      }

     // The alignment and format defaults come from the SQL type mapped from the type string, read
     // back through a freshly built ParamDesc.
     setHAlignmentDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
     setVAlignmentDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
     setFormatDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
   }


   @Override
   void initFields()
   {
      // Each property object is created under the name it is stored by. Non-empty defaults set
      // here are defaultIndex -1, operation -1, allowTypeIn true, whenOutOfRange 1, isAllSelected
      // true and an empty user format.
      super.initFields();

      prompt = new JetString(this, "PromptText");
      type = new JetString(this, "Type");
      values = new JetVector(this, "Value");
      limit = new JetVector(this, "Limit");
      maxValue = new JetString(this, "MaxValue");
      minValue = new JetString(this, "MinValue");
      format = new JetString(this, "UserFormat", "");
      objName = new JetString(this, "ObjName");
      objParamName = new JetString(this, "ObjParamName");
      column = new JetString(this,"Column");
      columns = new JetVector(this,"Columns");
      distinct = new JetBoolean(this,"Distinct");
      defaultIndex = new JetNumber(this, "DefaultNo", -1);
      operation = new JetNumber(this, "Operation", -1);
      binding = new JetString(this, "Binding");
      req = new JetBoolean(this, "Required");
      isStringNull = new JetBoolean(this, "IsStringNull");
      isMultipleValue = new JetBoolean(this, "IsMultipleValue");
      allowTypeIn = new JetBoolean(this, "AllowTypeIN", true);
      whenOutOfRange = new JetNumber(this, "WhenOutOfRange",1);
      stringFormat = new JetString(this,"stringFormat");
      importSql=new JetString(this,"ImportSql");
      securityEntry =new JetString(this,"RecordLevelSecurity");
      referParams = new JetVector(this, "ReferParams");
      useCurrentDate = new JetBoolean(this, "UseCurrentDate");
      useCurrentDateWhenBlank = new JetBoolean(this, "UseCurrentDateWhenBlank");
      dynamicTemplate = new JetString(this, "DynamicTemplate");
      isCascading = new JetBoolean(this, "IsCascading");
      previousLevel = new JetString(this, "PreviousLevel");
      nextLevel = new JetString(this, "NextLevel");
      
      chainID = new JetString(this, "ChainID");
      isAllowAll = new JetBoolean(this, "IsAllowAll");
      isAllSelected = new JetBoolean(this, "IsAllSelected",true);
      isSetAsParameter = new JetBoolean(this, "IsSetAsParameter");

      hideWhenSingleValue = new JetBoolean(this, "HideParameterWhenSingleValueReturn");


      //set listeners
      type.addPropertyChangeListener(this);
      maxValue.addPropertyChangeListener(this);
      minValue.addPropertyChangeListener(this);
      limit.addPropertyChangeListener(this);

      //set permission
      values.setEditFlag(0);
      
      cascadParamBindQueryName = new JetString(this,"CascadingQueryName");
      cascadParamBindQueryName.setEditFlag(3);
      queryName = new JetString(this, "QueryName");
      sortType = new JetNumber(this, "SortType");
      sortByColumns = new JetVector(this, "SortByColumns");
      sortByColumnsType = new JetVector(this, "SortByColumnsType");
 

   }

   /**
    * Two parameters are equal when the ParamDesc objects built from their current properties are
    * equal, so ParamDesc.equals decides which properties count.
    */
   public boolean equalsTo(JetUParameter p)
   {
      return getParamDesc().equals(p.getParamDesc());
   }
    /** Creates a copy of this parameter.
     **/
    public JetUParameter createNew()
    {
      // The constructor copies the core properties; the lines after it copy the remaining
      // cascading, sort, binding and display flags one by one.
      JetUParameter p = new JetUParameter(this.getResourceName(), this.getDesc(), getType(), getPrompt(), getLimit(), getValues(), getFormat(), getOperation(), getDefaultIndex());

     p.column.set(column.get());
     p.columns.set(columns.get());
     p.distinct.set(distinct.get());
      p.req.set(req.get());
      p.importSql.set(importSql.get());
      p.securityEntry.set(securityEntry.get());
      p.referParams.set(referParams.get());
      p.useCurrentDate.set(useCurrentDate.get());
      p.useCurrentDateWhenBlank.set(useCurrentDateWhenBlank.get());
      p.dynamicTemplate.set(dynamicTemplate.get());
      p.previousLevel.set(previousLevel.get());
      p.nextLevel.set(nextLevel.get());
      p.chainID.set(chainID.get());
      p.hideWhenSingleValue.set(hideWhenSingleValue.get());
      p.isAllowAll.set(isAllowAll.get());
      p.isAllSelected.set(isAllSelected.get());
      p.isCascading.set(isCascading.get());
      p.isMultipleValue.set(isMultipleValue.get());
      p.whenOutOfRange.set(whenOutOfRange.get());
      p.allowTypeIn.set(allowTypeIn.get());
      p.maxValue.set(maxValue.get());
      p.minValue.set(minValue.get());

      p.binding.set(binding.get()) ;
      p.isStringNull.set(isStringNull.get());
      p.stringFormat.set(stringFormat.get());
      p.isSetAsParameter.set(isSetAsParameter.get());

      p.sortType.set(this.sortType.get());
      p.sortByColumns.set(this.sortByColumns.get());
      p.sortByColumnsType.set(sortByColumnsType.get());
      // The copy keeps its own default queryName when this one is empty.
      if(!queryName.get().equals(""))
        p.queryName.set(queryName.get());

      return p;
   }

   /**
    * Refreshes the values and the limit from the parameter description
    * and initializes it for the given locale.
    */
   public void checkParameter(Locale loc) throws InvalidParameterException
   {
      // Values are refreshed from the ParamDesc only when no column is bound; the limit is always
      // refreshed, and initParam runs last on that same ParamDesc.
      ParamDesc p = getParamDesc();

      if(column.get()==null)
         this.values.set(p.getValues());

      this.limit.set(p.getLimit());
      p.initParam(loc);
   }

   public String getPrompt()
   {
      return prompt.get();
   }

   public void setPrompt(String prompt)
   {
      this.prompt.set(prompt);
   }

   public String getType()
   {
      return type.get();
   }

   public String getDefaultValue()
   {
      // Example with values ["a","b","c"]: index -1 or 5 gives "c", index 1 gives "b", and an
      // empty vector gives "".
      int defaultNo = defaultIndex.get();
      Vector vv = values.get();

      if (vv.size() == 0) return "";

      if(defaultNo==-1 ||  defaultNo>=vv.size())
         return (String)vv.lastElement();
      else{
         return (String)vv.elementAt(defaultNo);
      }
   }

   public DbValue getValue()
   {
      // Builds a new ParamDesc on each call, so the value reflects the current properties.
      ParamDesc p = getParamDesc();
      return p.getValue();
   }

   @Override
   public JetUDatabase getDatabase()
   {
      // The parent is cast directly, so a parameter not placed under a JetUDatabase fails here.
      return (JetUDatabase)getParent();
   }

   public SymbolInfo getInfo()
   {
      ParamDesc p = getParamDesc();
      return p.getInfo();
   }

   @Override
   public DbColDesc getColDesc()
   {
      ParamDesc p = getParamDesc();
      // The column descriptor is cloned so that setting sqlType does not touch the descriptor held
      // by the ParamDesc; info data types 3 and 4 are mapped to DECIMAL and BIT, and every other
      // type keeps its sqlType.
      DbColDesc dbDesc = (DbColDesc)p.getColDesc().clone();
      switch(p.getInfo().getDataType())
      {
      case 3:
         dbDesc.sqlType = Types.DECIMAL;
         break;
      case 4:
         dbDesc.sqlType = Types.BIT;
         break;
      }

      addCaseSensitiveInfo(dbDesc);
      addEncodingPattern(dbDesc);
      return dbDesc;
   }

   public JetUDBTreeNode[] copy()
   {
      // A cascading parameter is copied together with its whole chain so that the copies link to
      // each other rather than to the originals.
      if(isCascading.get()){
         return copyCascadingNodes();
      }
      JetUDBTreeNode[] UDBTNodes = new JetUDBTreeNode[1];

      JetUParameter np = createNew();
      // createNew followed by copyProperties fills the copy; only the resource name is then
      // changed to a free "Copy_..." name.
      JetObject.copyProperties(np, this);
      np.setResourceName(newCopyName());
      UDBTNodes[0]=np;
      return UDBTNodes;
   }
   private String newCopyName(){
      return copyNameOf(null);
   }
   /**
    * Finds the first free mapping name in the database. For "P" it tries "Copy_of_P"; if that
    * exists, copyID is pre-incremented from 1, so the next tries are "Copy_(2)_of_P",
    * "Copy_(3)_of_P" and so on.
    */
   private String copyNameOf(String oriName){
      if(oriName == null)
         oriName = getResourceName();
      String name ="Copy_of_" + oriName;
      JetUDatabase jUDB = this.getDatabase();
      int copyID = 1;
      while(jUDB.IsMappingNameExist(name)){
         name = "Copy_(" + String.valueOf(++copyID) + ")_of_" + oriName;
      }
      return name;
   }
   private JetUDBTreeNode[] copyCascadingNodes(){
      if(!this.isCascading.get())
         return null;

      // getParamDesc builds a new object per member, so renaming and relinking these descriptors
      // below does not alter the original parameters.
      Vector copyPds = new Vector();  //created ParamDesc Vector
      Vector cascadingChain = collectCascadeChain();//collect cascading chain
      for(Iterator it=cascadingChain.iterator();it.hasNext();)
      {
         JetUParameter up = (JetUParameter)it.next();
         copyPds.add(up.getParamDesc());
      }

      //copy all nodes in the cascading chain
      int nodesNum= copyPds.size();

      JetUDBTreeNode[] UDBTNodes = new JetUDBTreeNode[nodesNum];
      int nodesID = 0;

      // The new chain ID is derived from the first member's chain ID in the same way resource copy
      // names are.
      String newChainID =copyNameOf(((ParamDesc)copyPds.elementAt(0)).getChainID());
      String thisNodeOldName=null;
      String thisNodeNewName=null;
      Vector nodeOldName = new Vector();
      Vector nodeNewName = new Vector();
      // copyPds is ordered first to last, so element i-1 is the previous level and element i+1 is
      // the next. Trace for chain A→B: at i=0 A becomes Copy_of_A and B gets previousLevel
      // Copy_of_A; at i=1 B becomes Copy_of_B and A gets nextLevel Copy_of_B. After the loop every
      // link names a copy.
      for(int i=0;i< nodesNum;i++){
         ParamDesc pd = (ParamDesc)copyPds.elementAt(i);
         thisNodeOldName = pd.name;
         thisNodeNewName = copyNameOf(pd.name);

         nodeOldName.add(thisNodeOldName);
         nodeNewName.add(thisNodeNewName);

         pd.name =thisNodeNewName;//set new name for copied pd

         String prevName = pd.getPreviousLevel();
         String nextName = pd.getNextLevel();

         //reset preLevelParam
         if(prevName!=null && !prevName.equals("")){
            ParamDesc prevPd = (ParamDesc)copyPds.elementAt(i-1);
            String prevPsqlName=prevPd.getPreviousLevel();
            prevPd.setCascadingInfo(newChainID,prevPsqlName,thisNodeNewName,prevPd.isSetAsParameter());

         }
         //reset nextLevelParam and importsql
         if(nextName!=null && !nextName.equals("")){
            ParamDesc nextPd =(ParamDesc)copyPds.elementAt(i+1);
            String nextSqlName=nextPd.getNextLevel();
            nextPd.setCascadingInfo(newChainID,thisNodeNewName,nextSqlName,nextPd.isSetAsParameter());

            // Only names already renamed at this point (positions 0..i) are in nodeOldName; each
            // matching import-param entry and the first @"old" occurrence in the next member's SQL
            // are switched to the new name, e.g. @"A" to @"Copy_of_A".
            Vector oldImpParams = nextPd.getImportParams();//name to name
            Vector newImpParams = new Vector();//oldName to newName
            int oldImpParamsSize = oldImpParams.size();
            for(int ii=0;ii<oldImpParamsSize;ii++){
               newImpParams.add((String)oldImpParams.elementAt(ii));//name to name
            }

            String oldSql = nextPd.getImportSql();
            String newSql = oldSql;
            for(int j=0 ;j<nodeOldName.size();j++ ){
               for(int k=0;k<newImpParams.size();k++){
                  String thisName = ((String)newImpParams.elementAt(k)).toString();
                  if(((String)nodeOldName.elementAt(j)).equals(thisName)){
                     newImpParams.setElementAt(nodeNewName.elementAt(j),k);
                     break;
                  }
               }
            newSql=newSql .replaceFirst("@\""+(String)nodeOldName.elementAt(j)+"\"","@\""+(String)nodeNewName.elementAt(j)+"\"");
            }
            nextPd.setImportParams(newImpParams);
            nextPd.setImportSql(newSql);
         }
      }

      // Each relinked descriptor becomes a new JetUParameter, returned in chain order.
      for(Iterator it=copyPds.iterator();it.hasNext();){
         ParamDesc pd = (ParamDesc)it.next();
         JetUParameter up = createParameter(pd);
         UDBTNodes[nodesID++]=up;
      }
      return UDBTNodes;
   }
   /**
   *@return a vector of JetUParameter(chain from first pa to last pa)
   **/
   private Vector collectCascadeChain(){
      // For chain A-B-C called on B: the backward walk collects [A] nearest first, which is
      // reversed into the result, then B is added, then the forward walk appends C, giving [A, B,
      // C]. A non-cascading parameter gives an empty vector.
      Vector returnVect = new Vector();
      if(!this.isCascading.get())
         return returnVect;
      JetUDatabase ud = this.getDatabase();

      String previousLevel = this.previousLevel.get();
      String nextLevel = this.nextLevel.get();
      Vector justLever = new Vector();
      Vector justChild = new Vector();
      while(previousLevel!=null && !"".equals(previousLevel)){
          JetUParameter uParam = (JetUParameter)ud.getResourceByName(previousLevel);
          previousLevel = uParam.previousLevel.get();
          justLever.add(uParam);
      }
      for(int i=justLever.size();i>0;i--){
       returnVect.add(justLever.elementAt(i-1));
      }
      returnVect.add(this);
      while(nextLevel!=null && !"".equals(nextLevel)){
          JetUParameter uParam = (JetUParameter)ud.getResourceByName(nextLevel);
          nextLevel = uParam.nextLevel.get();
          justChild.add(uParam);
      }
      for(Iterator it=justChild.iterator();it.hasNext();){
            JetUParameter up= (JetUParameter)it.next();
            returnVect.add(up);
        }
    return returnVect;

   }
   public boolean rename(String newName) {
      JetUDatabase ud = getDatabase();

      StringBuffer sb = new StringBuffer();
      // check if the new name is okay
      if (!getUniverse().IsMappingNameOK(newName, sb)) {
         return false;
      }
      // The neighbours' links are updated first; then every node downstream, not only the
      // immediate next one, gets the first @"oldName" in its importSql and the first matching
      // referParams entry replaced.
      if(isCascading.get()){//update importSql&ref fields
        String oldName = this.getResourceName();
        String previousNodeName = previousLevel.get();
        String nextNodeName = nextLevel.get();

        if(previousNodeName !=null&& previousNodeName.length()>0){
            JetUParameter previousNode =(JetUParameter)ud.getResourceByName(previousNodeName);
            previousNode.nextLevel.set(newName);
        }
        if(nextNodeName!=null && nextNodeName.length()>0){
            JetUParameter nextNode=(JetUParameter)ud.getResourceByName(nextNodeName);
            nextNode.previousLevel.set(newName);
        }
        while(nextNodeName!=null && nextNodeName.length()>0 ){
            JetUParameter thisNode =(JetUParameter)ud.getResourceByName(nextNodeName);
            String thisImportSql = thisNode.importSql.get();
            thisImportSql=thisImportSql.replaceFirst("@\""+oldName+"\"","@\""+newName+"\"");
            thisNode.importSql.set(thisImportSql);

            Vector thisReferParams = thisNode.referParams.get();
            for(int i=0;i<thisReferParams.size();i++){
                if(thisReferParams.elementAt(i).toString().equals(oldName)){
                    thisReferParams.setElementAt(newName,i);
                    break;
                }
            }
            thisNode.referParams.set(thisReferParams);
            nextNodeName=thisNode.nextLevel.get();
         }
      }

    // The name is set last, after the chain still resolved the neighbours by their current names.
    setResourceName(newName);
      return true;
   }
   @Override
   public String getDefinition()
   {
      // Also serves as toString, and calls getColDesc, so each call builds a ParamDesc.
      return "Prompt: " + prompt.get() + ", Type: " + type.get() + ", Limitation: " + limit.get() + ", Default value: " + values.get() + ", User Format: " + format.get() + ", Operation: " + operation.get() + ", Index: " + defaultIndex.get() + ", dbColDesc: " + getColDesc() +",WhenOutOfRange: "+whenOutOfRange.get();
   }

   @Override
   JetObject createReportField()
   {
      // The report field class is loaded by name; if it cannot be loaded or instantiated, null is
      // returned.
      try{
         return (JetObject) Class.forName("jet.report.JetRptParameterField").newInstance();
      }
      catch(InstantiationException ex)
      {
         return null;
      }
      catch(IllegalAccessException ex)
      {
         return null;
      }
      catch(ClassNotFoundException ex)
      {
         return null;
      }
   }

   @Override
   void bindResourceName(JetObject obj)
   {
      // The report field refers to this parameter through its "Parameter" property, holding the
      // resource name.
      obj.nameToProperty("Parameter").set(getResourceName());
   }
   @Override
   public String toString()
   {
      return getDefinition();
   }

   public ParamDesc getParamDesc()
   {
      // A new ParamDesc is built on every call; copyCascadingNodes relies on this when it renames
      // the returned objects.
      ParamDesc pd = new ParamDesc(name.get(), type.get(), prompt.get(), limit.get(), values.get(), format.get(), operation.get(), defaultIndex.get(), getBinding(), isMultipleValue.get());
      pd.setColumn(column.get());
      pd.setColumns(columns.get());
      pd.setDistinct(distinct.get());
      pd.setRequired(req.get());

      pd.setImportSql(importSql.get());
      pd.setSecurityEntry(securityEntry.get());
      pd.setImportParams(referParams.get());
      pd.setUseCurrentDate(this.useCurrentDate.get());
      pd.setUseCurrentDateWhenBlank(this.useCurrentDateWhenBlank.get());
      pd.setDynamicTemplate(dynamicTemplate.get());
        pd.setCascadingInfo(chainID.get(),previousLevel.get(),nextLevel.get(),isSetAsParameter.get());
        pd.setHideParameterWhenSingleValueReturn(this.hideWhenSingleValue.get());


      // The data source name is only recorded when the parameter has a parent database.
      if(getDatabase()!=null)pd.setDataSource(getDatabase().getResourceName());

      pd.isStringNull=isStringNull.get();
      pd.setIsMultipleValue(isMultipleValue.get());
      pd.setAllowTypeIn(allowTypeIn.get());
      pd.setWhenOutOfRange(whenOutOfRange.get());
      pd.setAllowAll(isAllowAll.get());
      pd.setAllSelected(isAllSelected.get());
      pd.stringFormat=stringFormat.get();
        pd.isSetAsParameter();
        pd.setIsCascading(isCascading.get());

        // For a multi-value parameter that allows "all", all-selected is forced to true,
        // overriding the isAllSelected value set just above.
        if(isMultipleValue.booleanValue()){
            if(isAllowAll.booleanValue()){
                pd.setAllSelected(true);
            }
        }
//set bindColumn info
      Definition def = pd.getDefinition();
      // A bind column is defined only for a non-empty queryName, using the column and columns
      // properties.
      if(!queryName.get().equals("")){
       def.defineBindColumn(queryName.get(),column.get(),columns.get(),0);
      }
      //define sortInfo
      if(sortType.get() == 0){
          def.clearSortInfo();
      }
      else{
        Vector sortTypeV = sortByColumnsType.get();
        Vector sortByColumnV = new Vector();//for sort columns
        for(int i =0;i<sortTypeV.size();i++){
            sortByColumnV.add(new SortByColumn(Integer.valueOf(sortTypeV.elementAt(i).toString()).intValue(),sortByColumns.get().elementAt(i).toString()));
        }
        def.defineSortInfo(sortType.get(),sortByColumnV);
      }
      return pd;
   }

   public Vector getValues()
   {
      return values.get();
   }

   public int getDefaultIndex()
   {
      return defaultIndex.get();
   }

   public int getOperation()
   {
      return operation.get();
   }

   public String getFormat()
   {
      return format.get();
   }

   public Vector getLimit()
   {
      return limit.get();
   }

   public int getWhenOutOfRange()
   {
      return whenOutOfRange.get();
   }

   public static JetUParameter createParameter(ParamDesc p)
   {
      Vector values = new Vector();
      // Values are carried over only when no column is bound; otherwise the new parameter starts
      // with an empty values vector.
      if(p.getColumn()==null)
         values = p.getValues();
      JetUParameter up = new JetUParameter(p.getName(), "",p.getType(), p.getPrompt(), p.getLimit(), values, p.getFormat(), p.getOperation(), p.getDefaultIndex());

     up.column.set(p.getColumn());
     up.columns.set(p.getColumns());
     up.distinct.set(p.isDistinct());
     up.req.set(p.isRequired());
      up.importSql.set(p.getImportSql());
      up.securityEntry.set(p.getSecurityEntry());
      up.referParams.set(p.getImportParams());
      up.createDescription();

      up.isStringNull.set(p.isStringNull);
      up.isMultipleValue.set(p.isMultipleValue());
      up.allowTypeIn.set(p.isAllowTypeIn());
      up.whenOutOfRange.set(p.getWhenOutOfRange());
      up.stringFormat.set(p.stringFormat);
      up.useCurrentDate.set(p.isUseCurrentDate());
      up.useCurrentDateWhenBlank.set(p.isUseCurrentDateWhenBlank());
      up.dynamicTemplate.set(p.getDynamicTemplate());
      up.isCascading.set(p.isCascading());
      up.previousLevel.set(p.getPreviousLevel());
      up.nextLevel.set(p.getNextLevel());
      up.chainID.set(p.getChainID());
      up.isAllowAll.set(p.isAllowAll());
      up.isAllSelected.set(p.isAllSelected());
      up.isSetAsParameter.set(p.isSetAsParameter());
      up.hideWhenSingleValue.set(p.isHideParameterWhenSingleValueReturn());

      Definition p_def = p.getDefinition();
      BindColumn bd_col = p_def.getBindColumn();
      // A bind column with a query name overrides the column and columns set from the plain
      // getters above.
      if(bd_col!=null && bd_col.getQueryName()!=null){
         up.queryName.set(bd_col.getQueryName());
         up.column.set(bd_col.getValueColumn());
         up.columns.set(bd_col.getDisplayColumns());
      }
      ValueListSortInfo uPara_sortI = p_def.getSortInfo();
      if(uPara_sortI != null){
         up.sortType.set(uPara_sortI.getSortType());
         Vector types = new Vector();
         Vector columns = new Vector();
         Vector sortByColumns = uPara_sortI.getSortByColumns();
         for(Iterator i = sortByColumns.iterator(); i.hasNext() ;){
            SortByColumn sortObj = (SortByColumn)i.next();
            // Sort types are stored as strings, the reverse of the parsing in getParamDesc.
            types.add(""+sortObj.getSortType());
            columns.add(sortObj.getSortByColumn());
         }
         up.sortByColumnsType.set(types);
         up.sortByColumns.set(columns);
      }
      // Edit flags depend on type, column, isCascading and queryName, so they are refreshed after
      // all of those are set.
      up.updateEditFlags();
      return up;
   }

   public void setParameter(ParamDesc p)
   {
      // Unlike the constructor, this path calls limit.size() without a null check, so p.getLimit()
      // must be non-null.
      Vector limit = p.getLimit();
      // Listeners stay detached while limit, min and max are set so that propertyChange cannot
      // rewrite the limit from half-updated values.
      this.limit.removePropertyChangeListener(this);
      maxValue.removePropertyChangeListener(this);
      minValue.removePropertyChangeListener(this);

      prompt.set(p.getPrompt());
      type.set(p.getType());

      // A bound column means the values come from a query, so the stored list is emptied.
      if(p.getColumn()==null)
         values.set(p.getValues());
      else
         values.set(new Vector());

      this.limit.set(limit);

      switch(limit.size())
      {
         case 1:
         {
            minValue.set((String)limit.elementAt(0));
            maxValue.set("");
            break;
         }
         case 2:
         {
            minValue.set((String)limit.elementAt(0));
            maxValue.set((String)limit.elementAt(1));
            break;
         }
         default:
         {
            minValue.set("");
            maxValue.set("");
            break;
         }
      }

      this.limit.addPropertyChangeListener(this);
      maxValue.addPropertyChangeListener(this);
      minValue.addPropertyChangeListener(this);

      format.set(p.getFormat());
      operation.set(p.getOperation());
      defaultIndex.set(p.getDefaultIndex());

      this.column.set(p.getColumn());
      this.columns.set(p.getColumns());
      this.distinct.set(p.isDistinct());
      this.req.set(p.isRequired());
      importSql.set(p.getImportSql());
      securityEntry.set(p.getSecurityEntry());
      referParams.set(p.getImportParams());
      this.isStringNull.set(p.isStringNull);
      this.isMultipleValue.set(p.isMultipleValue());
      this.allowTypeIn.set(p.isAllowTypeIn());
      this.whenOutOfRange.set(p.getWhenOutOfRange());
      this.stringFormat.set(p.stringFormat);
      this.useCurrentDate.set(p.isUseCurrentDate());
      this.useCurrentDateWhenBlank.set(p.isUseCurrentDateWhenBlank());
      this.dynamicTemplate.set(p.getDynamicTemplate());
      this.isCascading.set(p.isCascading());
      this.previousLevel.set(p.getPreviousLevel());
      this.nextLevel.set(p.getNextLevel());
      this.chainID.set(p.getChainID());
      this.isAllowAll.set(p.isAllowAll());
      this.isAllSelected.set(p.isAllSelected());
      this.isSetAsParameter.set(p.isSetAsParameter());
      this.hideWhenSingleValue.set(p.isHideParameterWhenSingleValueReturn());

   //set dataType for Format
      setFormatDefault(MappingSQLType.mapSQLTypeToInt(p.getType()));
      createDescription();
      // Clearing the cached query name makes the next bindQueryToParameter build a fresh query for
      // the new settings.
      this.runTimeQueryName = null;
      //set bind column field
      Definition p_def = p.getDefinition();
      BindColumn bd_col = p_def.getBindColumn();
      if(bd_col!=null && bd_col.getQueryName()!=null){
         this.queryName.set(bd_col.getQueryName());
         this.column.set(bd_col.getValueColumn());
         this.columns.set(bd_col.getDisplayColumns());
      }
      else{
         this.queryName.set("");
      }
      // When the ParamDesc has no sort info, the sort properties keep their current values.
      ValueListSortInfo uPara_sortI = p_def.getSortInfo();
      if(uPara_sortI != null){
         this.sortType.set(uPara_sortI.getSortType());
         Vector types = new Vector();
         Vector columns = new Vector();
         Vector sortByColumns = uPara_sortI.getSortByColumns();
         for(Iterator i = sortByColumns.iterator(); i.hasNext() ;){
            SortByColumn sortObj = (SortByColumn)i.next();
            types.add(""+sortObj.getSortType());
            columns.add(sortObj.getSortByColumn());
         }
         this.sortByColumnsType.set(types);
         this.sortByColumns.set(columns);
      }
      updateEditFlags();
   }

   public void setDefaultValue(String defValue)
   {
      Vector vt = values.get();
      // Example with values ["a","b"]: "b" sets defaultIndex to 1, while "c" is appended and the
      // index is left alone, so with index -1 getDefaultValue then returns "c".
      int index = vt.indexOf(defValue);

      if (index > -1)
      {
         defaultIndex.set(index);
      }
      else
      {
         this.values.add(defValue);
      }
   }

   public void setBinding(String binding)
   {
      this.binding.set(binding);
   }

   public String getBinding()
   {
      String s = binding.get();
      // Maps the stored empty string to null so callers such as getParamDesc see "no binding".
      return s.equals("") ? null : s;
   }

   @Override
   public String getInstancePrefix() { return "Parameter"; }

   @Override
   public void propertyChange(PropertyChangeEvent e)
   {
      Object obj = e.getSource();
      // A change to min or max rebuilds the limit as [min, max] with the limit listener detached,
      // so this handler is not re-entered for the limit.
      if (obj==maxValue || obj==minValue)
      {
         Vector newLim = new Vector();
         newLim.addElement(minValue.get());
         newLim.addElement(maxValue.get());
         limit.removePropertyChangeListener(this);
         limit.set(newLim);
         limit.addPropertyChangeListener(this);
      }
      else if (obj==limit)
      {
         Vector lim = limit.get();
         // A two-element limit is copied into min and max with their listeners detached; any other
         // shape, e.g. ["5"], is replaced by the current [min, max].
         if (lim.size()==2)
         {
            minValue.removePropertyChangeListener(this);
            minValue.set((String)lim.elementAt(0));
            maxValue.removePropertyChangeListener(this);
            maxValue.set((String)lim.elementAt(1));
            minValue.addPropertyChangeListener(this);
            maxValue.addPropertyChangeListener(this);
         }
         else
         {
            Vector newLim = new Vector();
            newLim.addElement(minValue.get());
            newLim.addElement(maxValue.get());
            limit.removePropertyChangeListener(this);
            limit.set(newLim);
            limit.addPropertyChangeListener(this);
         }
      }else if (obj==type){
         // The type decides whether min and max are editable, so the flags are recomputed.
         this.updateEditFlags();
      }
   }

   void updateEditFlags(){
      String typeStr = type.get();
      // Boolean types and bound String types lock min and max at flag 0; every other case gives
      // them flag 2.
      if(typeStr.equalsIgnoreCase("Boolean")){
         this.maxValue.setEditFlag(0);
         this.minValue.setEditFlag(0);
      }
      else if(typeStr.equalsIgnoreCase("String") && column.get()!=""){
      	this.maxValue.setEditFlag(0);
         this.minValue.setEditFlag(0);
      }
      else
      {
         this.maxValue.setEditFlag(2);
         this.minValue.setEditFlag(2);
      }

      // The queryName test runs last, so a non-empty queryName overrides the cascading-based flag
      // of importSql.
      if(isCascading.get())
          importSql.setEditFlag(3);
      else
          importSql.setEditFlag(2);
      if(!queryName.get().equals(""))
         importSql.setEditFlag(0);
   }

   @Override
   public boolean isSimilar(JetUResourceEntity entity) {
      JetUParameter param = (JetUParameter)entity;
      boolean isSimilar = super.isSimilar(entity);
      // Besides the superclass test, the types must match; the columns are compared ignoring case
      // only when both are non-null, so a null column on either side does not affect the result.
      isSimilar = isSimilar && type.equal(param.type);
      if(isSimilar){
         String thisColumn = column.get();
         String thatColumn = param.column.get();
         if(thisColumn!=null && thatColumn!=null)
            isSimilar = thisColumn.equalsIgnoreCase(thatColumn);
      }
      return isSimilar;
   }

   @Override
   public boolean isSimilarExceptName(JetUResourceEntity entity) {
      JetUParameter param = (JetUParameter)entity;
      // The same rule as isSimilar, built on the superclass test that ignores the name.
      boolean isSimilar = super.isSimilarExceptName(entity);
      isSimilar = isSimilar && type.equal(param.type);
      if(isSimilar){
         String thisColumn = column.get();
         String thatColumn = param.column.get();
         if(thisColumn!=null && thatColumn!=null)
         isSimilar = thisColumn.equalsIgnoreCase(thatColumn);
      }
      return isSimilar;
   }

    public boolean isReferPara(){
        Vector referParams = this.referParams.get();
            if(referParams!=null&&referParams.size()>0){
               return true;
            }
        return false;
    }
    /**
     * Fills referParamsTB recursively with every parameter reachable through referParams, keyed by
     * referenced name. A name is looked up by database and universe when dbName is given,
     * otherwise by universe only, and then falls back to any parameter of that name in the
     * universe; names that resolve to nothing or to a non-parameter are skipped.
     */
    public void getAllReferP(JetUUniverse universe,String dbName,String univName,Hashtable referParamsTB){
        Vector referParams = this.referParams.get();
        int rpSize = referParams.size();

        String refParamName = null;
        for(int i=0;i<rpSize;i++){
            refParamName =(String) referParams.elementAt(i);
            JetUResourceEntity refParam = null;
            if (dbName!=null) {
                 refParam = universe.getResourceByName(dbName,univName, refParamName);
            }else{
                 refParam = universe.getResourceByName(univName, refParamName);
            }

            if(refParam==null){//fall back to any parameter of this name in the universe
                JetUResourceEntity refParamOfUniv = universe.getAnyResourceByName(refParamName);
                if(refParamOfUniv!=null && refParamOfUniv instanceof JetUParameter){
                    refParam = refParamOfUniv;
                }
            }

            if (refParam!=null&&refParam instanceof JetUParameter) {
                JetUParameter param_copy = (JetUParameter)refParam;
                referParamsTB.put(refParamName,refParam);
                if(param_copy.isReferPara()){
                    param_copy.getAllReferP(universe,dbName,univName,referParamsTB);
                }
            }
       }
   }

   /**
       * Creates the built-in query bound to the cascading chain of uParam.
       **/
   public JetUParamBuildInUQuery createCascadParamRefedQuery(JetUParameter uParam){
       // Returns null when uParam is not cascading and also when a query of the chain's name
       // already exists, so null does not mean failure.
       JetUParamBuildInUQuery cascadQuery = null;
       if(uParam!=null && uParam.isCascading.get()){
       // get a mapping name for this query
       String cascading = JetUParameter.queryNamePrefix+"Cascading-"+uParam.chainID.get();

       if (getDatabase().GetQueryByResourceName(cascading) == null)
       {
         Vector allfields = new Vector();
         collectCascadingColumns(uParam,allfields);
         String mappingName = cascading;
         RptPsqlQuery query = new RptPsqlQuery();
         query.setUniverse(getUniverse(), getDatabase().getResourceName());
         query.setUConnection(getDatabase().getConnection());
         query.setMappingName(mappingName);

         int fieldSize = allfields.size();

         for (int i=0;i<fieldSize;i++){
            // The chain's columns come first, then the sort columns; the built query is not added
            // to the database here, and linkQueryToChain only records its name on the chain
            // members.
            String field_name = allfields.get(i).toString();
            query.addUFieldByName(field_name);
         }
         Vector sortByColumns = uParam.sortByColumns.get();
         if(sortByColumns != null){
            for(int i=0;i<sortByColumns.size();i++ ){
               query.addUFieldByName(sortByColumns.get(i).toString());
            }
         }
         cascadQuery = new JetUParamBuildInUQuery(mappingName, query);
         linkQueryToChain(cascadQuery,uParam);
       }
       }
       return cascadQuery;
   }
   //adds the column names of the whole cascading chain to resultV
   private void collectCascadingColumns(JetUParameter uParam,Vector resultV){
          if(uParam!=null && uParam.isCascading.get()){
          JetUParameter cascadingParam = uParam;

          Vector preV = new Vector();
          // Walks to the last node of the chain before collecting, so that node's value column
          // leads the field list.
          String nextNodeName = uParam.nextLevel.get();
          while(nextNodeName != ""){
              cascadingParam = this.getDatabase().getParameterByResourceName(nextNodeName);
              nextNodeName = cascadingParam.nextLevel.get();
          }
          if(cascadingParam == null){
              cascadingParam = uParam;
          }
          // Example for chain A-B with A.column "a", A.columns ["a1"], B.column "b", B.columns
          // ["b1"]: preV becomes ["b", ["b1"], ["a1"], "a"], which the loop below flattens to [b,
          // b1, a1, a].
          preV.add(cascadingParam.column.get());
          preV.add(cascadingParam.columns.get());

          String prevNodeName = cascadingParam.previousLevel.get();
          while(prevNodeName!=""){
              JetUParameter preNode = this.getDatabase().getParameterByResourceName(prevNodeName);
              if(preNode==null){
                  break;
              }
              preV.add(preNode.columns.get());
              preV.add(preNode.column.get());
              prevNodeName=preNode.previousLevel.get();
          }
          int preVSize = preV.size();
          for( int i=0;i<preVSize;i++){
              if(preV.get(i) instanceof Vector){
                  Vector theV = (Vector)preV.get(i);
                  int vSize = theV.size();
                  for(int j=0;j<vSize;j++){
                      Object field = theV.get(j);
                      resultV.add(field);
                  }
              }else{
                  resultV.add(preV.get(i));
              }
           }
      }
   }

   private void linkQueryToChain(JetUParamBuildInUQuery cascadQuery,JetUParameter uParam){
       if(cascadQuery != null && uParam!=null){
       JetUDatabase database = uParam.getDatabase();
       Vector parameters = database.getParameters();
           for(int i=0; i<parameters.size(); i++){
               JetUParameter p = (JetUParameter)parameters.get(i);
               // Every parameter in the database sharing uParam's chain ID, uParam included,
               // records the query name.
               if(uParam.chainID.equal(p.chainID)){
                        p.setCascadParamBindQueryName(cascadQuery.getResourceName());
                    }
          }
      }
   }
    public String getCascadParamBindQueryName(){
        return this.cascadParamBindQueryName.get();
    }
    private void setCascadParamBindQueryName(String queryName){
        this.cascadParamBindQueryName.set(queryName);
    }

   public String getSecurityEntry(){
      return this.securityEntry.get();
   }
   public String getRunTimeRefedQueryName(){
     return this.runTimeQueryName;
   }
   public void setRunTimeRefedQueryName(String qName){
     this.runTimeQueryName = qName;
   }
   /**
    * Binds the value list query of the parameter when it has a column.
    */
   public void bindQueryToParameter(ParamDesc pd, Connection con){

      // Without a bound column there is no value list to query.
      if(pd.getColumn()==null || pd.getColumn() == "")
         return;
      // Preference order when no query is cached: an existing file query and then an existing
      // built-in query (server product only), then a query parsed from the import SQL, then a file
      // query from that SQL, and finally a query over the bound column.
      if(this.runTimeQueryName == null){//runtime referenced query hasn't been created yet
            JetUQueriable query = null;
            if (ReportEnv.productid == JRProductConstants.PRODUCTIDFORSERVER) {
                String filequery_name = JetUParameter.fileQueryNamePrefix + pd.getName();
                query = getDatabase().getQueriableByResourceName(filequery_name);
                if (query == null) {
                    String query_name = JetUParameter.queryNamePrefix + pd.getName();
                    query = getDatabase().getQueriableByResourceName(query_name);
                }
            }
            if( pd.getImportSql()!=null && pd.getImportSql()!="")
            {
                if(query==null){
                    query = createSqlQuery(pd);
                }
               if(query==null)query=createFileQuery(pd,con);
            }
            if(query==null){
              query=createColumnQuery(pd);
            }
            if(query!=null){
                bindQueryFields(query,pd);
            }
        }else{
            Definition def = pd.getDefinition();
            // Reuses the cached query and columns from the last bindQueryFields call instead of
            // building another query.
            def.defineBindColumn(this.runTimeQueryName,this.valueColumn,this.displayColumns);
     }
   }
   private JetUParamBuildInUQuery createColumnQuery(ParamDesc pd){
      JetUParamBuildInUQuery query = null;
      if(pd.getColumn().equals(null) || pd.getColumn().equals(""))
         return query;

      String columnName = pd.getColumn();
      String mappingName = JetUParameter.queryNamePrefix + pd.getName();

      // A built-in query left over under the same mapping name is removed before the new one is
      // added.
      JetUParamBuildInUQuery userDefQuery = (JetUParamBuildInUQuery)getDatabase().getQueriableByResourceName(mappingName);
      if(userDefQuery!=null){
         getDatabase().removeQuery(userDefQuery);
      }
      RptPsqlQuery dqtQuery = new RptPsqlQuery();
      dqtQuery.setUniverse(getUniverse(), getDatabase().getResourceName());
      dqtQuery.setUConnection(getDatabase().getConnection());
      dqtQuery.setMappingName(mappingName);
      // Field order matters: bindQueryFields takes the first field as the value column, then
      // display columns, and drops sort-only fields from the end.
      dqtQuery.addUFieldByName(columnName);
      dqtQuery.setDistinct(pd.isDistinct());
      Hashtable fieldNames = new Hashtable();
      Vector columns= pd.getColumns();
      for (int i = 0; i < columns.size(); i++)
      {
         dqtQuery.addUFieldByName(columns.get(i).toString());
         fieldNames.put(columns.get(i).toString(), columns.get(i).toString());
      }
      Definition def = pd.getDefinition();
      ValueListSortInfo sortInfo = def.getSortInfo();
      if( sortInfo != null){
         Vector sortByColumn = sortInfo.getSortByColumns();
         if(sortByColumn != null ){
            for(int i=0;i<sortByColumn.size();i++ ){
               // The fieldNames table stops a sort column that is already a display column from
               // being added twice.
               if(fieldNames.get(sortByColumn.get(i).toString()) == null){
                  dqtQuery.addUFieldByName(sortByColumn.get(i).toString());
                  fieldNames.put(sortByColumn.get(i).toString(), sortByColumn.get(i).toString());
               }
            }
         }
      }
      query = new JetUParamBuildInUQuery(mappingName,dqtQuery);
      getDatabase().addQuery(query);
      return query;
   }
   /*
  * @return the sql with the sort columns that are not in its select list appended to the select list.
  */

   private String applySortToSql(ParamDesc pd,String oldSql){
      Definition def = pd.getDefinition();
      ValueListSortInfo sortInfo = def.getSortInfo();
      // Only sort type 3 with sort columns can change the SQL; every other case returns the input
      // unchanged.
      if(oldSql == null || sortInfo==null || 3 != sortInfo.getSortType() || sortInfo.getSortByColumns()==null){
         return oldSql;
      }

      Vector notIncludeColumns = sortColumnsNotInSelection(pd);
      if(notIncludeColumns.size() == 0){
         return oldSql;
      }
      String mappingName = JetUParameter.queryNamePrefix + "Cascading-order";
      RptPsqlQuery query = new RptPsqlQuery();
      query.setUniverse(getUniverse(), getDatabase().getResourceName());
      query.setUConnection(getDatabase().getConnection());
      query.setMappingName(mappingName);

      int fieldSize = notIncludeColumns.size();

      for (int i=0;i<fieldSize;i++){
         String field_name = notIncludeColumns.get(i).toString();
         query.addUFieldByName(field_name);
      }
     //get select ...
      StringBuffer newSql = new StringBuffer();
      // The temporary query's SQL, with every "SELECT" removed case-insensitively and cut at the
      // first "FROM", yields just the select list of the missing sort columns.
      String newSql_SELECT = StringTools.replaceAllIngnoreCase(query.getSQL(),"SELECT","");
      int indexOfFrom = newSql_SELECT.indexOf("FROM");
      if(indexOfFrom!=-1){
         newSql_SELECT = newSql_SELECT.substring(0,indexOfFrom);
      }
      // The old SQL is cut at the first "FROM", matched case-insensitively. For example,
      // "SELECT a FROM t" with missing column b becomes "SELECT a, b FROM t".
      int indexFrom = oldSql.toUpperCase(Locale.ENGLISH).indexOf("FROM");
      // indexFrom-1 drops the character just before FROM, normally the space, so the missing
      // columns join the select list after a comma.
      newSql.append(oldSql.substring(0,indexFrom-1));
      newSql.append(","+newSql_SELECT);
      newSql.append(oldSql.substring(indexFrom));
      return newSql.toString();
   }

   /*
   * @return the sort columns that are not in the select list of pd.
   */
   private Vector sortColumnsNotInSelection(ParamDesc pd){
      Vector result = new Vector();
      if(pd==null){
         return result;
      }
      Definition def = pd.getDefinition();
      ValueListSortInfo sortInfo = def.getSortInfo();
      // Only sort type 3 is handled; any other type reports no missing columns.
      if(sortInfo==null || sortInfo.getSortType() != 3 ){
         return result;
      }
      Vector sortByColumns = sortInfo.getSortByColumns();
      def.getBindColumn();
      Vector selectColumns = pd.getColumns();
      if(selectColumns==null){
         selectColumns = new Vector();
      }
      if( pd.getColumn()!=null )
         selectColumns.add(pd.getColumn());

      // Membership is an exact string match. Example: columns ["b"] and column "a" with sort
      // columns a and c gives ["c"].
      Iterator it = sortByColumns.iterator();
      while(it.hasNext()){
         SortByColumn obj = (SortByColumn)it.next();
         if(selectColumns.contains(obj.getSortByColumn()))
            continue;
         result.add(obj.getSortByColumn());
      }
      return result;

   }
   private JetUParamBuildInUQuery createSqlQuery(ParamDesc pd){
      JetUParamBuildInUQuery query = null;
      if(pd.getImportSql().equals(null) || pd.getImportSql().equals(""))
         return query;
      String sql = pd.getImportSql();
         String selectStr = "SELECT";
         String distinctToken = "DISTINCT";
         // DISTINCT is inserted after the first SELECT only when the statement does not already
         // start with SELECT DISTINCT.
         if(pd.isDistinct()){
            if(!startsWithDistinct(sql))
            sql = StringTools.replaceIngnoreCase(sql,selectStr,selectStr+" "+distinctToken,0);
         }
         sql = applySortToSql(pd,sql);
      String mappingName = JetUParameter.queryNamePrefix + pd.getName();

      // The old query under this name is removed before parsing, so a parse failure below leaves
      // no query of this name and returns null, letting the caller fall back to a file query.
      JetUParamBuildInUQuery userDefQuery = (JetUParamBuildInUQuery)getDatabase().getQueriableByResourceName(mappingName);
      if (userDefQuery != null)
      {
         getDatabase().removeQuery(userDefQuery);
      }
      RptPsqlQuery dqtQuery = new RptPsqlQuery(mappingName);
      dqtQuery.setUniverse(getUniverse(), getDatabase().getResourceName());
      dqtQuery.setUConnection(getDatabase().getConnection());
      try
      {
         dqtQuery.reloadFromQueryTree(QueryParser.parse(sql));
      }
      catch(ParseException ex)
      {
         if (logger.isDebugEnabled())
            logger.debug("Parse sqlstatement error when create query with sql statement of parameter: \n SQL Statement : " + sql);
         return null;
      }
      catch (ReloadQueryException e)
      {
         if (logger.isDebugEnabled())
            logger.error("ReloadQuery error when create query with sql statement of parameter: \n SQL Statement : " + sql);
         return null;
      }
      catch (Throwable e)
      {
         if (logger.isDebugEnabled())
            logger.error("Other error when create query with sql statement of parameter: \n SQL Statement : " + sql);
         return null;
      }

      query = new JetUParamBuildInUQuery(mappingName,dqtQuery);
      query.add(dqtQuery.createJetObject());
      getDatabase().addQuery(query);
      return query;
   }
//returns true if the sql statement starts with SELECT DISTINCT
   private static boolean startsWithDistinct(String sqlStatement){
      // A space is appended after the text following SELECT so that charAt is valid even when the
      // statement ends with DISTINCT. Examples: "select distinct a" gives true, "SELECT
      // DISTINCTROW a" gives false because the next character is a letter.
      String sqlStatement1 = sqlStatement.trim().toUpperCase();
      String token1 = "SELECT";
      String token2 = "DISTINCT";
      if(sqlStatement1.startsWith(token1)){
         String nextSql = sqlStatement1.substring(token1.length()).trim()+" ";
         if(nextSql.startsWith(token2) && !Character.isLetterOrDigit(nextSql.charAt(token2.length()))
            && nextSql.charAt(token2.length())!='_'){
            return true;
         }
         else{
            return false;
         }
      }
      else{
         return false;
      }
   }

   private JetUParamBuildInFileQuery createFileQuery(ParamDesc pd, Connection refDBConn){
      JetUParamBuildInFileQuery query =null;
      if( pd.getImportSql().equals(null) || pd.getImportSql().equals(""))
         return query;
      String mappingName = this.fileQueryNamePrefix  + pd.getName();
      String sql = pd.getImportSql();
      boolean distinct = pd.isDistinct();
      // The check for an existing DISTINCT is case-sensitive, and when it is absent every SELECT,
      // subqueries included, becomes "SELECT DISTINCT".
      int distIndex = sql.indexOf("DISTINCT");
      if(distinct && distIndex ==-1)
         sql = StringTools.replaceAllIngnoreCase(sql,"SELECT","SELECT DISTINCT");

      //check exists query
      Connection con = refDBConn;
      JetUDatabase database = getDatabase();
      JetUJDBCConnection jdbcConnection = (JetUJDBCConnection)database.getConnection();
      // A file query already registered under the same mapping name is removed before the new one
      // is created.
      JetUParamBuildInFileQuery uQ = (JetUParamBuildInFileQuery)jdbcConnection.GetFileQueryByResourceName(mappingName);
      if(uQ!=null){
         jdbcConnection.removeFileQuery(uQ);
      }
      TempFile sqlFile = new TempFile(getUniverse().getFilePath(), "SQLFile");
      File tempFile = sqlFile.createTempFile();
      // The SQL is written to a temporary file under the universe's file path with the platform
      // default charset, because the file query is created from a file path.
      byte[] sqlB = sql.getBytes();
      FileOutputStream fos = null;
      try {
         fos = new FileOutputStream(tempFile);
      }
      catch (FileNotFoundException ex) {
         if (logger.isDebugEnabled())
         {
            logger.debug("File " +tempFile.getPath()+" not found.");
         }
         tempFile.delete();
         return null;
      }
      try {
         fos.write(sqlB);
      }
      catch (IOException ex1) {
         if (logger.isDebugEnabled())
         {
            logger.debug("");
         }
         try {
            fos.close();
         }
         catch (IOException ex2) {
         }
         tempFile.delete();
         return null;
      }

      try
      {
         //get qualifier
         Vector vt = jdbcConnection.getTableViews(15);
         // The qualifier comes from the first table view returned by the connection.
         JetUTableView tv =(JetUTableView)vt.get(0);
         String qualifier = tv.getQualifier();
         // create the file query for the file
         FileQuery fileQuery = FileQuery.createFilQuery(tempFile.getPath(),
            getUniverse(), database.getResourceName(), qualifier, con);
         query = new JetUParamBuildInFileQuery(mappingName, "",fileQuery);
         JetObject jb = fileQuery.createJetObject();
         fileQuery.putToJetObject(jb);
         query.add(jb);
         jdbcConnection.addFileQuery(query);
      }
      catch (BadFileQueryException e1) {
         if (logger.isDebugEnabled())
         {
            logger.debug("Bad fileQuery!");
         }
         return null;
      }finally{
         //close file
         try{
            fos.close();
            tempFile.delete();
         }catch (IOException ex3) {
         if (logger.isDebugEnabled())
         {
            logger.debug("OutStream close error. ");
         }
        }
      }
      return query;
   }

   private void bindQueryFields(JetUQueriable query,ParamDesc pd){
      String qName = query.getResourceName();
      Vector qFields = query.getFields();
      String valueColumn = null;
      Vector displayColumns = new Vector();
      Definition def = pd.getDefinition();
      def.getSortInfo();
      // Fields appended only for sorting sit at the end of the query, so they are left out of the
      // binding. Example: fields [a, b, c] with one sort-only column gives value column a and
      // display [b]. With no fields beyond those, the value column stays null and the display list
      // stays empty.
      int num_del = sortColumnsNotInSelection(pd).size();
      if(qFields.size()-num_del>0){
         valueColumn = ((JetUResourceEntity)qFields.get(0)).getResourceName();
         for(int i=1;i<qFields.size()-num_del;i++){
            displayColumns.add( ((JetUResourceEntity)qFields.get(i)).getResourceName());
         }
      }
      def.defineBindColumn(qName,valueColumn,displayColumns);
      // Caching the names lets later bindQueryToParameter calls rebind without building another
      // query.
      this.runTimeQueryName = qName;
      this.valueColumn = valueColumn;
      this.displayColumns =displayColumns;
   }

   /**
    * Maps each property name to an index numbered 0 to 59; getIndecialMap hands out this shared
    * static map.
    */
   private final static HashMap indexByProperty = new HashMap(59);
   private final static HashVector propertyGroups;
   static{
      indexByProperty.put("padding-right",new Integer(0));
      indexByProperty.put("IsStringNull",new Integer(1));
      indexByProperty.put("DefaultNo",new Integer(2));
      indexByProperty.put("RightLine",new Integer(3));
      indexByProperty.put("HorizontalAlignment",new Integer(4));
      indexByProperty.put("Value",new Integer(5));
      indexByProperty.put("PatternStyle",new Integer(6));
      indexByProperty.put("Format",new Integer(7));
      indexByProperty.put("ObjName",new Integer(8));
      indexByProperty.put("Column",new Integer(9));

      indexByProperty.put("MaxValue",new Integer(10));
      indexByProperty.put("Bold",new Integer(11));
      indexByProperty.put("AutoFit",new Integer(12));
      indexByProperty.put("Width",new Integer(13));
      indexByProperty.put("UserFormat",new Integer(14));
      indexByProperty.put("DynamicTemplate",new Integer(15));
      indexByProperty.put("ReferParams",new Integer(16));
      indexByProperty.put("GUIField",new Integer(17));
      indexByProperty.put("Height",new Integer(18));
      indexByProperty.put("UseCurrentDateWhenBlank",new Integer(19));

      indexByProperty.put("stringFormat",new Integer(20));
      indexByProperty.put("Operation",new Integer(21));
      indexByProperty.put("padding-bottom",new Integer(22));
      indexByProperty.put("ImportSql",new Integer(23));
      indexByProperty.put("Name",new Integer(24));
      indexByProperty.put("ShadowColor",new Integer(25));
      indexByProperty.put("Columns",new Integer(26));
      indexByProperty.put("BottomLine",new Integer(27));
      indexByProperty.put("padding-top",new Integer(28));
      indexByProperty.put("Description",new Integer(29));

      indexByProperty.put("Binding",new Integer(30));
      indexByProperty.put("Required",new Integer(31));
      indexByProperty.put("BorderWidth",new Integer(32));
      indexByProperty.put("Background",new Integer(33));
      indexByProperty.put("DisplayWidth",new Integer(34));
      indexByProperty.put("VerticalAlignment",new Integer(35));
      indexByProperty.put("PatternColor",new Integer(36));
      indexByProperty.put("TopLine",new Integer(37));
      indexByProperty.put("ObjParamName",new Integer(38));
      indexByProperty.put("MinValue",new Integer(39));

      indexByProperty.put("Limit",new Integer(40));
      indexByProperty.put("FontSize",new Integer(41));
      indexByProperty.put("Underline",new Integer(42));
      indexByProperty.put("LeftLine",new Integer(43));
      indexByProperty.put("Type",new Integer(44));
      indexByProperty.put("FontFace",new Integer(45));
      indexByProperty.put("Alignment",new Integer(46));
      indexByProperty.put("padding-left",new Integer(47));
      indexByProperty.put("WordWrap",new Integer(48));
      indexByProperty.put("Italic",new Integer(49));
      indexByProperty.put("UseCurrentDate",new Integer(50));

      indexByProperty.put("StrikeOut",new Integer(51));
      indexByProperty.put("BorderColor",new Integer(52));
      indexByProperty.put("PromptText",new Integer(53));
      indexByProperty.put("Foreground",new Integer(54));
      indexByProperty.put("Distinct",new Integer(55));
      indexByProperty.put("Shadow",new Integer(56));
      indexByProperty.put("RecordLevelSecurity",new Integer(57));
      indexByProperty.put("HideParameterWhenSingleValueReturn",new Integer(58));
      indexByProperty.put("AllowUseExpression",new Integer(59));

      // Groups property names under seven group names; some indexed properties, such as Limit,
      // ReferParams and AllowUseExpression, belong to no group.
      propertyGroups = new HashVector(7);
      String groupName ;
      Vector propGroop=null;

      groupName ="General";
      propGroop = new Vector(26);
      propGroop.add("Name");
      propGroop.add("Description");
      propGroop.add("GUIField");
      propGroop.add("DisplayWidth");
      propGroop.add("Columns");

      propGroop.add("Column");
      propGroop.add("PromptText");
      propGroop.add("Type");
      propGroop.add("Value");
      propGroop.add("MinValue");

      propGroop.add("MaxValue");
      propGroop.add("UserFormat");
      propGroop.add("ObjName");
      propGroop.add("ObjParamName");
      propGroop.add("Required");

      propGroop.add("Operation");
      propGroop.add("DefaultNo");
      propGroop.add("Binding");
      propGroop.add("Distinct");
      propGroop.add("ImportSql");

      propGroop.add("IsStringNull");
      propGroop.add("stringFormat");
      propGroop.add("UseCurrentDate");
      propGroop.add("UseCurrentDateWhenBlank");

      propGroop.add("RecordLevelSecurity");

      propGroop.add("HideParameterWhenSingleValueReturn");

      propertyGroups.put(groupName,propGroop);

       groupName ="TextFormat";
       propGroop = new Vector(11);
       propGroop.add("FontFace");
       propGroop.add("FontSize");
       propGroop.add("Bold");
       propGroop.add("Italic");
       propGroop.add("StrikeOut");

       propGroop.add("Underline");
       propGroop.add("Format");
       propGroop.add("AutoFit");
       propGroop.add("WordWrap");

       propGroop.add("VerticalAlignment");
       propGroop.add("HorizontalAlignment");

      propertyGroups.put(groupName,propGroop);

       groupName ="Padding";
       propGroop = new Vector(4);
       propGroop.add("padding-top");
       propGroop.add("padding-bottom");
       propGroop.add("padding-left");
       propGroop.add("padding-right");

      propertyGroups.put(groupName,propGroop);

       groupName ="Geometry";
       propGroop = new Vector(2);
       propGroop.add("Width");
       propGroop.add("Height");

      propertyGroups.put(groupName,propGroop);

       groupName ="Color";
       propGroop = new Vector(2);
       propGroop.add("Background");
       propGroop.add("Foreground");

      propertyGroups.put(groupName,propGroop);

       groupName ="Border";
       propGroop = new Vector(8);
       propGroop.add("BorderWidth");
       propGroop.add("TopLine");
       propGroop.add("BottomLine");
       propGroop.add("LeftLine");

       propGroop.add("RightLine");
       propGroop.add("Shadow");
       propGroop.add("BorderColor");
       propGroop.add("ShadowColor");

      propertyGroups.put(groupName,propGroop);

       groupName ="Pattern";
       propGroop = new Vector(2);
       propGroop.add("PatternColor");
       propGroop.add("PatternStyle");

      propertyGroups.put(groupName,propGroop);
   }

   @Override
   public HashMap getIndecialMap(){
      return indexByProperty;
   }

   @Override
   public HashVector getPropGrpsDesc(){
      return propertyGroups;
   }

   @Override
   public void afterInit(){
      super.afterInit();
      JetObject objParent =(JetObject)getParent();
      // Climbs the parent chain until it reaches the universe, whose version decides which
      // defaults are applied below.
      while(!(objParent instanceof JetUUniverse)){
         objParent=(JetObject)objParent.getParent();
      }
      int ver= ((JetUUniverse)objParent).getVersion();
      // Example: version 65550 with a bound column gives whenOutOfRange 2 and allowTypeIn false; a
      // version below 65550 gives whenOutOfRange 1 and also clears allowTypeIn when a column is
      // bound; versions above 65551 keep the stored values.
      if(ver<65550){
          this.whenOutOfRange.set(1);
      }
      else if(ver>=65550 && ver<=65551){
         if(this.column.get()!=""){
             this.whenOutOfRange.set(2);
         }
         else{
             this.whenOutOfRange.set(1);
         }
      }
      if(ver<=65551){
         if(this.column.get()!=""){
            this.allowTypeIn.set(false);
         }
      }
      // The flags are recomputed because the loaded type, column and queryName may differ from
      // those in place when the flags were last set.
      this.updateEditFlags();
   }
}
