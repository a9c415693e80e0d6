/*
 * Splits text into pages of wrapped lines sized to the view and shows them in a SlidingPane with a
 * Pager navigator. Page numbers are 1-based. Each layout event of type 8 rewraps the text,
 * rebuilds the pages, clamps the current page and shows it again. Static accessors let the pager
 * read and step pageIndex and create the ScrollableList for a page, which becomes the scroller
 * that key handling and refreshScroller act on.
 */
package unnamed;

public final class PagedTextView extends Widget {

    private ScrollableList scroller;
    /**
     * Stays empty until the first layout with a positive size. getPageText needs at least one page
     * and pageIndex of at least 1.
     */
    private String[][] pages = new String[0][];
    private SlidingPane controls;
    private Labeled pageNavigator;
    /**
     * 1-based page number. It starts at 0, before any page is shown.
     */
    private int pageIndex = 0;
    private String text;

    public PagedTextView(String text) {
        this(text, false);
    }

    public PagedTextView(String text, boolean resize) {
        this.text = text;
        this.pageNavigator = new Pager(this);
        this.controls = new SlidingPane(this.pageNavigator, true, resize, 3);
        add(this.controls);
    }

    static int getPageIndex(PagedTextView view) {
        return view.pageIndex;
    }

    static int setPageIndex(PagedTextView view, int pageIndex) {
        view.pageIndex = pageIndex;
        return pageIndex;
    }

    /**
     * A pageNumber of n reads pages[n - 1]. The new list is not focusable and replaces the stored
     * scroller.
     */
    static ScrollableList createScroller(PagedTextView view, int pageNumber) {
        ScrollableList list = new ScrollableList(view.pages[pageNumber - 1], true);
        list.setFocusable(false);
        view.scroller = list;
        return list;
    }

    /**
     * Going backward stores one below the target and slides the controls back. Going forward
     * stores one above and advances them, e.g. showPage(3, true) leaves pageIndex 2.
     */
    private void showPage(int pageNumber, boolean isBackward) {
        if (isBackward) {
            this.pageIndex = pageNumber - 1;
            this.controls.scrollBack();
            updatePageLabel();
        } else {
            this.pageIndex = pageNumber + 1;
            this.controls.advance();
            updatePageLabel();
        }
        updatePageLabel();
    }

    static String[][] getPages(PagedTextView view) {
        return view.pages;
    }

    static int nextPageIndex(PagedTextView view) {
        return ++view.pageIndex;
    }

    private void updatePageLabel() {
        // The title reads index over count, e.g. "2/5".
        this.controls.setTitle((this.pageIndex + "/") + this.pages.length);
    }

    static int previousPageIndex(PagedTextView view) {
        return --view.pageIndex;
    }

    public final int getPageCount() {
        return this.pages.length;
    }

    public final String getPageText() {
        StringBuffer sb = new StringBuffer();
        String[] content = this.pages[this.pageIndex - 1];
        for (int i = 0; i < content.length; i++) {
            sb.append(content[i]);
        }
        return sb.toString();
    }

    public final void refreshScroller() {
        if (this.scroller != null) {
            this.scroller.scrollBackward();
        }
    }

    @Override
    public final void handleKey(int type, int code, int id, boolean isPressed) {
        super.handleKey(type, code, id, isPressed);
        // Only key types 1 and 3 are acted on, after the superclass has seen every key.
        if (!(1 == type || 3 == type)) {
            return;
        }
        // Id 1 scrolls the current page's list forward and id 6 scrolls it backward. Both do
        // nothing until a scroller exists.
        if (id == 1) {
            if (this.scroller != null) {
                this.scroller.scrollForward();
                updatePageLabel();
            }
        } else if (id == 6 && this.scroller != null) {
            this.scroller.scrollBackward();
            updatePageLabel();
        }
    }

    // Wraps the text to the current width and splits the lines into pages.
    @Override
    public final void onEvent(int type, Object source) {
        if (8 == type) {
            int n;
            int i;
            Rectangle bounds = getContentBounds();
            int width = bounds.getWidth();
            int height = bounds.getHeight();
            if ((width > 0) && (height > 0)) {
                this.controls.setBounds(bounds);
                String[] lines = getFont().wrapTextWithFlag(this.text, width, isRightToLeft(), null, true, false);
                // A newline is appended to the last wrapped line.
                lines[lines.length - 1] = lines[lines.length - 1] + "\n";
                // A page holds twice the number of lines that fit the height. E.g. height 100 with
                // line height 12 gives 8 << 1 = 16 lines.
                n = (height / getFont().getLineHeight()) << 1;
                if (n > 0) {
                    // The count is rounded up, e.g. 40 lines at 16 per page gives 2 + 1 = 3 pages,
                    // the last holding 40 - 32 = 8 lines.
                    int pageCount = lines.length / n;
                    if (lines.length % n != 0) {
                        pageCount++;
                    }
                    this.pages = new String[pageCount][];
                    for (i = 0; i < pageCount; i++) {
                        String[] page = new String[Math.min(n, lines.length - (n * i))];
                        System.arraycopy(lines, i * n, page, 0, page.length);
                        this.pages[i] = page;
                    }
                    // pageIndex is clamped to 1..pageCount and shown backward. An initial 0 clamps
                    // to 1, and showPage then stores 0.
                    showPage(Math.min(Math.max(1, this.pageIndex), this.pages.length), true);
                }
                // The scroll bar appears only with two or more pages. When n is 0, the old pages
                // are kept.
                if (this.pages.length < 2) {
                    this.controls.removeScrollBar();
                } else {
                    this.controls.addScrollBar();
                }
            }
        }
    }

    @Override
    public final boolean forwardKey(int pointerId, int repeatCount) {
        // Codes 1 and 6 always return true. For 2 and 5 the answer is the navigator's enabled or
        // visible state, with the roles swapped in right-to-left mode. Any other code returns
        // false.
        if (!(repeatCount == 1 || repeatCount == 6)) {
            if (repeatCount == 2 && !isRightToLeft()) {
                return this.pageNavigator.isEnabled();
            }
            if (repeatCount == 5 && !isRightToLeft()) {
                return this.pageNavigator.isVisible();
            }
            if (repeatCount == 2 && isRightToLeft()) {
                return this.pageNavigator.isVisible();
            }
            if (repeatCount == 5 && isRightToLeft()) {
                return this.pageNavigator.isEnabled();
            }
            return false;
        }
        return true;
    }

    public final String getText() {
        return this.text;
    }

    public final void scrollToOffset(int offset) {
        int k;
        for (k = 0; k < this.pages.length; k++) {
            for (int i = 0; i < this.pages[k].length; i++) {
                offset -= this.pages[k][i].length();
                if (offset <= 0) {
                    int p = k + 1;
                    showPage(p, p > this.pageIndex);
                    if (this.scroller != null) {
                        this.scroller.setScrollIndex(i);
                    }
                    return;
                }
            }
        }
    }
}
