/*
 * Turns one parameter string into connection settings and procedure call properties, then hands
 * the call to a delegate that returns the result set. getResultSet rewrites the string into
 * property-file text and loads it with java.util.Properties. It then opens a connection through
 * openConnection and picks OracleSeamlessUDS or OracleUDS depending on which keys are present. The
 * fallback setters and setJdbcDriversConfig only take effect for getResultSet calls made after
 * them, and releaseResultSet forwards to whichever delegate the latest getResultSet created.
 */
package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.log.JRLogger;

import toolkit.db.gui.ConnectionsBroker;

public class OracleProcedureUDS implements JRUserDataSource {
    /**
     * Each lone occurrence in the parameter string ends one property entry and becomes a line
     * break before parsing.
     */
    public static char strParaSeparator = '&';
    /**
     * Replaced on every getResultSet call, so releaseResultSet only reaches the delegate from the
     * most recent call.
     */
    private AbstractUds udsDelegate;
	/**
	 * Two of these characters directly before a separator turn that separator into a literal
	 * character instead of an entry break.
	 */
	public static char strParaValueReplaceSymbol = '\\';

    /**
     * Holds whatever openConnection chose, which may be the same object as providedConnection;
     * both are passed on to the delegate.
     */
    Connection connection = null;
    ResultSet resultSet=null;

    /**
     * Refilled from the DRIVER, URL, USER and PSWD keys on each getResultSet call; null when a key
     * is absent.
     */
    String driverClass, url, user, password;
    private Connection providedConnection = null;
    private String altUser, altPassword, altUrl, altDriverClass;
    private JdbcDriversConfig jdbcDriversConfig = null;

    /**
     * logger
     */
    private static JRLogger logger = JRLogger.getLogger(OracleProcedureUDS.class.getName());

    /**
     * Set the provided Connection.
     * @param componentConnection Connection to use when the parameter specifies none.
     */
    public void setConnection(Connection componentConnection) {
        providedConnection = componentConnection;
    }

    /**
     * Sets the user name used when neither the parameter nor a provided connection supplies a connection.
     * @param componentUserName User name of the connection.
     */
    public void setUserName(String componentUserName) {
        altUser = componentUserName;
    }

    /**
     * Sets the password used when neither the parameter nor a provided connection supplies a connection.
     * @param componentPassword Password of the connection.
     */
    public void setPassword(String componentPassword) {
        altPassword = componentPassword;
    }

    /**
     * Sets the driver used when neither the parameter nor a provided connection supplies a connection.
     * @param componentDriver Driver name of the connection.
     */
    public void setDriverName(String componentDriver) {
        altDriverClass = componentDriver;
    }

    /**
     * Sets the URL used when neither the parameter nor a provided connection supplies a connection.
     * @param componentUrl URL of the connection.
     */
    public void setURL(String componentUrl) {
        altUrl = componentUrl;
    }

    //Merge lines without '=' into the preceding property line.
    private String mergeContinuationLines(Vector v){
        String line = "",returned="";
        line=(String) v.get(0);
        String temp="";
        for(int i=1;i<v.size();i++){
            temp=(String)v.get(i);
            if(temp.indexOf("=") != -1){
                returned += line.substring(0,line.length()-1)+"\n";
                line=temp;
            }else{
                line += temp;
            }
        }
        returned += line;
        return returned;
    }

