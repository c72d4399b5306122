/*
 * Provides a LEN formatter. getDescription returns its markup description with one required input.
 * evaluate checks that exactly one value arrived, passes it with an empty argument array to a
 * shared StringFunctions instance, and returns that call's result.
 */
package IxveZo;

public class LenFunction extends BaseFunction implements Formatter {

    /**
     * Static, so every LenFunction object uses this one instance.
     */
    private static final StringFunctions stringFunctions = new StringFunctions();

    public String getDescription() {
        return "<rsb:info title='LEN(string_expression)' " +
            "desc='Returns the number of characters of the specified string expression.'>" +
            "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string " +
            "/>" +
            "<input name='string_expression' " +
            "desc='The string expression.' req='true'/>" +
            "<output desc='The number of characters of the specified string expression.' " +
            "xs:type='int'/>" +
            "</rsb:info>";
    }

    @Override
    public String evaluate(String[] parameterValues) throws QbException {

        // Zero values or several values are both rejected through ExceptionFactory, with this
        // class's name passed in.
        if (parameterValues.length != 1) {
            throw ExceptionFactory.create(StringUtil.getClassName(this),
                "You must set one parameter.", new Object[0]);
        }

        return stringFunctions.evaluate(parameterValues[0], new String[0]);
    }

}
