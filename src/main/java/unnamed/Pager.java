package unnamed;

/**
 * Labeled source of the pages of a PagedTextView. scrollBack brings the next page in,
 * advance the previous one.
 */
final class Pager implements Labeled {
    /**
     * The paged view.
     */
    private final PagedTextView view;

    Pager(final PagedTextView view) {
        this.view = view;
    }

    /**
     * Shows the 1-based page index over the page count, for example "2/5".
     */
    @Override
    public final String getTitle() {
        return PagedTextView.getPageIndex(view) + "/" + PagedTextView.getPages(view).length;
    }

    /**
     * Steps to the next page and returns its list.
     */
    @Override
    public final Widget getContent() {
        return PagedTextView.createScroller(view, PagedTextView.nextPageIndex(view));
    }

    @Override
    public final boolean isVisible() {
        return PagedTextView.getPageIndex(view) < PagedTextView.getPages(view).length;
    }

    /**
     * Steps to the previous page and returns its list.
     */
    @Override
    public final Widget getFooter() {
        return PagedTextView.createScroller(view, PagedTextView.previousPageIndex(view));
    }

    @Override
    public final boolean isEnabled() {
        return PagedTextView.getPageIndex(view) > 1;
    }
}
