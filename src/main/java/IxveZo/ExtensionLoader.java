package IxveZo;

import java.lang.reflect.Method;

/**
 * The ExtensionLoader is used to load or instantiate objects in a dynamic fashion. Lookup of operations, formatters, and feed formatters is done by
 * name.
 */
public class ExtensionLoader
{
  // Setup all of the types of extensions we can load.
  public final static int OPERATION_TYPE = 1;
  /**
   * These values are also passed to the registry as the lookup type.
   */
  public final static int FORMATTER_TYPE = 2;
  public final static int ITEM_FORMATTER_TYPE = 3;
  public final static int FEED_FORMATTER_TYPE = 4;
  // Tell the loader how to find the extensions.
  public final static String FORMATTER_PREFIX = "rssbus.formatters.";
  public final static String ITEM_FORMATTER_PREFIX = "rssbus.itemformatters.";
  public final static String FEED_FORMATTER_PREFIX = "rssbus.feedformatters.";
  public ExtensionLoader() {
  }
  private LoaderLog logger = new LoaderLog();

  public ExtensionLoader(String namespace, boolean b, LoaderLog logger0) {
    this.logger = logger0;
  }

  /**
  * Retrieves a class based on its name.
  *
  * @param className The name of the class to retrieve.
  *
  * @return The class or null is the class cannot be found by the current classloader.
  */
  Class loadClass(String className)
  {
    try
    {
      // Uses this class's loader and initializes the class. An unknown name is logged and gives
      // null instead of an exception.
      return Class.forName(className, true, getClass().getClassLoader());
    }
    catch (ClassNotFoundException ex)
    {
      logger.error("Error while looking up extension class", ex);
      return null;
    }
  }

  /**
  * Loads a feed formatter based on its name.
  *
  * @param name The name of the formatter to load.
  *
  * @return The formatter that is loaded.
  *
  * @throws QbException If the formatter cannot be found or instantiated.
  */
  public FeedFormatter loadFeedFormatter(String name, ConnectionContext context) throws QbException
  {
    // loadExtension returns null only when nothing is registered, so null here means not found.
    // Instantiation failures are already thrown as QbException.
    Object instance = loadExtension(name, FEED_FORMATTER_TYPE, context);
    if (instance == null)
    {
      throw new QbException("rsb:load_formatter", "The formatter '" + name + "' could not be found.");
    }
    else
    {
      return (FeedFormatter)instance;
    }
  }

  /**
  * Loads a formatter based on its name.
  *
  * @param name The name of the formatter to load.
  *
  * @return The formatter that is loaded.
  *
  * @throws QbException If the formatter cannot be found or instantiated.
  */
  public Formatter loadFormatter(String name, ConnectionContext context) throws QbException
  {
    Object instance = loadExtension(name, FORMATTER_TYPE, context);
    if (instance == null)
    {
      throw new QbException("rsb:load_formatter", "The formatter '" + name + "' could not be found.");
    }
    else
    {
      return (Formatter)instance;
    }
  }

  /**
  * Loads an item formatter based on its name.
  *
  * @param name The name of the formatter to load.
  *
  * @return The formatter that is loaded.
  *
  * @throws QbException If the formatter cannot be found or instantiated.
  */
  public ItemFormatter loadItemFormatter(String name, ConnectionContext context) throws QbException
  {
    Object instance = loadExtension(name, ITEM_FORMATTER_TYPE, context);
    if (instance == null)
    {
      throw new QbException("rsb:load_formatter", "The formatter '" + name + "' could not be found.");
    }
    else
    {
      return (ItemFormatter)instance;
    }
  }

  /**
  * Loads an operation based on its name.
  *
  * @param name The name of the operation to load.
  *
  * @return The operation that is loaded.
  *
  * @throws QbException If the operation cannot be found or instantiated.
  */
  public Operation loadOperation(String name, ConnectionContext context) throws QbException
  {
    Object instance = loadExtension(name, OPERATION_TYPE, context);
    if (instance == null)
    {
      throw new QbException("rsb:load_operation", "The operation '" + name + "' could not be found.");
    }
    else
    {
      return (Operation)instance;
    }
  }

