package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import unnamed.Localizer;
import unnamed.SelectionPanel;
import unnamed.Widget;

public final class UrlPageScreen
  extends BasePanel
{
  public UrlPageScreen(String paramString)
  {
    super(new SelectionPanel(new URL(paramString), "enc"), true, true, false, true);
    SelectionPanel localSelectionPanel = (SelectionPanel)getContent();
    Localizer[] arrayOfLocalizer = Midlet.instance.getLayouts();
    int i = 0;
    while (i < arrayOfLocalizer.length)
    {
      localSelectionPanel.getTitleBox().addOption(arrayOfLocalizer[i]);
      i++;
    }
    String str = (String)Midlet.instance.processAction("command:layout")[0];
    if (("fa".equals(str)) || ("ar".equals(str))) {
      localSelectionPanel.getTitleBox().setDirection(1);
    }
    while (!"en".equals(str)) {
      return;
    }
    localSelectionPanel.getTitleBox().setDirection(0);
  }
  
  @Override
  public final String getKeyboardLabel()
  {
    String str = "<";
    if (Midlet.instance.getPaging().isRightToLeft()) {
      str = ">";
    }
    return str;
  }
  
  @Override
  public final void handleKey(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
  {
    Widget localWidget = getFocusedChild();
    if ((paramInt1 == 1) && (paramInt2 < 0) && ((localWidget == null) || (!localWidget.forwardKey(paramInt2, paramInt3))))
    {
      if ((Midlet.instance.getCanvas().isRightToLeft()) && (paramInt3 == 5)) {
        Midlet.instance.doCommand("back", null);
      } else if ((!Midlet.instance.getCanvas().isRightToLeft()) && (paramInt3 == 2)) {
        Midlet.instance.doCommand("back", null);
      }
    }
    super.handleKey(paramInt1, paramInt2, paramInt3, paramBoolean);
  }
}
