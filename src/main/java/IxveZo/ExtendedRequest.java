/*
 * Subclasses BaseRequest without adding behavior, forwarding owner and context unchanged.
 */
package IxveZo;

public class ExtendedRequest extends BaseRequest
{
  public ExtendedRequest(Object owner, Object context)
  {
    super(owner, context);
  }
}
