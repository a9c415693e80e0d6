/*
 * Form for sending text by email through a web service. The constructor lays out sender,
 * recipient, subject and body fields between two rows of send and back items, and onEvent reacts
 * to those items. Send checks the fields and posts them as a URL-encoded form. After a successful
 * send, the sender and recipient are put back into the shared configuration as the next defaults.
 */
package ir.belvovik.toolkit;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.EditorListener;
import unnamed.IconTextList;
import unnamed.PagedTextView;
import unnamed.Pair;
import unnamed.Popup;
import unnamed.ScrollPane;
import unnamed.Separator;
import unnamed.TaskRunner;
import unnamed.TextInputField;
import unnamed.ThemeStyle;
import unnamed.Widget;

public final class MailForm
  extends ScrollPane
  implements EditorListener
{
  private TextInputField userField;
  private TextInputField passwordField;
  private TextInputField toField;
  private TextInputField subjectField;
  /**
   * Holds the body when it may not be edited; bodyField then stays null, which send uses to choose
   * the source.
   */
  private String bodyText;
  private TextInputField bodyField;
  
  public MailForm(MailData mail, boolean fixedBody)
  {
    AppConfig config = AppConfig.getInstance();
    addCommand("send", "email", "email");
    addCommand("back", "back", "back");
    add(new Separator(2));
    // With "defaultmailsender" set to "true", the user and password start empty and are never
    // added to the form.
    boolean defaultSender = "true".equals(config.get("defaultmailsender"));
    String user = config.get("transfer_email_username");
    if (defaultSender) {
      user = "";
    } else if (user == null) {
      user = "from@sampl.com";
    }
    this.userField = new TextInputField(user);
    this.userField.setDirection(0);
    this.userField.addOptions(Midlet.instance.getLayouts());
    this.userField.setSelectAll(true);
    this.passwordField = new TextInputField(defaultSender ? "" : "password");
    this.passwordField.setDirection(0);
    this.passwordField.addOptions(Midlet.instance.getLayouts());
    this.passwordField.setSelectAll(true);
    // with the default sender no credentials are asked for
    if (!defaultSender)
    {
      add(this.userField);
      add(this.passwordField);
    }
    String to;
    // Recipient comes from the given mail, then from the last used address in the configuration,
    // then a placeholder.
    if ((mail != null) && (mail.getTo() != null)) {
      to = mail.getTo();
    } else {
      to = null;
    }
    if (to == null) {
      to = config.get("transfer_email_to");
    }
    this.toField = new TextInputField();
    this.toField.setDirection(0);
    if (to == null) {
      to = "to@sample.com";
    }
    this.toField.setText(to);
    this.toField.addOptions(Midlet.instance.getLayouts());
    add(this.toField);
    this.toField.setSelectAll(true);
    this.subjectField = new TextInputField();
    this.subjectField.setText(config.getLocalized("transfer.subject"));
    this.subjectField.addOptions(Midlet.instance.getLayouts());
    add(this.subjectField);
    this.subjectField.setSelectAll(true);
    String body;
    if ((mail != null) && (mail.getBody() != null)) {
      body = mail.getBody();
    } else {
      body = "";
    }
    // A fixed body is kept as text and only a notice is shown; otherwise an editable multiline
    // field holds it.
    if (fixedBody)
    {
      this.bodyText = body;
      add(new Separator(2));
      add(new PagedTextView(AppConfig.getInstance().getLocalized("transfer.nochange")));
    }
    else
    {
      this.bodyField = new TextInputField();
      this.bodyField.setText(body);
      this.bodyField.setMultiline(true);
      this.bodyField.addOptions(Midlet.instance.getLayouts());
      add(this.bodyField);
    }
    add(new Separator(2));
    addCommand("send", "email", "email");
    addCommand("back", "back", "back");
  }
  
  /**
   * Builds one command item: the label is the localized text of labelKey, the icon and background
   * come from the theme entry styleName when present, and action becomes the user data that
   * onEvent dispatches on.
   */
  private void addCommand(String labelKey, String styleName, String action)
  {
    IconTextList item = new IconTextList(AppConfig.getInstance().getLocalized(labelKey), 4, false);
    ThemeStyle style = Midlet.instance.getPaging().getTheme().getEntry(styleName);
    if ((style != null) && (style.icon != null) && (style.icon.screen != null)) {
      item.setIcons(style.icon.screen, style.icon.index);
    }
    if ((style != null) && (style.backgroundColor != null)) {
      item.setBackgroundColor(style.backgroundColor.intValue());
    }
    item.addListener(this);
    item.setUserData(action);
    add(item);
  }
  
  public final void send()
  {
    AppConfig config = AppConfig.getInstance();
    String user = TaskRunner.trim(this.userField.getText());
    String password = TaskRunner.trim(this.passwordField.getText());
    String to = TaskRunner.trim(this.toField.getText());
    String subject = TaskRunner.trim(this.subjectField.getText());
    String rawBody;
    if (this.bodyField == null) {
      rawBody = this.bodyText;
    } else {
      rawBody = this.bodyField.getText();
    }
    String body = TaskRunner.trim(rawBody);
    // the default sender needs no user and password: the form neither shows nor asks for them
    if (("true".equals(config.get("defaultmailsender")) || (user.length() != 0) && (password.length() != 0)) && (to.length() != 0) && (body.length() != 0))
    {
      // The same popup first shows the wait text and later the result for 3000 ms.
      Popup popup = new Popup(config.getLocalized("pleasewait"));
      popup.attachTo(Midlet.instance.getPaging(), 0, 0);
      try
      {
        StringBuffer data = new StringBuffer();
        data.append("version=1").append("&");
        data.append("username=").append(TaskRunner.urlEncode(user)).append("&");
        data.append("password=").append(TaskRunner.urlEncode(password)).append("&");
        data.append("to=").append(TaskRunner.urlEncode(to)).append("&");
        data.append("subject=").append(TaskRunner.urlEncode(subject)).append("&");
        data.append("body=").append(TaskRunner.urlEncode(body));
        byte[] bytes = data.toString().getBytes();
        String address = "https://mail.example/service/mail.php";
        // A configured "mailserveraddress" replaces the built-in address.
        if (config.get("mailserveraddress") != null) {
          address = config.get("mailserveraddress");
        }
        // Opens the connection for writing with timeouts requested, then posts the form with a
        // Content-length equal to the byte count.
        HttpConnection connection = (HttpConnection)Connector.open(address, Connector.WRITE, true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("User-Agent", "HttpMidlet/0.2");
        connection.setRequestProperty("Content-length", Integer.toString(bytes.length));
        OutputStream out = connection.openOutputStream();
        out.write(bytes);
        out.flush();
        // Any status other than 200 becomes an IOException after closing, so it reaches the same
        // failure popup as network errors.
        if (connection.getResponseCode() != 200)
        {
          connection.close();
          throw new IOException();
        }
        connection.close();
        popup.showTimed(config.getLocalized("transfer.sent"), 3000);
        // Put into the configuration only after a successful send; this does not write the store,
        // which AppConfig.save does.
        config.put("transfer_email_username", user);
        config.put("transfer_email_to", to);
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
        popup.showTimed(config.getLocalized("transfer.fail"), 3000);
      }
    }
    else
    {
      new Popup(config.getLocalized("transfer.notcomplete"), 3000).attachTo(Midlet.instance.getPaging(), 0, 0);
    }
  }
  
  @Override
  public final void onEvent(Pair event)
  {
    // Action is the user data set by addCommand; "email" hands sending to a MailSendThread, and
    // other values are ignored.
    Object action = ((Widget)event.getFirst()).getUserData();
    if ("back".equals(action))
    {
      Midlet.instance.doCommand("back");
      return;
    }
    if ("email".equals(action))
    {
      new MailSendThread(this).start();
      return;
    }
  }
}
