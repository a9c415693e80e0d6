package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class Localizer {

  private PropertiesStore translator;
  private String locale;

  public Localizer() {
  }

  /**
   * Instances from the no-argument constructor have no translator.
   */
  public Localizer(InputStream i, String locale) 
        throws IOException {
    translator = new PropertiesStore();
    translator.loadUtf8(i);
    this.locale = locale;
  }

  /**
   * Looks up the one-character string for key, cast to a 16-bit char. Returns null when there is
   * no entry.
   */
  public final String translateString(int key) {
    String k = new String(new char[] { (char) key });
    String v = this.translator.get(k);
    return v;
  }

  public final char translateChar(int key) {
    String v = translateString(key);
    // An untranslated key maps to itself, and only the first character of a translation is used.
    return v == null ? (char) key : v.charAt(0);
  }

  public final String getLocale() {
    return locale;
  }

  /**
   * Unlisted keys map to 0.
   */
  public static int mapKeyToAction(int key) {
    switch(key) {
      case -10: return 8;
      case -4 : return 5;
      case -3 : return 2;
      case -2 : return 6;
      case -1 : return 1;
    }
    return 0;
  }

}
