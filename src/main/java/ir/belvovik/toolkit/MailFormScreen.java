package ir.belvovik.toolkit;

public final class MailFormScreen
  extends BasePanel
{
  private MailFormScreen(MailData paramMailData, boolean paramBoolean)
  {
    super(new MailForm(paramMailData, false), false, true, true, true);
  }
  
  public MailFormScreen(String paramString1, String paramString2)
  {
    this(new MailData(paramString1, paramString2), false);
  }
}
