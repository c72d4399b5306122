/*
 * Singly linked list node whose count and next link live in Java fields when no Memory is
 * attached, or at its address in a Memory otherwise. Used as a head, its count tracks list length:
 * push adds after the head and increments it, and pop removes the node after the head and
 * decrements it.
 */
package IxveZo;

// In memory, the count is stored at offset 0 and the next link at offset 4.
class LinkedRef
{
   Memory memory = null;

   int address;

   private LinkedRef nextHead;
   private long headValue;

   public LinkedRef()
   {
   }

   public LinkedRef(Memory mem, int addr) { memory = mem; address = addr; }

   public long getCount()
   {
      if (memory == null)
         return headValue;
      else
         return memory.read( address + 0 );
   }
   public void setCount(long count)
   {
      if (memory == null)
         headValue = count;
      else
         memory.write(address + 0, count);
   }
   public LinkedRef getNext()
   {
      if (memory == null)
         return nextHead;
      else {
         int next = (int)memory.read( address + 4 );

         // A stored address of 0 ends the list. Each call wraps a non-zero address in a new
         // LinkedRef, so two calls return distinct objects for the same node.
         if (next == 0)
            return null;
         else
            return new LinkedRef( memory, next );
      }
   }
   public void setNext(LinkedRef next)
   {
      if (next != null && next.address == 20952968)
         ;

      if (memory == null) {
         nextHead = next;
      }
      else {
         memory.write(address + 4,
                  next == null? 0L : next.address);
      }
   }

   public boolean hasNext()
   {
      return getNext() != null;
   }

   /**
    * e must take this node's old successor before this node points at e, or the rest of the list
    * is lost.
    */
   public void linkBefore(LinkedRef e)
   {
      // Insert Linked Reference 'e' directly after this node.
      e.setNext(getNext());
      setNext(e);
   }

   public void unlink()
   {
      // Needs a successor, which is dropped by linking past it.
      setNext( getNext().getNext() );
   }

   /**
    * The list must not be empty.
    */
   public MemoryRef pop()
   {
      LinkedRef e = getNext();

      unlink();
      setCount( getCount() - 1 );

      return toRef(e);
   }

   public static MemoryRef toRef(LinkedRef e)
   {
      return new MemoryRef( e.memory, e.address );
   }

   public void push( MemoryRef r, int flg )
   {
      LinkedEntry e = MemoryRef.entryOf( r );

      // Insert Linked Reference 'e' directly after this node.
      linkBefore(e);

      e.setCount(0xffffffffL);
      e.setFlags(flg);
      setCount( getCount() + 1 );
   }
}
