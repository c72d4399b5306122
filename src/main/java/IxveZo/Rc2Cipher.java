/*
 * Encrypts and decrypts with RC2 in CBC mode with PKCS5 padding, through the standard JCE Cipher.
 * The salt is used as the IV, and strength is the effective key size in bits. The buffer methods
 * handle whole arrays. The stream methods process 1 MiB chunks and write the padded final block at
 * the end. encryptStream also feeds the same plaintext into optional MAC engines.
 */
package IxveZo;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Rc2Cipher
{

  /**
   * Encrypt buffer using RC2 in CBC mode.
   * 
   * @param input The buffer to encrypt.
   * @param password The key to encrypt with.
   * @param salt The initialization vector.
   */
  public static byte[] encrypt(byte[] input, byte[] password, byte[] salt, int strength)
      throws Exception
  {
    SecretKeySpec keySpec = new SecretKeySpec(password, "RC2");
    Cipher rc2 = Cipher.getInstance("RC2/CBC/PKCS5Padding");

    rc2.init(Cipher.ENCRYPT_MODE, keySpec, new RC2ParameterSpec(strength, salt));

    // Padding rounds output up to whole 8-byte blocks: 13 input bytes give 16, and 16 give 24.
    return rc2.doFinal(input);
  }

  /**
   * Decrypt buffer using RC2 in CBC mode.
   * 
   * @param input The buffer to decrypt.
   * @param password The key to decrypt with.
   * @param salt The initialization vector.
   */
  public static byte[] decrypt(byte[] input, byte[] password, byte[] salt, int strength)
      throws Exception
  {
    SecretKeySpec keySpec = new SecretKeySpec(password, "RC2");
    Cipher rc2 = Cipher.getInstance("RC2/CBC/PKCS5Padding");

    rc2.init(Cipher.DECRYPT_MODE, keySpec, new RC2ParameterSpec(strength, salt));

    return rc2.doFinal(input);
  }

  public static void encryptStream(byte[] initial, InputStream in, OutputStream out, byte[] password,
      byte[] salt, int strength, MacEngine[] engines) throws Exception
  {
    SecretKeySpec keySpec = new SecretKeySpec(password, "RC2");
    Cipher rc2 = Cipher.getInstance("RC2/CBC/PKCS5Padding");

    rc2.init(Cipher.ENCRYPT_MODE, keySpec, new RC2ParameterSpec(strength, salt));

    // The initial bytes are encrypted before the stream. Each non-null engine is reset and sees
    // them first, so the MACs cover initial data plus stream, in the same order as the ciphertext.
    out.write(rc2.update(initial));

    // Null engine slots are skipped, but the engines array itself must not be null.
    for (int i = 0; i < engines.length; i++)
    {
      if (engines[i] != null)
      {
        engines[i].reset();
        engines[i].update(initial, 0, initial.length, initial, 0);
      }
    }

    byte[] buffer = new byte[1048576];

    int read = 0;
    // read returns -1 at the end of the stream, which ends the loop.
    while ((read = in.read(buffer)) > 0)
    {
      out.write(rc2.update(buffer, 0, read));

      for (int i = 0; i < engines.length; i++)
      {
        if (engines[i] != null)
        {
          engines[i].update(buffer, 0, read, buffer, 0);
        }
      }
    }

    // doFinal adds the padding and emits the last block.
    out.write(rc2.doFinal());

    for (int i = 0; i < engines.length; i++)
    {
      if (engines[i] != null)
      {
        engines[i].update(buffer, 0, 0);
      }
    }
  }

  public static void decryptStream(InputStream in, OutputStream out, byte[] password, byte[] salt, int strength)
      throws Exception
  {
    SecretKeySpec keySpec = new SecretKeySpec(password, "RC2");
    Cipher rc2 = Cipher.getInstance("RC2/CBC/PKCS5Padding");

    rc2.init(Cipher.DECRYPT_MODE, keySpec, new RC2ParameterSpec(strength, salt));

    byte[] buffer = new byte[1048576];

    int read = 0;
    while ((read = in.read(buffer)) > 0)
    {
      out.write(rc2.update(buffer, 0, read));
    }

    // doFinal checks and strips the padding, and it throws if the final block's padding is
    // invalid.
    out.write(rc2.doFinal());
  }
  
  /**
   * Initializes a cipher only to report its block size, which is 8 bytes for RC2.
   */
  public static int blockSize(byte[] password, byte[] salt, int strength) throws Exception {
      SecretKeySpec keySpec = new SecretKeySpec(password, "RC2");
    Cipher rc2 = Cipher.getInstance("RC2/CBC/PKCS5Padding");

    rc2.init(Cipher.ENCRYPT_MODE, keySpec, new RC2ParameterSpec(strength, salt));    
    return rc2.getBlockSize();
  }

}
