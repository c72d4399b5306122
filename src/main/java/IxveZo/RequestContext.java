/*
 * Bundles what a running request needs: a JDBC connection, an argument array, the request name and
 * id, two channels, a DateValue handler and a locale.
 */
package IxveZo;

import java.nio.channels.Channel;
import java.sql.Connection;

class RequestContext {
    private Connection connection;
    private String requestName;
    private String requestId;
    /**
     * The constructor does not set this, so it stays null until setResponseName is called.
     */
    private String responseName;
    private Channel inputWriter;
    private Channel outputReader;
    private String[] args;
    private DateValue handler;
    private String locale;

    /**
     * The argument order puts outputReader before inputWriter; each argument is stored in the
     * field of the same name.
     */
    public RequestContext(Connection connection, String[] args, String requestName, String requestId, Channel outputReader, Channel inputWriter, DateValue handler, String locale) {
        this.connection = connection;
        this.args = args;
        this.requestName = requestName;
        this.requestId = requestId;
        this.inputWriter = inputWriter;
        this.outputReader = outputReader;
        this.handler = handler;
        this.locale = locale;
    }

    /**
     * Returns the array passed to the constructor, not a copy, so a change made through one holder
     * is seen by every other.
     */
    public String[] getArgs() {
        return this.args;
    }

    public String getResponseName() {
        return this.responseName;
    }

    public void setResponseName(String responseName) {
        this.responseName = responseName;
    }

    public String getRequestName() {
        return this.requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Channel getInputWriter() {
        return this.inputWriter;
    }

    public Channel getOutputReader() {
        return this.outputReader;
    }

    public DateValue getHandler() {
        return this.handler;
    }

    public String getLocale() {
        return this.locale;
    }

    public Connection getConnection() {
        return this.connection;
    }
}
