package unnamed;

import java.util.Hashtable;

/**
 * Receives the events of a {@link PropertiesParser}.
 */
public interface XmlHandler {

    /**
     * Called whenever a new tag start is encountered.
     * @param name the tag name
     * @param attrs the tag attributes, names mapped to values
     */
    void onStartElement(String name, Hashtable attrs);

    /**
     * Called whenever a tag end is encountered, also after a self-closing tag.
     * @param name the tag name
     */
    void onEndElement(String name);

    /**
     * Called with a whole text run, entities decoded.
     * @param text the enclosed text
     */
    void onText(String text);
}
