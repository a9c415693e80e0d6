/*
 * Overlay widget holding one DialogPanel of wrapped text with up to two buttons, and centring it
 * within itself on layout event 8. When event 9 arrives with a positive timeout, an expiry time is
 * set, and tick hides the popup once that time has passed. Event 11 moves focus to the dialog's
 * first button. A theme change applies the background style as the skin.
 */
package unnamed;

public class Popup extends AbstractWidget {

  private DialogPanel content;
  private long expireTime;
  private int timeout;
  /**
   * Key looked up in the theme by setTheme.
   */
  private String backgroundStyle = "POPUP-BACKGROUND";

  public Popup(String text) {
    this(text, null, null);
  }

  public Popup(String textString, int closeAfterMills) {
    this.showTimed(textString, closeAfterMills);
    this.updateTheme();
  }

  public Popup(String text, String s1, String s2) {
    setMessage(text, s1, s2);
    this.updateTheme();
  }

  @Override
  public final void onEvent(int command, Object data) {
    super.onEvent(command, data);
    if (command == 11) {
      if (DialogPanel.getFirstButton(content) != null) {
        DialogPanel.getFirstButton(content).requestFocus();
      }
    } else if (command == 8) {
      // Subtraction binds before the shift, so with width 240 and content width 200 the x is (240
      // - 200) >> 1 = 20.
      if(getWidth() > 0 && getHeight() > 0) {
        Size contentSize =  content.getPreferredSize();
        content.setBounds(getWidth() - contentSize.getWidth() >> 1, 
                          getHeight() - contentSize.getHeight() >> 1, 
                          contentSize.getWidth(), contentSize.getHeight());
      }
    } else if (command == 9 && timeout > 0) {
      if (timeout > 0) {
        // With timeout 2000 the popup hides on the first tick more than 2000 ms after this event.
        expireTime = System.currentTimeMillis() + timeout;
      } else {
        expireTime = -1;
      }
    }
  }

  @Override
  protected final boolean canTakeFocus() {
    return true;
  }

  @Override
  public final void attachTo(Widget target, int offsetX, int offsetY) {
    super.attachTo(target, offsetX, offsetY);
    // Once attached, focus goes to the dialog's main child if it accepts focus.
    if (DialogPanel.getMainChild(content).isFocusable()) {
      DialogPanel.getMainChild(content).requestFocus();
    }
  }

  @Override
  public final void setTheme(ResourceManager newTheme) {
    setSkin(newTheme.getFont(backgroundStyle));
  }

  /**
   * Replaces any previous dialog; on a popup already shown the timer starts now.
   */
  public final void showTimed(String text, int timeout) {
    WrappedText textBox = new WrappedText(this, text);
    // Only one DialogPanel is a child at a time, so the old one is removed before the new one is
    // added.
    if (this.content != null) {
      removeChild(content);
    }
    content = new DialogPanel(this, textBox, null, null);
    add(content);
    this.timeout = timeout;
    // A popup that is not yet visible gets its expiry from event 9 instead.
    if (isVisible()) {
      expireTime = System.currentTimeMillis() + timeout;
    }
    relayout();
  }

  /**
   * Leaves timeout and any pending expiry unchanged; only the text and buttons are replaced.
   */
  public final void setMessage(String text, String btn1, String btn2) {
    WrappedText textBox = new WrappedText(this, text);
    if (this.content != null) {
      removeChild(content);
    }
    this.content = new DialogPanel(this, textBox, btn1, btn2);
    add(content);
    relayout();
  }

  @Override
  public final void tick() {
    super.tick();
    // A value of 0 or less means no expiry is pending; resetting to 0 makes the popup hide only
    // once.
    if (expireTime > 0 && expireTime < System.currentTimeMillis()) {
      expireTime = 0;
      setVisible(false);
    }
  }

}
