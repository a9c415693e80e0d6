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
  private String bodyText;
  private TextInputField bodyField;
  
  public MailForm(MailData paramMailData, boolean paramBoolean)
  {
    AppConfig localAppConfig = AppConfig.getInstance();
    addCommand("send", "email", "email");
    addCommand("back", "back", "back");
    add(new Separator(2));
    boolean bool1 = "true".equals(localAppConfig.get("defaultmailsender"));
    String str1 = localAppConfig.get("transfer_email_username");
    if (bool1) {
      str1 = "";
    } else if (str1 == null) {
      str1 = "from@sampl.com";
    }
    this.userField = new TextInputField(str1);
    this.userField.setDirection(0);
    this.userField.addOptions(Midlet.instance.getLayouts());
    this.userField.setSelectAll(true);
    this.passwordField = new TextInputField(bool1 ? "" : "password");
    this.passwordField.setDirection(0);
    this.passwordField.addOptions(Midlet.instance.getLayouts());
    this.passwordField.setSelectAll(true);
    // with the default sender no credentials are asked for
    if (!bool1)
    {
      add(this.userField);
      add(this.passwordField);
    }
    String str3;
    if ((paramMailData != null) && (paramMailData.getTo() != null)) {
      str3 = paramMailData.getTo();
    } else {
      str3 = null;
    }
    if (str3 == null) {
      str3 = localAppConfig.get("transfer_email_to");
    }
    this.toField = new TextInputField();
    this.toField.setDirection(0);
    TextInputField localTextInputField2 = this.toField;
    String str4 = "to@sample.com";
    if (str3 != null) {
      str4 = str3;
    }
    localTextInputField2.setText(str4);
    this.toField.addOptions(Midlet.instance.getLayouts());
    add(this.toField);
    this.toField.setSelectAll(true);
    this.subjectField = new TextInputField();
    this.subjectField.setText(localAppConfig.getLocalized("transfer.subject"));
    this.subjectField.addOptions(Midlet.instance.getLayouts());
    add(this.subjectField);
    this.subjectField.setSelectAll(true);
    String str5;
    if ((paramMailData != null) && (paramMailData.getBody() != null)) {
      str5 = paramMailData.getBody();
    } else {
      str5 = "";
    }
    if (paramBoolean)
    {
      this.bodyText = str5;
      add(new Separator(2));
      add(new PagedTextView(AppConfig.getInstance().getLocalized("transfer.nochange")));
    }
    else
    {
      this.bodyField = new TextInputField();
      this.bodyField.setText(str5);
      this.bodyField.setMultiline(true);
      this.bodyField.addOptions(Midlet.instance.getLayouts());
      add(this.bodyField);
    }
    add(new Separator(2));
    addCommand("send", "email", "email");
    addCommand("back", "back", "back");
  }
  
  private void addCommand(String paramString1, String paramString2, String paramString3)
  {
    IconTextList localIconTextList = new IconTextList(AppConfig.getInstance().getLocalized(paramString1), 4, false);
    ThemeStyle localThemeStyle = Midlet.instance.getPaging().getTheme().getEntry(paramString2);
    if ((localThemeStyle != null) && (localThemeStyle.icon != null) && (localThemeStyle.icon.screen != null)) {
      localIconTextList.setIcons(localThemeStyle.icon.screen, localThemeStyle.icon.index);
    }
    if ((localThemeStyle != null) && (localThemeStyle.backgroundColor != null)) {
      localIconTextList.setBackgroundColor(localThemeStyle.backgroundColor.intValue());
    }
    localIconTextList.addListener(this);
    localIconTextList.setUserData(paramString3);
    add(localIconTextList);
  }
  
  public final void getContent()
  {
    AppConfig localAppConfig = AppConfig.getInstance();
    String str1 = TaskRunner.trim(this.userField.getText());
    String str2 = TaskRunner.trim(this.passwordField.getText());
    String str3 = TaskRunner.trim(this.toField.getText());
    String str4 = TaskRunner.trim(this.subjectField.getText());
    String str5;
    if (this.bodyField == null) {
      str5 = this.bodyText;
    } else {
      str5 = this.bodyField.getText();
    }
    String str6 = TaskRunner.trim(str5);
    // the default sender needs no user and password: the form neither shows nor asks for them
    if (("true".equals(localAppConfig.get("defaultmailsender")) || (str1.length() != 0) && (str2.length() != 0)) && (str3.length() != 0) && (str6.length() != 0))
    {
      Popup localPopup = new Popup(localAppConfig.getLocalized("pleasewait"));
      localPopup.attachTo(Midlet.instance.getPaging(), 0, 0);
      try
      {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("version=1").append("&");
        localStringBuffer.append("username=").append(TaskRunner.urlEncode(str1)).append("&");
        localStringBuffer.append("password=").append(TaskRunner.urlEncode(str2)).append("&");
        localStringBuffer.append("to=").append(TaskRunner.urlEncode(str3)).append("&");
        localStringBuffer.append("subject=").append(TaskRunner.urlEncode(str4)).append("&");
        localStringBuffer.append("body=").append(TaskRunner.urlEncode(str6));
        byte[] arrayOfByte = localStringBuffer.toString().getBytes();
        String str10 = "https://mail.example/service/mail.php";
        if (localAppConfig.get("mailserveraddress") != null) {
          str10 = localAppConfig.get("mailserveraddress");
        }
        HttpConnection localHttpConnection = (HttpConnection)Connector.open(str10, 2, true);
        localHttpConnection.setRequestMethod("POST");
        localHttpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        localHttpConnection.setRequestProperty("User-Agent", "HttpMidlet/0.2");
        localHttpConnection.setRequestProperty("Content-length", Integer.toString(arrayOfByte.length));
        OutputStream localOutputStream = localHttpConnection.openOutputStream();
        localOutputStream.write(arrayOfByte);
        localOutputStream.flush();
        if (localHttpConnection.getResponseCode() != 200)
        {
          localHttpConnection.close();
          throw new IOException();
        }
        localHttpConnection.close();
        localPopup.showTimed(localAppConfig.getLocalized("transfer.sent"), 3000);
        localAppConfig.put("transfer_email_username", str1);
        localAppConfig.put("transfer_email_to", str3);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        localPopup.showTimed(localAppConfig.getLocalized("transfer.fail"), 3000);
      }
    }
    else
    {
      new Popup(localAppConfig.getLocalized("transfer.notcomplete"), 3000).attachTo(Midlet.instance.getPaging(), 0, 0);
    }
  }
  
  @Override
  public final void onEvent(Pair paramPair)
  {
    Object localObject = ((Widget)paramPair.getFirst()).getUserData();
    if ("back".equals(localObject))
    {
      Midlet.instance.doCommand("back");
      return;
    }
    if ("email".equals(localObject))
    {
      new BackgroundInit(this).start();
      return;
    }
  }
}
