package ir.belvovik.toolkit;

/**
 * Recipient and body of an email: or mailto: action, either of which may be null.
 */
public final class MailData
{
  private String to;
  private String body;
  
  public MailData(String to, String body)
  {
    this.to = to;
    this.body = body;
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
