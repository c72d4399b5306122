package IxveZo;

class NodeRef
{
  private LinkStore store;
  public int index;
  private NodeRef nextLink;
  
  public NodeRef(LinkStore store, int index)
  {
    this.store = store;
    this.index = index;
  }
  
  public NodeRef()
  {
    // -1 marks a node without a position.
    index = -1;
  }
  
  // Without a backing store the link is held in memory; otherwise 0 marks the end of the chain.
  public NodeRef getNext()
  {
    if (store == null) {
      return nextLink;
    }
    long l = store.getLink(index);
    if (0L == l) {
      return null;
    }
    // The stored link is narrowed to int, so a value above Integer.MAX_VALUE would wrap.
    return new NodeRef(store, (int)l);
  }
  
  public void setNext(NodeRef next)
  {
    if (store == null) {
      nextLink = next;
    } else {
      // Null is written as 0, the end marker getNext checks for.
      store.setLink(index, next == null ? 0L : next.index);
    }
  }
  
  public static RecordRef toRecordRef(NodeRef ref)
  {
    return new RecordRef(ref.store, ref.index);
  }
}
