package IxveZo;

/**
 * What a server needs of its platform: socket buffer sizes, temporary files, the file system roots
 * and files of a given length (TempFileProvider).
 */
interface PlatformServices {
}
