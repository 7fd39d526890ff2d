/*
 * Turns the summary fields of an exported report into Excel formulas that compute over the detail
 * cells they summarise, so fixed values are not written. registerFormular first walks each page.
 * It resolves each summary field's template, function and group name through the Communicator and
 * files a FormulaInformation for each template, group and function. Subreports and table objects
 * each get their own context of tables, saved and restored under a key from ExcelCache. The public
 * methods then take group begin and end objects and single cells: columned output uses getSummary,
 * treatSubSummary and treadSummary, and other output uses addSummary, treatNotColumnedFormular,
 * getNotColumnedSubSum and getSubRSum. A cell either marks a summary target or adds its row to a
 * formula's ranges under "sheetN!COL" keys, and finished records collect per sheet until
 * getFormulars flushes what is still pending and returns them.
 */
package jet.export.excel;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSReference;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Blank;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.Formula;
import jet.report.xls.FormulaInfo;
import jet.report.xls.GlobalWorksheet;
import jet.util.Containable;

public class ExcelFormularImp implements ExcelFormular {
	
	/**
	 * Positions inside the three-element String arrays stored in templateInfos.
	 */
	private static int TEMPLATE_INDEX = 0;
	private static int FUNCTION_INDEX = 1;
	private static int NAME_INDEX = 2;
	
	/**
	 * Selects the columned path: getSummary writes formulas on group end, and treatSubSummary and
	 * treadSummary act, only when this is set.
	 */
	private boolean columned;

	private boolean subSummaryActive;
	
	/**
	 * Nesting depth of groups in the current context, counted by atTopLevelGroupEnd; back at zero
	 * means the context's outermost group has closed.
	 */
	private int groupDepth;

	private String encoding;

	/**
	 * Key of the subreport or table context whose tables are loaded in the per-context fields;
	 * null until the first context is entered.
	 */
	private Object currentKey = null;
	
	/**
	 * Parameter table from the Communicator; an entry whose key equals an upper-cased group name
	 * replaces that name in resolveTemplate.
	 */
	private Hashtable params;
	/**
	 * Top-level summaries keyed "template*name*function", each mapped to the FormulaInformation
	 * that gathers its target coordinates and source ranges.
	 */
	private Hashtable pendingFormulas = new Hashtable ();
	/**
	 * Template name to the Vector of group names currently open for it, including the empty name
	 * for report-wide summaries.
	 */
	private Hashtable functionGroups = new Hashtable ();
	/**
	 * Top-level group name to a Hashtable of template name to the Vector of functions summarised
	 * in that group.
	 */
	private Hashtable groupFunctions = new Hashtable ();
	/**
	 * Per-context table of template name to group name to a Vector of FormulaInformation; swapped
	 * in and out by saveState and restoreState.
	 */
	private Hashtable formulaTable = new Hashtable ();
	/**
	 * Per-context counterpart of groupFunctions, filled for summaries found inside subreports and
	 * table objects.
	 */
	private Hashtable subGroupFunctions = new Hashtable ();
	/**
	 * Context key to the list written by saveState; indices 0 to 4 hold the per-context fields in
	 * a fixed order.
	 */
	private Hashtable savedStates = new Hashtable ();
	/**
	 * Summary key to sheet number to the Vector of Blank records taken in treadSummary for fields
	 * whose parent is type 519; written out in flushFormulas.
	 */
	private Hashtable blankSummaries;
	/**
	 * Context key to "true" once the context's outermost group has closed, or "false" while it is
	 * open; created lazily by enterContext.
	 */
	private Hashtable groupStatus; 
	
	private Locale locale;

    private GlobalWorksheet worksheet; 

    /**
     * Output records per sheet: Integer sheet number to an ArrayList of BNumber, BLabel, Formula,
     * Blank or ImageLink objects.
     */
    private Hashtable formulas = new Hashtable(1);

    private boolean freed;
    
    /**
     * Set once any summary field resolves; treadSummary does nothing while it is false.
     */
    private boolean summaryFound;
    
    /**
     * Template to Boolean, remembering whether the Communicator returned summary info for it, so
     * each template is looked up only once.
     */
    private Map templateCache = new HashMap (15);
    
    private ImageEngine imageEngine;
    
    private Communicator communicator;
    
    /**
     * One GroupInfo per open group in the current context, pushed on group begin and popped on
     * group end to recover the name suffix.
     */
    private Stack nameStack;
    
    /**
     * Shared entry with a null suffix, pushed for groups without a suffix so that every group end
     * still has something to pop.
     */
    private GroupInfo defaultGroup = new GroupInfo (null);

	private ExcelCache cache;

	/**
	 * Part of each context key; see setCurrentPageNumber.
	 */
	private int pageNumber = 0;

    public ExcelFormularImp (Communicator com, GlobalWorksheet worksheet, String encoding, 
            Locale locale, ImageEngine imageEngine, ExcelCache cache) {
    	this.imageEngine = imageEngine;
        this.communicator = com;
        this.cache = cache;
        this.params = communicator.getparamsSting();
        this.worksheet = worksheet;
        this.setEncodingAndLocale (encoding, locale);
    }

    /**
     * Flushes every still-pending formula into formulas before returning the table, so the result
     * is complete only once every cell has been seen.
     */
    public Hashtable getFormulars () {
        flushFormulas ();
        return this.formulas;
    }

    /**
     * A null encoding falls back to UTF-8 and a null locale to the JVM default.
     */
    private void setEncodingAndLocale (String encoding, Locale locale) {
        if (encoding == null) {
            this.encoding = "UTF-8";
        } else {
            this.encoding = encoding;
        }
        if (locale == null) {
            this.locale = Locale.getDefault ();
        } else {
            this.locale = locale;
        }
    }

    public void setIsColumned (boolean columned) {
        this.columned = columned;
    }

    /**
     * visitedKeys are cleared because context keys include the page number, so keys gathered on
     * the previous page would no longer match.
     */
    public void setCurrentPageNumber (int pageNumber) {
    	this.pageNumber = pageNumber;
		visitedKeys.clear();
    }

    /**
     * First pass over a page: each object is unwrapped and, if exportable, processed as top level,
     * so summaries found here go to pendingFormulas unless they sit inside a subreport or table.
     */
    public void registerFormular (DSPage page) {
        for (int i = 0; i < page.size (); i++) {
            JRObjectResult jRObjectResult = unwrapReference (page.getObject (i));
            if (isExportable (jRObjectResult)) {
                processObject (jRObjectResult, false, -1, null);
            }
        }
    }
	/**
	 * Processes a table object in its own context, then switches back to the parent's context. The
	 * status checked after the loop comes from the last child only: it is true when that child is
	 * a group object that leaves the depth at zero, and that marks the context as finished.
	 */
	private void processTableObject(DSTableObject tableObject, JRObjectResult parentResult) {
		
		enterContext (tableObject);
		
    	Object key = objectKey (tableObject);
		
    	List children = tableObject.getChildren();
    	boolean status = false;
        int subIdx = tableObject.getSubIdx();
		for(int i = 0; i < children.size(); i++){
			JRObjectResult jRObjectResult = unwrapReference((JRObjectResult)children.get(i));
			status = atTopLevelGroupEnd(jRObjectResult);
			if (isExportable(jRObjectResult)) {
                processObject(jRObjectResult, true, subIdx, tableObject);
			}
		}
    	if(status)
    		groupStatus.put(key, "true");
    	
		// Re-entering the parent restores the enclosing context's tables; a null parent leaves the
		// table's context loaded.
		enterContext (parentResult);
	}
	
	/**
	 * Switches the per-context fields to the context of the given object. The outgoing context is
	 * saved first. A finished context ("true") returns early without restoring or changing
	 * currentKey, and a known open one is restored. An unseen one starts with empty tables, depth
	 * zero and a name stack holding only defaultGroup.
	 */
	private void enterContext (JRObjectResult parentResult) {
		if(parentResult == null){
			return;
		}
		
		if(groupStatus == null){
			groupStatus = new Hashtable (2);
		}
		
    	Object key = objectKey (parentResult);
		
		// Entering the context that is already current changes nothing.
		if(currentKey == null || !currentKey.equals(key)){
			if(currentKey != null){
				saveState();
			}
			if(groupStatus.containsKey(key)){
	    		if("true".equalsIgnoreCase((String)groupStatus.get(key))){
					return;
	    		}
	    		else{
	    			restoreState((List)savedStates.get(key));
	    		}
			} else{
				subGroupFunctions = new Hashtable();
		    	formulaTable = new Hashtable();
		    	groupDepth = 0;
		        groupStatus.put(key, "false");
		    	nameStack = new Stack();
		    	nameStack.push(defaultGroup);
		    	columnAreas = new Hashtable();
			}
			currentKey = key;
		}
	}

	/**
	 * Keys depend on the current page number as well as on the object.
	 */
	private Object objectKey (JRObjectResult jRObjectResult) {
		return cache.getKey (jRObjectResult, this.pageNumber);
	}

	/**
	 * Walks a container's children with the caller's isTreat flag and subIdx, so nested fields
	 * keep the scope of the enclosing subreport or table.
	 */
	private void processContainer(DSContainer container, boolean isTreat, int subIdx, JRObjectResult parentResult) {
    	List children = container.getChildren();
		int size = children.size();
		for(int i = 0; i < size; i++){
			JRObjectResult jRObjectResult = unwrapReference((JRObjectResult)children.get(i));
			if(isExportable (jRObjectResult)){
				processObject (jRObjectResult,isTreat,subIdx, parentResult);
			}
		}
	}

    private String columnName (int col) {
    	return cache.getExcelColumn(col);
	}

	/**
	 * Same as processTableObject, but for subreports: children are processed with isTreat true and
	 * the subreport's own index.
	 */
	private void processSubReport(DSSubReport DSSubReport, JRObjectResult parentResult) {
		
		enterContext (DSSubReport);
		Object key = objectKey (DSSubReport);
		
		List children = DSSubReport.getChildren();
		boolean status = false;
        int subIdx = DSSubReport.getSubIdx ();
		for(int i = 0; i < children.size(); i++){
			JRObjectResult jRObjectResult = unwrapReference
				((JRObjectResult)children.get(i));
			status = atTopLevelGroupEnd (jRObjectResult);
			if (isExportable (jRObjectResult)) {
                processObject (jRObjectResult, true, subIdx, DSSubReport);
			}
		}
    	if(status)
    		groupStatus.put(key, "true");
		
		enterContext (parentResult);
	}

