package IxveZo;

/**
 * Implementers must supply the methods of both BaseListener and SignatureListener.
 */
public interface SignatureAwareListener extends BaseListener, SignatureListener
{

    // no new methods; this interface is just a union of the other two
}
