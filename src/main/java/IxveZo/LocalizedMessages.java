/*
 * Message source whose translate swaps an English default text for a stored translation; the
 * static format and newException pass the shared INSTANCE to MessageCatalog.
 */
package IxveZo;

import java.util.Hashtable;

public class LocalizedMessages implements MessageSource {

  public static LocalizedMessages INSTANCE = new LocalizedMessages();

  private Hashtable translations = null;

  protected LocalizedMessages(){
    translations = new Hashtable();

    // Japanese Translations:
    translations.put("The url must begin with http:// or https://",
      "URLは http:// または https:// から始まる必要があります。");
  }

  /**
   * Translation happens only when category equals MessageCatalog.JAPANESE and the exact default
   * text is a key in the table; otherwise msgDefault is returned unchanged.
   */
  public String translate(String category, String msgDefault) {
    String msg = msgDefault;

    // localize messages
    if (category.equals(MessageCatalog.JAPANESE)) {
      String lookup = (String) translations.get(msg);
      if (lookup != null) {
        msg = lookup;
      }
    }

    return msg;
  }

  public static String format(String formatString, Object... formatArgs) {
    return MessageCatalog.format(LocalizedMessages.INSTANCE, formatString, formatArgs);
  }

  public static QbException newException(String code, String formatString, 
                                                  Object... formatArgs) { 
    return MessageCatalog.newException(LocalizedMessages.INSTANCE, code, formatString, formatArgs);
  }

}
