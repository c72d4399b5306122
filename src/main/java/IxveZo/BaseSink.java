package IxveZo;

/**
 * Where a writer puts what it writes (KeyValueSink: names and values).
 */
interface BaseSink {
}
