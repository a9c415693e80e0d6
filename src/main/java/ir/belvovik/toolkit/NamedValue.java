/*
 * Pairs a display text, returned by toString, with a public value.
 */
package ir.belvovik.toolkit;

public final class NamedValue
{
  private String text;
  public String value;
  
  public NamedValue(String text, String value)
  {
    this.text = text;
    this.value = value;
  }
  
  @Override
  public final String toString()
  {
    return this.text;
  }
}
