package unnamed;

import java.util.Hashtable;

/**
 * The handler that parses the resources from the XML file
 */
final class XmlEntryHandler implements XmlHandler {

    /**
     * The current parsing tag
     */
    private String tag;
    /**
     * A flag indicating whether the current entry overwrites an existing value
     */
    private boolean reset;
    /**
     * The current key being processed
     */
    private String key;
    /**
     * The properties store
     */
    private final PropertiesStore store;

    /**
     * Creates a new resource reader
     *
     * @param res the properties store to pass values to
     */
    XmlEntryHandler(final PropertiesStore res) {
        this.store = res;
    }

    /**
     * Called whenever text content is enclosed between tags
     * @param text the enclosed text
     */
    @Override
    public final void onText(final String text) {
        if (tag != null && key != null) {
            // A missing reset attribute counts as true. Only an explicit value other than "true"
            // keeps an existing entry.
            if (reset || !store.contains(key)) {
                store.put(key, text);
            }
            // The key is cleared after the first text, so further text in the same entry is
            // ignored.
            key = null;
        }
    }

    /**
     * Called whenever a new tag start is encountered
     * @param name the tag name
     * @param attrs the tag Attributes map
     */
    @Override
    public final void onStartElement(final String name, final Hashtable attrs) {
        this.tag = name;
        // Only entry tags set the key; other tags leave any pending key in place.
        if ("entry".equals(name)) {
            key = (String) attrs.get("key");
            reset = attrs.get("reset") == null
                    || "true".equals(attrs.get("reset"));
        }
    }

    /**
     * Called whenever a tag end is encountered
     * @param name the tag name
     */
    @Override
    public final void onEndElement(final String name) {
        // Every end tag clears the tag, so text between elements is not stored.
        tag = null;
    }
}
