/*
 * Sink interface that receives string key/value pairs through put.
 */
package IxveZo;

public interface KeyValueSink extends  BaseSink {

    public void put(String key, String value);
}
