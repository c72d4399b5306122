package IxveZo;

/**
 * FrameBase under the name SalesOrderEncoder uses.
 */
abstract class PacketBase extends FrameBase {
}
