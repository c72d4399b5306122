/*
 * Models a multipart form-data part whose content comes from a file path, a stream or a byte
 * array. Byte content is wrapped in an owned ByteArrayInputStream and handed to the base class's
 * stream storage. getStream rewinds that buffer so the same bytes can be read again.
 */
package IxveZo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class FormDataPart extends MimePart
{

  private ByteArrayInputStream buffer = null;

  private String contentType = "";

  public String getValue()
  {
    return getText();
  }

  public FormDataPart()
  {
    this("", "", null, null);
  }

  public FormDataPart(String name, String file)
  {
    this(name, file, null, null);
  }

  public FormDataPart(String name, InputStream stream)
  {
    this(name, "", stream, null);
  }

  public FormDataPart(String name, byte[] bytes)
  {
    this(name, "", null, bytes);
  }

  /**
   * Both name and file must be non-null, because length() is called on them. Non-empty bytes take
   * precedence over the stream, and an empty array falls through to the stream.
   */
  public FormDataPart(String name, String file, InputStream stream, byte[] bytes)
  {
    if (file.length() > 0)
    {
      setFile(file);
    }

    if (name.length() > 0)
    {
      setName(name);
    }

    if (bytes != null && bytes.length > 0)
    {
      setBytes(bytes);
    }
    else if (stream != null)
    {
      setStream(stream);
    }

    setDisposition("form-data");
  }

  protected String getDefaultValue()
  {
    return "";
  }

  public InputStream getStream()
  {
    // reset returns the buffer to the offset it was created with, so each call reads the bytes
    // from the start.
    if (buffer != null)
      buffer.reset();

    return openStream();
  }

  public void setFile(String path)
  {
    setPath(path);
    // Only the last path segment becomes the filename: "dir/a.txt" gives "a.txt".
    setFilename((new File(path)).getName());
    setDisposition("form-data");
  }

  public void setStream(InputStream stream)
  {
    storeStream(stream);
  }

  public void setBytes(byte[] bytes)
  {
    setBytes(bytes, 0, bytes != null ? bytes.length : 0);
  }

  public void setBytes(byte[] bytes, int offset, int length)
  {
    // Any earlier buffer is released first. Null bytes or a zero length then leave no buffer.
    clearBuffer();

    if (bytes != null && length > 0)
    {
      buffer = new ByteArrayInputStream(bytes, offset, length);
      storeStream(buffer);
    }
  }

  private void clearBuffer()
  {
    if (buffer != null)
    {
      try
      {
        // Closing a ByteArrayInputStream has no effect, so any exception is ignored.
        buffer.close();
      }
      catch (Exception e)
      {
      }

      buffer = null;
    }
  }

  public String getContentType()
  {
    return contentType;
  }

  public void setContentType(String contenttype)
  {
    // Null is stored as an empty string, so getContentType never returns null.
    if (contenttype == null)
    {
      this.contentType = "";
      return;
    }
    this.contentType = contenttype;
  }

  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
