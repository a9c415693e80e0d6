/*
 * Builds a widget with a one-row toolbar above a multiline history field, and can add a
 * LayoutChooser menu along the bottom. The toolbar holds a toggle button, a text input, a keyboard
 * button on pointer devices, and a send button. Its listeners (BackAction, NonDigitFilter,
 * ShowMenuAction, SendSmsAction, CloseListener) receive this form and reach its fields through the
 * static getters. All child bounds are set in onEvent when it receives id 8, so adding or removing
 * the menu needs a relayout to take effect.
 */
package ir.belvovik.toolkit;

import javax.microedition.lcdui.Canvas;

import unnamed.CheckBox;
import unnamed.PlatformFactory;
import unnamed.Size;
import unnamed.TextInputField;
import unnamed.Widget;

public final class ToolkitForm extends Widget {

    /**
     * A null menu means no menu is shown; showMenu and hideMenu keep this field in step with the
     * child list.
     */
    private LayoutChooser menu = null;
    private CheckBox toggleButton = new CheckBox();
    private TextInputField inputField;
    private CheckBox keyboardButton;
    private CheckBox sendButton;
    private TextInputField historyField;

    
    public ToolkitForm(String hint, String text) {
        //toggle
        add(toggleButton);
        toggleButton.setFocusable(true);
        toggleButton.addListener(new BackAction(this));
        
        //editor
        inputField = new TextInputField(hint);
        add(inputField);
        inputField.setFilter(new NonDigitFilter(this));
        inputField.setDirection(0);
        
        //keyboard
        if (PlatformFactory.getInstance().hasPointerEvents()){
        keyboardButton = new CheckBox();
        add(keyboardButton);
        keyboardButton.setFocusable(true);
        keyboardButton.styleButton = "TOOLKIT-KEYBOARD";
        keyboardButton.styleButtonSelect = "TOOLKIT-KEYBOARD-SELECT";
        keyboardButton.styleButtonDown = "TOOLKIT-KEYBOARD-DOWN";
        keyboardButton.updateTheme();
        keyboardButton.addListener(new ShowMenuAction(this));
          }
        
        //send
        sendButton = new CheckBox();
        add(sendButton);
        sendButton.setFocusable(true);
        sendButton.styleButton = "TOOLKIT-SEND-NORMAL";
        sendButton.styleButtonSelect = "TOOLKIT-SEND-SELECT";
        sendButton.styleButtonDown = "TOOLKIT-SEND-DOWN";
        sendButton.updateTheme();
        sendButton.addListener(new SendSmsAction(this));
        
        //history
        historyField=new TextInputField(text);
        add(historyField);
        historyField.setMultiline(true);
    }

    public final void showMenu() {
        // Calling this while a menu exists does nothing, so repeated taps never stack menus.
        if (menu == null) {
            menu = new LayoutChooser();
            menu.setVisible(true);
            menu.addListener(new CloseListener(this));
            add(menu);
            relayout();
        }
    }

    public final void hideMenu() {
        if (menu != null) {
            removeChild(menu);
            menu = null;
            // Hiding the menu makes the toggle button visible again before the relayout.
            if (toggleButton != null) {
                toggleButton.setVisible(true);
            }
            relayout();
        }
    }

    @Override
    public final void handleKey(int type, int keyCode, int gameAction,boolean repeated) {
    	// For type 1 with a negative key code, UP and DOWN move focus backward and forward.
    	// This happens only when the focused child does not consume the tap.
    	if (type == 1 && keyCode < 0) {
    		Widget w = getFocusedChild();
    		if (gameAction == Canvas.UP) {
				if (w == null || !w.forwardKey(keyCode, gameAction)) {
					focusPrevious();
					return;
				}
    		} else if (gameAction == Canvas.DOWN) {
				if (w == null || !w.forwardKey(keyCode, gameAction)) {
					focusNext();
					return;
				}
			}
        }
        // All other keys, and UP/DOWN taps that a child consumed, go to the default handling.
        super.handleKey(type, keyCode, gameAction,repeated);
    }

    @Override
    public final void onEvent(int eventId, Object data) {
        // The toolbar row height is the input field's preferred height, and each button is a
        // square of that size.
        if (eventId == 8) {
            toggleButton.setText(isRightToLeft() ? ">" : "<");
            
            Size size = inputField.getPreferredSize();
            int width = getWidth();
            int height = size.getHeight();
            int screenHeight = getHeight();
            
            if (menu != null && menu.getParent() != null) {
                int menuHeight = menu.getPreferredHeight(width);
                // A menu taller than half the widget is cut to three fifths of the height: at
                // height 200, a preferred 150 becomes 120, and the history area shrinks by that
                // amount.
                if (menuHeight > getHeight() >> 1) {
                    menuHeight = (getHeight() * 3) / 5;
                }
                screenHeight -= menuHeight;
                int x = (getWidth() - width) >> 1;
                menu.setBounds(x, getHeight() - menuHeight, width, menuHeight);
            }

            //toggle
            toggleButton.setBounds(0, 0, height,height);
            //editor
            if (keyboardButton==null)
            	inputField.setBounds(height, 0, width - (height<<1), height);
            else{
            	// Example at width 240 and row height 30: the toggle covers 0–30, the input
            	// 30–180, the keyboard 180–210 and send 210–240. Without the keyboard the input is
            	// 180 wide and ends at 210.
            	inputField.setBounds(height, 0, width - height*3, height);
            	//keyboard
            	keyboardButton.setBounds(width - (height<<1), 0, height,height);
            }
            //send
            sendButton.setBounds(width - height, 0, height,height);
            //history
          historyField.setBounds(0, height, width, screenHeight - height);
           
        }
    }
    
    /**
     * The static getters give the listener classes the editor and the history field without making
     * the fields public.
     */
    static TextInputField getInputField(ToolkitForm form){
    	return form.inputField;
    }
    
    static TextInputField getHistoryField(ToolkitForm form){
    	return form.historyField;
    }

}
