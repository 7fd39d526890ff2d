package jet.universe;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.AddTableViewException;
import jet.universe.psql.FileQuery;

import toolkit.db.DateTimeFormat;
import toolkit.db.ProcInfo;
import toolkit.db.TableInfo;

/**
 * A data source connection node whose children are table views, procedures, file queries, folder
 * trees and web service operation connections. Lookups on these children ignore case.
 */
public abstract class JetUConnection extends JetUResourceContainer
									implements DateTimeFormat
{
	public static final int PATTERN_1PART_NAME = 0;
	public static final int PATTERN_2PART_NAME = 1;
	public static final int PATTERN_3PART_NAME = 2;
	
	// constants for encodingPattern
	public static final int ENCODINGAUTO = 0;
	public static final int ENCODINGYES  = 1;
	public static final int ENCODINGNO   = 2;

	static Character separatorChar = new Character('_');
	
	protected static JRLogger logger = JRLogger.getLogger(JetUConnection.class.getName());
	
	/**
	 * the pattern of qualified table name under current datasource;
	 *
	 * 0: table name, with no qualifier and no owner
	 * 1: table name, with no qualifier
	 * 2: table name with qualifier and owner
	 */
	public JetEnumeration qualifiedNamePattern;
	/**
	 * the pre-join flag
	 */
	public JetBoolean preJoin;
	/**
	 * the date format string
	 */
	public JetString dateFormat;
	/**
	 * the time format string
	 */
	public JetString timeFormat;
	/**
	 * the timestamp format string
	 */
	public JetString timestampFormat;
	/**
	 * enable security checking or not
	 */
	public JetBoolean security;
	/**
	 * the pattern of encode under current datasource;
	 * one of ENCODINGAUTO, ENCODINGYES, ENCODINGNO
	 */
	public JetEnumeration encodingPattern;
	
	/**
	 * creates the connection with its properties
	 */
	public JetUConnection()
	{
		// This constructor and the named one below create the same property set in the same order.
		// Keep the two in step when adding a property.
		qualifiedNamePattern = new JetEnumeration(this, "QualifiedNamePattern", 82);
		preJoin = new JetBoolean(this, "Pre-join", false);
		dateFormat = new JetString(this, "DateFormat");
		timeFormat = new JetString(this, "TimeFormat");
		timestampFormat = new JetString(this, "TimestampFormat");
		security = new JetBoolean(this, "SecurityCheck", false);
		encodingPattern = new JetEnumeration(this, "EncodingPattern", 34);
		// Security checking always starts off, whatever default the property was built with.
		initSecurity();
	}
	/**
	 * creates the connection with its properties
	 *
	 * @param connectName the resource name
	 * @param userGuide the description
	 */
	public JetUConnection(String connectName, String userGuide)
	{
		super(connectName, userGuide);
		qualifiedNamePattern = new JetEnumeration(this, "QualifiedNamePattern", 82);
		preJoin = new JetBoolean(this, "Pre-join", false);
		dateFormat = new JetString(this, "DateFormat");
		timeFormat = new JetString(this, "TimeFormat");
		timestampFormat = new JetString(this, "TimestampFormat");
		security = new JetBoolean(this, "SecurityCheck", false);
		encodingPattern = new JetEnumeration(this, "EncodingPattern", 34);
		initSecurity();
	}
/**
 * security checking is off by default
 */
private void initSecurity()
{
	security.set(false);
}
/**
 * if there are filequeries below current datasource, reinit them
 *
 */
void reinitFileQueries()
{
	// Only direct children are reinitialised. File queries below nested nodes are not reached.
	Vector vNode = this.getChildren();
	JetObject node = null;

	int count = vNode.size();
	for (int i=0; i<count; i++)
	{
		node = (JetObject)vNode.elementAt(i);
		if (node instanceof JetUFileQuery)
			((JetUFileQuery)node).reinit();
	}
}
/**
 * @see JetObject#getDatabase
 */
public JetUDatabase getDatabase() 
{
	JetUDatabase source = null;
	JetObject parent = (JetObject)getParent();
	// Walks up through all ancestors and stops at the nearest JetUDatabase. Returns null when the
	// connection is not under one.
	while (parent != null)
	{
		if (parent instanceof JetUDatabase)
		{
			source = (JetUDatabase)parent;
			break;
		}
		parent = (JetObject)parent.getParent();
	}
	return source;
}
/**
 * @see JetObject#add
 */
public JetObject add(JetObject child, int index)
{
	super.add(child, index);
	return child;
}
/********************************************************************************************************/
/************************************ Public Interfaces ***********************************************/
/********************************************************************************************************/
/*********************************** JetUTableViews ********************************************************/

/**
 * Add TableView to JetUConnection
 * null is returned if the name of new TableView is duplicated
 * @param resourceName java.lang.String
 * @param type int
 * @param qualifier java.lang.String
 * @param owner java.lang.String
 * @param tableName java.lang.String
 * @return JetUTableView
 */
public JetUTableView addTableView(String resourceName, int type, String qualifier, String owner, String tableName)
{
	// create TableView
	JetUTableView tableView;
	
	tableView = new JetUTableView(resourceName, "", type, qualifier, owner, tableName);

	// add TableView to connect
	if (addTableView(tableView) == true)
	{
		return tableView;
	}
	else
	{
		return null;
	}
}
/**
 * Add TableView to JetUConnection
 * null is returned if the name of new TableView is duplicated
 * @param resourceName java.lang.String
 * @param tableInfo TableInfo
 * @return JetUTableView
 */
public JetUTableView addTableView(String resourceName, TableInfo tableInfo) 
{
	return addTableView(resourceName, tableInfo, null);
}
/**
 * Add TableView to JetUConnection
 * null is returned if the name of new TableView is duplicated
 * @param resourceName
 * @param tableInfo
 * @param tablePrefix
 * @return the added table view or null
 */
public JetUTableView addTableView(String resourceName, TableInfo tableInfo, Character tablePrefix) 
{
	JetUTableView tableView;

	// create TableView
	tableView = new JetUTableView(resourceName, "", tableInfo);
	
	// add TableView to connect
	if (addTableView(tableView, tablePrefix) == true)
	{
		return tableView;
	}
	else
	{
		return null;
	}
}
/**
 * @return true if the table view is added, false if its name already exists
 */
public boolean addTableView(JetUTableView tableView)
{
	return addTableView(tableView, null);
}
public boolean addTableView(JetUTableView tableView, Character tablePrefix)
{
	// The name must not clash, ignoring case, with any table view, file query or procedure of this
	// connection. The view is added before InitAfterCreate runs, and the editor is told last. This
	// needs a JetUDatabase ancestor whose parent is a JetUUniverse; otherwise it throws.
	if (isNameExist(tableView.getResourceName()) == false)
	{
		add(tableView);
		tableView.InitAfterCreate(tablePrefix);
		JetUUniverse universe = (JetUUniverse)this.getDatabase().getParent();
		if (null != universe.editor)
			universe.editor.addTableView(tableView, this.getDatabase().getResourceName());
		return true;
	}
	else
	{
		return false;
	}
}
/**
 * remove the table with the passed resource name
 * @return boolean
 * @param tableViewName java.lang.String
 */
public boolean removeTableView(String tableViewName)
{
	JetUTableView tableView = GetTableByResourceName(tableViewName);
	if (tableView != null)
	{
		return removeTableView(tableView);
	}
	else
	{
		return false;
	}
}
public boolean removeTableView(JetUTableView tableView)
{
	// The editor is notified with the real table name, not the resource name, before the view is
	// detached. The method returns true in every case.
	JetUUniverse universe = (JetUUniverse)this.getDatabase().getParent();
	if (null != universe.editor)
		universe.editor.removeTableView(tableView.tableName.get(), this.getDatabase().getResourceName());
	remove(tableView);

	return true;
}
/**
 * @return the tables of current connection
 */
public Vector getTables()
{
	// Type arguments are bit flags. A view matches when its getTableType() shares any bit with the
	// flags, so 15 accepts types 1, 2, 4 and 8.
	return getTableViews(1);
}
/**
 * @return the table with the given name, or null
 */
public JetUTableView GetTableByResourceName(String tableName)
{
	return getTableViewsByResourceName(tableName, 1);
}
/**
 * @return the views of current connection
 */
public Vector getViews()
{
	return getTableViews(2);
}
/**
 * @return the view with the given name, or null
 */
public JetUTableView GetViewByResourceName(String tableName)
{
	return getTableViewsByResourceName(tableName, 2);
}
/**
 * if tableview not found, then null is returned
 *
 */
public JetUTableView GetTableOrViewByResourceName(String tableName)
{
	return getTableViewsByResourceName(tableName, 15);
}
/**
 * if tableview not found, then null is returned
 *
 */
public JetUTableView GetTableOrViewByRealName(String tableName)
{
	// Qualifier and owner are null, so only the table name is compared, ignoring case. The first
	// match in child order is returned.
	return getTableViewBy3PartName(null, null, tableName, 15);
}
/**
 * @return all table views of current connection
 */
public Vector getTableViews()
{
	return getTableViews(15);
}
/**
 * get the table views whose type matches the passed type flags,
 * including those below web service operation connections
 */
public Vector getTableViews(int tableViewType)
{
	JetUTableView tableView;
	Vector vResult = new Vector();
	Vector vChild = this.getChildren();
	int count = vChild.size();
	JetObject child = null;
	for (int i=0; i<count; i++)
	{
		child = (JetObject)vChild.elementAt(i);
		if (child instanceof JetUTableView)
		{
			tableView = (JetUTableView)child;
			if ((tableViewType & tableView.getTableType()) != 0)
				vResult.addElement(tableView);
		}
		else if (child instanceof JetUWSOperationConnection)
		{
			// Views under web service operation connections are collected in place, in child
			// order, among this connection's own views.
			Vector vo = ((JetUWSOperationConnection)child).getTableViews(tableViewType);
			for (int j = 0; j < vo.size() ; j++)
			{
				vResult.addElement(vo.get(j));
			}
		}
	}

	return vResult;
}
/**
 * get the first table view whose resource name or table name matches, ignoring case
 * @param tableName java.lang.String
 * @return JetUTableView 
 */
public JetUTableView getTableViewsByResourceName(String tableName, int tableViewType)
{
	JetUTableView tableView;
	Vector vChild = getChildren();
	int count = vChild.size();
	JetObject child = null;
	JetUTableView retValue = null;
	for (int i=0; i<count; i++)
	{
		child = (JetObject)vChild.elementAt(i);
		if (child instanceof JetUTableView)
		{
			tableView = (JetUTableView)child;
			// A view matches on either its resource name or its table name. The first match in
			// child order wins, including matches found inside web service operation connections.
			if (((tableViewType & tableView.getTableType()) != 0) && (tableView.getResourceName().equalsIgnoreCase(tableName) || tableView.getTableName().equalsIgnoreCase(tableName)))
			{
				retValue = tableView;
				break;
			}
		}
		else if (child instanceof JetUWSOperationConnection)
		{
			retValue = ((JetUWSOperationConnection)child).getTableViewsByResourceName(tableName, tableViewType);
			if (retValue != null) break;
		}
	}
	return retValue;
}
/**
 * if tableView not found, then null will be returned
 *
 * @return the first matching table view
 * @param qualifier java.lang.String if qualifier of source is single part, it is ""
 * @param owner java.lang.String the string passed can not be "" or null
 * @param tableName java.lang.String the string passed can not be "" or null
 * @param tableViewType int
 */
public JetUTableView getTableViewBy3PartName(String qualifier, String owner, String tableName, int tableViewType)
{
	Vector vo = getTableViewsBy3PartName(qualifier, owner, tableName, tableViewType);
	if (vo.size() > 0)
		return (JetUTableView)vo.elementAt(0);
	else
		return null;
}
/**
 * possibly more than one table views matches the same real table, thus a Vector of TableViews is returned.
 * if tableView not found, then an empty Vector will be returned
 *
 * @return java.util.Vector the values of this Vector is JetUTableView
 * @param qualifier java.lang.String
 * @param owner java.lang.String
 * @param tableName java.lang.String
 * @param tableViewType int
 */
public Vector getTableViewsBy3PartName(String qualifier, String owner, String tableName, int tableViewType)
{
	JetUTableView tableView;
	Vector vChild = this.getChildren();
	int count = vChild.size();
	JetObject child = null;
	Vector retValue = new Vector();
	for (int i=0; i<count; i++)
	{
		child = (JetObject)vChild.elementAt(i);
		if (child instanceof JetUTableView)
		{
			tableView = (JetUTableView)child;
			if ((tableViewType & tableView.getTableType()) != 0)
			{
				// A null qualifier or owner matches any value, but "" matches only "". tableName
				// must not be null, or this throws once a view of the requested type is reached.
				if ((qualifier == null || qualifier.equalsIgnoreCase(tableView.getQualifier()))
					&& (owner == null || owner.equalsIgnoreCase(tableView.getOwner()))
					&& tableName.equalsIgnoreCase(tableView.getTableName()) )
				{
					retValue.addElement(tableView);
				}
			}
		}
		else if (child instanceof JetUWSOperationConnection)
		{
			Vector vo = ((JetUWSOperationConnection)child).getTableViewsBy3PartName(qualifier, owner, tableName, tableViewType);
			for (int j=0; j<vo.size(); j++)
				retValue.addElement(vo.get(j));
		}
	}

	return retValue;
}
/*********************************** JetUProcedures ********************************************************/

/**
 * add a procedure built from the procedure info
 *
 * @return the newly added procedure, or null if the name is duplicated
 * @param procedureName java.lang.String
 * @param procedure ProcInfo
 */
public JetUProcedure addProcedure(String procedureName, ProcInfo procedure)
{
	JetUProcedure jetProcedure = new JetUProcedure(procedureName, "", procedure);

	// Check to see whether the procedure name is duplicated
	if (isQueryNameExist(jetProcedure.getResourceName()) == false)
	{
		this.add(jetProcedure);
		// The procedure must already be a child before InitProcedure runs.
		jetProcedure.InitProcedure();
		return jetProcedure;
	}
	else
	{
		return null;
	}
}
/**
 * add the procedure
 *
 * @return boolean if the new procedure is added, true is returned; otherwise false is returned
 * @param jetProcedure JetUProcedure
 */
public boolean addProcedure(JetUProcedure jetProcedure)
{
	// Check to see whether the procedure name is duplicated
	if (isQueryNameExist(jetProcedure.getResourceName()) == false)
	{
		this.add(jetProcedure);
		jetProcedure.InitAfterCreate();

		return true;
	}
	else
	{
		return false;
	}
}
/**
 * remove the procedure with the passed procedure name
 *
 * @return boolean if procedure is removed, true is returned
 * @param name java.lang.String
 */
public boolean removeProcedure(String name)
{
	JetUProcedure jetProcedure;
	jetProcedure = getProcedureByResourceName(name);

	if (jetProcedure != null)
	{
		return removeProcedure(jetProcedure);
	}
	else
	{
		return false;
	}
}
/**
 * remove the procedure specified by JetUProcedure
 *
 * @return boolean if procedure is removed, true is returned
 * @param procedure JetUProcedure
 */
public boolean removeProcedure(JetUProcedure procedure)
{
	// Returns true even when the procedure was not a child of this connection.
	this.remove(procedure);

	return true;
}
/**
 * get all the procedures of current data source
 *
 * @return procedure vector
 */
public Vector getProcedures()
{
	Vector vResult = new Vector();
	Vector vChild = this.getChildren();
	int count = vChild.size();
	JetObject child = null;
	for (int i=0; i<count; i++)
	{
		child = (JetObject)vChild.elementAt(i);
		if (child instanceof JetUProcedure)
		{
			vResult.addElement(child);
		}
	}
	return vResult;
}
/**
 * get the first procedure which has specified name
 *
 */
public JetUProcedure getProcedureByResourceName(String procedureName)
{
	JetUProcedure retValue = null;
	JetUProcedure procedure = null;

	Vector vChild = this.getChildren();
	int count = vChild.size();
	JetObject child = null;
	for (int i=0; i<count; i++)
	{
		child = (JetObject)vChild.elementAt(i);
		if (child instanceof JetUProcedure)
		{
			procedure = (JetUProcedure)child;
			if (procedure.getResourceName().equalsIgnoreCase(procedureName))
			{
				retValue = procedure;
				break;
			}
		}
	}

	return retValue;
}
/*********************************** JetUFileQueries ********************************************************/

/**
 * add a file query built from the passed query
 *
 * @return the newly added file query, or null if the name is duplicated
 * @param fileQueryName java.lang.String
 * @param query FileQuery
 */
public JetUFileQuery addFileQuery(String fileQueryName, FileQuery query)
{
	JetUFileQuery fileQuery;
	fileQuery = new JetUFileQuery(fileQueryName, "", query);
	if (addFileQuery(fileQuery) == true)
		return fileQuery;
	else
		return null;
}
/**
 * add the file query
 *
 * @return true if the file query is added, false if its name already exists
 * @param fileQuery JetUFileQuery
 */
public boolean addFileQuery(JetUFileQuery fileQuery)
{
	if (isQueryNameExist(fileQuery.getResourceName()) == false)	/** Check if the file query's name is duplicated */
	{
		this.add(fileQuery);
		// Initialisation runs only after the query is attached. For a query that is already set
		// up, use addFileQueryAfterInit.
		fileQuery.InitAfterCreate();
		return true;
	}
	else
	{
		return false;
	}
}
/**
 * @return boolean
 * @param fileQuery JetUFileQuery
 */
public boolean addFileQueryAfterInit(JetUFileQuery fileQuery)
{
	if (isQueryNameExist(fileQuery.getResourceName()) == false)	/** Check if the file query's name is duplicated */
	{
		this.add(fileQuery);
		fileQuery.initAfterAdd();
		return true;
	}
	else
	{
		return false;
	}
}
/**
 * remove the file query with the passed name
 * @return boolean
 * @param fileQueryName java.lang.String
 */
public boolean removeFileQUery(String fileQueryName)
{
	JetUFileQuery fileQuery = GetFileQueryByResourceName(fileQueryName);
	if (fileQuery != null)
	{
		return removeFileQuery(fileQuery);
	}
	else
	{
		return false;
	}
}
/**
 * @return boolean
 * @param fileQuery JetUFileQuery
 */
public boolean removeFileQuery(JetUFileQuery fileQuery)
{
	this.remove(fileQuery);
	return true;
}
/**
 * get all the file queries of current data source
 *
 * @return the JetUFileQuerys linked
 */
public Vector getFileQueries()
{
	Vector vFileQueries = new Vector();
	Vector vChild = this.getChildren();
	int count = vChild.size();
	JetObject child = null;
	for (int i=0; i<count; i++)
	{
		child = (JetObject)vChild.elementAt(i);
		if (child instanceof JetUFileQuery)
		{
			vFileQueries.addElement(child);
		}
	}
	return vFileQueries;
}
/**
 * @return the first JetUFolderTree child, or null
 */
public JetUFolderTree getFolderTree()
{
	Vector vChild = this.getChildren();
	int count = vChild.size();
	JetObject child = null;
	for (int i=0; i<count; i++)
	{
		child = (JetObject)vChild.elementAt(i);
		if (child instanceof JetUFolderTree)
			return (JetUFolderTree)child;
	}
	return null;
}
/**
 * @return the first JetUFileQuery which has the specified name
 * @param fileQueryName java.lang.String
 */
public JetUFileQuery GetFileQueryByResourceName(String fileQueryName)
{
	JetUFileQuery retValue = null;
	JetUFileQuery fileQuery = null;
	Vector vChild = this.getChildren();
	int count = vChild.size();
	JetObject child = null;
	for (int i=0; i<count; i++)
	{
		child = (JetObject)vChild.elementAt(i);
		if (child instanceof JetUFileQuery)
		{
			fileQuery = (JetUFileQuery)child;
			if (((JetUFileQuery)child).getResourceName().equalsIgnoreCase(fileQueryName))
			{
				retValue = fileQuery;
				break;
			}
		}
	}

	return retValue;
}
/************************ Common Interfaces *******************************/

/**
 * names are compared ignoring case
 *
 */
public boolean IsTableNameExist(String tableName)
{
	return GetTableOrViewByResourceName(tableName) != null;
}
public boolean isFileQueryNameExist(String fileQueryName)
{
	return GetFileQueryByResourceName(fileQueryName) != null;
}
public boolean isProcedureNameExist(String procedureName)
{
	return getProcedureByResourceName(procedureName) != null;
}
public boolean isNameExist(String resourceName)
{
	// Checks table views, file queries and procedures in that order, ignoring case. Any one match
	// makes the name taken.
	return IsTableNameExist(resourceName) 
		|| isFileQueryNameExist(resourceName)
		|| isProcedureNameExist(resourceName);
}
public JetUDBTreeNode getByResourceName(String resourceName)
{
	JetUTableView tableView;
	JetUFileQuery fileQuery;
	JetUProcedure procedure;
	tableView = GetTableOrViewByResourceName(resourceName);
	if (tableView != null) return tableView;
	fileQuery = GetFileQueryByResourceName(resourceName);
	if (fileQuery != null) return fileQuery;
	procedure = getProcedureByResourceName(resourceName);
	if (procedure != null) return procedure;
	// With no local match, the search falls back to resources of the owning database. A connection
	// with no database throws here.
	JetUDatabase database = getDatabase();
	return database.getResourceByName(resourceName);
}
public boolean isQueryNameExist(String resourceName)
{
	// Also counts names known to the database, so a procedure or file query cannot reuse a name
	// used elsewhere under the same database.
	return isNameExist(resourceName) || getDatabase().IsQueryNameExist(resourceName);
}

public abstract Vector getFieldsOfTable(String qualifier, String owner, String tableName) throws SQLException, ClassNotFoundException;
public abstract JetUConnection createNew();
public abstract boolean cnntToSameDB(JetUConnection conn);
/********************** Properties **************************************/
/**
 * JetUConnection#getQualifiedNamePattern method comment.
 */
public int getQualifiedNamePattern()
{
	return qualifiedNamePattern.intValue();
}
/**
 * JetUConnection#setQualifiedNamePattern method comment.
 */
public void setQualifiedNamePattern(int pattern)
{
	// The value is not range-checked. Callers should pass one of the PATTERN_*_NAME constants.
	qualifiedNamePattern.set(new Integer(pattern));
}
/**
 * @return boolean
 */
public boolean isPreJoin() 
{
	return preJoin.get();
}
/**
 * @param _bPreJoin boolean
 */
public void setPrejoin(boolean _bPreJoin) 
{
	preJoin.set(_bPreJoin);
}
/**
 * to get the JetUSupportInfo of the underlying datasource associated with current connect
 *
 */
public abstract JetUSupportInfo getSupportInfo();
/**
 * getDateFormat method comment.
 */
public String getDateFormat()
{
	return dateFormat.get();
}
public void setDateFormat(String dateFormat)
{
	this.dateFormat.set(dateFormat);
}
/**
 * getTimeFormat method comment.
 */
public String getTimeFormat()
{
	return timeFormat.get();
}
public void setTimeFormat(String timeFormat)
{
	this.timeFormat.set(timeFormat);
}
/**
 * getTimestampFormat method comment.
 */
public String getTimestampFormat()
{
	return timestampFormat.get();
}
public void setTimestampFormat(String timestampFormat)
{
	this.timestampFormat.set(timestampFormat);
}
/**
 * create the table information of the given table
 *
 * @return the table information
 * @param qualifier java.lang.String
 * @param owner java.lang.String
 * @param tableName java.lang.String
 * @param pattern int
 */
public abstract TableInfo createTableInfo(String qualifier, String owner, String tableName, int pattern) throws SQLException, ClassNotFoundException;
/*************************** JetUSupportInfo **********************************************************/

/**
 * fetch supportInfo from the data source
 *
 */
public abstract void fetchSupportInfo() throws SQLException, ClassNotFoundException;
/**
 * if supportInfo has not been fetched from underlying datasource, fetch it; otherwise update it
 *
 */
public abstract void updateSupportInfo() throws SQLException, ClassNotFoundException;
/***************************** Add TableView *********************************************************/

/**
 * add the table views matching the passed names
 *
 * @return the newly added table views in vector
 * @param qualifier java.lang.String
 * @param owner java.lang.String
 * @param tableName java.lang.String
 * @param type int table type
 */
public abstract Vector addTableViews(String qualifier, String owner, String tableName, int type) throws ClassNotFoundException, SQLException, AddTableViewException;
/********************************************************************************************************/
/************************************ Type Mapping ***********************************************/
/********************************************************************************************************/
/*********************************** Type Mapping ********************************************************/

/**
 * return the type information supported by underlying data source
 *
 * @return Vector of type infomation
 */
public abstract Vector getTypeInfo();

/**
 * if the passed type lies in category crossed by flags, true is returned,
 * otherwise false is returned.
 *
 * the argument flags can be: 0 or 1 or 2 or 3 (which is 1|2)
 */
protected boolean isMatchingType(int sqlType, int flags)
{
	// Flags 3 accepts sqlType 1 or 2, flags 1 accepts only 1, and flags 0 accepts nothing. Any
	// other sqlType is never matched.
	if ((flags & 1) != 0 && sqlType == 1)
		return true;
	if ((flags & 2) != 0 && sqlType == 2)
		return true;
	return false;
}
/**
 * whether security checking is enabled
 */
public boolean isSecurityCheck()
{
	return security.get();
}
/**
 * map sql type to jr's standard data type
 */
public final static int mapColType(int type)
{
	switch (type)
	{
		// Standard types are returned unchanged, as is any code not listed here.
		case Types.BIT:
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.LONGVARCHAR:
		case Types.NULL:
		case Types.CHAR:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.VARCHAR:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			break;
		// Example: 9 + 82 = 91, 10 gives 92 and 11 gives 93. These are the java.sql.Types values
		// for DATE, TIME and TIMESTAMP.
		case 9:
		case 10:
		case 11:
			// legacy date/time codes 9, 10, 11 become DATE, TIME, TIMESTAMP
			type += 82;
			break;
		default:
			break;
	}
	return type;
}
/**
 * find the type info with the same data type
 * notice that if more than one type info item in the vector is with the same date type,
 * there's NO GUARENTEE about which one will be found and returned;
 * if none matches, the last type info is returned
 *
 * @return the type info
 * @param dataType int
 */
protected JetUJDBCTypeInfo getTypeInfo(int dataType)
{
	JetUJDBCTypeInfo typeInfo = null;
	int type = 0;
	Vector vDataType = getTypeInfo();

	int count = vDataType.size();
	// The scan stops at the first match in vector order. With no match the last element is
	// returned, and with an empty type list the result is null.
	for (int i=0; i<count; i++)
	{
		typeInfo = (JetUJDBCTypeInfo)vDataType.elementAt(i);

		type = typeInfo.DataType.get();
		if (type == dataType)
		{
			break;
		}
	}
	return typeInfo;
}
/**
 * based on the information given by getTypeInfo(), check whether the passed type-represented data
 * is case-sensitive.
 *
 * @param type int passed as one of java.sql.Types
 */
protected abstract boolean isSQLTypeCaseSensitive(int type);
/********************************************************************************************************/
/************************************ Encoding *************************************************/
/********************************************************************************************************/
/**
 * getter for encodingPattern
 */
public int getEncodingPattern()
{
	return encodingPattern.intValue();
}
/**
 * setter for encodingPattern
 *
 * @param encodingPattern int one of ENCODINGAUTO, ENCODINGYES, ENCODINGNO
 */
public void setEncodingPattern(int encodingPattern)
{
	// The value is not validated. An out-of-range int is stored as given.
	this.encodingPattern.set(new Integer(encodingPattern));
}
}
