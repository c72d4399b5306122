/*
 * Named text resource for schema content that adds nothing to TextResource; each constructor
 * passes its arguments straight to the matching parent constructor.
 */
package IxveZo;

import java.io.InputStream;

public class SchemaFile
  extends TextResource
{
  public SchemaFile() {}
  
  public SchemaFile(String name)
  {
    super(name);
  }
  
  public SchemaFile(String name, String content)
  {
    super(name, content);
  }
  
  public SchemaFile(String name, InputStream stream)
  {
    super(name, stream);
  }
}
