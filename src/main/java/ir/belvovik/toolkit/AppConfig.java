package ir.belvovik.toolkit;

import java.io.InputStream;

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
      String str = "/config.xml";
      AppConfig localAppConfig = instance;
      InputStream localInputStream = MIDletBridge.getResourceAsStream(localAppConfig.getClass(), str);
      localAppConfig.parse(localInputStream);
    }
    return instance;
  }
  
  public final String getLocalized(String paramString)
  {
    String str = get(get("language") + "." + paramString);
    if (str == null) {
      str = paramString;
    }
    return str;
  }
  
  public final boolean hasProperties()
  {
    return saveToStore("properties");
  }
  
  @Override
  protected final boolean isExcluded(String paramString)
  {
    int i = paramString.indexOf('.');
    return i >= 0 && i < 3;
  }
}
