package IxveZo;

/**
 * The first element of SalesOrderDecoder: any element, kept whole.
 */
class FrameHeader extends FrameBase {
}
