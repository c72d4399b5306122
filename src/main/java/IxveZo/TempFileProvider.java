/*
 * Platform helpers for socket buffer sizes, temporary files, filesystem roots and random-access
 * files created at a fixed length.
 */
package IxveZo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketException;

class TempFileProvider implements PlatformServices {

    public void setReceiveBuffer(Socket sock, int sz) throws SocketException {
        // Sizes of 2048 or less are ignored, leaving the socket's current buffer unchanged.
        if(sz > 2048)
            sock.setReceiveBufferSize(sz);
    }

    public void setSendBuffer(Socket sock, int sz) throws SocketException {
        if(sz > 2048)
            sock.setSendBufferSize(sz);
    }

    public File createTempFile() throws ComponentException {
        return createTempFileIn(null);
    }

    public File createTempFileIn(String dir) throws ComponentException {
        try {
            File directory = null;
            // A null, empty or nonexistent directory leaves directory null, so File.createTempFile
            // uses the default temp directory.
            if(dir != null && dir.length() > 0) {
                directory = new File(dir);
                if(!directory.exists()) {
                    directory = null;
                }
            }

            // The prefix is ipw, and the null suffix makes File.createTempFile use .tmp.
            File f = File.createTempFile("ipw", null, directory);
            return f;
	} catch (IOException e) {
            String msg = "Error creating temporary file: " + ComponentException.messageOf(e);
            // An IOException becomes a ComponentException with code 285 that keeps the cause's
            // message.
            throw new ComponentException(285, msg);
        }
    }

    public File[] listRoots() {
        return File.listRoots();
    }

    public RandomAccessFile createFileOfLength(String path, long size) throws IOException {
        // setLength truncates or extends the file to exactly size bytes. The file is returned open
        // for read and write, positioned at size.
        RandomAccessFile f = new RandomAccessFile(path, "rw");
        f.seek(size);
        f.setLength(size);
        return f;
    }
  }
