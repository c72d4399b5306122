package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

/** The TDS answer to sp_oledb_ro_usrname, byte by byte as MS-TDS lays out its packets and tokens. */
class TdsProcedureTest {
	static final HexFormat HEX = HexFormat.of();
	static final FileHeader LATIN1 = new FileHeader("SQL_Latin1_General_CP1_CI_AS", 0x0904D00034L);

	/** An RPC request by name; from TDS 7.2 on behind ALL_HEADERS (one transaction descriptor header, 2.2.5.3). */
	static byte[] rpc(String proc, boolean allHeaders) {
		byte[] name = proc.getBytes(StandardCharsets.UTF_16LE);
		// 22 bytes of ALL_HEADERS, 2 of name length and 2 of flags. copyOf trims to the position,
		// so the 22 bytes drop out when there are no headers.
		ByteBuffer b = ByteBuffer.allocate(22 + 4 + name.length).order(ByteOrder.LITTLE_ENDIAN);
		// One 18-byte header (4 length + 2 type + 8 descriptor + 4 request count) plus the 4-byte
		// total gives 22.
		if (allHeaders) b.putInt(22).putInt(18).putShort((short) 2).putLong(0).putInt(1);
		// The name length counts UTF-16 characters, not bytes. Two zero flag bytes follow.
		b.putShort((short) proc.length()).put(name).putShort((short) 0);
		return java.util.Arrays.copyOf(b.array(), b.position());
	}

	static String answer(int version, int packetSize, String proc, Credentials login) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SessionState session = new SessionState(version, LATIN1);
		// Cleared in finally so a failing handle leaves no login bound for the next test.
		CredentialProvider.bind(login);
		try {
			// The headers are sent only for versions the handler also treats as TDS 7.2 or later.
			new ReadOnlyUserHandler(session).handle(new ClientContext(out, packetSize, 52, session), new RpcRequest(rpc(proc, TokenWriter.isTds72(version)), version), null);
		} finally {
			CredentialProvider.bind(null);
		}
		return HEX.formatHex(out.toByteArray());
	}

	@Test
	void answersTheUserRowThenDoneReturnStatusAndDoneProc() {
		// COLMETADATA: 2 columns of UserType 0, nullable: char(1) and nvarchar(128) (max 256 bytes), SQL_Latin1, no names
		String rows = "810200" + "00000000" + "0100" + "af0100" + "0904d00034" + "00" + "00000000" + "0100" + "e70001" + "0904d00034" + "00"
				+ "d1" + "0100" + "59" + "0a00" + "610064006d0069006e00"; // ROW: 'Y', N'admin'
		String end = "fd1100c1000100000000000000" // DONE: MORE|COUNT, SELECT, 1 row (8 bytes, TDS 7.2+)
				+ "7900000000" // RETURNSTATUS 0
				+ "fe0000e0000000000000000000"; // DONEPROC: FINAL, EXECUTE, 0
		// packets of type 4 (tabular result), SPID 52, ids 1, 2; only the last one has EOM
		assertEquals("0400003900340100" + rows + "0401002700340200" + end, answer(0x74000004, 4096, "sp_oledb_ro_usrname", new Credentials("admin", true)));

		// before TDS 7.2: UserType is 2 bytes, DONE counts are 4
		String old = answer(0x71000001, 4096, "SP_OLEDB_RO_USRNAME", new Credentials("admin", false));
		// Each of the two columns loses 2 bytes of UserType, hence the shorter first packet.
		assertTrue(old.startsWith("0400003500340100" + "810200" + "0000" + "0100af0100"), old);
		assertTrue(old.contains("d101004e0a00") && old.endsWith("0401001f00340200" + "fd1100c10001000000" + "7900000000" + "fe0000e00000000000"), old);

		// another procedure, or no login: no rows, one packet
		assertEquals("0401001a00340100" + "7900000000" + "fe0000e0000000000000000000", answer(0x74000004, 4096, "sp_who", new Credentials("admin", true)));
		// Without a login, the named procedure answers exactly like an unknown one.
		assertEquals(answer(0x74000004, 4096, "sp_who", null), answer(0x74000004, 4096, "sp_oledb_ro_usrname", null));
	}

	@Test
	void splitsAnswersIntoPacketsOfTheNegotiatedSize() {
		String whole = answer(0x74000004, 4096, "sp_oledb_ro_usrname", new Credentials("admin", true));
		byte[] split = HEX.parseHex(answer(0x74000004, 32, "sp_oledb_ro_usrname", new Credentials("admin", true)));
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		int packets = 0, eom = 0;
		for (int off = 0; off < split.length; packets++) {
			// The packet length is big-endian, unlike the tokens, and includes the 8-byte header.
			int length = (split[off + 2] & 0xff) << 8 | split[off + 3] & 0xff;
			// With 32-byte packets, each carries at most 24 bytes of payload. Byte 6 is the packet
			// id, counted from 1.
			assertTrue(length <= 32 && split[off] == 4 && split[off + 6] == packets + 1);
			// Summing the status bytes counts EOM flags, so exactly one packet may end the
			// message.
			eom += split[off + 1];
			payload.write(split, off + 8, length - 8);
			off += length;
		}
		assertEquals(5, packets); // 49 bytes of rows in 24 + 24 + 1, then the 31 of the end in 24 + 7
		assertEquals(1, eom);
		byte[] w = HEX.parseHex(whole);
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// Offset 8 skips the first header. 65 is 8 + 49 + 8, which skips the second.
		expected.write(w, 8, 49);
		expected.write(w, 65, 31);
		assertArrayEquals(expected.toByteArray(), payload.toByteArray());
	}

	@Test
	void aMalformedRequestIsAHandlerError() {
		SessionState session = new SessionState(0x74000004, LATIN1);
		RpcRequest bad = new RpcRequest(new byte[] { 4, 0, 0, 0, 40, 0, 's', 0 }, 0x74000004);
		HandlerException e = assertThrows(HandlerException.class, () -> new ReadOnlyUserHandler(session).handle(new ClientContext(new ByteArrayOutputStream(), 4096, 1, session), bad, null));
		assertEquals(16, e.getCode());
	}
}
