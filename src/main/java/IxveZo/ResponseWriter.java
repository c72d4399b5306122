/*
 * Writes a connection's response body, or an error message, straight to its output stream and
 * flushes it. Write failures become QbException with the code "rsb:write_response". The start and
 * end hooks do nothing.
 */
package IxveZo;

import java.io.IOException;

class ResponseWriter implements FeedFormatter
{
  
  public void onStart(ConnectionContext ctx, DataRecord input)
      throws QbException
  {
  }

  public void writeResponse(ConnectionContext ctx) throws QbException
  {
    byte[] body = ctx.response.body;

    try
    {
      // Nothing is written when there is no output stream or no body.
      if (ctx.output != null && body != null)
      {
        ctx.output.write(body);
        ctx.output.flush();
      }
    }
    catch (IOException err)
    {
      throw new QbException("rsb:write_response",
          "The Fabrikam Engine failed to write to the response because of the following error. "
              + AsnException.messageOf(err));
    }
  }

  
  public void writeError(ConnectionContext ctx, QbException err)
      throws QbException
  {
    try
    {
      if (ctx.output != null && err != null)
      {
        // The error goes out as plain text prefixed with "ERROR:", with no other framing.
        ctx.output.write(StringCodec.toBytes("ERROR:" + AsnException.messageOf(err)));
        ctx.output.flush();
      }
    }
    catch (IOException ioerr)
    {
      throw new QbException("rsb:write_response",
          "The Fabrikam Engine failed to write to the response because of the following error. "
              + AsnException.messageOf(ioerr));
    }
  }

  public void onEnd(ConnectionContext ctx) throws QbException
  {
  }
}
