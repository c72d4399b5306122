/*
 * Splits one client command packet into the parts its command byte calls for: parse skips the
 * header, reads the command byte and fills only the fields that command carries, leaving the
 * others null or zero for the getters.
 */
package IxveZo;

import java.io.IOException;

/**
 * One COM_* command packet (with its 4-byte header), split into its parts.
 */
class CommandPacket {
	private int command;
	private String text;
	private String pattern;
	private long statementId;
	private long parameterIndex;
	private byte[] payload;
	private short option;

	public static CommandPacket parse(byte[] packet, int charset) throws ProtocolException {
		CommandPacket p = new CommandPacket();
		RowReader reader = new RowReader(packet);
		try {
			// The 4-byte packet header carries no command data, so reading starts at the command
			// byte.
			reader.skip(4);
			p.command = reader.readByte();
			switch (p.command) {
			case 2: case 3: case 22:
				byte[] text = reader.readRest();
				p.text = EncodingUtil.decode(text, 0, text.length, charset);
				break;
			case 4:
				p.text = reader.readCString(charset);
				byte[] pattern = reader.readRest();
				p.pattern = EncodingUtil.decode(pattern, 0, pattern.length, charset);
				break;
			// Statement commands begin with the 4-byte statement id; everything after it is kept
			// raw in payload for the caller to decode.
			case 23: case 25: case 26: case 28:
				p.statementId = reader.readUnsignedInt();
				p.payload = reader.readRest();
				break;
			case 24:
				p.statementId = reader.readUnsignedInt();
				p.parameterIndex = reader.readShort();
				p.payload = reader.readRest();
				break;
			case 27:
				p.option = (short) reader.readShort();
				break;
			default:
				p.payload = reader.readRest();
			}
		} catch (IOException e) {
			// Any read failure while splitting becomes protocol error 3.
			throw new ProtocolException(3, Messages.get("Invalid command packet."));
		}
		return p;
	}

	public int getCommand() { return command; }
	public String getText() { return text; }
	public String getPattern() { return pattern; }
	public long getStatementId() { return statementId; }
	public long getParameterIndex() { return parameterIndex; }
	public byte[] getPayload() { return payload; }
	public short getOption() { return option; }
}
