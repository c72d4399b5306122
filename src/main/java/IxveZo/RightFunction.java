/*
 * Implements a RIGHT string function. getInfo describes its two required inputs, and evaluate
 * returns the last n characters of the first argument.
 */
package IxveZo;

/**
 * This formatter returns right part of string.
 */
public class RightFunction extends FunctionBase implements Formatter {
	
	public String getInfo() {
		return "<rsb:info title='RIGHT ( character_expression , integer_expression )' " +
				  "desc='Returns the right part of the string with the specified number of characters.'>" +
			"<ns prefix=SqlString         name=http://www.formatters.example/formatters/string />" +
			"<input name='character_expression' desc='The character expression.' required='true' />" + 
			"<input name='integer_expression' desc='The positive integer that specifies how many characters of the character expression will be returned.' required='true' />" + 
			"<output desc='The substring.'/>" + 
			"</rsb:info>";					
	} 
	
	@Override
	public String evaluate(String[] params) throws QbException {
		// Exactly two arguments are accepted; any other count raises an error.
		if (params.length != 2) {
			throw ErrorFactory.create("right", "You must set two parameters.");
		}

		// A null string returns null before the count is checked, so RIGHT(null, "x") gives null
		// rather than an error.
		if (params[0] == null) {
			return null;
		}

		String str = params[0];
		// The -1 sentinel makes an unparseable count fall into the negative check below.
		int howMuch = -1;

        try {
            howMuch = Integer.parseInt(params[1]);
        } catch (Exception ex) {
            // ignore it
        }

		if (howMuch < 0) {
			throw ErrorFactory.create("right", "You must provide a positive number for the characters to count.");
		}
        
		// For "hello" and 3 this is substring(2, 5), giving "llo". A count of 10 clamps the start
		// to 0 and returns the whole string, and 0 returns "".
		return str.substring(Math.max(0, str.length() -  howMuch), str.length());
	}
}
