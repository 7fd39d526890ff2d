/*
 * Ties one user's report engines to the channels that use them, and gives that user a private
 * temporary directory. bindChannelWithEngine creates one ECRelation per engine ID on first use and
 * binds the channel to it. unbindChannelWithEngine unbinds the channel, and once the engine's
 * reference count reads zero it removes and destroys the relation. Every read or change of
 * ecRelations is synchronized on that map. destroy tears down the relation table and every
 * relation, and closeCoordinator deletes the directory.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.Discardable;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.ManagedObject;
import com.mirevo.webreport.util.RelationTable;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.rptengine.EngineListener;

/*
 * 用于管理Engine到channel的交互关系的控制
 * 每个Coordinator对应一个UserInfo,并拥有自己的临时目录.
 */

public final class Coordinator extends ManagedObject
                               implements Discardable,EngineListener 
{
   private	         	UserInfo	    owner;
   private     			Map	     		ecRelations;   		// <engineID,ECRelation>
   private              RelationTable   relationTable;      //<engineID,<channelID>>
   private 		  		String			temporaryPath;
   
   public Coordinator(UserInfo userInfo) {
      this.owner = userInfo;

      ServiceContext context = ServiceContext.getInstance();
      // The path is the service temp path plus this coordinator's ID plus a separator, so each
      // coordinator gets its own subdirectory, created if absent.
      temporaryPath = context.getTemporaryPath() + getID() + File.separator;

      File f = new File(temporaryPath);
      if (!f.exists()) f.mkdirs();
      
      relationTable = new RelationTable();
      ecRelations	= new HashMap(); 
      
      if (Logger.T) {
         StringBuilder sb = new StringBuilder("A-0-Coordinator");
         sb.append(" group=").append(getID());
         sb.append(" mkdir=").append(temporaryPath);
         Logger.logT(sb.toString());
      }
   }
   
   /**
    * 关闭Coordinator,删除其临时目录
    */
   public void closeCoordinator() 
   {
     // Removes the whole directory that engines get from getTemporaryPath, together with its
     // contents.
     FileUtil.deletePath(temporaryPath);

      if (Logger.T) {
         StringBuilder sb = new StringBuilder("A-*-closeCoordinator");
         sb.append(" group=").append(getID());
         sb.append(" rmdir=").append(temporaryPath);
         Logger.logT(sb.toString());
      }
   }
   
   /**
    * 将Action交给相应的StructuredEngine执行.
    */
   public ActionResult doAction(ReportChannelImpl channel, StructuredEngine engine, ActionParameter _ap)
   {
      // Only delegates; the engine records the channel and runs the action.
      return engine.doAction(channel, _ap);
   }

   public void addEERelation(ID engineID, ID channelID, Properties prop)
   {
	   relationTable.addRelation(engineID, channelID, prop);
   }
   
   public void delEERelation(ID engineID)
   {
	   relationTable.delRelation(engineID);
   }
   
   public void bindChannelWithEngine(StructuredEngine engine, ReportChannelImpl channel) 
   {
	   ID engineID = engine.getID();
	  
	   ECRelation er = null;
	    // Lookup and creation share one lock, so channels binding at the same time to one engine
	    // get the same relation; the binding itself happens after the lock is released.
	    synchronized(ecRelations){
	       er = (ECRelation)ecRelations.get(engineID);
	       //==null表示还没有这个engine与channel之间的关系
	       if(er == null){
	          er = new ECRelation(engine);
	          ecRelations.put(engineID, er);
	       }
	    }
	    er.bindChannel(channel);
   }

   public void unbindChannelWithEngine(StructuredEngine engine, ReportChannelImpl channel) 
   {
      ID engineID = engine.getID();
      
      synchronized(ecRelations){
         ECRelation er = (ECRelation)ecRelations.get(engineID);
         if (er != null)
         er.unbindChannel(channel);
      }
      
      // The engine's reference count decides when the relation goes: at zero it is removed and
      // destroyed, otherwise it stays for the remaining channels.
      if (engine.count()==0) {
         synchronized(ecRelations) {
            ECRelation er = (ECRelation)ecRelations.remove(engineID);
            if (er != null)
            er.destroy();
         }
      }
   }
   
   public int getECRelationCount() 
   {
	   int count = 0;
	   synchronized(ecRelations)
	   {
		   count = this.ecRelations.size();
	   }
	   return count;
   }
   
   public boolean grantToken(StructuredEngine engine, ReportChannelImpl channel)
   {
      boolean granted = false;
      // A token is granted only when the channel is bound to this same engine; otherwise false
      // comes back and nothing changes.
      if (channel != null && engine.equals(channel.getEngine())) {
         ID engineID = engine.getID();
         
         ECRelation er = null;
         synchronized(ecRelations) {
      	   er = (ECRelation)ecRelations.get(engineID);
         }
         
         er.grantToken(channel);
         granted = true;
      }
      return granted;
   }

   public UserInfo getOwner() {
      return owner;
   }
   
   public String getTemporaryPath() {
	   return this.temporaryPath;
   }
   
   /*-----------------------------------------------------------------------------
    - The Implementations of methods in Interface
    -----------------------------------------------------------------------------*/

   //EngineListerner
   public void started() {
   }

   public void finished() {
   }

  	public void ThreadException(Thread t, Throwable e)
  	{
   }

   //Discardable
   public void destroy() 
   {
	  // Destroys the relation table and every ECRelation, then nulls both fields.
	  this.relationTable.destroy();
	  this.relationTable = null;
	 
	  Iterator iter = ecRelations.values().iterator();
	  while(iter.hasNext()){
		  ((ECRelation)iter.next()).destroy();
	  }
      ecRelations.clear();
      
      ecRelations = null; 
   }

}
