package IxveZo;

import java.sql.ResultSet;

/**
 * The result of a query on the provider's own tables and procedures: an in-memory result set
 * (MemoryResultSet).
 */
interface QueryResult extends ResultSet {
}
