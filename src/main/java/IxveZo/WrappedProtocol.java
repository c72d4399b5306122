/*
 * ValueList subtype that adds only a constructor passing the Context to ValueList.
 */
package IxveZo;

class WrappedProtocol extends ValueList{

  public WrappedProtocol(Context context) throws ParseException{
    super(context);
  }

}
