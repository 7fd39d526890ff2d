/*
 * Calls a stored procedure described by a set of properties and returns the ref cursor it yields
 * as a ResultSet. getResultSet clears the inherited parameter lists and then calls loadParameters,
 * which reads the procedure name, call SQL, ref cursor index, output indexes and input values.
 * loadProcedureColumns maps database metadata onto JDBC parameter slots and assigns input values
 * to them. run prepares the call, binds each slot through prepareParameter, executes it and
 * fetches the cursor. The slot lists are inherited shared state indexed by JDBC position with a
 * placeholder at 0, so these steps must run in this order.
 */
package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSourceException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sql.CLOB;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;

public class OracleUDS extends AbstractUds {

    /**
     * Takes the connection chosen by OracleProcedureUDS; this class opens no connection itself.
     */
    OracleUDS(Connection connection, Connection providedConnection, JdbcDriversConfig jdbcDriversConfig){
        this.connection = connection;
        this.providedConnection = providedConnection;
        this.jdbcDriversConfig = jdbcDriversConfig;
    }

    @Override
    public ResultSet getResultSet(Properties properties) throws JRUserDataSourceException{
        Properties prop =properties;
        try {
            // The lists are inherited instance state, so they are emptied to keep entries from an
            // earlier call on this object out of this one.
            udsProperties=prop;
            paramValues.removeAllElements();
            paramInfos.removeAllElements();
            outParamIndexes.removeAllElements();
            // Order matters: column loading needs refCursorIndex and outParamIndexes from
            // loadParameters, and run binds the slots that column loading filled.
            loadParameters(prop);
            loadProcedureColumns();
            run();
        }
        catch (SQLException ex1) {
            throw new JRUserDataSourceException(ex1.getMessage());
        }
        catch (ParameterFormatInvalid ex2) {
            throw new JRUserDataSourceException(ex2.getMessage());
        }
        catch (NumberFormatException ex3) {
            throw new JRUserDataSourceException(ex3.getMessage());
        }
        catch (IllegalArgumentException ex4) {
            throw new JRUserDataSourceException(ex4.getMessage());
        }
        catch (ParseException ex5) {
            throw new JRUserDataSourceException(ex5.getMessage());
        }
        catch (IOException ex6) {
            throw new JRUserDataSourceException(ex6.getMessage());
        }
        return resultSet;
    }



    private void loadParameters(Properties inputPro)throws JRUserDataSourceException {
        owner = inputPro.getProperty("OWNER");
        procName = inputPro.getProperty("PROCNAME");
        sql = inputPro.getProperty("SQL");
        refCursorIndexText = inputPro.getProperty("REFCURSORINDEX");
        // REFCURSORINDEX is required: a missing or non-numeric value makes parseInt throw
        // NumberFormatException, which getResultSet converts.
        refCursorIndex = Integer.parseInt(refCursorIndexText);
        outParamIndexText = inputPro.getProperty("OUTPARAMINDEX");
		if(outParamIndexText != null){
			try{
				// Reinterprets the text by taking each character as one ISO-8859-1 byte and
				// decoding those bytes as UTF-8.
				outParamIndexText = new String(outParamIndexText.getBytes("8859_1"),"UTF8");
			}catch(UnsupportedEncodingException e){
				throw new JRUserDataSourceException(e.getMessage());
			}
		}

        if (outParamIndexText != null && outParamIndexText.trim().length()>=1)
        {
			MyStringTokenizer outPutParaTokens = new MyStringTokenizer(outParamIndexText, strParaValueSeparator);
            String strPara = null;

            while (outPutParaTokens.hasMoreTokens())
            {
                strPara = outPutParaTokens.nextToken();
				if(strPara != null){
					strPara = decodeValue(strPara, strParaValueReplaceSymbol, strParaValueSeparator);
				}
                // Each token must be an integer after decoding, for example 3 adds index 3;
                // anything else throws NumberFormatException.
                outParamIndexes.addElement(new Integer(strPara));
            }
        }
        else
        {
            // A single null entry stands for no output parameters: contains with any Integer index
            // is false, so no slot is treated as output.
            outParamIndexes.add(null);
        }

        paramValueText = inputPro.getProperty("PARAMVALUE");
        if (paramValueText != null && paramValueText.trim().length()>=1)
        {
            if(paramValueText != null){
				// The whole text is decoded once before splitting, and each token once more
				// afterwards with a different symbol pair.
				paramValueText = decodeValue(paramValueText, strParaValueTranferSymbol, strParaValueReplaceSymbol);

				MyStringTokenizer paraValueTokens = new MyStringTokenizer(paramValueText, strParaValueSeparator);
				String strPara = null;
				while (paraValueTokens.hasMoreTokens())
				{
					strPara = paraValueTokens.nextToken();
					if(strPara != null){
						strPara = decodeValue(strPara, strParaValueReplaceSymbol, strParaValueSeparator);
					}
					paramValues.addElement(strPara);
				}
			}
        }
        else
        {
            // With no values the list holds one null, so the first input slot receives null in
            // updateOutputValues.
            paramValues.addElement(null);
        }
    }




