/*
 * Defines a fixed set of privileges, each pairing a string name with an integer code. The
 * constructor is private, so only the constants declared here exist. Two separate code ranges are
 * used: object privileges run from 0 to 7 and client-security rights from 0 to 3, so a code alone
 * does not identify a privilege. For example, READ and DEPLOY_REPORT both carry code 1. equals is
 * not overridden, so two references match only when they are the same constant.
 */
package jet.cs.jacl;

public class JPrivilege{
    public static final String  P_VISIBLE="visible";
    public static final String  P_READ="read";
    public static final String  P_WRITE="write";
    public static final String  P_EXECUTE="execute";
    public static final String  P_SCHEDULE="schedule";
    public static final String  P_DELETE="delete";
    public static final String  P_GRANT="grant";
    public static final String  P_UPDATE_STATUS="update_status";


    //Client-Security rights
    public static final String  P_CREATE_ANALYSIS_REPORT="CreateAnalysisReports";
    public static final String  P_DEPLOY_REPORT="DeployReport";
    public static final String  P_ACCESS_ADVANCED_PROPERTIES="AccessAdvancedProperties";
    public static final String  P_MESSAGE_TABLE_MANIPULATION="MessageTableManipulation";

    public static final int P_VISIBLE_INT=0;
    public static final int P_READ_INT=1;
    public static final int P_WRITE_INT=2;
    public static final int P_EXECUTE_INT=3;
    public static final int P_SCHEDULE_INT=4;
    public static final int P_DELETE_INT=5;
    public static final int P_GRANT_INT=6;
    public static final int P_UPDATE_STATUS_INT=7;

    //Client-Security rights
    public static final int P_CREATE_ANALYSIS_REPORT_INT=0;
    /**
     * These codes restart at 0 and overlap the object privilege codes above, so only the name
     * tells the two groups apart.
     */
    public static final int P_DEPLOY_REPORT_INT=1;
    public static final int P_ACCESS_ADVANCED_PROPERTIES_INT=2;
    public static final int P_MESSAGE_TABLE_MANIPULATION_INT=3;

    public static final  JPrivilege VISIBLE = new JPrivilege(P_VISIBLE_INT, P_VISIBLE);
    public static final  JPrivilege READ = new JPrivilege(P_READ_INT, P_READ);
    public static final  JPrivilege WRITE = new JPrivilege(P_WRITE_INT, P_WRITE);
    public static final  JPrivilege EXECUTE = new JPrivilege(P_EXECUTE_INT, P_EXECUTE);
    public static final  JPrivilege SCHEDULE = new JPrivilege(P_SCHEDULE_INT, P_SCHEDULE);
    public static final  JPrivilege DELETE = new JPrivilege(P_DELETE_INT, P_DELETE);
    public static final  JPrivilege GRANT = new JPrivilege(P_GRANT_INT, P_GRANT);
    public static final  JPrivilege UPDATE_STATUS = new JPrivilege(P_UPDATE_STATUS_INT, P_UPDATE_STATUS);

    //Client-Security rights
    public static final JPrivilege CREATE_ANALYSIS_REPORT=new JPrivilege(P_CREATE_ANALYSIS_REPORT_INT, P_CREATE_ANALYSIS_REPORT);
    public static final JPrivilege DEPLOY_REPORT=new JPrivilege(P_DEPLOY_REPORT_INT, P_DEPLOY_REPORT);
    public static final JPrivilege ACCESS_ADVANCED_PROPERTIES=new JPrivilege(P_ACCESS_ADVANCED_PROPERTIES_INT, P_ACCESS_ADVANCED_PROPERTIES);
    public static final JPrivilege MESSAGE_TABLE_MANIPULATION=new JPrivilege(P_MESSAGE_TABLE_MANIPULATION_INT, P_MESSAGE_TABLE_MANIPULATION);

    /**
     * The constructor always replaces these defaults.
     */
    private String name = "";
    private int permissionCode = 0;

    private JPrivilege(int code, String name){
        permissionCode = code;
        this.name = name;
    }

    public String getName(){
        return(name);
    }

    public int getPermissionCode(){
        return(permissionCode);
    }

    public String toString(){
        // For example, READ prints as JPrivilege[read@1].
        return "JPrivilege[" + name + "@" + permissionCode + "]";
    }

}
