/*
 * A random source that fills byte arrays from one SecureRandom created per instance.
 */
package IxveZo;

import java.security.SecureRandom;

public class SecureRandomSource extends RandomSource
{

    private SecureRandom random = null;

    public SecureRandomSource()
    {
        random = new SecureRandom();
    }

    @Override
    public void nextBytes(byte bytes[])
    {
        random.nextBytes(bytes);
    }
}
