package unnamed;

/**
 * An interface for objects that have main and header text content
 */
public interface Labeled {

    /**
     * Gets the main content object of the tab
     * @return the main content object of the tab
     */
    Widget getContent();

    /**
     * Gets the header text
     * @return the header text
     */
    String getTitle();

    /**
     * Checks if the tab is visible
     * @return if the tab is visible
     */
    boolean isVisible();

    /**
     * Gets the footer component of the labeled component if any
     * @return the footer component of the labeled component
     */
    Widget getFooter();

    /**
     * Checks if the tab is enabled
     * @return if the tab is enabled
     */
    boolean isEnabled();
}
