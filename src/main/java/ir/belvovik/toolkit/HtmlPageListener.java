package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.HtmlParser;

import java.util.Enumeration;

import unnamed.EditorListener;
import unnamed.IconTextList;
import unnamed.Pair;
import unnamed.ScrollPane;
import unnamed.ScrollingLabel;
import unnamed.StringCharReader;
import unnamed.TaskRunner;
import unnamed.Widget;

final class HtmlPageListener
  implements EditorListener
{
  private final TransferForm form;
  
  HtmlPageListener(TransferForm paramTransferForm)
  {
    this(paramTransferForm, (byte) 0);
  }
  
  private HtmlPageListener(TransferForm paramTransferForm, byte paramByte)
  {
    this.form = paramTransferForm;
  }
  
  @Override
  public final void onEvent(Pair paramPair)
  {
    AppConfig localAppConfig1 = AppConfig.getInstance();
    Object localObject1 = ((Widget)paramPair.getFirst()).getUserData();
    if ("back".equals(localObject1)) {
      Midlet.instance.doCommand("back");
    }
    else
    {
      ScrollPane localScrollPane = (ScrollPane)this.form.getContent();
      StringBuffer localStringBuffer1 = new StringBuffer();
      Enumeration localEnumeration = localScrollPane.getChildren();
      while (localEnumeration.hasMoreElements())
      {
        Widget localWidget = (Widget)localEnumeration.nextElement();
        // only visible items are collected, unless the whole page was requested
        if ((!"total".equals(localObject1)) && (!localWidget.isVisibleInParent())) {
          continue;
        }
        if ((localWidget instanceof WrappedText)) {
          localStringBuffer1.append(WrappedText.getSourceText((WrappedText)localWidget)).append("\n");
        }
        else if ((localWidget instanceof IconTextList))
        {
          IconTextList localObject2 = (IconTextList)localWidget;
          AppConfig localAppConfig2 = AppConfig.getInstance();
          if ((!localObject2.getText().equals(localAppConfig2.getLocalized("back"))) && (!localObject2.getText().equals(localAppConfig2.getLocalized("exit")))) {
            localStringBuffer1.append(((IconTextList)localWidget).getText()).append("\n");
          }
        }
        else if ((localWidget instanceof ScrollingLabel))
        {
          localStringBuffer1.append(((ScrollingLabel)localWidget).getText()).append("\n");
        }
      }
      localObject1 = localStringBuffer1.toString();
      StringBuffer localStringBuffer2 = new StringBuffer();
      localStringBuffer2.append("<html><body>");
      if (Midlet.instance.getParsers().containsKey("transfersms")) {
        localStringBuffer2.append("<a class='sms' href='widget:transfersms::").append(TaskRunner.replaceAll(Midlet.instance.encodeString((String)localObject1), "'", "&apos;")).append("'>").append(localAppConfig1.getLocalized("transfer.sms")).append("</a>");
      }
      localStringBuffer2.append("<a class='back' href='command:back'>").append(AppConfig.getInstance().getLocalized("back")).append("</a>");
      localStringBuffer2.append("</body></html>");
      HtmlParser localHtmlParser = new HtmlParser();
      Midlet.instance.getPaging().scrollTo(localHtmlParser.parse(new StringCharReader(localStringBuffer2.toString()), new Object[0]));
    }
  }
}
