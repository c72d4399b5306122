package IxveZo;

import java.util.Vector;

/**
 * Splits a comma or semicolon separated list of entries of the form name &lt;value&gt;.
 */
class ListTokenizer{

	/**
	 * 0 means between entries, 1 means reading a name or plain value, and 2 means reading the
	 * value after '<'.
	 */
	private int state = 0;

	private int pos = 0;

	private int end = 0;

	private char[] chars = null;

	private String token = "";

	private String tokenName = "";

	/**
	 * Replaces every entry of kind kod with those parsed from list. Entries of other kinds keep
	 * their order. Walking backwards keeps removals from shifting indices not yet visited.
	 */
	public static void setItems(Vector items, String list, int kod){

		int i1;

		for(i1 = items.size()-1; i1 >=0; i1--)
			if(((ListEntry)items.get(i1)).getKind() == kod)
				items.removeElementAt(i1);


		ListTokenizer it = new ListTokenizer(list);

		while(it.hasNext())
			items.add(new ListEntry(it.getName(),
			it.getValue(),
			"", kod));

	}

	/**
	 * Joins the text of entries of kind kod with ", ". Returns "" when none match.
	 */
	public static String joinItems(Vector items, int kod){

		StringBuffer b = new StringBuffer();

		for(int i = 0; i < items.size(); i++){

			ListEntry item = (ListEntry) items.elementAt(i);

			if(item.getKind() == kod){

				if(b.length() != 0)
				b.append(", ");

				b.append(item.getText());

			}

		}

		return b.toString();

	}

	ListTokenizer(String list){

		chars = list.toCharArray();
		end = chars.length;

	}

	public boolean hasNext(){

		if(pos == end)
			return false;

		token = "";
		tokenName="";

		int st = pos;
		int et = pos;

		boolean qt = false;
// Example: "name <val>, x" yields name "name" with value "val", then name "" with value "x".
L0:
		while(pos < end){
			
			char ch = chars[pos++];

			if(Character.isWhitespace(ch))
				continue;

			switch(state){

			case 0:	//not reading token yet

				switch(ch){

				case ',':
				case ';':
					continue L0;

				default:
					st = pos-1;
					state = 1;
					break;

				}
				// fall thru - the first character belongs to the token

			case 1: //reading token

				// '<' starts a value only after some name text (et > st) and only outside quotes.
				if(ch == '<' && et > st && !qt){

					// the text before '<' is the name, without enclosing quotes
					if (chars[st] == '"') {
						st++;
					}
					if (chars[et - 1] == '"') {
						et--;
					}
					tokenName = new String(chars, st, et - st);

					state = 2;

					st = pos-1;

				}else if(!Character.isWhitespace(ch)){

					if(ch == '"')
						qt = !qt;

					// token ends here if outside quotes
					if(!qt && (ch == ',' || ch == ';')){

						if(chars[st] == '<') st++;

						if(chars[et-1] == '>') et--;

						token = new String(chars, st, et - st);

						state = 0;

						return true;

					}

					if( ch == '\\' && qt && pos < end ){

						// escape char inside quotes - skip the next character.
						pos ++;
						
					}

				}

				// Whitespace never reaches here, so trailing blanks are trimmed while inner blanks
				// stay in the substring.
				et = pos;

				break;

			case 2:	//at this point we start looking for the delimiter ( comma or semicolon ).

				switch(ch){

				case ';':
				case ',':
					if (chars[st] == '<') {
						st++;
					}

					if (chars[et - 1] == '>') {
						et--;
					}
					token = new String(chars, st, et - st);

					state = 0;

					return true;

				default:
					et = pos;
				}

			};

		}

		// The input ended without a delimiter, so the last entry is returned here. Only blanks or
		// delimiters left give st == et and false.
		if( st != et ){

			if( chars[ st ] == '<' )
				st ++;

			if( chars[et - 1] == '>' )
				et --;
				
			token = new String( chars, st, et - st);

		}

		return st != et;

	}

	public String getValue(){

		return token;

	}

	public String getName(){

		return tokenName;

	}

}
