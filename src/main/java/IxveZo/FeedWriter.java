/*
 * Marker interface adding no members to FeedWriterBase.
 */
package IxveZo;

public abstract interface FeedWriter
  extends FeedWriterBase
{}
