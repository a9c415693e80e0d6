/*
 * Looks up translations of single key characters in a properties table read from a UTF-8 stream,
 * and maps negative key codes to Canvas game actions.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;

public class Localizer {

  private PropertiesStore translator;
  private String locale;

  /**
   * Leaves translator unset, so the translate methods need the stream constructor.
   */
  public Localizer() {
  }

  public Localizer(InputStream i, String locale) 
        throws IOException {
    translator = new PropertiesStore();
    translator.loadUtf8(i);
    this.locale = locale;
  }

  public final String translateString(int key) {
    return this.translator.get(new String(new char[] { (char) key }));
  }

  public final char translateChar(int key) {
    String v = translateString(key);
    // Falls back to the key itself when no entry exists: key 97 with no entry returns 'a'.
    return v == null ? (char) key : v.charAt(0);
  }

  public final String getLocale() {
    return locale;
  }

  /**
   * Codes other than the five listed give 0.
   */
  public static int mapKeyToAction(int key) {
    switch(key) {
      case -10: return Canvas.FIRE;
      case -4 : return Canvas.RIGHT;
      case -3 : return Canvas.LEFT;
      case -2 : return Canvas.DOWN;
      case -1 : return Canvas.UP;
    }
    return 0;
  }

}