    /**
     * Dispatches by object type bits. Types with bit 0x20 are containers: types 33, 37 and 45 go
     * to processSubReport, 262180 to processTableCell, 262179 to processTableObject and the rest
     * to processContainer. Objects with bit 0x100 are fields, and only DSDBField instances
     * starting at line zero are processed. Other fields are skipped silently, and other
     * non-containers are only logged.
     */
    private void processObject (JRObjectResult jRObjectResult, boolean isTreat, 
                                int subIdx, JRObjectResult parentResult) {
        int ot = jRObjectResult.getObjectType ();
        if ((0x20 & ot) == 32) {
            if (ot == 33 || ot == 37 || ot == 45) {
                processSubReport ((DSSubReport) jRObjectResult, parentResult);
            } else if (ot == 262180) {
                processTableCell ((DSTableCell) jRObjectResult, isTreat, subIdx, parentResult);
            } else if (ot == 262179) {
            	processTableObject((DSTableObject)jRObjectResult, parentResult);
            } else {
            	processContainer ((DSContainer) jRObjectResult, isTreat, subIdx, parentResult);
            }
        } else if ((0x100 & ot) == 256 && ((DSField) jRObjectResult).getStartLine() == 0) {
            if (jRObjectResult instanceof DSDBField) {
                processDBField ((DSDBField) jRObjectResult, isTreat, subIdx);
            }
        } else if (jRObjectResult instanceof DSContainer) {
            processContainer ((DSContainer) jRObjectResult, isTreat, subIdx, parentResult);
        } else if ((0x100 & ot) != 256) {
            if (JRLog.isAd ()) {
                JRLog.print ("Now, Can not treat this object : " + jRObjectResult + " type is : " + ot + " When export to excel for formular");
            }
        }
    }

    /**
     * Cells spanning more than one row are skipped together with all their contents.
     */
    private void processTableCell (DSTableCell cell, boolean isTreat, int subIdx, JRObjectResult parentResult) {
    	if (cell.getRowSpan () > 1) {
			return;
		}
        processContainer (cell, isTreat, subIdx, parentResult);
    }

    /**
     * Records a summary field (type 258) whose template resolves. Inside a subreport or table
     * (isTreat), only summaries with an empty group name get a formula in formulaTable. At top
     * level every summary gets one entry in pendingFormulas, and empty-name summaries also add ""
     * to functionGroups. Both paths register the group's template and function through
     * addGroupFunction.
     */
    private void processDBField (DSDBField field, boolean isTreat, int subIdx) {
        if (field.getObjectType () == 258 && resolveTemplate (field, subIdx)) {
        	summaryFound = true;
            String[] info = getTemplateInfo (field);
            String function = info [FUNCTION_INDEX];
            String template = info [TEMPLATE_INDEX];
            String name = info [NAME_INDEX];
            Object key = null;
            if (isTreat) {
                // Group summaries of a sub context reach formulaTable only later, through
                // getNotColumnedSubSum or getSubRSum on group begin.
                if (name.length () == 0) {
                    if (formulaTable.get (template) == null) {
                        Hashtable hashtable = new Hashtable ();
                        Vector vector = new Vector ();
                        // Coordinates of -1 mark a placeholder; treadSummary replaces the single
                        // placeholder with the first real cell.
                        vector.addElement (new FormulaInformation (-1, -1, -1, 0, 
                        		15.0, function));
                        hashtable.put (name, vector);
                        formulaTable.put (template, hashtable);
                    } else {
                        Hashtable hashtable = (Hashtable) formulaTable.get (template);
                        FormulaInformation fi = new FormulaInformation (-1, -1, -1, 0, 
                        		15.0, function);
                        if (hashtable.get (name) == null) {
                            Vector vector = new Vector ();
                            vector.addElement (fi);
                            hashtable.put (name, vector);
                            formulaTable.put (template, hashtable);
                        } else {
                            Vector vector = (Vector) hashtable.get (name);
                            // contains uses the equals that FormulaInformation inherits, since it
                            // does not define its own.
                            if (!vector.contains (fi)) {
                                vector.addElement (fi);
                                hashtable.put (name, vector);
                                formulaTable.put (template, hashtable);
                            }
                        }
                    }
                }
            } else {
                // For example template "AMOUNT", name "REGION" and function "Sum" give
                // "AMOUNT*REGION*Sum"; summaryKey builds the same form.
                key = template + '*' + name + '*' + function;
                if (pendingFormulas.get (key) == null) {
                    pendingFormulas.put (key, new FormulaInformation (-1, -1, -1, 0, 
                    		15.0, function));
                }
                if (name.length () == 0) {
                    if (functionGroups.get (template) == null) {
                        Vector vector = new Vector ();
                        vector.addElement (name);
                        functionGroups.put (template, vector);
                    } else {
                        Vector vector = (Vector) functionGroups.get (template);
                        if (!vector.contains (name)) {
                            vector.addElement (name);
                            functionGroups.put (template, vector);
                        }
                    }
                }
            }
            // The name is passed as the group and the template as the key, giving groupName to
            // template to functions.
            addGroupFunction (name, function, template, isTreat);
        }
    }

	/**
	 * Valid only after resolveTemplate has returned true for this field's template; otherwise the
	 * lookup yields null.
	 */
	private String[] getTemplateInfo (DSDBField field) {
		return (String[])(String[])templateInfos.get(field.getTemplate());
	}
    
    private Hashtable templateInfos = new Hashtable ();
    /**
     * Reads the cache only, so a template never passed to resolveTemplate counts as unresolved.
     */
    private boolean isTemplateResolved(DSDBField field){
		DSTemplatible template = field.getTemplate();
    	Object result = templateCache.get(template);
        if(result == null)
        	return false;
        else
        	return ((Boolean)result).booleanValue();
    }

    /**
     * Keys 0 to 3 of the Hashtable returned by getFldSummaryInfo: template, function, group name
     * and suffix.
     */
    private Integer keyTemplate = new Integer (0),
    keyFunction = new Integer (1), keyName = new Integer (2), keySuffix = new Integer (3);
    
    /**
     * Asks the Communicator once per template and caches the outcome, a negative one included.
     * Template and name are upper-cased, a matching entry in params then replaces the name, and a
     * non-empty suffix is appended. For example name "region" with suffix "_1" and no matching
     * parameter becomes "REGION_1".
     */
    private boolean resolveTemplate(DSDBField field, int subIdx){
        DSTemplatible template = field.getTemplate();
    	Object result = templateCache.get(template);
        
        if(result == null){
			// A null reply means the template carries no summary, and false is cached for it.
			Hashtable hashTable = communicator.getFldSummaryInfo (subIdx, field.getTemplateIndex());
			if(hashTable != null){
				result = true;
				String[] values = new String[3];
				values[FUNCTION_INDEX] = (String)hashTable.get (keyFunction);
				values[TEMPLATE_INDEX] = ((String)hashTable.get (keyTemplate)).toUpperCase();
				String name = ((String)hashTable.get (keyName)).toUpperCase();
				if (params != null && params.get(name) != null) {
					name = (String) params.get(name);
				}
				String suffix = (String)hashTable.get (keySuffix);
				if (suffix != null && suffix.length() != 0) {
					name = name + suffix;
				}
				values[NAME_INDEX] =  name;
				templateInfos.put(template, values);
			}  else{
				result = false;
			}
			templateCache.put (template, result);
        }
        return ((Boolean)result).booleanValue(); 
    }

	/**
	 * Columned handling of a group object (type bits 0x2c all set). On begin it pushes the suffix,
	 * adds the group to functionGroups for each template the group summarises, and starts a fresh
	 * pending FormulaInformation for each function, replacing any entry left from an earlier
	 * instance of the group. On end it pops the suffix, closes the group and writes the collected
	 * formula at every recorded coordinate.
	 */
	public void getSummary(JRObjectResult jRObjectResult, int sheetNumber) {
        if( ( jRObjectResult.getObjectType() & 0x2c ) == 44){
			DSGroup group = (DSGroup)jRObjectResult;
			String name = group.getName();
			// Flag -1 marks a group begin and 1 its end, as in atTopLevelGroupEnd.
			if( group.getFlag() ==  -1){
            	String suffix = group.getBeginSpecialFInfo();
            	if( suffix != null && suffix.length() != 0){
                    nameStack.push (new GroupInfo (suffix));
            		name = name + suffix;
            	} else{
                    nameStack.push (defaultGroup);
                }
            	if(groupFunctions.get(name) != null){
					Hashtable hashtable = (Hashtable)groupFunctions.get(name);
					// Keys of the group's table are template names and each value is a Vector of
					// functions, so the local named function holds a template and model holds a
					// function.
					Enumeration keys = hashtable.keys();
					
					while(keys.hasMoreElements()){
						String function = (String)keys.nextElement();
						if(functionGroups.get(function) == null){
							Vector v = new Vector();
							v.addElement(name);
							functionGroups.put(function, v);
						} else{
							Vector v = (Vector)functionGroups.get(function);
							if(!v.contains(name)){
								v.addElement(name);
								functionGroups.put(function, v);
							}
						}
						
						Vector template = (Vector)hashtable.get(function);
						for(int i = 0; i < template.size(); i++){
							String model = (String)template.elementAt(i);
							// The key has the same template*name*function order as in
							// processDBField.
							String key = summaryKey(function, name, model);
							pendingFormulas.put(key, new FormulaInformation(
                                        -1, -1, -1, 0, 15.0, model));
						}
					}
				}
			} else if( group.getFlag() ==  1){
	            // Pops the entry pushed at the matching begin; defaultGroup yields a null suffix
	            // and leaves the name unchanged.
	            String suffix = ( (GroupInfo) nameStack.pop ()).suffix;
	            if( suffix != null) {
	            	name = name + suffix;
	            }
	            if( groupFunctions.get (name) != null) {
					Hashtable hashTable = (Hashtable)groupFunctions.get (name);
					Enumeration keys = hashTable.keys();
					while(keys.hasMoreElements()){
						String function = (String)keys.nextElement();
						Vector vector = (Vector)functionGroups.get (function);
						if(vector.contains (name)){
							vector.remove (name);
							// The template is dropped from functionGroups once no group remains
							// open for it, which stops recordGroupArea from collecting rows for
							// it.
							if(vector.size () == 0){
								functionGroups.remove (function);
							}
							Vector template = (Vector)hashTable.get (function);
							for(int i = 0; i < template.size (); i++){
                                String key = summaryKey (function, name, (String) template.elementAt (i));
                                FormulaInformation fi = 
                                        (FormulaInformation) pendingFormulas.remove(key);
                                if (fi != null && columned) {
                                    // A null text means no formula can be built, for example
                                    // because a source cell is still unresolved or more than 30
                                    // ranges would be needed; the stored value is then written as
                                    // a number at each coordinate instead.
                                    String formula = buildFormulaText(fi);
                                    int n = fi.getCoorSize ();
                                    if (formula == null) {
                                        for (int k = 0; k < n; k++) {
                                            int row = fi.getCoordinate()[k][0];
                                            int col = fi.getCoordinate()[k][1];
                                            // Placeholder coordinates of -1 that were never
                                            // replaced are skipped.
                                            if (row != -1 && col != -1) {
                                                addFormula (new BNumber (row, col, fi.getCoordinate()[k][2], fi.getVale()), sheetNumber);
                                            }
                                        }
                                    } else {
                                        for(int k = 0; k < n; k++){
                                            if (fi.getCoordinate()[k][0] != -1 && fi.getCoordinate()[k][1] != -1)
                                            addFormula (new Formula
                                            		(fi.getCoordinate()[k][0], fi.getCoordinate()[k][1], fi.getCoordinate()[k][2], 0.0, (short)1, formula), sheetNumber);
                                        }
                                    }
                                }
                            }
						}
					}
				}
			}
		}
	}

