/*
 * Shows a bottom row of layout toggle buttons and a close button, with the button panel of the
 * selected layout filling the space above. Names arrive as a comma-separated string, and one
 * ButtonPanel is built per name and kept at the same index. A toggle's state change reaches
 * selectLayout through LayoutStateListener, which swaps the shown panel. The close button calls
 * close, which hides the chooser and fires "close" for its listeners.
 */
package ir.belvovik.toolkit;

import unnamed.ButtonPanel;
import unnamed.CheckBox;
import unnamed.PlatformFactory;
import unnamed.PropertiesParser;
import unnamed.TaskRunner;
import unnamed.ToggleGroup;
import unnamed.Widget;

public final class LayoutChooser extends Widget {

    private ButtonPanel[] layouts;
    private String[] layoutNames;
    private CheckBox[] layoutButtons;
    private ButtonPanel currentLayout;
    private CheckBox closeButton;

    /**
     * Layout names come from the first result of the "command:layouts" action, separated by commas.
     */
    public LayoutChooser() {
        this(Midlet.instance.processAction("command:layouts")[0].toString());
    }

    public LayoutChooser(String layouts) {
        this(TaskRunner.splitChar(layouts, ','));
    }

    private LayoutChooser(String[] layoutNames) {

        this.layoutNames = layoutNames;
        // layouts[i] belongs to layoutNames[i]; selectLayout finds a panel by matching the name
        // and taking the same index.
        this.layouts = PropertiesParser.buildButtonPanels(Midlet.instance.getCanvas(), layoutNames);
        final ToggleGroup group = new ToggleGroup();
        this.layoutButtons = new CheckBox[layoutNames.length];
        for (int i = 0; i < layouts.length; i++) {
            final CheckBox button = new CheckBox(layoutNames[i], 2);
            // A checked layout button reuses the pressed look, and an unchecked one the normal
            // look.
            button.styleChecked = button.styleButtonDown;
            button.styleUnchecked = button.styleButton;
            button.resetAlignment(66);
            button.updateTheme();
            add(button);
            group.addKey(button);
            button.setFocusable(false);
            layoutButtons[i] = button;
            button.addListener(new LayoutStateListener(LayoutChooser.this));
        }
        closeButton = new CheckBox("X");
        add(closeButton);
        closeButton.addListener(new CloseAction(LayoutChooser.this));
        // Runs after every listener is attached, so any state event raised by checking the first
        // button reaches LayoutStateListener.
        layoutButtons[0].setChecked(true);
    }

    static void close(LayoutChooser chooser) {
        chooser.setVisible(false);
        chooser.fireStateChanged("close");
    }

    /**
     * The old panel is removed before searching; when no name matches, nothing is added and
     * currentLayout still refers to the removed panel.
     */
    static void selectLayout(LayoutChooser chooser, String name) {
        if (chooser.currentLayout != null) {
            chooser.removeChild(chooser.currentLayout);
        }
        for (int i = 0; i < chooser.layoutNames.length; i++) {
            if (chooser.layoutNames[i].equals(name)) {
                chooser.currentLayout = chooser.layouts[i];
                chooser.currentLayout.setVisible(true);
                chooser.add(chooser.currentLayout);
                chooser.relayout();
            }
        }
    }

    @Override
    public final int getPreferredHeight(int height) {
        // Adds one and a half lines for the button row to the layout height; for example, 100 + 20
        // * 3 / 2 = 130 with a 20 px line.
        return currentLayout.getPreferredHeight(height) + this.getFont().getLineHeight() * 3 / 2;
    }

    @Override
    public final void onEvent(int eventType, Object param) {
        switch (eventType) {
            case 8: {
                final int w = getWidth();
                final int h = getHeight();
                final int btnSize0 = (int) (getFont().getLineHeight() * 1.5);
                final boolean shouldTransform = PlatformFactory.getInstance().hasPointerEvents();
                final int btnSize = shouldTransform ? Math.min(btnSize0, Math.min(getWidth(), getWidth()) / 6) : getFont().getLineHeight();
                final int btnSize2 = shouldTransform ? Math.min(btnSize, 45) : btnSize;
                if (currentLayout != null) {
                    // The selected panel gets everything above the button row.
                    currentLayout.setBounds(0, 0, w, h - btnSize2);
                }
                // The close button sits in the bottom-left corner, and layout buttons are placed
                // right to left. With width 240 and size 30, button 0 starts at x 210 and button 1
                // at x 180.
                closeButton.setBounds(0, h - btnSize2, btnSize2, btnSize2);
                for (int i = 0; i < layoutButtons.length; i++) {
                    layoutButtons[i].setBounds(w - btnSize2 * (i + 1), h - btnSize2, btnSize2, btnSize2);
                }
                break;
            }
        }

    }
}
