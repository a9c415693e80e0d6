/*
 * Turns the current form into a short HTML page. On a non-back event it gathers the text of the
 * form's scroll pane children and builds links for an SMS transfer and for going back. It then
 * parses that markup and scrolls the paging view to the result. A "back" control just goes back.
 */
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
  
  HtmlPageListener(TransferForm form)
  {
    this.form = form;
  }
  
  @Override
  public final void onEvent(Pair event)
  {
    AppConfig config = AppConfig.getInstance();
    // The control is the user data of the widget that fired the event; "total" takes all children,
    // and any other value takes only the visible ones.
    Object control = ((Widget)event.getFirst()).getUserData();
    if ("back".equals(control)) {
      Midlet.instance.doCommand("back");
    }
    else
    {
      ScrollPane pane = (ScrollPane)this.form.getContent();
      StringBuffer text = new StringBuffer();
      Enumeration children = pane.getChildren();
      while (children.hasMoreElements())
      {
        Widget widget = (Widget)children.nextElement();
        // only visible items are collected, unless the whole page was requested
        if ((!"total".equals(control)) && (!widget.isVisibleInParent())) {
          continue;
        }
        if ((widget instanceof WrappedText)) {
          text.append(WrappedText.getSourceText((WrappedText)widget)).append("\n");
        }
        else if ((widget instanceof IconTextList))
        {
          IconTextList item = (IconTextList)widget;
          // Leaves out the localized back and exit command items so they don't end up in the
          // copied text.
          if ((!item.getText().equals(config.getLocalized("back"))) && (!item.getText().equals(config.getLocalized("exit")))) {
            text.append(item.getText()).append("\n");
          }
        }
        else if ((widget instanceof ScrollingLabel))
        {
          text.append(((ScrollingLabel)widget).getText()).append("\n");
        }
      }
      String part = text.toString();
      StringBuffer page = new StringBuffer();
      page.append("<html><body>");
      // The SMS link appears only when a "transfersms" parser is registered; apostrophes in the
      // encoded text become &apos; so they cannot end the single-quoted href.
      if (Midlet.instance.getParsers().containsKey("transfersms")) {
        page.append("<a class='sms' href='widget:transfersms::").append(TaskRunner.replaceAll(Midlet.instance.encodeString(part), "'", "&apos;")).append("'>").append(config.getLocalized("transfer.sms")).append("</a>");
      }
      page.append("<a class='back' href='command:back'>").append(AppConfig.getInstance().getLocalized("back")).append("</a>");
      page.append("</body></html>");
      HtmlParser parser = new HtmlParser();
      Midlet.instance.getPaging().scrollTo(parser.parse(new StringCharReader(page.toString()), new Object[0]));
    }
  }
}