	/**
	 * Appends an output record to the list for its sheet, creating the list on first use.
	 */
	private void addFormula (Object dataElem, int sheetNumber) {
        Integer key = new Integer (sheetNumber);
        ArrayList list = null;
        if (!formulas.containsKey(key)) {
            list = new ArrayList (5);
            formulas.put (key, list);
        } else {
            list = (ArrayList)formulas.get (key);
        }
        list.add (dataElem);
	}

    // Follow references, except those pointing to chart platforms.
    private JRObjectResult unwrapReference (JRObjectResult jRObjectResult) {
        JRObjectResult result = jRObjectResult;
        int ot = result.getObjectType ();
        while (ot == 8192 && !(((DSReference) result).getRefData() instanceof DSChartPlatform)) {
            result = ((DSReference) result).getRefData ();
            ot = result.getObjectType ();
        }
        return result;
    }

    /**
     * Asks the cache first, then rejects a fixed set of object types; paragraphs (type 262178)
     * pass only when they have exactly one child.
     */
    private boolean isExportable (JRObjectResult jRObjectResult) {
		boolean ok = cache.isExport(jRObjectResult);
    	if(ok){
        
        switch(jRObjectResult.getObjectType()){
	          case 34:
	          case 36:
	          case 40:
	          case 71:
	          case 65542:
	          case 262181:
	          case 33554465:
	            ok = false;
	            break;
	          case 262178:
	        	  if(((DSParagraph)jRObjectResult).getChildren().size() == 1)
	        		  ok = true;
	        	  else
	        		  ok = false;
	        	  break;
	          default:
	            break;
            }
        }
		return ok;
    }

