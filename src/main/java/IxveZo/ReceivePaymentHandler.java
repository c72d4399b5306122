package IxveZo;

public class ReceivePaymentHandler extends HandlerBase {
}
