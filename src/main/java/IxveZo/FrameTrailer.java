package IxveZo;

/**
 * The second element of SalesOrderDecoder: any element, kept whole.
 */
class FrameTrailer extends FrameBase {
}
