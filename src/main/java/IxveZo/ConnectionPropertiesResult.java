package IxveZo;

/**
 * MemoryResultSet under the name the connection properties (sys_connection_props) are read by.
 */
interface ConnectionPropertiesResult extends QueryResult {
}
