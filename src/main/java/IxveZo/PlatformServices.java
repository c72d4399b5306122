package IxveZo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketException;

/**
 * What a server needs of its platform: socket buffer sizes, temporary files, the file system roots
 * and files of a given length.
 */
interface PlatformServices {
	void setReceiveBuffer(Socket sock, int size) throws SocketException;

	void setSendBuffer(Socket sock, int size) throws SocketException;

	File createTempFile() throws ComponentException;

	File createTempFileIn(String dir) throws ComponentException;

	File[] listRoots();

	RandomAccessFile createFileOfLength(String path, long size) throws IOException;
}
