package ir.belvovik.toolkit;

/**
 * Recipient and body of an email: or mailto: action, either of which may be null.
 */
public final class MailData
{
  private String to;
  private String body;
  
  public MailData(String paramString1, String paramString2)
  {
    this.to = paramString1;
    this.body = paramString2;
  }
  
  public final String getTo()
  {
    return this.to;
  }
  
  public final String getBody()
  {
    return this.body;
  }
}