    /**
     * Updates groupDepth for group objects (type 44): +1 on begin (flag -1) and -1 on end (flag
     * 1). It returns true only for a group object after which the depth is zero; a begin followed
     * by an end gives depths 1 then 0, so only the end returns true. Any non-group object returns
     * false.
     */
    private boolean atTopLevelGroupEnd (JRObjectResult parentProperty) {
        if (parentProperty.getObjectType () == 44) {
            int flag = ((DSGroup) parentProperty).getFlag ();
            if (flag == -1) {
                groupDepth++;
            } else if (flag == 1) {
                groupDepth--;
            } 
            if (groupDepth == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Columned handling of a summary-typed cell inside a subreport or table. For an unresolved
     * template the cell is a detail value: if it is in summary scope and belongs to the current
     * context, its row joins the ranges, and false is returned. For a resolved template with a
     * matching formula, a rendered Blank is stored in the formula to be rewritten later, or a
     * rendered ImageLink is anchored to its cell, and true is returned.
     */
    public boolean treatSubSummary(JRObjectResult jRObjectResult, int row,
            int col, int sheetNumber) throws JRStopEngineException {
    	if(jRObjectResult == null)
    		return false;
        if (columned && 
                (jRObjectResult instanceof DSDBField &&
                jRObjectResult.getObjectType () == 258)) {
            if(!isTemplateResolved((DSDBField)jRObjectResult)){
            	if(isSummaryScope(jRObjectResult)){
            		DSDBField field = (DSDBField) jRObjectResult;
            		if(isInSubSummary(field)){
            			recordSubSummaryArea(field, row, col, sheetNumber);
            		}
            	}
            	return false;
            } else{
            	String[] info = getTemplateInfo ((DSDBField)jRObjectResult);
                String function = info [FUNCTION_INDEX];
            	String template = info [TEMPLATE_INDEX];
            	String name = info [NAME_INDEX];
            	Hashtable hashtable = (Hashtable) formulaTable.get (template);
                if (hashtable != null) {
                    Vector vector = (Vector) hashtable.get (name);
                    if (vector != null) {
                        for (int i = 0; i < vector.size (); i++) {
                            FormulaInformation fi = (FormulaInformation) vector.elementAt (i);
                            // Function names are compared ignoring case.
                            if (function.equalsIgnoreCase (fi.getFunction ())) {
                                DSField jRTextInfo = (DSField) jRObjectResult;
                                String text = jRTextInfo.toString ();
								int[] ii = getFieldColors(jRTextInfo);
                                Column column = new Column (col, text, ii, jRTextInfo, encoding, locale, imageEngine, columned, cache);
                                Object result = column.getField (row, worksheet);
                                if (columned) {
	                                if (result instanceof Blank) {
	                                    fi.addObject(result, sheetNumber);
	                                    return true;
	                                } else {
	                                    // Anchors the picture to exactly one cell, from (column,
	                                    // row) to (column + 1, row + 1).
	                                    ChartLocInfo locInfo = 
	                                        new ChartLocInfo((short) column.index, (short) 0, (short) row, (short) 0, (short) (column.index + 1), 
	                                                (short) 0, (short) (row + 1), (short) 0);
	                                    ImageLink link = (ImageLink)result;
	                                    // An xf index other than -1 also writes an empty label
	                                    // with that format index at the same cell.
	                                    if(link.xfIndex != -1){
	                                    	addFormula (new BLabel(row, (short) column.index, link.xfIndex, "", this.encoding), sheetNumber);
	                                    }
	                                    link.setPicLoc(locInfo);
	                                    addFormula (link, sheetNumber);
	                                    return true;
	                                }
                                }
							}
						}
					}
				}
			}
        }
        return false;
    }

	/**
	 * The owning context is taken from the grandparent when the parent has bit 0x200, or from the
	 * great-grandparent when the parent is a table cell; any other parent returns false.
	 */
	private boolean isInSubSummary(DSDBField field) {
		JRObjectResult result = (JRObjectResult)field.getParent();
		int ot = result.getObjectType();
		if((ot & 0x200) == 512){
			return isCurrentKey((JRObjectResult)result.getParent());
		} else if(ot == 262180){
			return isCurrentKey((JRObjectResult)
					((JRObjectResult)result.getParent()).getParent());
		}
		return false;
	}

	/**
	 * Before any context has been entered, every object counts as current.
	 */
	private boolean isCurrentKey(JRObjectResult result) {
		if(currentKey == null){
			return true;
		}
		if(currentKey.equals(objectKey (result))){
			return true;
		} else
			return false;
	}

	/**
	 * A field is in scope when its parent is type 519, or a table cell whose own parent is type
	 * 16777217; for a paragraph parent (262178) the paragraph's parent is checked instead.
	 */
	private boolean isSummaryScope(JRObjectResult jRObjectResult) {
		int ot = ((JRObjectResult)jRObjectResult.getParent()).getObjectType();
		if(ot == 519){
			return true;
		} else if(ot == 262180){
			if(((JRObjectResult)
				((JRObjectResult)jRObjectResult.getParent()).getParent())
				.getObjectType() == 16777217){
				return true;
			}
			
		} else if(ot == 262178){
			return isSummaryScope((JRObjectResult)jRObjectResult.getParent());
		}
		return false;
	}

	/**
	 * Column name to the template instance name first seen for it in this context; fields of other
	 * instances in the same column are ignored. Reset by flushPending and whenever a new context
	 * starts.
	 */
	private Hashtable columnAreas = new Hashtable();
	
	/**
	 * Adds the cell's row to the ranges of every formula filed under the field's column name in
	 * formulaTable. Ranges hold 1-based Excel rows, so a range ending at the current 0-based row
	 * already includes the row above and is extended. For example {3,4} with row 4 becomes {3,5},
	 * while row 7 adds {8,8}.
	 */
	private void recordSubSummaryArea(DSDBField field, int row, int col, int sheetNumber) {
		String columnName = getColumnName(field);
		String area = (String)columnAreas.get(columnName);
		if(area == null){
			area = templateName(field);
			columnAreas.put(columnName, area);
		} else if(!templateName(field).equalsIgnoreCase(area)){
			return;
		}
		if (formulaTable.get(columnName) != null) {
			Hashtable groupList = (Hashtable)formulaTable.get(columnName);
			Enumeration groupNames = groupList.keys();
			while (groupNames.hasMoreElements()) {
				String groupName = (String)groupNames.nextElement();
				Vector fis = (Vector)groupList.get(groupName);
				for (int i = 0; i < fis.size(); i++) {
					FormulaInformation fi = (FormulaInformation)fis.elementAt(i);
					// The address key is "sheet" plus the sheet number, "!" and the Excel column
					// name, for example "sheet0!B"; buildFormulaText puts the row numbers after
					// it.
					String cell = "sheet" + sheetNumber
							+ '!' + columnName(col);
					Hashtable trueArea = fi.getTrueArea();
					if (trueArea.get(cell) != null) {
						Vector areas = (Vector)trueArea.get(cell);
						int index;
						for(index = 0; index < areas.size(); index++){
							int[] tempArea = (int[])(int[])areas.elementAt(index);
							if(tempArea[1] == row){
								tempArea[1] = row + 1;
								areas.setElementAt(tempArea, index);
								trueArea.put(cell, areas);
								break;
							}
						}
						if(index >= areas.size()){
							areas.addElement(new int[]{row + 1, row + 1});
							trueArea.put(cell, areas);
						}
					} else {
						Vector areas = new Vector();
						areas.add(new int[]{row + 1, row + 1});
						trueArea.put(cell, areas);
					}
					groupList.put(groupName, fis);
					formulaTable.put(columnName, groupList);
				}
			}
		}
	}


	private String templateName(DSDBField field) {
		return field.getTemplate().getInstName();
	}

	/**
	 * Columned handling of summary fields whose grandparent is a page. Resolved summaries under a
	 * type-519 parent are kept in blankSummaries for flushFormulas. Other resolved ones join their
	 * pending formula, and the first one replaces the placeholder coordinate and carries its
	 * numeric value. Without a pending formula the blank is added to formulas directly and
	 * returned. Unresolved fields are detail cells and add their row to the open group ranges.
	 */
	public Blank treadSummary(DSDBField field, Blank blank, int row, int col, int sheetNumber) {
        if( !hasSummary () ) return blank;
        if(columned && (field.getObjectType() == 258) &&
        		(((JRObjectResult)field.getParent()).getParent() instanceof DSPage)){
        	if(isTemplateResolved(field)){
        		String[] info = getTemplateInfo(field);
        		String function = info [FUNCTION_INDEX];
        		String template = info [TEMPLATE_INDEX];
        		String name = info [NAME_INDEX];
        		String key = summaryKey(template, name, function);
        		// Blanks are kept per sheet because the same summary can appear on several sheets.
        		if(((JRObjectResult)field.getParent()).getObjectType() == 519){
        			if(blankSummaries == null){
        				blankSummaries = new Hashtable();
        			}
        			if(blankSummaries.get(key) == null){
        				Vector blanks = new Vector();
        				blanks.addElement(blank);
                        Hashtable hashtable = new Hashtable ();
                        hashtable.put (new Integer (sheetNumber), blanks);
						blankSummaries.put(key, hashtable);
        			} else{
                        Hashtable groups = (Hashtable) blankSummaries.get (key);
        				Vector blanks = (Vector) groups.get (new Integer (sheetNumber));
        				if(blanks != null){
        					blanks.addElement(blank);
        				} else{
                            Vector vector = new Vector ();
        					vector.addElement(blank);
        					groups.put (new Integer (sheetNumber), vector);
        				}
        			}
        		} else{
					FormulaInformation fi = (FormulaInformation)pendingFormulas.get(key);
					if(fi != null){
						// A single coordinate with column -1 is the placeholder made in
						// processDBField or getSummary.
						if((fi.getCoordinate().length == 1) && (fi.getCoordinate()[0][1] == -1)){
							fi.replace(sheetNumber, blank.getRow(),
									blank.getCol(), blank.getIxfe(), 0);
							if(blank instanceof BNumber){
								fi.setValue(((BNumber)blank).getValue());
							}
						}else{
	            			fi.addCoor(sheetNumber, blank.getRow(), blank.getCol(), blank.getIxfe()); 
						}
						pendingFormulas.put (key, fi);
						// A null return shows that the blank now belongs to the pending formula.
						blank = null;
					} else{
						addFormula(blank, sheetNumber);
					}	
        		}
        	} else{
				recordGroupArea(field, row, col, sheetNumber);
        	}
        }
        return blank;
	}

	/**
	 * Top-level version of recordSubSummaryArea: the row goes to the pending formula of each group
	 * open for this column (from functionGroups) and each function that group summarises there
	 * (from groupFunctions).
	 */
	private void recordGroupArea(DSDBField field, int row, int col, int sheetNumber) {
			String columnName = getColumnName(field);
			String area = (String)columnAreas.get(columnName);
			if(area == null){
				area = templateName(field);
				columnAreas.put(columnName, area);
			} else if(!templateName(field).equalsIgnoreCase(area)){
				return;
			}
			if (functionGroups.get(columnName) != null) {
				Vector groupList = (Vector)functionGroups.get(columnName);
				for (int i = 0; i < groupList.size(); i++) {
					String groupName = (String)groupList.get(i);
					Vector fName = (Vector)((Hashtable)groupFunctions.get(groupName)).get(columnName);
					for (int j = 0; j < fName.size(); j++) {
						String function = (String)fName.elementAt(j);
						String key = columnName + '*' + groupName + '*' + function;
						FormulaInformation fi = (FormulaInformation)pendingFormulas.get(key);
						String cell = "sheet" + sheetNumber
								+ '!' + columnName(col);
						Hashtable trueArea = fi.getTrueArea();
						if (trueArea.get(cell) != null) {
							Vector areas = (Vector)trueArea.get(cell);
							int index;
							for(index = 0; index < areas.size(); index++){
								int[] area1 = (int[])(int[])areas.get(index);
								if(area1[1] == row){
									area1[1] = row + 1;
									areas.setElementAt(area1, index);
									break;
								}
							}
							if(index >= areas.size()){
								areas.addElement(new int[]{row + 1, row + 1});
								trueArea.put(cell, areas);
							}
						} else{
							Vector areas = new Vector();
							areas.add(new int[]{row + 1, row + 1});
							trueArea.put(cell, areas);
						}
					}
				}
			}
	}
	
	/**
	 * Public timing and count statistics; this class only adds to some of them and never reads
	 * them.
	 */
	public long treadTimes = 0;
	public long nameChecks = 0;
	public long containsChecks = 0;
	public long unusedChecks = 0;
	public long pendingChecks = 0;
	/**
	 * Context keys seen on this page through hasSubSummary; their saved formula tables are
	 * searched for cells outside the current context.
	 */
	private List visitedKeys = new ArrayList();
    /**
     * Non-columned handling of one cell. After flushPending, the cell is offered to each known
     * formula in turn: parked blank formulas, top-level pending formulas, the current and the
     * other visited contexts' tables, and finally pendingCells. A true result from applyFormula
     * means the cell is a summary target and ends the search; otherwise the cell may add its row
     * to ranges. The return value is true only when this call wrote the cell as a formula or
     * parked it as a blank formula.
     */
    public boolean treatNotColumnedFormular (Cell cell, int row, int col, int sheetNum) throws JRStopEngineException {
        if(cell == null || !cell.isDBField){
            return false;
        }
        long start = System.currentTimeMillis();
        flushPending();
        Enumeration names = blankFormulas.keys ();
        while (names.hasMoreElements ()) {
            Object name = names.nextElement ();
            Hashtable blanks = (Hashtable) blankFormulas.get (name);
            Enumeration tempNames = blanks.keys ();
            while (tempNames.hasMoreElements ()) {
                Object tempName = tempNames.nextElement ();
                FormulaInformation fi = (FormulaInformation) blanks.get (tempName);
                boolean done = applyFormula (fi, cell, row, col, sheetNum);
                nameChecks++;
                if (done) {
                    return true;
                }
            }
        }
        Enumeration elements = pendingFormulas.elements ();
        while (elements.hasMoreElements ()) {
            FormulaInformation fi = (FormulaInformation) elements.nextElement ();
            boolean done = applyFormula (fi, cell, row, col, sheetNum);
            containsChecks++;
            if (done) {
                return true;
            }
        }
        if (applyFormulas (formulaTable, cell, row, col, sheetNum)) {
            return true;
        }
        // The current context was covered through formulaTable above, so it is skipped in the
        // visited list.
        visitedKeys.remove (currentKey);
        for (int i = 0; i < visitedKeys.size (); i++) {
            Hashtable addr = getSavedAreas (visitedKeys.get (i));
            if ((addr != null) && applyFormulas (addr, cell, row, col, sheetNum)) {
                return true;
            }
        }
        // pendingCells holds summary targets whose groups have closed. When this cell is such a
        // target, its formula is written here, or parked in blankFormulas while source cells are
        // still unresolved.
        Enumeration keys = pendingCells.keys();
        boolean alreadyExported = false;
        while(keys.hasMoreElements()){
            Object key = keys.nextElement ();
            pendingChecks++;
            if(!(key instanceof Cell)){
                FormulaInformation fi = (FormulaInformation)pendingCells.get(key);
                applyFormula(fi, cell, row, col, sheetNum);
            }else{
                Cell c = (Cell)key;
                FormulaInformation fi = (FormulaInformation)pendingCells.get(c);
                applyFormula(fi, cell, row, col, sheetNum);
                // Cell equality decides whether this key is the cell being processed; a matching
                // entry is removed once handled.
                if(c.equals(cell)){
                    Object obj = getCellObject(row, col, c);
                    String formula = buildFormulaText(fi);
                    if(formula == null){
                        if(fi.getAreas() == null){
                            addFormula(obj, sheetNum);
                        }else if(obj instanceof Blank){
                            alreadyExported = true;
                            addBlankFormula((Blank)obj, sheetNum, fi);
                        }
                    }else{
                        if(obj instanceof Blank){
                            alreadyExported = true;
                            Blank b = (Blank)obj;
                            if(formula == null && b instanceof BNumber){
                                addFormula(new BNumber(b.getRow(), b.getCol(), b.getIxfe(), 
                                        ((BNumber) b).getValue ()), sheetNum);
                            }else{
                                addFormula (new Formula(b.getRow(), b.getCol(), b.getIxfe(), 0.0, (short)1, formula), sheetNum);
                            }
                        }else{
                            alreadyExported = false;
                        }
                    }
                    pendingCells.remove(c);
                }
            }
        }
        long end = System.currentTimeMillis();
        treadTimes += end - start;
        return alreadyExported;
    }

	/**
	 * Index 1 of a saved state is that context's formulaTable.
	 */
	private Hashtable getSavedAreas(Object key) {
		List state = (List)savedStates.get(key);
		if(state != null){
			return (Hashtable)state.get(1);
		} else{
			return null;
		}
	}

	/**
	 * Offers the cell to every FormulaInformation in a template, group, Vector table and stops at
	 * the first one that claims it as a target.
	 */
	private boolean applyFormulas(Hashtable toApplyList, Cell cell, int row, int col, int sheetNum) throws JRStopEngineException {
		Enumeration subList = toApplyList.elements();
		while(subList.hasMoreElements()){
			Hashtable tempList = (Hashtable)subList.nextElement();
			Enumeration keys = tempList.elements();
			while(keys.hasMoreElements()){
				Vector list = (Vector)keys.nextElement();
				for(int i = 0; i < list.size(); i++){
					FormulaInformation fi = (FormulaInformation)list.get(i);
					if(applyFormula(fi, cell, row, col, sheetNum)){
						return true;
					}
				}
			}	
		}
		return false;
	}

	/**
	 * Renders the cell's field through Column with the cache's colours, giving the record that
	 * would be written for it.
	 */
	private Object getCellObject(int row, int col, Cell c) throws JRStopEngineException {
		DSField field = (DSField)c.obj;
		String text = field.toString ();
		int[] ii = getFieldColors(field);
		return new Column (col, text, ii, field, encoding, 
				locale, imageEngine, columned, cache).getField(row, worksheet);
	}  

	/**
	 * Parks a rendered blank with its formula in blankFormulas until collectBlankFormulas runs,
	 * keyed first by sheet and then by the Blank.
	 */
	private void addBlankFormula(Blank blank, int sheetNum, FormulaInformation fi) {
		Integer key = new Integer(sheetNum);
		Hashtable table;
		if(blankFormulas.containsKey(key)){
			table = (Hashtable)blankFormulas.get(key);
		} else{
			table = new Hashtable();
		}
		table.put(blank, fi);
		blankFormulas.put(key, table);
	}
    private Hashtable blankFormulas = new Hashtable ();

	/**
	 * Writes every parked blank: as a Formula when text can now be built, otherwise as its number
	 * or as the blank itself.
	 */
	private void collectBlankFormulas() {
		Enumeration sheets = blankFormulas.keys();
		while(sheets.hasMoreElements()){
			Integer sheetNum = (Integer)sheets.nextElement();
			Hashtable blanks = (Hashtable)blankFormulas.get(sheetNum);
			Enumeration cells = blanks.keys();
			while(cells.hasMoreElements()){
				Blank blank = (Blank)cells.nextElement();
				FormulaInformation fi = (FormulaInformation)blanks.get(blank);
				String text = buildFormulaText(fi);
				if(text != null){
					addFormula (new Formula(blank.getRow(), blank.getCol(), 
							blank.getIxfe(), 0.0, (short)1, text), 
							sheetNum);
				}else{
					if(blank instanceof BNumber){
						addFormula(new BNumber(blank.getRow(), blank.getCol(), 
							blank.getIxfe(), ((BNumber)blank).getValue()), sheetNum);
					}else{
						addFormula(blank, sheetNum);
					}
				}
			}
		}
	}

    /**
     * Runs before each non-columned cell: summaries closed since the last cell move from
     * pendingAreas into pendingCells, columnAreas starts over, and stale entries are cleared.
     */
    private void flushPending () {
    	if(pendingCells == null){
    		pendingCells = new Hashtable();
    	}
    	if(pendingAreas.size() != 0){
    		pendingCells.putAll(pendingAreas);
    		pendingAreas.clear();
    	}
    	columnAreas = new Hashtable();
    	
    	clearStaleFormulas(); 
    	
    }
    
	/**
	 * Removes the formulas listed in staleFormulas from formulaTable, dropping emptied group and
	 * template entries. It also removes the summaries listed in staleSummaries from
	 * pendingFormulas, so from then on those formulas are reached only through pendingCells.
	 */
	private void clearStaleFormulas() {
		int len = staleFormulas.size();
		Hashtable funcList = null;
		if(len > 0){
			for (int i = 0; i < len; i++) {
				String[] info = (String[]) staleFormulas.get(i);
				String template = info[TEMPLATE_INDEX];
				String name = info[NAME_INDEX];
				String function = info[FUNCTION_INDEX];
				funcList = (Hashtable)formulaTable.get(template);
				if (funcList != null) {
					Vector fis = (Vector)funcList.get(name);
					if (fis != null) {
						for (int j = 0; j < fis.size(); j++) {
							FormulaInformation fi = (FormulaInformation) fis
									.elementAt(j);
							if (fi.getFunction ().equalsIgnoreCase(function)) {
								fis.remove(j);
								// Steps back after a removal so the element that moved into slot j
								// is checked as well.
								j--;
							}
						}
						if (fis.size() == 0) {
							funcList.remove(name);
						}
						if (funcList.size() == 0) {
							formulaTable.remove(template);
						}
					}
				}
			}
			staleFormulas.clear ();
		}
		int sLen = staleSummaries.size();
		String key = null;
		if(sLen > 0){
			String[] info = null;
			for(int i = 0; i < sLen; i++){
				info = (String[])staleSummaries.get(i);
				key = summaryKey(info[TEMPLATE_INDEX], info[NAME_INDEX], info[FUNCTION_INDEX]);
				if(pendingFormulas.containsKey(key)){
					pendingFormulas.remove(key);
				}
			}
			staleSummaries.clear();
		}
		key = null;
		
	}

	public long transTimes = 0;
	public long transTimes1 = 0;
	public long transTimes2 = 0;
	
	/**
	 * Returns true when the cell is one of the formula's targets, replacing the stored entry with
	 * the cell's rendered record and sheet. Otherwise, if the cell is one of the formula's source
	 * cells, it is removed from areas and its row joins the ranges for its sheet and column. Once
	 * areas is empty it becomes null, which lets buildFormulaText produce text. Source cells
	 * always return false, so other formulas can take them too.
	 */
	private boolean applyFormula(FormulaInformation fi, Cell cell, int row, int col, int sheetNum) throws JRStopEngineException {
		long t0 = System.currentTimeMillis();
		int index = fi.getCellIndex(cell);
		long t1 = System.currentTimeMillis();
		transTimes2 += t1 - t0;
		if(index != -1){
			fi.replaceObject(index, getCellObject(row, col, cell), sheetNum);
			return true;
		}
		long t1_ = System.currentTimeMillis();
		transTimes1 += t1_ - t0;
		Hashtable areas = fi.getAreas();
		if(areas == null){
			return false;
		}else if(areas.remove(cell) != null){
			Hashtable trueArea = fi.getTrueArea();
			StringBuffer buf = new StringBuffer ();
			buf.append("sheet").append(sheetNum);
			buf.append("!").append(cache.getExcelColumn(col));
			String key = buf.toString();
			if(trueArea.get(key) != null){
				Vector areas2 = (Vector)trueArea.get(key);
				int rangeIndex = areas2.size() - 1;
				int checked;
				// walk the ranges from the last one backwards
				for(checked = 0; checked < areas2.size(); checked++){
					int[] range1 = (int[])areas2.get(rangeIndex);
					rangeIndex--;
					// Same contiguity rule as recordSubSummaryArea: a range ending at the 0-based
					// row is extended by one.
					if(range1[1] == row){
						range1[1] = row + 1;
						break;
					}
				}
				// No range ended at this row, so a new single-row range starts; row 9, for
				// example, adds {10,10}.
				if(checked == areas2.size()){
					areas2.addElement(new int[]{row + 1, row + 1});
					trueArea.put(key, areas2);
				}
			} else{
				Vector ranges = new Vector();
				ranges.add(new int[]{row + 1, row + 1});
				trueArea.put(key, ranges);
			}
			if(areas.size() == 0){
				fi.setAreas(null);
			}
		}
		long t2 = System.currentTimeMillis();
		transTimes += t2 - t1_;
		return false;
	}

	/**
	 * Info arrays whose entries clearStaleFormulas removes at the next flushPending.
	 */
	private ArrayList staleFormulas = new ArrayList(2);

	private ArrayList staleSummaries = new ArrayList(2);
	
	/**
	 * Summary cell or closed-group target mapped to its FormulaInformation, waiting for
	 * flushPending to move it into pendingCells.
	 */
	private Hashtable pendingAreas = new Hashtable();
	private Hashtable pendingCells;
	/**
	 * Non-columned registration of a field's cell. A resolved summary in a sub context (inSummary)
	 * becomes a target of each matching formula. A resolved top-level summary is queued in
	 * pendingAreas and marked stale in pendingFormulas. An unresolved field in summary scope is a
	 * source cell and joins the areas of the formulas for its column, per context or at top level.
	 */
	public void addSummary(DSDBField field, boolean inSummary, Cell cell) {
        if (field.getObjectType () == 258) {
            if (isTemplateResolved (field)) {
                String[] info = getTemplateInfo (field);
                String function = info[FUNCTION_INDEX];
                String template = info[TEMPLATE_INDEX];
                String name = info[NAME_INDEX];
                if (inSummary) {
                    Hashtable formulas = (Hashtable) formulaTable.get (template);
                    if (formulas != null) {
                        Vector vector = (Vector) formulas.get (name);
                        if (vector != null) {
                            for (int i = 0; i < vector.size (); i++) {
                                FormulaInformation fi = (FormulaInformation) vector
                                    .get (i);
                                if (function.equalsIgnoreCase (fi.getFunction ())) {
                                    // Sheet -1 stays until replaceObject records the real sheet.
                                    fi.addObject (cell, -1);
                                }
                            }

                        }
                    }
                } else {
                    String key = summaryKey (template, name, function);
                    FormulaInformation fi = 
                        (FormulaInformation) pendingFormulas.get (key);
                    if (fi != null) {
                        // Marked stale so that clearStaleFormulas removes the summary from
                        // pendingFormulas at the next flush.
                        staleSummaries.add (info);
                        pendingAreas.put (cell, fi);
                    }
                }
            } else {
                if (!isSummaryScope (field)) {
                    return;
                }
                if (inSummary) {
                    attachCellToFormulas (field, cell);
                } else {
                    recordAreaCell (field, cell);
                }
            }
        }
    }
	
	/**
	 * Adds the cell as a source of each pending formula of the groups open for this column; the
	 * column name stored with the cell is not read back in this class.
	 */
	private void recordAreaCell(DSDBField field, Cell cell) {
			String columnName = getColumnName (field);
            String area = (String) columnAreas.get (columnName);
            if (area == null) {
                area = templateName (field);
                columnAreas.put (columnName, area);
            } else if (!templateName (field).equalsIgnoreCase (area)) {
                return;
            }
			if (functionGroups.get(columnName) != null) {
				List groupList = (Vector)functionGroups.get(columnName);
				for (int i = 0; i < groupList.size(); i++) {
					String groupName = (String)groupList.get(i);
					List fName = (Vector)((Hashtable)groupFunctions.get(groupName)).get(columnName);
					for (int j = 0; j < fName.size(); j++) {
						String key = summaryKey(columnName, groupName, (String)fName.get (j));
						FormulaInformation fi = (FormulaInformation)pendingFormulas.get(key);
						if(fi != null){
							if(fi.getAreas() == null){
								Hashtable cellInfo = new Hashtable();
								cellInfo.put(cell, columnName);
								fi.setAreas(cellInfo);
							}else{
								Hashtable areas = fi.getAreas();
								areas.put(cell, columnName);
								fi.setAreas(areas);
							}
						}
					}
				}
			}
	}

	/**
	 * Reads the "ColumnName" property; it must equal an upper-cased template name for the lookups
	 * in functionGroups and formulaTable to match.
	 */
	private String getColumnName(DSDBField field) {
		return CCUtil.getStringPropertyByName (field, "ColumnName");
	}

	/**
	 * Context-level version of recordAreaCell: the cell becomes a source of every formula filed
	 * under its column name in formulaTable.
	 */
	private void attachCellToFormulas(DSDBField field, Cell cell) {
		String columnName = getColumnName (field);
		String area = (String)columnAreas.get(columnName);
		if(area == null){
			area = templateName(field);
			columnAreas.put(columnName, area);
		} else if(!templateName(field).equalsIgnoreCase(area)){
			return;
		}
		if (formulaTable.get(columnName) != null) {
			Hashtable groupList = (Hashtable)formulaTable.get(columnName);
			Enumeration groupNames = groupList.keys();
			while (groupNames.hasMoreElements()) {
				String groupName = (String)groupNames.nextElement();
				Vector fis = (Vector)groupList.get(groupName);
				for (int i = 0; i < fis.size(); i++) {
					FormulaInformation fi = (FormulaInformation)fis.elementAt(i);
					if (fi.getAreas() == null) {
						Hashtable h = new Hashtable ();
						h.put(cell, columnName);
						fi.setAreas(h);
					} else {
						Hashtable areas = fi.getAreas();
						areas.put(cell, columnName);
						fi.setAreas(areas);
					}
					groupList.put(groupName, fis);
					formulaTable.put(columnName, groupList);
				}
			}
		}
	}
    

    /**
     * Adds the function under groupName and the template key, in subGroupFunctions when inSummary
     * and otherwise in groupFunctions. The nested table and Vector are created as needed, and a
     * function already listed is skipped.
     */
    private void addGroupFunction (String groupName, String function, String key, boolean inSummary) {
        Hashtable functionsInfo = null;

        if (inSummary) {
            functionsInfo = (Hashtable) subGroupFunctions.get (groupName);
        } else {
            functionsInfo = (Hashtable) groupFunctions.get (groupName);
        }

        if (functionsInfo == null) {
            functionsInfo = new Hashtable ();
            Vector templates = new Vector ();
            templates.addElement (function);
            functionsInfo.put (key, templates);
            if (inSummary) {
                subGroupFunctions.put (groupName, functionsInfo);
            } else {
                groupFunctions.put (groupName, functionsInfo);
            }
        } else if (functionsInfo.get (key) == null) {
            Vector templates = new Vector ();
            templates.addElement (function);
            functionsInfo.put (key, templates);
            if (inSummary) {
                subGroupFunctions.put (groupName, functionsInfo);
            } else {
                groupFunctions.put (groupName, functionsInfo);
            }
        } else {
            Vector templates = (Vector) functionsInfo.get (key);
            if (!templates.contains (function)) {
                templates.addElement (function);
                functionsInfo.put (key, templates);
                if (inSummary) {
                    subGroupFunctions.put (groupName, functionsInfo);
                } else {
                    groupFunctions.put (groupName, functionsInfo);
                }
            }
        }
    }
    
    /**
     * Non-columned group handling inside a context. On begin, the group's sub-summaries in
     * subGroupFunctions get FormulaInformation entries in formulaTable, one for each function not
     * already present. On end those entries are removed and each collected target is queued in
     * pendingAreas with its formula; non-Blank targets are cleared inside the formula first.
     */
    public void getNotColumnedSubSum (JRObjectResult jRObjectResult) {
    	if((jRObjectResult.getObjectType() & 0x2c) == 44){
			DSGroup group = (DSGroup)jRObjectResult;
			String name = group.getName();
			if( group.getFlag() ==  -1){
            	String suffix = group.getBeginSpecialFInfo();
            	if( suffix != null && suffix.length() != 0){
            		nameStack.push (new GroupInfo (suffix));
            		name = name + suffix;
            	}else{
            		nameStack.push(defaultGroup);
            	}
				if(name == null || subGroupFunctions == null || subGroupFunctions.get(name) == null){
					return;
				}else{
					Hashtable functions = (Hashtable)subGroupFunctions.get(name);
					Enumeration table = functions.keys();
					while(table.hasMoreElements()){
						String tableName = (String)table.nextElement();
						Vector funcList = (Vector)functions.get(tableName);
                        if (formulaTable.get (tableName) == null) {
                            Hashtable h = new Hashtable ();
                            Vector fisTemp = new Vector ();
                            for (int i = 0; i < funcList.size (); i++) {
                                String className = (String)funcList.elementAt(i);
                                fisTemp.addElement(new FormulaInformation(-1, -1, -1, 0,
                                		15.0, className));
                            }
                            h.put (name, fisTemp);
                            formulaTable.put (tableName, h);
                        } else {
                            Hashtable h = (Hashtable) formulaTable.get (tableName);
                            if (!h.containsKey (name)) {
                                Vector fisTemp = new Vector ();
                                for (int i = 0; i < funcList.size (); i++) {
                                    String className = (String)funcList.elementAt(i);
                                    fisTemp.addElement (new FormulaInformation(-1, -1, -1, 0, 
                                    		15.0, className));
                                }
                                h.put (name, fisTemp);
                                formulaTable.put (tableName, h);
                            } else {
                                Vector fis = (Vector) h.get (name);
                                for (int j = 0; j < funcList.size (); j++) {
                                    String className = (String)funcList.elementAt(j);
                                    FormulaInformation fiTemp = new FormulaInformation (-1, -1, -1, 0, 15.0, className);
                                    if (!fis.contains (fiTemp)) {
                                        fis.addElement (fiTemp);
                                        h.put (name, fis);
                                        formulaTable.put (tableName, h);
                                    }
                                }
                            }
                        }
					}
				}
			} else if(group.getFlag() == 1){
				String suffix = (((GroupInfo) nameStack.pop ())).suffix;
	            if(suffix != null){
	            	name = name + suffix;
	            }
				if(name == null || subGroupFunctions.get(name) == null){
					return;
				}else{
					Hashtable functions = (Hashtable)subGroupFunctions.get(name);
					Enumeration table = functions.keys();
					while(table.hasMoreElements()){
						String tableName = (String)table.nextElement();
						Hashtable funcList = null;
						if((funcList = (Hashtable)formulaTable.get(tableName)) != null
								&& funcList.containsKey(name)){
							// Removing the group's list ends its collection; a later instance of
							// the same group starts fresh at its own begin.
							Vector fis = (Vector)funcList.remove(name);
							for(int i = 0; i < fis.size(); i++){
								FormulaInformation fi = (FormulaInformation)
										fis.get(i);
								// The walk stops at the first null slot, because nextObject
								// returns null both for an emptied slot and past the end.
								Object obj = fi.nextObject();
								while(obj != null){
                                    if (!(obj instanceof Blank)) {
                                        fi.setCurObjAsNull ();
                                    }
                                    // The object is queued even when its slot was cleared just
                                    // above, since the local reference still holds it.
                                    pendingAreas.put (obj, fi);
									obj = fi.nextObject();
								}
							}
							// Templates left without any open group are dropped from formulaTable.
							if(funcList.size () == 0){
								formulaTable.remove(tableName);
							}
						}
					}
				}				
			}
		}
    	
    }
    
	/**
	 * Works like getNotColumnedSubSum on begin, but on end writes each collected Blank at once: as
	 * a Formula when text can be built, otherwise as its number or as the blank itself.
	 */
	public void getSubRSum(JRObjectResult jRObjectResult) {
		if((jRObjectResult.getObjectType() & 0x2c) == 44){
			DSGroup group = (DSGroup)jRObjectResult;
			String name = group.getName();
			if( group.getFlag() ==  -1){
            	String suffix = group.getBeginSpecialFInfo();
            	if( suffix != null && suffix.length() != 0){
            		nameStack.push(new GroupInfo (suffix));
            		name = name + suffix;
            	}else{
            		nameStack.push(defaultGroup);
            	}
				if(name == null || subGroupFunctions == null || subGroupFunctions.get(name) == null){
					return;
				}else{
					Hashtable functions = (Hashtable)subGroupFunctions.get(name);
					Enumeration table = functions.keys();
					while(table.hasMoreElements()){
						String tableName = (String)table.nextElement();
						Vector funcList = (Vector)functions.get(tableName);
                        if (formulaTable.get (tableName) == null) {
                            Hashtable h = new Hashtable ();
                            Vector fisTemp = new Vector ();
                            for (int i = 0; i < funcList.size (); i++) {
                                String className = (String)funcList.elementAt(i);
                                fisTemp.addElement(new FormulaInformation(-1, -1, -1, 0, 15.0, className));
                            }
                            h.put (name, fisTemp);
                            formulaTable.put (tableName, h);
                        } else {
                            Hashtable h = (Hashtable) formulaTable.get (tableName);
                            if (!h.containsKey (name)) {
                                Vector fisTemp = new Vector ();
                                for (int i = 0; i < funcList.size (); i++) {
                                    String className = (String)funcList.elementAt(i);
                                    fisTemp.addElement (new FormulaInformation(-1, -1, -1, 0, 15.0, className));
                                }
                                h.put (name, fisTemp);
                                formulaTable.put (tableName, h);
                            } else {
                                Vector fis = (Vector) h.get (name);
                                for (int j = 0; j < funcList.size (); j++) {
                                    String className = (String)funcList.elementAt(j);
                                    FormulaInformation fiTemp = new FormulaInformation (-1, -1, -1, 0, 15.0, className);
                                    if (!fis.contains (fiTemp)) {
                                        fis.addElement (fiTemp);
                                        h.put (name, fis);
                                        formulaTable.put (tableName, h);
                                    }
                                }
                            }
                        }
					}
				}
			} else if(group.getFlag() == 1){
				String suffix = ((GroupInfo) nameStack.pop ()).suffix;
	            if(suffix != null){
	            	name = name + suffix;
	            }
				if(name == null || subGroupFunctions.get(name) == null){
					return;
				}else{
					Hashtable functions = (Hashtable)subGroupFunctions.get(name);
					Enumeration table = functions.keys();
					while(table.hasMoreElements()){
						String tableName = (String)table.nextElement();
						Hashtable funcList = null;
						if((funcList = (Hashtable)formulaTable.get(tableName)) != null
								&& funcList.containsKey(name)){
							Vector fis = (Vector)funcList.remove(name);
							for(int i = 0; i < fis.size(); i++){
								FormulaInformation fi = (FormulaInformation)
										fis.get(i);
								Object obj = fi.nextObject();

								while(obj != null){
									// Valid here because nextObject has just returned the slot at
									// cursor.
									int sheetNum = fi.getCurSheetNum ();
									if(obj instanceof Blank){
										String text = buildFormulaText(fi);
										Blank blank = (Blank)obj;

										if(text == null && blank instanceof BNumber){ 
											addFormula (new BNumber(blank.getRow(), blank.getCol(), blank.getIxfe(), ((BNumber) blank).getValue ()), sheetNum);
										}else if(text != null){
											addFormula (new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 0.0, (short)1, text), sheetNum);
										}else{
											addFormula (blank, sheetNum);
										}
									}
									fi.setCurObjAsNull();
									obj = fi.nextObject();
								}
							}
							if(funcList.size () == 0){
								formulaTable.remove(tableName);
							}
						}
					}
				}				
			}
		}
	}
    
    protected int getIntPropertyByName (JRObjectResult jRObjectResult, String name) {
        return CCUtil.getIntPropertyByName (jRObjectResult, name); 
    }

	/**
	 * Builds the Excel formula text for a formula. It returns null when any source cell is still
	 * unresolved, no range was recorded, an address key is not a String, more than 30 ranges would
	 * be needed, or the cache has no Excel function for it. Each range becomes
	 * "sheetN!COLstart:COLend" or "sheetN!COLrow", joined by commas inside parentheses. For
	 * example, ranges {3,5} and {8,8} under "sheet0!B", with a function that maps to SUM, give
	 * "SUM(sheet0!B3:B5,sheet0!B8)".
	 */
	private String buildFormulaText(FormulaInformation fi) {
		StringBuffer buf = null;
        Hashtable cells = fi.getTrueArea();
        if( (fi.getAreas() == null) && (cells.size() != 0)){
            buf = new StringBuffer (32);
            buf.append ("(");
            String formula = null;
            int num = 0;
			Enumeration sheetAddress = cells.keys();
			while(sheetAddress.hasMoreElements()){
				Object ad = sheetAddress.nextElement();
				if(!(ad instanceof String)){
					return null;
				}
				String cell = (String)ad;
				// Strips the "sheetN!" prefix so that the bare column can be repeated after the
				// colon.
				cell = cell.substring(cell.indexOf('!') + 1);
				Vector areas = (Vector)cells.get(ad);
				num += areas.size ();
				// too many ranges for one formula
				if(num > 30){
                    return null;
				} else{
					for(int i = 0; i < areas.size(); i++){
						int[] area = (int[])(int[])areas.elementAt (i);
						String i0 = null;
						if(area[0] != area[1]){
							i0 = String.valueOf(area[0]);
							buf.append(ad).append(i0).append(":")
							.append(cell).append(area[1]).append(",");
						}else{
							i0 = String.valueOf(area[0]);
							buf.append(ad).append(i0).append(",");
						}
					}
				}
			}
            // Drops the trailing comma before closing the parenthesis.
            formula = buf.substring (0, buf.length () - 1);
            formula += ")";
            String function = cache.getExcelFunction (fi.getFunction ());
            if (function != null) {
            	String text;
            	// DEVSQ1 to DEVSQ4 give, in order, the square root of the sum of squared
            	// deviations over n, the same over n-1, and the two quotients without the root:
            	// population and sample standard deviation, then population and sample variance.
            	if ("DEVSQ1".equalsIgnoreCase(function)) {
            		text = "SQRT(DEVSQ" + formula + '/' + "Count" + formula + ')';
            	} else if ("DEVSQ2".equalsIgnoreCase(function)) {
            		text = "SQRT(DEVSQ" + formula + '/' + "(Count" + formula + "-1))";
            	} else if ("DEVSQ3".equalsIgnoreCase(function)) {
            		text = "DEVSQ" + formula + '/' + "Count" + formula;
            	} else if ("DEVSQ4".equalsIgnoreCase(function)) {
            		text = "DEVSQ" + formula + '/' + "(Count" + formula + "-1)";
            	} else if ("COUNT".equalsIgnoreCase(function)) {
            		// COUNTA counts every non-empty cell, not only numeric ones.
            		text = "COUNTA" + formula;
            	} else {
            		text = function + formula;
            	}
            	return text;
            } else{
            	return null;
            }
        } else{
        	return null;
        }
    }

    private String summaryKey(String templateName, String name, String function) {
        return templateName + '*' + name + '*' + function;
    }

    /**
     * Idempotent; releases the shared tables and the name stack, so methods that read those fields
     * cannot be used after it.
     */
    public void free () {
    	if(freed){
    		return ;
    	}
        freed = true;
		if(pendingFormulas != null) {
			pendingFormulas.clear ();
			pendingFormulas = null;
		}
		if(functionGroups != null) {
			functionGroups.clear ();
			functionGroups = null;
		}
		if(groupFunctions != null) {
			groupFunctions.clear ();
			groupFunctions = null;
		}
		if(params != null) {
			params.clear ();
			params = null;
		}
		if(savedStates != null) {
			savedStates.clear ();
			savedStates = null;
		}
		if(blankSummaries != null) {
			blankSummaries.clear ();
			blankSummaries = null;
		}
        this.defaultGroup = null;
        this.nameStack = null;
    }

    public boolean hasSummary () {
        return summaryFound;
    }
    
    /**
     * Stores references to the current per-context objects, not copies, so later changes to a
     * restored table also show in its saved entry. The index order must match restoreState.
     */
    private void saveState(){
    	List state = new ArrayList(4);
    	state.add(subGroupFunctions);
    	state.add(formulaTable);
    	state.add(new Integer(groupDepth));
    	state.add(nameStack);
    	state.add(columnAreas);
    	savedStates.put(currentKey, state);
    }

    private void restoreState(List state){
    	subGroupFunctions = (Hashtable)state.get(0);
    	formulaTable = (Hashtable)state.get(1);
    	groupDepth = ((Integer)state.get(2)).intValue();
    	nameStack = ((Stack)state.get(3));
    	columnAreas = (Hashtable)state.get(4);
    }
    
    /**
     * Records the object's context as visited on this page and makes it current, saving the
     * outgoing context and restoring the object's saved one if there is one. Returns whether that
     * context has sub-summary functions; a context with no saved state returns false.
     */
    public boolean hasSubSummary (JRObjectResult jRObjectResult) {
    	if(jRObjectResult == null){
    		return false;
    	}
    	Object lastKey = objectKey (jRObjectResult);
    	if(!visitedKeys.contains(lastKey)){
    		visitedKeys.add(lastKey);
    	}
    	if(currentKey != null){
    		if(currentKey.equals(lastKey)){
    			return subGroupFunctions.size () != 0;
    		}else{
    			saveState();
    			List state = (List)savedStates.get(lastKey);
    			if(state != null){
    				restoreState(state);
        			subSummaryActive = subGroupFunctions.size() != 0;
    			}else{
    				subSummaryActive = false;
    			}
    			currentKey = lastKey;
    			return subSummaryActive;
    			}
    	}else{
			List state = (List)savedStates.get(lastKey);
			if(state != null){
				restoreState(state);
    			subSummaryActive = subGroupFunctions.size() != 0;
			}else{
				subSummaryActive = false;
			}
			currentKey = lastKey;
			return subSummaryActive;
    	}
    }
    
    /**
     * Colour array for Column, taken from the cache.
     */
    private int[] getFieldColors(DSField field) {
    	return cache.getFieldColor(field);
	}

	/**
	 * Masks off the alpha byte, leaving 0xRRGGBB.
	 */
	private int colorToRgb (Color c) {
		return c.getRGB () & 0xFFFFFF;
	}

    /**
     * Returns null in columned mode. Otherwise it returns the parent container's "Background",
     * falling back to the grandparent's when the parent has none, or null.
     */
    private Color getBackground (JRVisiableResult jRVisiableTextInfo) {
        if (columned) {
            return null;
        }
        Color bg = null;
        Containable parent = jRVisiableTextInfo.getParent ();
        if (parent != null) {
            if (parent instanceof DSContainer) {
                DSContainer jRContainer = (DSContainer) parent;
                bg = getColorProperty (jRContainer, "Background");
                if (bg == null && jRContainer.getParent () != null) {
                    parent = jRContainer.getParent ();
                    if (parent instanceof DSContainer) {
                        bg = getColorProperty ((JRObjectResult) parent, "Background");
                    }
                }
            }
        }
        return bg;
    }

    private Color getColorProperty (JRObjectResult jRObjectResult, String propertyName) {
        return CCUtil.getColorPropertyByName (jRObjectResult, propertyName);
    }

    /**
     * Final emission, in this order: parked blank formulas, top-level pending formulas at their
     * blankSummaries cells and recorded coordinates, every context's formulaTable, then leftover
     * pendingCells. Where no text can be built, values or blanks are written instead.
     */
    private void flushFormulas () {
    	collectBlankFormulas();
    	
        if (pendingFormulas.size () != 0) {
            Enumeration names = pendingFormulas.keys ();
            while (names.hasMoreElements ()) {
                Object name = names.nextElement ();
                FormulaInformation fi = (FormulaInformation) pendingFormulas.get (name);
				String text = buildFormulaText(fi);
				if(blankSummaries != null){
					Hashtable cells = (Hashtable)blankSummaries.get(name);
					if(cells != null){
						Enumeration keys = cells.keys();
						while(keys.hasMoreElements()){
							Integer key = (Integer)keys.nextElement();
                            int sheetNumber = key.intValue ();
                            Vector vector = (Vector) cells.get (key);
                            if(vector != null){
	                            for (int i = 0; i < vector.size (); i++) {
	                                Blank blank = (Blank) vector.elementAt (i);
	                                if (text == null) {
	                                    addFormula (blank, sheetNumber);
	                                } else {
	                                    addFormula (new Formula (blank.getRow(), blank.getCol(), 
	                                            blank.getIxfe(), 0.0, (short)1, text), sheetNumber);
	                                }
								}
							}
						}
					}
				}
                // Index 3 of each coordinate holds its sheet number; placeholders with -1 are
                // skipped.
                int n = fi.getCoorSize ();
                for (int i = 0; i < n; i++) {
                    int[] ii = fi.getCoordinate ()[i];
                    if (ii[0] == -1 || ii[1] == -1) continue;
                    int sheetNumber = ii[3];
                    if (text == null) {
                        addFormula (new BNumber (ii[0], ii[1], ii[2], fi.getVale ()), sheetNumber);
                    } else {
                        addFormula (new Formula (ii[0], ii[1], ii[2], 0.0, (short)1, text), sheetNumber);
                    }
                }
            }
        }

    	if(savedStates != null){
        	
            if(formulaTable != null){
            	flushSummaries(formulaTable);
            }
            // The current context's table was flushed just above and its saved entry may share it,
            // so that entry is removed before the rest are flushed. savedStates becomes null
            // afterwards, so this block runs only once.
            if (currentKey != null) {
                savedStates.remove (currentKey);
            }
        	
        	Enumeration keys = savedStates.keys();
        	while(keys.hasMoreElements()){
        		Object obj = keys.nextElement();
        		List state = (List)savedStates.get(obj);
        		// Index 1 of each saved state is its formulaTable.
        		Hashtable cFormulas = (Hashtable)state.get(1);
        		flushSummaries(cFormulas);
        	}
            savedStates = null;
    	}
    	
        if (pendingCells != null && pendingCells.size() != 0){
            Enumeration keys = pendingCells.keys();
            while(keys.hasMoreElements()){
                Object key = keys.nextElement();
                // Leftover entries need a Blank key and a known sheet; anything else is logged as
                // an error.
                if(key instanceof Blank){
                    Blank blank = (Blank)key;
                    FormulaInformation fi = (FormulaInformation)pendingCells.get(blank);
                    int sheetNumber = fi.getSheetNum(blank);
                    if(sheetNumber != -1){
                        String text = buildFormulaText(fi);
                        if(text == null){
                            addFormula(blank, sheetNumber);
                        }else{
                            addFormula(new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 
                                    0.0, (short)1, text), sheetNumber);
                        }
                    }else{
                        JRLog.error (2, "Produce formula error, can not find the sheet number, for cell (" + blank + ')');
                    }
                }else{
                    JRLog.error (2, "Produce formula error, this object can not be export to excel (" + key + ')');
                }
            }
        }
    }
    
    /**
     * Writes each collected target of every formula in a template, group, Vector table, clearing
     * each slot after it is written; targets that are not Blank are only logged.
     */
    private void flushSummaries(Hashtable formulaList) {
		Enumeration groups = formulaList.keys();
		while(groups.hasMoreElements()){
			Object key = groups.nextElement();
			Hashtable funcList = (Hashtable)formulaList.get(key);
			if(funcList != null){
				Enumeration funcNames = funcList.keys();
				while(funcNames.hasMoreElements()){
					key = funcNames.nextElement();
					Vector fis = (Vector)funcList.get(key);
					if(fis != null){
						for(int i = 0; i < fis.size(); i++){
							FormulaInformation fi = (FormulaInformation)fis.elementAt(i);
							Object obj = fi.nextObject();
							while(obj != null){
								String text = buildFormulaText(fi);
								int sheetNum = fi.getCurSheetNum ();
								if(obj instanceof Blank){
									Blank blank = (Blank)obj;
									if(text == null){
										addFormula(blank, sheetNum);
									} else{
										addFormula (new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 0.0, (short)1, text), sheetNum);
									}
								}else if(JRLog.isAd()){
									JRLog.print("Now, this summary can not be exported as a formular");
								}
								fi.setCurObjAsNull();
								obj = fi.nextObject();
							}
						}
					}
				}
			}
		}
	}
    
