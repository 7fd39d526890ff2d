/*
 * Streams an XML document through SAX into in-memory relation tables, one RelationPool per
 * TransformRelationModel. While parsing it tracks the element path, a stack of nesting depths,
 * copies of each open element's attributes and a text buffer per element. When an element's path
 * matches rule xpaths, every TupleHandler registered for them starts a record. As elements close,
 * their text and attributes go to the handlers of the innermost record and of any enclosing
 * records saved on the pending stacks. Closing the record element appends the rows, and
 * endDocument finishes the tables and releases all state.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.log.JRLogger;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class XMLDataFetchHandler extends DefaultHandler {

    /**
     * Copies of each open element's attributes, innermost on top; TupleHandler reads entries by
     * their distance from the top.
     */
    private Stack attributesStack = new Stack();
    /**
     * Holds one entry per open element, its nesting depth as a string; TupleHandler uses these
     * entries as NPK and NFK values.
     */
    private Stack indexStack = new Stack();
    /**
     * Emptied StringBuffers kept for reuse, so an element does not always allocate a new buffer.
     */
    private Stack bufferPool = new Stack();
    /**
     * Text buffers of enclosing elements, saved while a child is open, so each element collects
     * only its own direct character data.
     */
    private Stack bufferStack = new Stack();
    /**
     * When a record opens inside another, the outer record's matched xpaths go here and its path
     * goes on pendingPrefixStack at the same index, so closing elements still reach the outer
     * handlers.
     */
    private Stack pendingGroupsStack = new Stack();
    private Stack pendingPrefixStack = new Stack();
  
    /**
     * Scratch list in which matchesRecord gathers the distinct rule xpaths matching one element.
     */
    private Vector matchedXpaths = new Vector();
    private Vector plainXpaths = new Vector();
    private Vector descendantXpaths = new Vector();

    private StringBuffer textBuffer = null;
  
    private HashMap relationDataByModel = new HashMap();
    /**
     * Maps a rule xpath to the list of TupleHandlers registered for it; several tables can share
     * one xpath.
     */
    private Hashtable handlersByXpath = new Hashtable();
    private IRelationData[] relationTables;
    private int depth = 0;
    private int modelCount;
    private boolean inRecord = false;
    /**
     * Declared volatile so that a setCancel call from another thread is seen by the parsing
     * thread.
     */
    private volatile boolean cancelled = false;

    /**
     * Path of the open element, such as "/root/item", with no trailing "/".
     */
    private String currentPath = "";
    /**
     * Full path of the innermost open record element; recordXpaths holds the rule xpaths that
     * element matched.
     */
    private String recordPath = "";
    private String[] recordXpaths;

    //path of the current element relative to the record path
    private String relativePath = null;

    private static JRLogger logger = JRLogger.getLogger(XMLDataFetchHandler.class.getName());
    private boolean hasPrefixedXpath = false;

    /**
     * @param models  the TransformRelationModel array.
     * @param timeZone  the time zone indicate the date formater.
     * @param locale  the locale indicate the date formater.
     */
    public XMLDataFetchHandler(TransformRelationModel[] models, TimeZone timeZone, Locale locale) throws DSException {
      modelCount = models.length;
      relationTables = new IRelationData[modelCount];
      logger.debug("***[XMLDataFetchHandler] was created. there: " + modelCount + " tables ***");
     
      for (int i = 0; i < modelCount; i++) {
        TransformRelationModel model = models[i];
        relationTables[i] = new RelationPool(model.getName(), new RelationMetaData(model.getAttributes()));
        relationDataByModel.put(models[i], relationTables[i]);

        XmlTransformToRelation transformToRelation = (XmlTransformToRelation) model.getTransformToRelation();
        XmlTransformToRelationRule[] rules = transformToRelation.getXmlTransformRules();     
         String xpath = null;
        for (int k = 0; k < rules.length; k++) {
          xpath = rules[k].getXmlTransformSource().getXpath();
          logger.debug("*** Table:" + (i + 1) + " , XmlTransformToRelationRule " + (k+1)  + " xpath is:" + xpath + ".***");
          //a prefixed xpath needs namespace-qualified element paths
          if (xpath.indexOf(':') > 0) {
        	  hasPrefixedXpath = true;
          }
          addHandler(new TupleHandler(rules[k], relationTables[i], timeZone, locale), xpath);
        }
      }
    }
  
  private long startTime = 0;

  public void startDocument() throws SAXException {
    startTime = System.currentTimeMillis();
  }
  
  /**
   * On each element start: aborts with a SAXException if cancelled, gives the element its own text
   * buffer, extends the path, pushes the depth and attributes, and, when the path matches rules,
   * starts a record in every handler of every matched xpath. relativePath then becomes the
   * element's path from the record element, "." for the record element itself.
   */
  public void startElement(String arg0,
                           String arg1,
                           String arg2, Attributes arg3) throws SAXException {
    if (cancelled) {
      clear();
      throw new SAXException("stop process by outside");
    }
    //save the previous TextBuffer
    bufferStack.push(textBuffer);
    if (bufferPool.size() > 0) {
      textBuffer = ((StringBuffer) bufferPool.pop());
    } else {
      textBuffer = new StringBuffer();
    }

    depth++;
    currentPath += "/";
    // With namespace paths on, an element with a non-empty namespace URI gets that URI,
    // URL-encoded as UTF-8, plus ":" before its local name. The encoding escapes "/" and ":", so
    // they are not read as separators; URI "urn:x" with local name "item" adds "/urn%3Ax:item".
    if(hasPrefixedXpath && !"".equalsIgnoreCase(arg0)){
	    	String decoded = null;
	    	try {
				decoded = URLEncoder.encode(arg0,"utf8");
			} catch (Exception e) {
				decoded = "";
			}
			if(!"".equalsIgnoreCase(decoded)){
				currentPath += decoded + ":";
			}
    }
    currentPath += arg1;
    indexStack.push(String.valueOf(depth));

    pushAttributes(arg3);
    
    if (matchesRecord(currentPath)) {
      recordPath = currentPath;
      inRecord = true;
        // Each matched xpath is a key of handlersByXpath, so the list looked up here exists.
        for (int i = 0; i < recordXpaths.length; i++) {
          ArrayList handlers = (ArrayList) handlersByXpath.get(recordXpaths[i]);
          try {
          for(int k = 0; k < handlers.size(); k++){
            ((TupleHandler) handlers.get(k)).startNewRecord(currentPath, attributesStack, indexStack);
          }
          } catch (DSException e) {
            throw new SAXException(e);
          }
        }
    }
  
    if (inRecord) {
      relativePath = "." +  currentPath.substring(recordPath.length(), currentPath.length());
    }
  }
     
  /**
   * SAX parsers may reuse the Attributes object after startElement returns, so a copy is kept for
   * lookups made later from endElement and nested records.
   */
  private void pushAttributes(Attributes a) {
    String localname = null;
     AttributesImpl attributes = new AttributesImpl(a);
     attributesStack.push(attributes);
  }

  /**
   * Text can arrive in several chunks, so each chunk is appended.
   */
  public void characters(char[] arg0, int start, int length) throws SAXException {
    String value = new String(arg0, start, length);
    textBuffer.append(value);
  }
  
  /**
   * Inside a record, passes the closing element's relative path, the attribute stack and its
   * collected text to the handlers of the innermost record. It also passes them, with the path
   * recomputed from each outer prefix, to the handlers of every pending outer record. The text
   * buffer is then recycled. If this element is the record element, each handler appends its
   * record and the most recently pending outer record becomes current again.
   */
  public void endElement(String arg0, String arg1, String arg2) throws SAXException {

    if (inRecord) {
      for (int i = 0; i < recordXpaths.length; i++) {
          ArrayList handlers = (ArrayList) handlersByXpath.get(recordXpaths[i]);
          for(int k = 0; k < handlers.size(); k++){
          ((TupleHandler) handlers.get(k)).dealNode(recordPath, relativePath, attributesStack, textBuffer.toString());
          }
      }
      
      int size = pendingGroupsStack.size();
      for(int i = 0; i < size; i++){
        String[] groupXpaths = (String[])pendingGroupsStack.get(i);
        String path = (String)pendingPrefixStack.get(i);
        // Example: outer prefix "/a/b" and current path "/a/b/c/d" give "./c/d".
        String relativePath = "." + currentPath.substring(path.length(), currentPath.length());
        for(int k = 0; k < groupXpaths.length; k++){
          ArrayList handlers = (ArrayList) handlersByXpath.get(groupXpaths[k]);
          int handlerNum = handlers.size();
          for(int m = 0; m < handlerNum; m++){
            ((TupleHandler) handlers.get(m)).dealNode(path, relativePath, attributesStack, textBuffer.toString() );
          }
        }
       
      }
    }

    //return the emptied buffer to the pool for reuse
    textBuffer.delete(0, textBuffer.length());
    // The pooled buffer serves the next startElement, and the parent's buffer is restored so its
    // own text keeps accumulating.
    bufferPool.push(textBuffer);
        	
    textBuffer = (StringBuffer) bufferStack.pop();

    if (currentPath.equals(recordPath)) {
        try {
            for (int i = 0; i < recordXpaths.length; i++) {
              ArrayList handlers = (ArrayList) handlersByXpath.get(recordXpaths[i]);
              for(int k = 0; k < handlers.size(); k++){
              ((TupleHandler) handlers.get(k)).apendRecord();
              }
            }
        } catch (DSException e) {
          throw new SAXException(e.getMessage(), e);
        }
        
        relativePath= null;
        recordPath = null;
        recordXpaths = null;
        inRecord = false;

        // Pops only the innermost pending record; others stay stacked until their own end.
        if (pendingGroupsStack.size() > 0) {
          recordPath = (String) pendingPrefixStack.pop();
          recordXpaths = (String[]) pendingGroupsStack.pop();
          inRecord = true;
        }
      }
    
    indexStack.pop();
    attributesStack.pop();

    // Drops the last step, so "/a/b" becomes "/a"; the relative path is recomputed only while a
    // record remains open.
    currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
    if (recordPath != null)
      relativePath = "." + currentPath.substring(recordPath.length(), currentPath.length());
  }

  /**
   * Marks every table complete, logs per-handler record counts and elapsed time when debug is on,
   * then clears all state, including the handler map.
   */
  public void endDocument() throws SAXException {

    for (int i = 0; i < modelCount; i++) {
        ((RelationPool)relationTables[i]).appendFinished();
    }

    if(logger.isDebugEnabled()){
      Iterator iterator = handlersByXpath.values().iterator();
      while(iterator.hasNext()){
        ArrayList handlers = (ArrayList) iterator.next();
        for(TupleHandler handler : (ArrayList<TupleHandler>)handlers){
          logger.debug("record number of " + handler.getTableXPath() + "=" +  handler.getRecordNumber());
        }
      }

      long timeUsed = System.currentTimeMillis() - startTime;
      logger.debug("Time to fetch xml: " + timeUsed);
    }
    clear();
  }   
 
  /**
   * Resets the parse stacks and buffers, then closes each TupleHandler and removes it from the
   * map. Both cancellation and endDocument call this.
   */
  public void clear() {
      attributesStack.clear();
      indexStack.clear();

      bufferPool.clear();
      bufferStack.clear();
      textBuffer = null;
      pendingPrefixStack.clear();
      matchedXpaths.clear();
      
    for (Iterator ite = handlersByXpath.values().iterator(); ite.hasNext();) {
       
      ArrayList handlers = (ArrayList) ite.next();
      int size = handlers.size();
      for(int i = 0; i < size; i++){
        ((TupleHandler) handlers.get(i)).close();
      }
      handlers.clear();
    }
    
      handlersByXpath.clear();
  }

  public void ignorableWhitespace(char[] arg0, int arg1, int arg2) throws SAXException {
  }

  public void endPrefixMapping(String arg0) throws SAXException {
  }

  public void skippedEntity(String arg0) throws SAXException {
  }

  public void setDocumentLocator(Locator arg0) {
  }

  public void processingInstruction(String arg0, String arg1) throws SAXException {
  }

  public void startPrefixMapping(String arg0, String arg1) throws SAXException {
  }


  /**
   * Rules sharing an xpath share one list entry, yet the xpath is added to the plain or descendant
   * list each time; addMatch keeps each xpath only once per element.
   */
  private void addHandler(TupleHandler handler, String xpath) {
    if(handlersByXpath.containsKey(xpath)){
      ((ArrayList)handlersByXpath.get(xpath)).add(handler);
    }else{
      ArrayList list = new ArrayList();
      list.add(handler);      
      handlersByXpath.put(xpath, list);
    }
    
      // Any "//" puts the xpath on the descendant-matched list; the rest must equal the full
      // element path.
      if (xpath.indexOf("//") != -1) {
          descendantXpaths.add(xpath);
      } else {
          plainXpaths.add(xpath);
      } 
    }
 
  /**
   * Collects every rule xpath matching path, exact ones first, then descendant patterns. On a
   * match while a record is open, that record's xpaths and path are saved on the pending stacks
   * before recordXpaths is replaced, so the outer record keeps receiving nodes. When nothing
   * matches it returns false and leaves the record state unchanged.
   */
  private boolean matchesRecord(String path) {

    boolean found = false;
    if (plainXpaths.contains(path)) {
      found = true;
      addMatch(path);
    }
    String current;
    for (int i = 0, size = descendantXpaths.size(); i < size; i++) {
      current = (String) descendantXpaths.get(i); 
      // a "//name" xpath matches every path that ends with "/name"
      if (matchesDescendant(path, current)) {
        found = true;
        addMatch(current);
      }
    }

    if(found){
      if (inRecord) {
        pendingGroupsStack.push(recordXpaths);
        pendingPrefixStack.push(recordPath);
      }
      recordXpaths = new String[matchedXpaths.size()];
      for (int i = 0; i < matchedXpaths.size(); i++) {
          recordXpaths[i] = (String) matchedXpaths.get(i);
      }
    }
    matchedXpaths.clear();
    
    return found;
  }
  
  private void addMatch(String xpath) {
    if (!matchedXpaths.contains(xpath)) {
      matchedXpaths.add(xpath);
    }
  }

  // Each "//" stands for any number of steps: the leading part must start the path, the middle
  // parts must follow in order, and the last part must end it.
  private boolean matchesDescendant(String path, String xpath) {
    // A limit of -1 keeps empty leading and trailing parts, so "//c" splits into "" and "c", and
    // an empty first part lets a match start anywhere.
    String[] parts = xpath.split("//", -1);
    int pos = 0;
    if (parts[0].length() > 0) {
      if (!path.startsWith(parts[0] + "/")) return false;
      pos = parts[0].length();
    }
    for (int i = 1; i < parts.length - 1; i++) {
      int found = path.indexOf("/" + parts[i] + "/", pos);
      if (found == -1) return false;
      pos = found + parts[i].length() + 1;
    }
    String last = "/" + parts[parts.length - 1];
    // Example: "/a//b//d" against "/a/x/b/d": "/a/" starts it, so pos is 2; "/b/" is found at 4,
    // so pos becomes 6; "/d" ends it and 8 - 2 = 6 is at least 6, so it matches. The length check
    // keeps the last part from overlapping parts already matched.
    return path.endsWith(last) && path.length() - last.length() >= pos;
  }

  /**
   * Prints the extreme values of the primitive numeric types; no handler method calls it.
   */
  public static void main(String[] args) {
    System.out.println("double :" + String.valueOf(Double.MAX_VALUE));
    System.out.println("double :" + String.valueOf(Double.MIN_VALUE));
    System.out.println("long :" + String.valueOf(Long.MAX_VALUE));
    System.out.println("long :" + String.valueOf(Long.MIN_VALUE));
    System.out.println("float :" + String.valueOf(Float.MAX_VALUE));
    System.out.println("float :" + String.valueOf(Float.MIN_VALUE));
    System.out.println("int :" + String.valueOf(Integer.MAX_VALUE));
    System.out.println("int :" + String.valueOf(Integer.MIN_VALUE));
    System.out.println("short :" + String.valueOf(Short.MAX_VALUE));
    System.out.println("short :" + String.valueOf(Short.MIN_VALUE));
  }

    /**
     * Maps each TransformRelationModel given to the constructor to its RelationPool; the tables
     * are complete once endDocument has run.
     */
    public Map getRelationDataSet() {
        return relationDataByModel;
    }

  /**
   * Takes effect at the next startElement, which clears state and throws.
   */
  public void setCancel(boolean b) {
    cancelled = b;
  }
}
