package IxveZo;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;

/**
 * Appends request and response logs to the file of the logfile input. LogWriter is this class
 * under another name.
 */
class LogManager {
	private String file;

	protected LogManager(String file) {
		this.file = file;
	}

	public static LogManager getLog(String file) { return new LogManager(file); }
	public static LogManager forFile(String file) { return getLog(file); }
	public static LogManager getLogger(String file) { return getLog(file); }
	public static LogManager get(String file) { return getLog(file); }

	/** Appends a line with the time and the level. */
	public void write(int level, String message) {
		synchronized (LogManager.class) {
			try (PrintWriter w = new PrintWriter(new FileWriter(file, true))) {
				w.println(LocalDateTime.now() + " [" + level + "] " + message);
			} catch (IOException e) {
				throw new DataException(e, 500, Messages.format("Cannot write the log file {0}: {1}", file, DataException.describe(e)));
			}
		}
	}

	public void log(int level, String message) { write(level, message); }

	public void log(int level, String message, Object detail) {
		write(level, detail == null ? message : message + " " + detail);
	}
}