    @Override
    public ResultSet getResultSet(String parameter) throws JRUserDataSourceException{
        String parameters = parameter;
        Vector v=new Vector();

        if(logger.isDebugEnabled()){
            logger.debug(OracleProcedureUDS.class.getName() + " parameter:"+parameter);
        }
        // Rewrites the string one character at a time into property-file text; for example
        // A=x&&y&B=z becomes A=x&y, a line break, then B=z.
        char[] parameterStream = parameters.toCharArray();
        String strParameter="";
        String temp="";
        for (int i = 0 ; i < parameterStream.length; i++)
        {
            if(parameterStream[i]==strParaSeparator){
                // The two replace symbols were already appended to strParameter, so they are cut
                // off and one literal separator is added in their place; a, two backslashes, &
                // becomes a&.
                if(i >= 2 && parameterStream[i-1]==strParaValueReplaceSymbol && parameterStream[i-2]==strParaValueReplaceSymbol){
                    temp = strParameter.substring(0,strParameter.length()-2);
                    strParameter=temp+String.valueOf(strParaSeparator);
                }else if(i + 1 >= parameterStream.length || parameterStream[i+1]!=strParaSeparator){
                    strParameter=strParameter+"\n";
                }else{
                    strParameter=strParameter+String.valueOf(strParaSeparator);
                    i++;
                }

            }else{
                strParameter=strParameter+String.valueOf(parameterStream[i]);
            }
        }
        InputStream paraIs=null;
		try{
			// The text is encoded as UTF-8 and read back through a UTF-8 Reader, so
			// Properties.load(Reader) sees the characters unchanged rather than the ISO-8859-1
			// decoding of its InputStream form. Properties.load still applies its own backslash
			// escape rules to the result.
			paraIs = new  ByteArrayInputStream(strParameter.getBytes("UTF8"));
		}catch(UnsupportedEncodingException e){
			throw new JRUserDataSourceException(e.getMessage());
		}
        Properties prop = new Properties();
        try {
            prop.load(new InputStreamReader(paraIs, "UTF8"));
        }
        catch (IOException ex) {
            throw new JRUserDataSourceException(ex.getMessage());
        }
        // Missing keys leave these null, which makes openConnection fall back to the provided or
        // explicitly set connection.
        driverClass = prop.getProperty("DRIVER");
        url = prop.getProperty("URL");
        user = prop.getProperty("USER");
        password = prop.getProperty("PSWD");
        try {
            // The metadata calls below can also throw SQLException; every failure here surfaces as
            // JRUserDataSourceException carrying only the message.
            openConnection();
            if(logger.isDebugEnabled()){
                if (connection != null) {
                    logger.debug("connection driver:"+connection.getMetaData().getDriverName());
                    logger.debug("connection version:"+connection.getMetaData().getDriverVersion());
                }else{
                    logger.debug("connection is null!");
                }
            }
        }
        catch (SQLException ex1) {
            throw new JRUserDataSourceException(ex1.getMessage());
        }
        catch (ClassNotFoundException ex2) {
            throw new JRUserDataSourceException(ex2.getMessage());
        }

        // Either OUTPARAM or INPARAMVALUE selects OracleSeamlessUDS; otherwise OracleUDS, which
        // requires REFCURSORINDEX. Both receive the connection already opened above.
        if(prop.getProperty("OUTPARAM") != null || prop.getProperty("INPARAMVALUE") != null)
            udsDelegate = new OracleSeamlessUDS(connection, providedConnection, jdbcDriversConfig);
        else
            udsDelegate = new OracleUDS(connection, providedConnection, jdbcDriversConfig);

        return udsDelegate.getResultSet(prop);
    }

    @Override
    public void releaseResultSet() throws JRUserDataSourceException{
        // Does nothing if getResultSet has not yet created a delegate.
        if(udsDelegate != null)
            udsDelegate.releaseResultSet();
    }

    /**
     * Sets the JDBC drivers configuration.
     * @param jdbcDriversConfig JdbcDriversConfig
     */
    public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) {
        // Only read when getResultSet builds a delegate, so it must be set before that call.
        this.jdbcDriversConfig = jdbcDriversConfig;
        if((jdbcDriversConfig == null) && logger.isDebugEnabled()){
            logger.debug(getClass().getName() + "set (jdbcDriversConfig == null)");
        }
    }

    // Uses the parameter's connection settings first, then the provided connection, then the explicitly set ones.
    private void openConnection()throws SQLException, ClassNotFoundException {
        // A group counts only if all four values are non-null and non-empty; a partly filled group
        // is skipped, so a parameter with a URL but no password falls through to the provided
        // connection.
        if (url != null && !url.equals("") &&
            user != null && !user.equals("") &&
            password != null && !password.equals("") &&
            driverClass != null && !driverClass.equals("")) {
            connection = ConnectionsBroker.getConnection(url, user, password,
                driverClass);
        }
        else if (providedConnection != null) {
            connection = providedConnection;
        }
        else if (altUrl != null && !altUrl.equals("") &&
              altUser != null && !altUser.equals("") &&
              altPassword != null && !altPassword.equals("") &&
              altDriverClass != null && !altDriverClass.equals("")) {
            connection = ConnectionsBroker.getConnection(altUrl, altUser, altPassword,
                altDriverClass);
        }
        else {
            throw new SQLException("No usable Connection!");
        }
    }

}
