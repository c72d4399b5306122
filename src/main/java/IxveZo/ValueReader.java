package IxveZo;

/**
 * Both methods may throw any Exception, so callers must handle checked exceptions from either one.
 */
public interface ValueReader
{

   /**
    * Parse a value source using this reader and return the value of interest.
    * @param input The value source to parse.
    * @return The parsed value.
    */
   public String parse( ValueSource input ) throws Exception;

    /**
     * Checks the input source against this reader.
     * @param input The value source to check.
	 * @return true if the input is accepted by this reader.
	 */
	public boolean accepts(ValueSource input) throws Exception;
}
