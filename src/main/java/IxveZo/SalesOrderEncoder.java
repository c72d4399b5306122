/*
 * Packet of type 48 with a header and trailer. writeTo serialises them plus the type into a
 * FrameBuffer, and decodeAt decodes the parts in order, each gated on the previous one.
 */
package IxveZo;

class SalesOrderEncoder extends PacketBase{
   PacketHeader header = new PacketHeader();
   PacketTrailer trailer = new PacketTrailer();

   public SalesOrderEncoder()
   {
      type = 48;
   }

   @Override
   public void writeTo(FrameBuffer buffer) throws DataException
   {
      // Built in a scratch buffer, then appended to the caller's buffer whole.
      FrameBuffer nbuf = new FrameBuffer();

      header.writeTo(nbuf);
      trailer.writeTo(nbuf);

      nbuf.writeType(type);

      buffer.append(nbuf.getBytes());
   }

   @Override
   protected int decodeAt(byte[] buffer, int len)
   {
      // Each part is decoded only if the previous one was complete
      len = header.decode(buffer, len);
      // If the header is incomplete, its len is returned and nothing further is decoded.
      if (header.decoded)
      {
         len = trailer.decode(buffer, len);
         if (trailer.decoded)
            len = decodeBody(buffer, len);
      }

      return len;
   }

}
