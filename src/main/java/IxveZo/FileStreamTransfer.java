/*
 * Tracks one transfer between a caller-supplied stream or a local file and counts the bytes as
 * they pass. openInput picks the source and records the file name, and openOutput picks the
 * destination, which needs that name when it writes to a local directory. write and read update
 * bytesTransferred, and close releases only the streams this class opened unless told otherwise.
 * openInput must run before a directory-based openOutput, because the output path is built from
 * fileName.
 */
package IxveZo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

class FileStreamTransfer extends TransferTracker {

	String remoteName = "";
	String remoteTitle = "";

	OutputStream outputStream = null; // for writing
	boolean outputIsFile = false;
	InputStream inputStream = null; // for reading
	boolean inputIsFile = false;

	long bytesTransferred = 0;

	String fileName = "";
	String fileDate = "";

	int position = 0;
	int mode = 0;
	boolean closed = false;

	FileStreamTransfer(int mode) {
		super();
		this.mode = mode;
	}

	/**
	 * Opens the input from the given stream, or else from the file at localPath.
	 */
	public void openInput(String localPath, InputStream source, String localFile)
			throws IOException {
		if (source != null) {
			inputIsFile = false;
			inputStream = source;

			if (localFile != null && localFile.length() > 0) {
				fileName = localFile;
			} else {
				fileName = "unnamedfile";
			}
		} else if (localPath != null && localPath.length() > 0) {
			inputIsFile = true;
			inputStream = new BufferedInputStream(new FileInputStream(localPath));
			File f = new File(localPath);
			fileName = f.getName();
			fileDate = DateUtil.format(new Date(f.lastModified()), "yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'");
		}
		if (inputStream != null) {
			// available() only estimates the readable bytes, so for a non-file source the total
			// can be smaller than the full length.
			setTotalBytes(inputStream.available());
		}

	}

	public void openOutput(String localPath, OutputStream target, boolean overwrite)
			throws TransferException {

		if (target != null) {
			// we have output stream, no worries about local file
			outputIsFile = false;
			outputStream = target;
		} else {
			// If either the path or the file name is empty, no stream is opened, and later writes
			// only count bytes.
			if (localPath != null && localPath.length() > 0
					&& fileName != null && fileName.length() > 0) {

				outputIsFile = true; // use local file
				// A slash is appended so the path and the name join correctly, for example /tmp
				// plus a.txt gives /tmp/a.txt.
				if (!localPath.endsWith("/")) {
					localPath += "/";
				}
				if (!overwrite) { // do not overwrite an existing local file
					File f = new File(localPath + fileName);	
                    if (f.exists()) {
                    	throw new TransferException(613, "LocalFile exists and Overwrite is set to False.");
                    }
				}
				try {
					outputStream = new BufferedOutputStream(new FileOutputStream(localPath + fileName));
				} catch (IOException ioe) {
					throw new TransferException(ioe);
				}
			}
		}
	}

	public void write(byte[] data) throws IOException {
		if (data != null && data.length > 0) {
			bytesTransferred += data.length;
			if (outputStream != null) {
				outputStream.write(data);
			}
		}
	}

	public int read(byte[] data) throws IOException {
		int count = inputStream.read(data);
		if (count > 0) {
			bytesTransferred += count;
		}
		return count;
	}

	/**
	 * Caller-supplied streams stay open unless ignoreErrors is true, while streams opened from
	 * files are always closed.
	 */
	public void close(boolean ignoreErrors) throws IOException {
		if (outputStream != null)
			if (outputIsFile || ignoreErrors)
				outputStream.close();
		if (inputStream != null)
			if (inputIsFile || ignoreErrors)
				inputStream.close();
	}

	public void closeQuietly(boolean ignoreErrors) {
		try {
			close(ignoreErrors);
		} catch (IOException ioe) {
		}
	}

	public int getTransferredBytes() {
		return progressFor(bytesTransferred);
	}

}
