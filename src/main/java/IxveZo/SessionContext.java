package IxveZo;

/**
 * What one SQL statement runs with: the server configuration, the current database (schema) and
 * its catalog, the logged-in user, the session settings and the log.
 */
class SessionContext {
	private Object serverConfig;
	private Object dialect;
	private String schema;
	private String catalog;
	private Object userInfo;
	private SessionInfo sessionInfo;
	private Object tracer;
	private Object limits;

	public SessionContext(Object serverConfig, Object dialect, String schema, String catalog, Object userInfo, SessionInfo sessionInfo, Object tracer, Object limits) {
		this.serverConfig = serverConfig;
		this.dialect = dialect;
		this.schema = schema;
		this.catalog = catalog;
		this.userInfo = userInfo;
		this.sessionInfo = sessionInfo;
		this.tracer = tracer;
		this.limits = limits;
	}

	public String getSchema() { return schema; }
	public void setSchema(String schema) { this.schema = schema; }
	public String getCatalog() { return catalog; }
	public void setCatalog(String catalog) { this.catalog = catalog; }
}