    /**
     * FormulaInfo extended with source ranges (trueArea) and a growable list of targets. cells and
     * sheetNums are parallel arrays, and cursor drives nextObject and setCurObjAsNull.
     */
    class FormulaInformation extends FormulaInfo {
        public FormulaInformation (int[][] fi, double fontHeight, String func, Hashtable grpInfo) {
            super (fi, fontHeight, func, grpInfo);
        }

        /**
         * "sheetN!COL" mapped to a Vector of int[]{first, last} 1-based row ranges.
         */
        private Hashtable trueArea = new Hashtable();

        public FormulaInformation (int rowIndex, int colIndex, int xfIndex,
                                   int twoPart, double fontHeight, String jRFunction,
                                   Hashtable groupInfo) {
            super (rowIndex, colIndex, xfIndex, twoPart, fontHeight, jRFunction, groupInfo);
        }

        public Hashtable getTrueArea () {
            return trueArea;
        }
        private Object[] cells;
        private int[] sheetNums;

        /**
         * Returns the sheet number of the first target equal to the blank, or -1.
         */
        public int getSheetNum(Blank blank) {
            if(cells == null || cells.length == 0){
                return -1;
            }
            for(int i = 0; i < cells.length; i++){
                if(blank.equals(cells[i])){
                    return sheetNums[i];
                }
            }
            return -1;
        }

