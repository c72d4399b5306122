package IxveZo;

/**
 * The second element of SalesOrderEncoder: any element, kept whole.
 */
class PacketTrailer extends PacketBase {
}
