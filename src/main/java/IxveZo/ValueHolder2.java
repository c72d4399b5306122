/*
 * A ValueSource whose string is null until setValue stores one, and which always reports itself as
 * required.
 */
package IxveZo;

class ValueHolder2 extends ValueBase implements ValueSource {
	public String value = null;  
	
	public ValueHolder2(TokenReader tr) throws Exception {
		super(tr);
	}  
	  
	public String getValue() {
		return value;
	}
	
	public void setValue(String val) {
		value = val; 
	}
	
	public boolean isRequired() {
		return true;
	}
}