  /**
  * Loads a function based on its name.
  *
  * @param prefix The function type to look up.
  * @param name The name of the function to load.
  *
  * @return The function that is loaded.
  *
  * @throws QbException If the function or its type cannot be found.
  */
  public Method loadFunction(String prefix, String name, String[] args, ConnectionContext context) throws QbException
  {
    ExtensionEntry ent;

    // Function types are looked up with type 1, the same value as OPERATION_TYPE.
    ExtensionRegistry exts = context.getExtensionRegistry();

    ent = exts.lookup(prefix, 1);
    if (ent == null || ent.extensionClass == null) {
      throw new QbException("rsb:load_function", "The function type '" + prefix + "' could not be found.");
    }

    // Choosing among methods by name and arguments is left to the entry.
    Method method = ent.findMethod(name, args);

    if (method == null) {
      throw new QbException("rsb:load_function", "The function '" + name + "' could not be found.");
    }

    return method;
  }

  /**
  * Loads an operation or formatter based on its name.
  * Formatters are looked up with their type prefix first, then by the plain name.
  *
  * @param className The name of the operation or formatter to retrieve.
  * @param type One of the *_TYPE constants.
  *
  * @return The operation or formatter that is loaded, or null if none is found.
  *
  * @throws QbException If the operation or formatter cannot be instantiated.
  */

  Object loadExtension(String className, int type, ConnectionContext context) throws QbException
  {
    Object instance = null;

    ExtensionRegistry exts = context.getExtensionRegistry();

    // Only operations use the normalized name, and formatters use className as given. If
    // normalization gives null, the raw name is used.
    String nClassName = NameNormalizer.normalize(className);
    if (nClassName == null) {
      nClassName = className;
    }

    ExtensionEntry ent = null;

    // Formatters try prefix plus the lower-cased name, then prefix plus the name as given, then
    // the bare name, and the first hit wins. For example "Json" as FORMATTER_TYPE tries
    // "rssbus.formatters.json", "rssbus.formatters.Json", then "Json".
    if (ent == null && (type == FORMATTER_TYPE || type == ITEM_FORMATTER_TYPE || type == FEED_FORMATTER_TYPE)) {
      String prefix = "";
      if (type == FORMATTER_TYPE) {
        prefix = FORMATTER_PREFIX;
      } else if (type == ITEM_FORMATTER_TYPE) {
        prefix = ITEM_FORMATTER_PREFIX;
      } else if (type == FEED_FORMATTER_TYPE) {
        prefix = FEED_FORMATTER_PREFIX;
      }
      if (ent == null) {
        ent = exts.lookup(prefix + className.toLowerCase(), type);
      }
      if (ent == null) {
        ent = exts.lookup(prefix + className, type);
      }
      if (ent == null) {
        ent = exts.lookup(className, type);
      }
    } else {
      // Operations try "rssbus." plus the normalized name first, then the normalized name alone.
      if (ent == null) {
        ent = exts.lookup("rssbus." + nClassName, type);
      }
      if (ent == null) {
        ent = exts.lookup(nClassName, type);
      }
    }

    if (ent == null) {
      return null;
    }

    try
    {
      // A class entry gives a new instance on every call, and a target plus method is wrapped in a
      // MethodOperation. An entry with neither gives null, which callers report as not found.
      if (ent.extensionClass != null) {
        instance = instantiate(ent.extensionClass);
      } else if (ent.target != null && ent.method != null) {
        instance = new MethodOperation(ent.target, ent.method);
      } else {
        return null;
      }
    }
    catch (Exception ex)
    {
      // Any instantiation error, formatters included, is reported with the rsb:load_operation
      // code.
      logger.error("Error while instantiating operation/formatter object", ex);
      throw new QbException("rsb:load_operation", "Unable to instantiate class " + className + ". " + ex.getMessage());
    }

    return instance;
  }

  /**
  * Creates an instance of the specified class.
  *
  * @param clazz The class to instantiate.
  *
  * @return The instance of the class.
  *
  * @throws InstantiationException If the class cannot be instantiated.
  * @throws IllegalAccessException If the class cannot be instantiated.
  */
  public static Object instantiate(Class clazz) throws InstantiationException, IllegalAccessException
  {
      // The class needs an accessible no-argument constructor.
      return clazz.newInstance();
  }

}
