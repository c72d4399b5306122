package IxveZo;

/**
 * Emits the script and holder markup for one YUI button and registers the CSS and script files it
 * needs.
 */
public class YuiButtonFormatter implements Formatter {
    public String getInfo() {
        return "<rsb:info title='[rss:attr | yuibutton(id[, label][, callback][, href])]' desc='Creates a button UI element.'>" +
				"<ns prefix=HTML             name=http://www.formatters.example/formatters/html />" +
        "<input name='id' desc='Unique Id for the button element.' required='true' default=''/>" + 
				"<input name='label' desc='If specified, sets the label of the button.' default=''/>" + 
				"<input name='callback' desc='Name of a JavaScript function to call on click.' default=''/>"+
				"<input name='href' desc='If specified, assigns destination of the button click event. If not specified a submit button is created.' default=''/>" +
        "<output desc='YUI button element.'/></rsb:info>";
    }

    /**
     * returns YUI button
     */
    public String format(String name, String[] pars) throws QbException {
				int i = 0;
        String rt = "";
        String label = "";
        String ids = "";
				String type = "submit";
				String callback = "";
				String href = "";


        if(pars.length < 1) {
            throw new QbException(StringUtil.getClassName(this), "YuiSplitButton Formatter requires an Id parameter.");
        }
        
        if(pars.length > 0) {
            ids = pars[0];
            // The id is placed unquoted into a JavaScript variable name and into element ids, so
            // only letters, digits, '_' and '$' are accepted.
            if (!isIdentifierText(ids)) {
                throw new QbException(StringUtil.getClassName(this), "YuiSplitButton Formatter requires an Id made of letters, digits, '_' or '$'.");
            }
        }

        if(pars.length > 1) {
            label = pars[1];
        }
				
				if(pars.length > 3) {
						type = "link";
						href = pars[3];
				}
				
				if(pars.length > 2) {
						callback = pars[2];
				}

				// These values go inside single-quoted JavaScript strings and must be escaped
				// first.
				label = jsEscape(label);
				href = jsEscape(href);
				callback = jsEscape(callback);

        //register css here
        String inParam = "";
        String lines[] = "/build/menu/assets/skins/sam/menu.css,/build/button/assets/skins/sam/button.css".split(",");
        for (i = 0; i < lines.length; i++) {
            inParam += lines[i];
            if (i < lines.length - 1) inParam += ",";
        }
        // Registration output is prepended to the markup, one comma-separated list per resource
        // type.
        rt += ResourceRegistry.register(inParam, "css");
            
        //register JavaScript here
        inParam = "";
        lines = "/build/yahoo-dom-event/yahoo-dom-event.js,/build/container/container_core-min.js,/build/menu/menu-min.js,/build/element/element-min.js,/build/button/button-min.js".split(",");
        for (i = 0; i < lines.length; i++) {
            inParam += lines[i];
            if (i < lines.length - 1) inParam += ",";
        }
        rt += ResourceRegistry.register(inParam, "javascript");             
        

        rt += ResourceRegistry.register("clearBody", "clearBody");

        StringBuffer sb = new StringBuffer();
        sb.append("</div>\r\n");
        sb.append("<script>\r\n");
        sb.append("    YAHOO.util.Event.onDOMReady(function(){\r\n");
 				sb.append("        var " + ids + "Button = new YAHOO.widget.Button({\r\n");
				sb.append("            type: '" + type +"',\r\n");
				sb.append("            label: '" + label + "',\r\n");
				sb.append("            id: '" + ids + "',\r\n");
				sb.append("            name: '" + ids + "',\r\n");
				// Link buttons get the href, and submit buttons get a value of the id plus
				// "value".
				if (type.toLowerCase().equals("link"))
						sb.append(" href: '" + href + "',\r\n");
				else
						sb.append(" value: '" + ids + "value',\r\n");
				// The container name must match the holder div written at the end, ids + "Holder".
				sb.append("container: '" + ids + "Holder'\r\n");
				sb.append("});\r\n");
				if(!StringUtil.isEmpty(callback))
						sb.append(ids + "Button.on('click', '" + callback + "');\r\n");
        sb.append("});\r\n");
        sb.append("</script>\r\n");
        sb.append("<div id='"+ids+"Holder'></div>\r\n");

        rt += sb.toString();

        return rt;
    }

    private static boolean isIdentifierText(String s) {
        // A null id counts as valid here.
        if (s == null) return true;
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$')) return false;
        }
        return true;
    }

    private static String jsEscape(String s) {
        if (s == null) return s;
        StringBuilder out = new StringBuilder(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
   
}
