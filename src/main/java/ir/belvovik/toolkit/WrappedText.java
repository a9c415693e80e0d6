/*
 * Non-interactive list showing one block of text, with one list item per wrapped line; the text is
 * rewrapped to the width each time its preferred height is requested.
 */
package ir.belvovik.toolkit;

import unnamed.ScrollableList;

public final class WrappedText extends ScrollableList {

    public WrappedText(TransferForm form, String text) {
        super(new String[0], false);
        this.text = text;
    }
    private String[] lines = new String[0];
    private String text;

    static String getSourceText(WrappedText item) {
        return item.text;
    }

    @Override
    public final int getPreferredHeight(int width) {
        this.lines = getFont().wrapTextWithFlag(this.text, width, isRightToLeft(), null, true, false);
        // A newline is appended to the last wrapped line.
        lines[lines.length - 1] += '\n';
        setItems(lines);
        // Height is lines times line height; for example, 4 lines of 20 px give 80.
        return lines.length * getFont().getLineHeight();
    }
}