    /**
     * Walks JDBC positions 1 to paramInfos.size() - 1, skipping the placeholder at slot 0. The ref
     * cursor position is registered as an Oracle CURSOR out parameter and listed output positions
     * with their metadata SQL type; each other position is bound as input from its ProcParaInfo
     * value.
     */
    protected void prepareParameter() throws SQLException, ParameterFormatInvalid, NumberFormatException, IllegalArgumentException, ParseException, IOException {
        ProcParaInfo procParaInfo = null;
        int i = 1;
        int count = paramInfos.size();
        for (i = 1; i < count; i++){
            if(i == refCursorIndex){
                //register the ref cursor parameter
                callStatement.registerOutParameter(refCursorIndex,OracleTypes.CURSOR);
            }else if (outParamIndexes.contains(new Integer(i))){
                //register an output parameter
                callStatement.registerOutParameter(i,
                                     ( (ProcParaInfo) paramInfos.elementAt(i)).
                                     getSQLType());
            }else{
                //set an input parameter
                procParaInfo = (ProcParaInfo)paramInfos.elementAt(i);
                switch (procParaInfo.getSQLType()) {
                // BIT binds true only for the exact text 1; any other value binds false.
                case Types.BIT:
                    callStatement.setBoolean(i, procParaInfo.getValue().equals("1") ? true : false);
                    break;
                case Types.SMALLINT:
                    callStatement.setShort(i, Short.parseShort(procParaInfo.getValue()));
                    break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                    // Decimal values accept null or the literal text NULL as SQL NULL; the other
                    // numeric cases parse the text directly and fail on null or malformed text.
                    if(procParaInfo.getValue() != null &&
                       !"NULL".equals(procParaInfo.getValue())){
                        callStatement.setBigDecimal(i, new BigDecimal(procParaInfo.getValue()));
                    }
                    else{
                        callStatement.setBigDecimal(i, null);
                    }
                    break;
                case Types.TINYINT:
                    callStatement.setByte(i, Byte.parseByte(procParaInfo.getValue()));
                    break;
                case Types.INTEGER:
                    callStatement.setInt(i, Integer.parseInt(procParaInfo.getValue()));
                    break;
                case Types.BIGINT:
                    callStatement.setLong(i, Long.parseLong(procParaInfo.getValue()));
                    break;
                case Types.REAL:
                    callStatement.setFloat(i, new Float(procParaInfo.getValue()).floatValue());
                    break;
                case Types.FLOAT:
                case Types.DOUBLE:
                    callStatement.setDouble(i, new Double(procParaInfo.getValue()).doubleValue());
                    break;
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                    // getBytes without a charset uses the platform default encoding.
                    callStatement.setBytes(i, procParaInfo.getValue().getBytes());
                    break;
                case Types.DATE:

                    // dateFormat, timeFormat and timestampFormat are inherited patterns; text that
                    // does not match throws ParseException, which getResultSet converts.
                    SimpleDateFormat sdf_date = new SimpleDateFormat(dateFormat);
                    Date parsedDate = sdf_date.parse(procParaInfo.getValue());

                    java.sql.Date date = new java.sql.Date(parsedDate.getTime());

                    callStatement.setDate(i, date);
                    break;
                case Types.TIME:

                    SimpleDateFormat sdf_time = new SimpleDateFormat(timeFormat);
                    Date parsedtime = sdf_time.parse(procParaInfo.getValue());

                    java.sql.Time time = new java.sql.Time(parsedtime.getTime());

                    callStatement.setTime(i, time);
                    break;
                case Types.TIMESTAMP:

                    SimpleDateFormat sdf_dateTime = new SimpleDateFormat(timestampFormat);
                    Date parsedDateTime = sdf_dateTime.parse(procParaInfo.getValue());

                    java.sql.Timestamp timestamp = new java.sql.Timestamp(parsedDateTime.getTime());

                    callStatement.setTimestamp(i, timestamp);
                    break;
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    callStatement.setString(i, procParaInfo.getValue());
                    break;
                default:
                    // 1111 is Types.OTHER; a type name of CLOB is bound through toClob, any other
                    // name as a plain object.
                    if (procParaInfo.getSQLType() == 1111) { //OTHER
                        String paraValue = procParaInfo.getValue();
                        if (procParaInfo.getSQLTypeName().equals("CLOB")) {
                            CLOB clob = toClob(paraValue);
                            callStatement.setClob(i, clob);
                        }
                        else {
                            callStatement.setObject(i, procParaInfo.getValue());
                        }
                        break;
                    }
                    // 2005 is Types.CLOB, bound through toClob as well.
                    if (procParaInfo.getSQLType() == 2005) { //CLOB
                          CLOB clob = toClob(procParaInfo.getValue());
                          callStatement.setClob(i, clob);
                          break;
                    }
                }
            }
        }
    }