        public FormulaInformation(int rowIndex, int colIndex, int xfIndex,
                int twoPart, double fontHeight, String jRFunction) {
            super(rowIndex, colIndex, xfIndex, twoPart, fontHeight, jRFunction);
        }

        /**
         * The index must come from getCellIndex on the same instance.
         */
        public void replaceObject(int index, Object obj, int sheetNum) {
            cells[index] = obj;
            sheetNums[index] = sheetNum;
        }
        
        public int getCellIndex(Cell cell){
            if(cells == null || cells.length == 0){
                return -1;
            }
            for(int i = 0; i < cells.length; i++){
                if(cell.equals(cells[i])){
                    return i;
                }
            }
            return -1;
        }
        
        /**
         * Grows both arrays by one slot per call, copying the old entries.
         */
        public void addObject(Object obj, int sheetNum){
            if(cells != null){
                int len = cells.length;
                Object[] temp = new Object[len + 1];
                int[] temp2 = new int[len + 1];
                for(int i = 0; i < len; i++){
                    temp[i] = cells[i];
                    temp2[i] = sheetNums[i];
                }
                temp[len] = obj;
                temp2[len] = sheetNum;
                cells = temp;
                sheetNums = temp2;
            }else{
                cells = new Object[1];
                cells[0] = obj;
                sheetNums = new int[1];
                sheetNums[0] = sheetNum;
            }
        }
        
        /**
         * Clears the slot at cursor; with cursor past the end it drops the whole array.
         */
        public void setCurObjAsNull(){
            if(cells != null){
                if(cursor >= 0 && cursor < cells.length){
                    cells[cursor] = null;
                }else if(cursor >= cells.length){
                    cells = null;
                }
            }
        }
        
        /**
         * Starts before the first slot and is only ever advanced, so each FormulaInformation can
         * be walked once.
         */
        private int cursor = -1;
        
        public Object nextObject(){
            if(cells == null){
                return null;
            }
            cursor++;
            if(cursor < cells.length){
                return cells[cursor];
            }else{
                return null;
            }
        }
        
        /**
         * Valid only after nextObject has returned a slot.
         */
        public int getCurSheetNum(){
            return sheetNums[cursor];
        }

    }
    
    /**
     * Name suffix of an open group, kept on nameStack from begin to end.
     */
    private class GroupInfo {

    	String suffix;
    	
    	GroupInfo(String suffix){
    		this.suffix = suffix;
    	}

    }

}
