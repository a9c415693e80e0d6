/*
 * Screen that wraps a MailForm with an editable body, filled from the given recipient and body
 * text.
 */
package ir.belvovik.toolkit;

public final class MailFormScreen
  extends BasePanel
{
  private MailFormScreen(MailData mail, boolean fixedBody)
  {
    super(new MailForm(mail, false), false, true, true, true);
  }
  
  public MailFormScreen(String to, String body)
  {
    this(new MailData(to, body), false);
  }
}
