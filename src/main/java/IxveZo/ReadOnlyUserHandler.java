/*
 * Answers a procedure call by parsing it and, only for sp_oledb_ro_usrname, fetching credentials
 * and writing them as rows. Unless the client has closed, it then writes completion tokens.
 * writeCompletion first sends the row packet and a done token when a user id was produced, then
 * the return status and a final done token.
 */
package IxveZo;

class ReadOnlyUserHandler extends ProcedureHandler {
  private SessionState session = null;

  public ReadOnlyUserHandler(SessionState s) {
    session = s;
  }

  @Override
  public void handle(ClientContext context, RpcRequest rr, Object[] ea) throws HandlerException {
    int userId = 0;
    ProcedureCall req;

    ProcedureInfo rpi = rr.getProcedureInfo();
    try {
      // Parse failures become a HandlerException with code 16 and the original message.
      req = RpcRequest.parseCall(rpi.data);
    } catch (Exception e) {
      throw new HandlerException(16, AsnException.messageOf(e));
    }
    Credentials credentials = null;
    if (req.name.equalsIgnoreCase("sp_oledb_ro_usrname")) {
    	credentials = CredentialProvider.getCredentials();
    }

    ResponseBuffer response = new ResponseBuffer();
    if (credentials != null) {
      userId = writeRows(context, credentials, response, true);
    }
    if (!context.isClosed()) {
      writeCompletion(context, response, (short) 224, userId);
    }
  }

  @Override
  protected void writeCompletion(ClientContext context, ResponseBuffer response, short errorcode, int userId)
      throws HandlerException {
    // userId stays 0 when no rows were written, so the extra packet and done token are skipped.
    if (userId != 0) {
      sendPacket(context, (short) 4,
          response, 
          false);
      TokenWriter.writeDone(response, session.version, (short) 17,
          (short) 193, userId);
    }
    TokenWriter.writeReturnStatus(response, 0);

    TokenWriter.writeDone64(response, session.version,
        (short) 0, (short) 224, 0L);

    sendPacket(context, (short) 4,
        response, true);
  }
}
