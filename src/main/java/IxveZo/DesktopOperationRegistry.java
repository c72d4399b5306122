/*
 * Static registry filled once when the class loads: it records provider settings, registers an
 * extension and a COUNT function, and maps upper-case operation names to the classes that carry
 * them out. Callers look up OPERATIONS by name to find which class handles a request. Every table
 * is public and static, so all users of the class share it.
 */
package IxveZo;

import java.util.Hashtable;

public class DesktopOperationRegistry
{
  public static final boolean ENABLE_TRACE = false;
  public static final boolean ENABLE_DEBUG = false;
  /**
   * Two date patterns separated by a semicolon: a full timestamp with a time zone, then a date
   * only.
   */
  public static final String DATE_FORMATS = "yyyy-MM-dd'T'HH:mm:sszzz;yyyy-MM-dd";
  public static final String[] REPORT_FUNCTIONS = { "COUNT" };
  public static final String[] SCHEMA_FILES = { "CreateSimpleReportSchema.RSB" };
  /**
   * Hashtable gives synchronized access and rejects null keys and values, so every registered name
   * must map to a class.
   */
  public static final Hashtable<String, Class> OPERATIONS = new Hashtable();
  public static final Hashtable<String, Class> BUILT_IN_OPERATIONS = null;
  public static final SettingsList PROVIDER_SETTINGS = new SettingsList();
  
  static
  {
    // Each entry is a Name=Value string, and the entries are added in this order.
    PROVIDER_SETTINGS.add("UseOAuth=Online");
    
    PROVIDER_SETTINGS.add("HasEmbeddedOAuthToken=False");
    
    PROVIDER_SETTINGS.add("AllowMultipleSchemas=true");
    
    PROVIDER_SETTINGS.add("ReplicationTimeCheckColumn=TimeModified");
    
    PROVIDER_SETTINGS.add("ReplicationSupportDeleted=true");
    
    PROVIDER_SETTINGS.add("ReplicationGetDeletedBuffer=false");
    
    ExtensionRegistry.register(new DesktopExtension());
    
    // Registers COUNT with an int result, matching the single entry in REPORT_FUNCTIONS.
    FunctionRegistry.register(new FunctionInfo("COUNT", "int", 1, 1, true));
    
    OPERATIONS.put("RSSBUS.QUICKBOOKSADOOPS.DESKTOPADD", EntitySearchAction.class);
    
    OPERATIONS.put("RSSBUS.QUICKBOOKSADOOPS.DESKTOPCLOSECONNECTION", CloseConnectionOperation.class);
    
    OPERATIONS.put("RSSBUS.QUICKBOOKSADOOPS.DESKTOPCREATEREPORTSCHEMA", CreateReportSchemaOperation.class);
    
    OPERATIONS.put("RSSBUS.QUICKBOOKSADOOPS.DESKTOPDELETE", DeleteOperation.class);
    
    OPERATIONS.put("RSSBUS.QUICKBOOKSADOOPS.DESKTOPEXECUTEREPORT", ExecuteReportOperation.class);
    
    OPERATIONS.put("RSSBUS.QUICKBOOKSADOOPS.DESKTOPEXECUTESTOREDPROCEDURE", ExecuteStoredProcedureOperation.class);
    
    OPERATIONS.put("RSSBUS.QUICKBOOKSADOOPS.DESKTOPGETDELETED", GetDeletedOperation.class);
    
    OPERATIONS.put("RSSBUS.QUICKBOOKSADOOPS.DESKTOPLISTMERGE", ListMergeOperation.class);
    
    OPERATIONS.put("RSSBUS.QUICKBOOKSADOOPS.DESKTOPSEARCH", QuickBooksQueryHandler.class);
    
    OPERATIONS.put("RSSBUS.QUICKBOOKSADOOPS.DESKTOPTESTCONNECTION", TestConnectionOperation.class);
    
    OPERATIONS.put("RSSBUS.QUICKBOOKSADOOPS.DESKTOPUPDATE", UpdateOperation.class);
  }
}
