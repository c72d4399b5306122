/*
 * Declares eleven write operations that send strings, integers, booleans, records and byte ranges
 * to a sink. Ids, keys, tags, names, indexes and positions say where each value goes, and storage
 * is left to implementations.
 */
package IxveZo;

public abstract interface SinkWriter
{
  public abstract void writeString(int id, String value);
  
  public abstract void writeKeyedString(String key, int index, String value);
  
  public abstract void writeStringAt(int position, String value);
  
  public abstract void writeInt(int value);
  
  public abstract void writeTaggedString(int tag, String value);
  
  public abstract void writeNamedString(String name, String value);
  
  public abstract void writeBooleans(String name, boolean[] values);
  
  public abstract void writeRecord(String name, String value, String type, String format, String description, boolean required);
  
  public abstract void writeIntValue(int value);
  
  public abstract void writeKeyedIndexed(String key, int index, String value);
  
  public abstract void writeBlob(int id, long offset, int length, byte[] data);
}
