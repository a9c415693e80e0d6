/*
 * Shared configuration, loaded on first use from the stored "properties" record and then from the
 * bundled /config.xml.
 */
package ir.belvovik.toolkit;

import org.microemu.MIDletBridge;

import unnamed.PropertiesStore;

public final class AppConfig
  extends PropertiesStore
{
  private static AppConfig instance = null;
  
  public static AppConfig getInstance()
  {
    if (instance == null)
    {
      instance = new AppConfig();
      instance.restoreFromStore("properties");
      instance.parse(MIDletBridge.getResourceAsStream(instance.getClass(), "/config.xml"));
    }
    return instance;
  }
  
  public final String getLocalized(String key)
  {
    // Reads "<language>.<key>", e.g. "fa.back", and falls back to the key itself when no entry
    // exists.
    String text = get(get("language") + "." + key);
    if (text == null) {
      text = key;
    }
    return text;
  }
  
  public final boolean save()
  {
    return saveToStore("properties");
  }
  
  @Override
  protected final boolean isExcluded(String key)
  {
    // Keys whose first dot is at index 0 to 2, like "fa.back", count as excluded.
    int dot = key.indexOf('.');
    return dot >= 0 && dot < 3;
  }
}
