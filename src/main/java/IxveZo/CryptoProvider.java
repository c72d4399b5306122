package IxveZo;

abstract class CryptoProvider
{
  private static CryptoProvider defaultProvider = new DefaultCryptoProvider();

  public static Object instantiate(Class type) throws Exception {
    return type.newInstance();
  }

  public static void setDefaultProvider(boolean flag) {
    setDefaultProvider(createProvider(flag));
  }

  public static void setDefaultProvider(Object provider)
  {
    if (provider instanceof CryptoProvider)
    {
      defaultProvider = (CryptoProvider)provider;
    }
    else
    {
      if (provider instanceof String) {
        String str = (String)provider;
        if ((str != null) && 
          (str.length() != 0) && 
          (!str.equalsIgnoreCase("/n software Default Crypto Provider"))) {
          try
          {
            defaultProvider = new CustomCryptoProvider(str);
          }
          catch (Exception e)
          {
            throw new DataException(e, 202, "Could not set default crypto provider: " + DataException.describe(e));
          }

        }
        else
        {
          defaultProvider = new DefaultCryptoProvider();
        }
      }
    }
  }

  public static CryptoProvider getDefaultProvider() {
    return defaultProvider;
  }

  public static CryptoProvider createProvider(boolean flag)
  {
    return new DefaultCryptoProvider();
  }

  public abstract String getName();

  public abstract CryptoPrimitive createPrimitive(String name)
    throws CryptoException;

  public abstract CryptoTransform createTransform(String name)
    throws CryptoException;

  public abstract CryptoService createService(String name)
    throws CryptoException;

  public abstract CryptoEngine createEngine(String name)
    throws CryptoException;
}