    /**
     * Assigns input values: positions other than the ref cursor and listed outputs take
     * paramValues entries in order, and null slots consume none. Example: refCursorIndex 1,
     * outputs {3}, slots 1 to 4 gives slot 2 the first value and slot 4 the second. paramValues
     * needs at least as many entries as there are such slots.
     */
    private void updateOutputValues() {
        int count = paramInfos.size();
        int para = 0;
        ProcParaInfo procParaInfo =null;
        for (int j = 1; j < count; j++){
            procParaInfo =(ProcParaInfo) paramInfos.elementAt(j);
            if (j != refCursorIndex && !outParamIndexes.contains(new Integer(j)) && procParaInfo != null)
                procParaInfo.setValue(
                (String) paramValues.elementAt(para++));
        }
    }



    /**
     * Reads the procedure's parameter metadata and builds paramInfos so that each list index
     * equals the JDBC parameter position used by prepareParameter.
     */
    private void loadProcedureColumns() throws SQLException {
        DatabaseMetaData db = connection.getMetaData();
        ResultSet procedureColumns = null;
        String procedureCat = null;

        //Separate package and procedure name
        int i = procName.indexOf(".");
        // A name like PKG.PROC is split: the part before the first dot, upper-cased, becomes the
        // catalog, and the procName field is overwritten with the part after it.
        if (i >= 0) {
            procedureCat = procName.substring(0, i).toUpperCase();
            procName = procName.substring(i + 1);
        }
        // Lookups use upper-case names; an empty OWNER matches any schema through the % pattern.
        procedureColumns = db.getProcedureColumns(procedureCat,
            owner.equals("") ? "%" : owner.toUpperCase(), procName.toUpperCase(), "%");
        int previous = 1;
        ProcParaInfo procParaInfo = null;
        // Placeholder at index 0 so that list indexes start at JDBC position 1.
        paramInfos.addElement(new Object());

        Vector cloumnNameVector=new Vector();
        int curIndex=-1;
        try {
        while (procedureColumns.next()) {
            String columnName = procedureColumns.getString(4);
            // Only the first row for each column name is used; later rows with the same name are
            // skipped.
            if(cloumnNameVector.indexOf(columnName) != -1){
                //duplicate name, ignore.
                continue;
            }
            cloumnNameVector.addElement(columnName);

            // Columns 4 to 12 follow the standard getProcedureColumns layout: name, column kind,
            // SQL type, type name, precision, length, scale, radix and nullability.
            int columnType = procedureColumns.getInt(5);
            String typeName = procedureColumns.getString(7);
            // Each IN column takes the next position. Other columns take a position only when it
            // is the ref cursor index or a listed output index; any remaining non-IN column is
            // ignored without advancing previous, so the next column takes that position.
            if (columnType == DatabaseMetaData.procedureColumnIn) {
                procParaInfo = new ProcParaInfo(previous,
                                                columnName, columnType, procedureColumns.getInt(6),
                                                typeName, procedureColumns.getInt(8),
                                                procedureColumns.getInt(9),
                                                procedureColumns.getShort(10),
                                                procedureColumns.getShort(11),
                                                procedureColumns.getShort(12),
                                                true, "");

                // Pads with null until index previous exists so setElementAt stays within the
                // list.
                while (previous >= paramInfos.size()) {
                    paramInfos.add(null);
                }
                paramInfos.setElementAt(procParaInfo, previous);
                previous++;
            }
            else {
                if (previous == refCursorIndex) { //res-para
                    // The cursor slot is built from fixed values; the metadata row's own type and
                    // sizes are not used.
                    procParaInfo = new ProcParaInfo(refCursorIndex, "",
                        DatabaseMetaData.procedureColumnOut, OracleTypes.CURSOR, "Ref Cursor", 0,
                        0, (short) 0, (short) 0, (short) 0, false, "");
                    while (previous >= paramInfos.size()) {
                        paramInfos.add(null);
                    }

                    paramInfos.setElementAt(procParaInfo, refCursorIndex);
                    previous++;
                    continue;
                }

                if (outParamIndexes.contains(new Integer(previous))) {
                    procParaInfo = new ProcParaInfo(previous, "", DatabaseMetaData.procedureColumnOut,
                        procedureColumns.getInt(6), typeName,
                        procedureColumns.getInt(8),
                        procedureColumns.getInt(9),
                        procedureColumns.getShort(10),
                        procedureColumns.getShort(11),
                        procedureColumns.getShort(12),
                        false, "");

                    //prevent moving the procParaInfo to another index
                    while (previous >= paramInfos.size())
                    {
                        paramInfos.add(null);
                    }
                    paramInfos.setElementAt(procParaInfo,previous);
                    previous++;
                }
            }
        }
        } finally {
            // Closed in finally so the metadata result set is released even when reading a row
            // fails.
            procedureColumns.close();
        }
        // Runs only after the slot list is complete, since it needs every slot's position to
        // decide which ones take input values.
        updateOutputValues();
    }

    public void run() throws SQLException, ParameterFormatInvalid, NumberFormatException, IllegalArgumentException, ParseException, IOException {
        // A fetch size of 0 keeps the driver's default statement; any other value uses a
        // forward-only, read-only statement with that fetch size.
        int n = getFetchSize(connection, this.jdbcDriversConfig);
        if(n == 0) {
            callStatement = connection.prepareCall(sql);
        }
        else {
            callStatement = connection.prepareCall(sql,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            callStatement.setFetchSize(n);
        }
        prepareParameter();
        callStatement.execute();
        // The cast requires a statement from the Oracle JDBC driver; the cursor is read from the
        // refCursorIndex position registered in prepareParameter.
        resultSet=((OracleCallableStatement) callStatement).getCursor(refCursorIndex);
    }
}
