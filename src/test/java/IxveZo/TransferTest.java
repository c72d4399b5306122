/*
 * Checks two pieces of file transfer. ProgressInputStream passes read progress, as a percentage of
 * the expected total, to a callback. FileStreamTransfer copies a local file into a directory,
 * stamps it with the source's time, and refuses to overwrite unless allowed.
 */
package IxveZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Progress counts of a read stream and the local side of a file transfer. */
class TransferTest {
	@Test
	void progressCountsBytesReallyReadAndSkipped() throws Exception {
		List<Integer> seen = new ArrayList<>();
		// The wrapped source skips at most 100 bytes per call, so progress must count what skip
		// actually returns.
		InputStream src = new FilterInputStream(new ByteArrayInputStream(new byte[1000])) {
			@Override
			public long skip(long n) throws java.io.IOException {
				return super.skip(Math.min(n, 100)); // a source that skips less than asked
			}
		};
		// The callback receives percentages of the stated total of 1000 bytes.
		ProgressInputStream in = new ProgressInputStream(src, 1000, 0, 100, seen::add, new Object());
		assertEquals(100, in.skip(500));
		in.read(new byte[50]);
		// There is only one report so far: (100 skipped + 50 read) × 100 / 1000 = 15.
		assertEquals(List.of(15), seen);
		while (in.read() >= 0) {
		}
		int reports = seen.size();
		for (int i = 0; i < 50; i++) assertEquals(-1, in.read());
		assertEquals(reports, seen.size()); // nothing counted at the end
		// Reports rise strictly and never exceed 100.
		for (int i = 1; i < seen.size(); i++) assertTrue(seen.get(i) > seen.get(i - 1) && seen.get(i) <= 100);
	}

	@Test
	void fileTransferCopiesStampsAndRefusesToOverwrite(@TempDir Path dir) throws Exception {
		Path src = dir.resolve("data.bin");
		byte[] data = new byte[10000];
		// A fixed seed makes the data the same on every run.
		new java.util.Random(1).nextBytes(data);
		Files.write(src, data);
		long mtime = 1577934245000L; // 2020-01-02T03:04:05Z
		src.toFile().setLastModified(mtime);
		Path out = Files.createDirectory(dir.resolve("out"));

		FileStreamTransfer t = new FileStreamTransfer(0);
		t.openInput(src.toString(), null, null);
		// fileDate is the source's modification time as an ISO instant, cut to whole seconds.
		assertEquals(Instant.ofEpochMilli(mtime).truncatedTo(ChronoUnit.SECONDS).toString(), t.fileDate);
		// Given a directory, the output takes the source's file name, as the data.bin check below
		// shows.
		t.openOutput(out.toString(), null, true);
		byte[] buf = new byte[5000];
		assertEquals(5000, t.read(buf));
		// 5000 of 10000 bytes gives 50.
		assertEquals(50, t.getTransferredBytes()); // percent of the file's size
		t.write(buf);
		int n;
		while ((n = t.read(buf)) > 0) t.write(java.util.Arrays.copyOf(buf, n));
		t.close(false);
		assertArrayEquals(data, Files.readAllBytes(out.resolve("data.bin")));

		FileStreamTransfer again = new FileStreamTransfer(0);
		again.openInput(src.toString(), null, null);
		// With overwrite false, the existing data.bin is refused with code 613; the trailing
		// separator still names the directory.
		TransferException e = assertThrows(TransferException.class, () -> again.openOutput(out + File.separator, null, false));
		assertEquals(613, e.getCode());
		// Releases the input opened for the refused copy.
		again.closeQuietly(true);
	}
}
