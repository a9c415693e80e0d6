/*
 * Screen that shows a selection panel for the given URL and sets its title box's keyboard layouts
 * and direction from the current layout. It maps the left or right key, depending on text
 * direction, to going back.
 */
package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import javax.microedition.lcdui.Canvas;

import unnamed.Localizer;
import unnamed.SelectionPanel;
import unnamed.Widget;

public final class UrlPageScreen
  extends BasePanel
{
  public UrlPageScreen(String url)
  {
    super(new SelectionPanel(new URL(url), "enc"), true, true, false, true);
    SelectionPanel panel = (SelectionPanel)getContent();
    Localizer[] layouts = Midlet.instance.getLayouts();
    int i = 0;
    while (i < layouts.length)
    {
      panel.getTitleBox().addOption(layouts[i]);
      i++;
    }
    // "fa" and "ar" set direction 1, "en" sets 0, and any other layout keeps the title box's
    // default.
    String layout = (String)Midlet.instance.processAction("command:layout")[0];
    if (("fa".equals(layout)) || ("ar".equals(layout))) {
      panel.getTitleBox().setDirection(1);
    }
    if (!"en".equals(layout)) {
      return;
    }
    panel.getTitleBox().setDirection(0);
  }
  
  @Override
  public final String getKeyboardLabel()
  {
    String label = "<";
    if (Midlet.instance.getPaging().isRightToLeft()) {
      label = ">";
    }
    return label;
  }
  
  @Override
  public final void handleKey(int type, int keyCode, int gameAction, boolean repeated)
  {
    Widget focused = getFocusedChild();
    // Only type 1 events with a negative key code that the focused child does not take count here;
    // every key is passed to the base class afterwards.
    if ((type == 1) && (keyCode < 0) && ((focused == null) || (!focused.forwardKey(keyCode, gameAction))))
    {
      if ((Midlet.instance.getCanvas().isRightToLeft()) && (gameAction == Canvas.RIGHT)) {
        Midlet.instance.doCommand("back", null);
      } else if ((!Midlet.instance.getCanvas().isRightToLeft()) && (gameAction == Canvas.LEFT)) {
        Midlet.instance.doCommand("back", null);
      }
    }
    super.handleKey(type, keyCode, gameAction, repeated);
  }
}
