/*
 * Collects conditional format lists under a formula container key, turns each list's conditions
 * into one if/else formula per controlled property, and compiles all formulas of a key into one
 * generated class that is stored in the report. The manager is its own compiler's listener:
 * translateComplete runs during compileFormulas and sets the error flags that compileCfFormula
 * reads straight afterwards. The key map and the recompileNeeded flag are guarded by lock, and
 * most public methods are also synchronized on this. Adding or removing units, or changing a
 * CF-controlled property, sets recompileNeeded. compileCfFormula does real work only while that
 * flag is set.
 */
package jet.report.conditionalFormatting;

import com.mirevo.common.UUID;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.JetRptFormula;
import jet.formula.VarsTable;
import jet.ireport.IReport;
import jet.report.JetRptContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public final class ConditionalFormattingManager implements FormulaCompilerListener{	
	
	/**
	 * Starts true so the first compileCfFormula call builds everything. It is cleared only at the
	 * end of a pass that had no compile error.
	 */
	private boolean recompileNeeded = true; 
	
	private static final boolean traceEnabled = false;
	
	private FormulaCompiler formulaCompiler;
	
	private IReport report;
	
	/**
	 * forceRecompile and notifyObjectPropertyChanged are not synchronized on this, so this object
	 * is the common guard they share with the other methods.
	 */
	private Object lock = new Object();
	
	/**
	 * Key to a Vector of JetRptConditionalFormatList. Each key yields one compiled class and one
	 * UFormula set.
	 */
	private Hashtable formatListsByKey = new Hashtable();
	
	public ConditionalFormattingManager(IReport report){
		this.report = report;
		formulaCompiler = new FormulaCompiler(this);
	}
	
	/**
	 * compile a expression to a formula later
	 * 
	 * @param formatable
	 * @param formulaContainerKey
	 * @param formatList
	 */
	public synchronized void addCompileUnit(ConditionalFormatable formatable, String formulaContainerKey, JetRptConditionalFormatList formatList){
		
		synchronized(lock){
			// Duplicates are allowed: the same list added twice is built twice into the key's
			// formulas.
			if(formatListsByKey.containsKey(formulaContainerKey)){
				((Vector)formatListsByKey.get(formulaContainerKey)).add(formatList);
			}
			else{
				Vector v = new Vector();
				v.add(formatList);
				formatListsByKey.put(formulaContainerKey, v);
			}
			recompileNeeded = true;
		}
	}
	
	public synchronized void removeCompileUnit(String formulaContainerKey, JetRptConditionalFormatList formatList){
		
		synchronized(lock){
			if(formatListsByKey.containsKey(formulaContainerKey)){
				((Vector)formatListsByKey.get(formulaContainerKey)).remove(formatList);
			}
			// Set even when the key was unknown and nothing was removed.
			recompileNeeded = true;
		}
	}
	
	private boolean hasCompileError = false;
	public boolean hasErrorDuringCompile(){
		return hasCompileError;
	}
	
	private Vector compileErrors = new Vector();
	public Vector getCompileError(){
		return compileErrors;
	}
	
	private boolean formulaFailed = false;
	/**
	 * Called back by formulaCompiler inside compileFormulas. Errors from every key of one pass
	 * accumulate in compileErrors.
	 */
	public void translateComplete(Vector errors) {
		if(errors.size() > 0){
			hasCompileError = true;
			formulaFailed = true;
		}
		for(int i = 0; i < errors.size(); i++){
			FormulaSyntaxErrorException e = (FormulaSyntaxErrorException)errors.get(i);
			compileErrors.add(e);
			JRLog.trace(6, "[ConditionalFormatting] Compile Error:"+e.getErrorStr());
		}
	}
	
	/**
	 * If an object's property changed, we should check if there's conditional format control on that property.
	 * 
	 * If yes, then force a recompile.
	 * If no, then do nothing
	 * 
	 * @param targetObj
	 * @param propertyName
	 * @return true if a recompile was forced
	 */
	public boolean notifyObjectPropertyChanged(JetObject targetObj, String propertyName){
		
		//Determine if the targetObj is a format able object
		if(targetObj instanceof ConditionalFormatable){
			ConditionalFormatable formatable = (ConditionalFormatable)targetObj;
			//Then determine if there's conditional format control on this property
			if(formatable.hasConditionalFormat() && formatable.getIndecialMapForCF().containsKey(propertyName)){
				//need recompile
				forceRecompile(true);
				return true;
			}
		}

		//don't need recompile
		return false;
	}
	
	public void forceRecompile(boolean flag){
		synchronized(lock){
			recompileNeeded = flag;
		}
	}
	
	/**
	 * compile the formulas and store them in the report
	 * 
	 * The process is:
	 * 1. generate all expressions
	 * 2. compile expressions to formula
	 * 3. store the compiled class and the formulas for each key
	 * 
	 * @throws IOException 
	 */
	public synchronized void compileCfFormula()throws IOException{
		synchronized(lock){//lock the whole process
			
			// Reset before the early returns, so the error state always describes only the latest
			// call.
			hasCompileError = false;
			compileErrors.clear();
			
			//check if we need to recompile
			if(!recompileNeeded){
				return;
			}
			
			// With no units the class set is left untouched and recompileNeeded stays true.
			if(formatListsByKey.size() == 0)
				return;
			
			//the class set
			JetRptReportFormulaClassSet conditionalFormatClassSet = report.getConditionalFormatClassSet();
			
			// Every previously compiled class is dropped before any key is built, so a key that
			// fails in this pass ends with no class.
			clearChildren(conditionalFormatClassSet);
			conditionalFormatClassSet.getChildren().clear(); //remove former compiled formula class
			
			//build expression for each different key
			Iterator keyIter = formatListsByKey.entrySet().iterator();
			while(keyIter.hasNext()){
				
				Vector allFormulas = new Vector();
				
				Map.Entry entry = (Map.Entry)keyIter.next();
				String key = (String)entry.getKey();
				Vector formatLists = (Vector)entry.getValue();
				
				//build all format list's expressions
				for(int i=0; i<formatLists.size(); i++){
					JetRptConditionalFormatList formatList = (JetRptConditionalFormatList)formatLists.get(i);
					// Only the first referenced object of each list drives the expressions, so
					// getRefObjects must not be empty.
					ConditionalFormatable refObj = (ConditionalFormatable)formatList.getRefObjects().get(0);
					
					// buildFormulas also writes each new formula name onto the property through
					// setChangeByFmtt.
					Vector formulaVector = this.buildFormulas(formatList, refObj, new ConditionalFormattingFormulaContainer(refObj,formatList.getDataSet()));
					
					allFormulas.addAll(formulaVector);
				}
				
				//compile the expressions to formulas and write the class file
				String className = newClassName();
				// Reset per key so one key's errors do not mark later keys as failed.
				formulaFailed = false;
				VarsTable vt = new VarsTable();
				vt.clear();
				String filePath = formulaCompiler.compileFormulas(allFormulas, className,vt);
				
				// On failure the formula names just written onto the properties are cleared, and
				// no class or formulas are stored for this key.
				if(formulaFailed){
					//clear all change by fmtt property
					for(int i = 0; i < formatLists.size(); i++){
						resetChangeByFmtt((ConditionalFormatable)((JetRptConditionalFormatList)formatLists.get(i)).getRefObjects().get(0));
					}
					
					continue;
				}
				
				// compileFormulas returns the path of the written class file, whose bytes are
				// embedded in the report.
				byte[] formulaClassData = this.readFileBytes(filePath);
				JetRptReportFormulaClass classFile = new JetRptReportFormulaClass(className, key, formulaClassData);
				
				//build the formula set
				JetRptReportUFormulaSet formulaSet = null;
				formulaSet = report.getUFormulaSet(key);
				// Emptied first so that the set holds only this pass's formulas.
				this.clearChildren(formulaSet); //remove all children
				
				for(int i=0; i<allFormulas.size(); i++){
					JetRptFormula formula = (JetRptFormula)allFormulas.get(i);
					JetRptUFormula ufml = new JetRptUFormula(formula.getName(), "", formula.getExpression(), key);
					
					// Each copy carries the compiled info, SQL type and precision of its compiled
					// formula.
					ufml.formulainfo.setByteArray(formula.formulainfo.toByteArray());
					ufml.sqlType.set(formula.getColDesc().sqlType);
					ufml.precision.set(formula.getColDesc().precision);
					
					//put a new formula into the UFormulaSet
					ObjectLogicFactory.getBasicComponentLogic().add(formulaSet, ufml);
				}
				
				ObjectLogicFactory.getBasicComponentLogic().add(conditionalFormatClassSet, classFile);
			}
			
			// Any error keeps the flag set, so the next call compiles again.
			if(!hasCompileError)
				recompileNeeded = false;
		}//end synchronized block
	}
	
	private void clearChildren(JetRptContainer con){
		Vector children = con.getChildren();
		while(children.size() > 0){
			// Always reads index 0; the loop ends only because each remove takes the child out of
			// this same Vector.
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)children.get(0));
		}
	}
	
	private byte[] readFileBytes(String path) throws IOException{
		
		File file = new File(path);
		// Buffer sized from the file length, cast to int.
		byte[] bytes = new byte[(int)file.length()];
		
		FileInputStream in = new FileInputStream(path);
		in.read(bytes);
		in.close();
		
		return bytes;
	}
	
	private String newClassName(){
		// The UUID's dashes become underscores so the name is a valid Java identifier starting
		// with a letter.
		return "C_"+com.mirevo.common.UUID.randomUUID().toString().replace('-', '_');
	}
	
	/**
	 * Undoes buildFormulas' setChangeByFmtt for every property in the CF map.
	 */
	private void resetChangeByFmtt(ConditionalFormatable formatable){
		Iterator iter = formatable.getIndecialMapForCF().entrySet().iterator();
		
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			formatable.getPropertyByCFControlName((String)entry.getKey()).setChangeByFmtt((String)null);
		}		
	}
	
	private Vector buildFormulas(JetRptConditionalFormatList formatList, ConditionalFormatable formatable, ConditionalFormattingFormulaContainer container){

		Vector formulas = new Vector();
		
		Iterator iter = formatable.getIndecialMapForCF().entrySet().iterator();
		
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			JetProperty prop = formatable.getPropertyByCFControlName((String)entry.getKey());
			
			// A property that can't be changed by CF aborts the whole compile with an unchecked
			// exception. Properties handled earlier in this loop keep their new formula names.
			if(!prop.canChangeByFmtt()){
				throw new UnsupportedOperationException(""+prop+" does not support change by conditional format");
			}
			
			String formulaName = newFormulaName();
			
			// For example, two child formats and a plain default give "if (c1)\r\n return
			// v1\r\nelse if (c2)\r\n return v2\r\nelse return d".
			String formulaExpression = buildPropertyExpression(formatList, formatable, prop);
			JRLog.trace(6, "[ConditionalFormatting] The expression of formula "+formulaName+" : "+formulaExpression);
			
			JetRptFormula formula = new JetRptFormula(formulaName, formulaExpression, container);
			
			formulas.add(formula);
			
			prop.setChangeByFmtt(formulaName);
		}
		
		return formulas;
	}
	
	/**
	 * Build contents that in controlled property into the expression
	 * 
	 * @param formatList
	 * @param formatable
	 * @param prop
	 * @return the formula expression
	 */
	private String buildPropertyExpression(JetRptConditionalFormatList formatList, ConditionalFormatable formatable, JetProperty prop){
		
		boolean pageTotal = false;
		
		StringBuffer exprBuffer = new StringBuffer();
		
		// With no child formats the text starts with "\r\nelse return" and has no if.
		Vector children = formatList.getChildren();
		for(int i=0; i<children.size(); i++){
			JetRptConditionalFormat childFormat = (JetRptConditionalFormat)children.get(i);
			if(i==0){
				exprBuffer.append("if (");
			}else{
				exprBuffer.append("\r\nelse if (");
			}
			//append condition segment
			String cond = childFormat.getConditionExpression(formatable);
			// Only a "][" found after the first character counts. It causes the "pagenumber;" line
			// to be put in front of the whole expression.
			if(cond.indexOf("][") > 0) pageTotal = true;
			exprBuffer.append(cond);
			exprBuffer.append(")\r\n");
			
			//append return segment
			JetProperty p =  (JetProperty)childFormat.getPropertyByName(prop.getName());
			exprBuffer.append(" return ");
			exprBuffer.append(propertyValueString(p));
		}
		
		// The default branch returns the mapping name of a business-logic node, the other object's
		// name, or the property's own current value, in that priority.
		if(prop.isChangeByBL()){
			exprBuffer.append("\r\nelse return ");
			
			String blId = prop.getChangeByBL()+"";
			
			JetRptReport report = formatable.getRptReport();
			Scope scope = new Scope(report, formatable.getDataSet());
			// The id is resolved in a Scope built from the object's report and data set, and the
			// result is cast to JetRptFlyFormula.
			JetRptFlyFormula node = (JetRptFlyFormula)scope.getBLNodeByBLQualifyName(blId);
			exprBuffer.append("@\""+node.getMappingName()+"\"");
		}
		else if(prop.isChangeByOther()){
			exprBuffer.append("\r\nelse return ");
			exprBuffer.append("@\""+prop.getChangeByObject().toString()+"\"");
		}else{
			exprBuffer.append("\r\nelse return ");
			exprBuffer.append(propertyValueString(prop));
		}
		
		String result = exprBuffer.toString();
		if(pageTotal)
			result = "pagenumber;\r\n"+result;
		
		return result;
	}
	
	private String propertyValueString(JetProperty p){
		// Strings, string lists and colors are quoted. Enumerations give their Integer value, and
		// JetNumber and JetUnitNumber give getInt. Anything else gives its unquoted unit string.
		if(p instanceof JetString || p instanceof JetStringList || p instanceof JetColor){
			return "\""+p.toUnitString()+"\"";
		}
		else if(p instanceof JetEnumeration){
			Integer type = (Integer)((JetEnumeration)p).getValue();
			return type.toString();
		}
		else if (p instanceof JetNumber){
			return ""+((JetNumber)p).getInt();
		}
		else if (p instanceof JetUnitNumber){
			return ""+((JetUnitNumber)p).getInt();
		}
		else if (p instanceof JetDoubleNumber){
			return p.toUnitString();
		}
		else{
			return p.toUnitString();
		}
	}
	private String newFormulaName(){
		// "CF_" plus a UUID with underscores, so every property's formula gets its own name.
		return "CF_"+com.mirevo.common.UUID.randomUUID().toString().replace('-', '_');
	}

}
