/*
 * Reports itself as an HTML colorizer for RSBScript through an info block built from its runtime
 * type name, but format always throws, so the formatter can be described yet never applied.
 */
package IxveZo;

/**
 * The formatter for colorizing RSBScript as HTML; formatting is not supported.
 */
public class HtmlColorFormatter extends FormatterBase implements Formatter {
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("<rsb:info title='[rss:attr | ").append(StringUtil.typeName(this)).append("()]'")
          .append(" desc='Colorizes RSBScript for easier viewing.'>")
          .append("<ns prefix=HTML             name=http://www.vendor.example/formatters/html />")
          .append("<output desc='The colorized HTML string.' />")
          .append("</rsb:info>");
        return sb.toString();
    }

    @Override
    public String format(String value, String[] args) throws QbException {
        // Fails for every value and argument list; nothing is ever returned.
        throw new QbException(StringUtil.typeName(this), "Not support this formatter.");
    }
}
