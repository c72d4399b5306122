package IxveZo;

/**
 * The first element of SalesOrderEncoder: any element, kept whole.
 */
class PacketHeader extends PacketBase {
}
