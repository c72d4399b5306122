/*
 * Writes one RSS item element under an rss root, taking its title and description from the current
 * item's metadata. writeContent falls back from RSS fields to Atom fields and then to defaults.
 * isAllowedTag admits metadata whose alias starts with a listed prefix.
 */
package IxveZo;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Vector;

class RssItemWriter
  extends ItemWriterBase
{
  /**
   * Matched as prefixes, so rss:title also admits an alias such as rss:title:type.
   */
  protected Vector allowedPrefixes = new Vector();
  
  RssItemWriter()
  {
    allowedPrefixes.add("rss:title");
    allowedPrefixes.add("rss:description");
    
    allowedPrefixes.add("atom:content");
    allowedPrefixes.add("atom:title");
  }
  
  @Override
  protected String getElementName()
  {
    return "item";
  }
  
  @Override
  protected String getRootName()
  {
    return "rss";
  }
  
  @Override
  protected void writeContent(OutputStreamWriter out)
    throws QbException, IOException
  {
    StringBuffer buffer = new StringBuffer();
    
    MetadataRow row = getCurrentItem().getMetadata();
    
    String description = row.getValue("rss:description");
    String title = row.getValue("rss:title");
    // Fall back to the Atom fields, then to the item content / a default title
    if ((description == null) || (description.equals("")))
    {
      description = row.getValue("atom:content");
      if (description == null) {
        description = "";
      }
    }
    // If both lookups are empty, the description falls back to the writer's accumulated content;
    // an empty title becomes Untitled Item below.
    if (description.equals("")) {
      description = content.toString();
    }
    if ((title == null) || (title.equals("")))
    {
      title = row.getValue("atom:title");
      if (title == null) {
        title = "";
      }
    }
    if (title.equals("")) {
      title = "Untitled Item";
    }
    appendElement(buffer, "title", title);
    appendElement(buffer, "description", description);
    
    out.write(buffer.toString());
  }
  
  @Override
  protected boolean isAllowedTag(String attributeAlias)
  {
    // Returns on the first matching prefix; an alias matching none is rejected.
    for (int i = 0; i < allowedPrefixes.size(); i++) {
      if (attributeAlias.startsWith((String)allowedPrefixes.get(i)))
      {
        boolean result = true;
        return result;
      }
    }
    return false;
  }
}
