/*
 * Builds an in-memory result set that describes each connection setting, with name, description,
 * type, allowed values, default and category, all as strings. getSettings appends those fields to
 * one flat list, six strings per setting in column order, and passes the list with the column
 * definitions to ResultSetFactory. It then sorts the rows by category and then by name.
 * getConnectionProperties returns the same result.
 */
package IxveZo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ProviderSettings
{
  public static ResultSet getConnectionProperties() { return getSettings(); }

  public static ResultSet getSettings()
  {
    // The order of these six columns fixes the order in which each setting's strings must be added
    // below.
    ResultColumn[] columns = { new ResultColumn("NAME", 255, 12), new ResultColumn("DESCRIPTION", 2000, 12), new ResultColumn("TYPE", 255, 12), new ResultColumn("VALUES", 2000, 12), new ResultColumn("DEFAULT", 2000, 12), new ResultColumn("Category", 255, 12) };

    // Flat list with six entries per setting. One missing or extra add shifts every later string
    // into the wrong column. 43 settings give 258 strings.
    List values = new ArrayList();

    // An empty VALUES entry means the setting lists no fixed choices, and an empty DEFAULT means
    // none is given.
    values.add("Application Name");
    values.add("The name of the developer's application.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Authentication");

    values.add("Auto Cache");
    values.add("The AutoCache property controls automatic caching of data.");
    values.add("Boolean");
    values.add("");
    values.add("false");
    values.add("Caching");

    values.add("Cache Connection");
    values.add("The connection string for the cache database.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Caching");

    values.add("Cache Driver");
    values.add("The database driver to be used to cache data.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Caching");

    values.add("Cache Location");
    values.add("Specifies the path to the cache when caching to a file.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Caching");

    values.add("Cache Metadata");
    values.add("Whether or not to cache the table metadata. The cache will be stored in memory unless CacheConnection or CacheLocation are set.");
    values.add("Boolean");
    values.add("");
    values.add("false");
    values.add("Caching");

    values.add("Company File");
    values.add("The name of the CompanyFile to open.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Authentication");

    // An empty category string sorts ahead of every named category, so settings like this come
    // first in the result.
    values.add("Delay After Close");
    values.add("A delay in milliseconds to be applied each time a connection to QuickBooks is closed.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("");

    values.add("Firewall Password");
    values.add("A password, if authentication is required to connect through a firewall.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Firewall");

    values.add("Firewall Port");
    values.add("The TCP port for the firewall FirewallServer -- see the description of the FirewallServer option for details.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Firewall");

    values.add("Firewall Server");
    values.add("Specify a firewall name or IP address to authenticate requested connections, if necessary.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Firewall");

    values.add("Firewall Type");
    values.add("The type of firewall to connect through.");
    values.add("String");
    // Allowed choices are kept as one comma-separated string. The default NONE is one of them.
    values.add("NONE,TUNNEL,SOCKS4,SOCKS5");
    values.add("NONE");
    values.add("Firewall");

    values.add("Firewall User");
    values.add("The user name to authenticate with the firewall.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Firewall");

    // Boolean defaults are stored exactly as written here, so "False" and "false" both appear.
    values.add("Hide Line Totals");
    values.add("Whether or not to hide line totals on line item tables. This only applies to QuickBooks Online.");
    values.add("Boolean");
    values.add("");
    values.add("False");
    values.add("");

    values.add("Include Line Items");
    values.add("Whether or not to request Line Item responses from QuickBooks when retrieving a base transaction, such as Invoices.");
    values.add("Boolean");
    values.add("");
    values.add("False");
    values.add("");

    values.add("Include Linked Txns");
    values.add("Whether or not to request Linked Transactions from QuickBooks when retrieving a base transaction, such as Invoices.");
    values.add("Boolean");
    values.add("");
    values.add("False");
    values.add("");

    values.add("Location");
    values.add("A path to the directory that contains the schema files defining tables, views, and stored procedures.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Schema");

    values.add("Logfile");
    values.add("A path to the log file.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Logging");

    values.add("Offline");
    values.add("Use offline mode to get the data from the cache instead of the live source.");
    values.add("Boolean");
    values.add("");
    values.add("false");
    values.add("Caching");

    values.add("Other");
    values.add("The other parameters necessary to connect to a data source, such as username and password, when applicable.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("");

    values.add("Pagesize");
    values.add("The maximum number of results to return per page from QuickBooks.");
    values.add("String");
    values.add("");
    // Numeric defaults such as 500 are stored as text, and the type column says String.
    values.add("500");
    values.add("");

    values.add("Password");
    values.add("A password for the Remote Connector connection.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Authentication");

    values.add("Proxy Auth Scheme");
    values.add("The proxy server authorization scheme (default: BASIC).");
    values.add("String");
    // VALUES lists the choices, but the DEFAULT column is left empty. The default named in the
    // description is only text.
    values.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY");
    values.add("");
    values.add("Proxy");

    values.add("Proxy Auto Detect");
    values.add("This indicates whether to use the default system proxy settings or not. Set ProxyAutoDetect to FALSE to use custom proxy settings. This  takes precedence over other proxy settings.");
    values.add("Boolean");
    values.add("");
    values.add("True");
    values.add("Proxy");

    values.add("Proxy Password");
    values.add("A password, if authenticating with a proxy server.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Proxy");

    values.add("Proxy Port");
    values.add("The TCP port for the proxy ProxyServer (default: 80).");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Proxy");

    values.add("Proxy Server");
    values.add("If a proxy server is given, then the HTTP request is sent to the proxy instead of the specified server.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Proxy");

    values.add("Proxy SSL Type");
    values.add("The SSL type to use when connecting to the proxy server (default: AUTO).");
    values.add("String");
    values.add("AUTO,ALWAYS,NEVER,TUNNEL");
    values.add("");
    values.add("Proxy");

    values.add("Proxy User");
    values.add("A user name, if authentication is to be used for the proxy.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Proxy");

    values.add("Pseudo Columns");
    values.add("Indicates whether or not to include pseudo columns as columns to the table.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("");

    values.add("QBXML Version");
    values.add("The version of QBXML used in the outgoing message. This is only applicable to Desktop Edition.");
    values.add("String");
    // Every version choice sits in a single comma-separated string in the VALUES column.
    values.add("QBDEFAULT,1.0,1.1,2.0,3.0,4.0,4.1,5.0,6.0,7.0,8.0,9.0,10.0,11.0,12.0,13.0,CA2.0,CA3.0,UK2.0,UK3.0,OZ2.0,AU3.0");
    values.add("QBDEFAULT");
    values.add("");

    values.add("Query Cache");
    values.add("The time duration, in seconds, for which the in-memory cached data is reused.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Caching");

    values.add("Readonly");
    values.add("You can use this property to enforce read-only access to QuickBooks from the provider.");
    values.add("Boolean");
    values.add("");
    values.add("false");
    values.add("");

    values.add("RTK");
    values.add("The runtime key used for licensing.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("");

    values.add("SSL Accept Server Cert");
    values.add("The SSL certificate being used by the Remote Connector.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("");

    values.add("SSL Cert");
    values.add("The certificate to be accepted from the server when connecting using SSL.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("");

    values.add("Support Enhanced SQL");
    values.add("If the property is set to true, the provider will be able to handle SQL queries using a temporary database.");
    values.add("Boolean");
    values.add("");
    values.add("false");
    values.add("Data");

    values.add("Tables");
    values.add("Comma-separated list of tables to be listed. For example: Tables=TableA,TableB,TableC.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Schema");

    values.add("Timeout");
    // The default column holds "60", matching the fallback the description gives for an unset or
    // zero value.
    values.add("A timeout, in seconds, for the provider to keep open the connection to the Remote Connector or QuickBooks. The value must be greater than 0. If not set or set to 0, the Timeout will default to 60.");
    values.add("String");
    values.add("");
    values.add("60");
    values.add("");

    values.add("URL");
    values.add("The URL for the Remote Connector. For example, http://localhost:2080.");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Authentication");

    values.add("User");
    values.add("A username for the Remote Connector connection (if required by the Remote Connector).");
    values.add("String");
    values.add("");
    values.add("");
    values.add("Authentication");

    values.add("Use RDS");
    values.add("Whether to connect using Remote Data Sharing (RDS). Cannot be used together with the Remote Connector.");
    values.add("Boolean");
    values.add("");
    values.add("false");
    values.add("");

    values.add("Verbosity");
    values.add("The verbosity level that determines the amount of detail included in the log file.");
    values.add("String");
    values.add("");
    values.add("1");
    values.add("Logging");

    // Stays null if creation throws, and that null is what the catch below returns.
    MemoryResultSet result = null;
    try
    {
      result = ResultSetFactory.create(
        (String[])values.toArray(new String[values.size()]), 
        columns, 
        null);
    } catch (Exception e) {
      // On failure the caller gets null and no sorting happens.
      return result;
    }
    // Collections.sort reorders result.rows in place and is stable, so the order of the adds above
    // only matters for rows that compare equal. Categories end up in the order "", Authentication,
    // Caching, Data, Firewall, Logging, Proxy, Schema.
    Collections.sort(
      result.rows, 
      new Comparator<ResultRow>()
      {
        public int compare(ResultRow left, ResultRow right)
        {
          int i = 0;

          try {
            // String.compareTo is case-sensitive and compares character codes. In the empty
            // category, "RTK" sorts before "Readonly" because 'T' comes before 'e'.
            i = left.getString("Category").compareTo(right.getString("Category"));

            if (i == 0) {
              // Names are compared only within the same category. For example, in Caching, "Auto
              // Cache" precedes "Cache Connection", which precedes "Offline".
              i = left.getString("Name").compareTo(right.getString("Name"));
            }
          } catch (QbException e) {
          }
          // If a getString call throws, i is still 0 at that point, so the two rows count as equal
          // and keep their relative order.
          return i;
        }
      });
    return result;
  }
}
