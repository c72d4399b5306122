package IxveZo;

/**
 * A WebDAV property.
 */
public class DavProperty extends DavElement {
	private String name;
	private String namespace;
	/**
	 * Result code; 0 when the property is created without one.
	 */
	private int code;		
	private String xmlLang;
	private String type;
	private String value;
	
	/**
     * Default constructor.
	 */
	public DavProperty(){
		// By default the namespace is "DAV:", the code is 0 and the other strings are empty rather
		// than null.
		this("DAV:","",0,"","","");
	}

	/**
	 * Constructor defining a property with a name.
	 * 
	 * @param name	The property name.
	 */
	public DavProperty(String name){
		// Same defaults as the no-argument constructor, except for the name.
		this("DAV:",name,0,"","","");
	}

	/**
	 * Constructor defining a property.
	 * 
	 * @param namespace  The namespace of the property.
	 * @param name       The property name.
	 * @param code	     The result code of the property.
	 * @param xmlLang    The language of the property value.
	 * 	@param type 	  The type of the property value.
	 * @param value      The value of the property.
	 */	
	public DavProperty(String namespace, String name, int code, 
							 String xmlLang, String type, String value)
		{
			this.namespace=namespace;
			this.name=name;
			this.code=code;
			this.xmlLang=xmlLang;
			this.type=type;
			this.value=value;
		}

	/**
     * The property value.
	 */
	public String getValue(){
		return value;
	}

	/**
     * The property name.
	 */
	public String getName(){
		return name;
	}
	/**
     * The property namespace.
	 */
	public String getNamespace(){
		return namespace;
	}
	/**
     * The property result code.
	 */
	public int getCode(){
		return code;
	}
	/**
     * The property language of value.
	 */
	public String getXmlLang(){
		return xmlLang;
	}
	/**
     * The property value type.
	 */
	public String getType(){
		return type;
	}
	/**
     * Sets the property value.
	 */
	public void setValue(String value){
		this.value=value;
	}

	/**
     * Sets the property name.
	 */
	public void setName(String name){
		this.name=name;
	}
	/**
     * Sets the property namespace.
	 */
	public void setNamespace(String namespace){
		this.namespace=namespace;
	}
	/**
     * sets the property result code.
	 */
	public void setCode(int code){
		this.code=code;
	}
	/**
     * sets the property language of value.
	 */
	public void setXmlLang(String xmlLang){
		this.xmlLang=xmlLang;
	}
	/**
     * sets the property value type.
	 */
	public void setType(String type){
		this.type=type;
	}
	
	/**
     * Returns a copy of the property.
	 */
    @Override
	public Object clone() throws CloneNotSupportedException {
		// All of this class's fields are Strings or an int, so the shallow copy from super.clone
		// shares nothing mutable of its own.
		return super.clone();
	}
}
