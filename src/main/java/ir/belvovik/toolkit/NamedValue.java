package ir.belvovik.toolkit;

public final class NamedValue
{
  private String text;
  public String value;
  
  public NamedValue(String paramString1, String paramString2)
  {
    this.text = paramString1;
    this.value = paramString2;
  }
  
  @Override
  public final String toString()
  {
    return this.text;
  }
}
