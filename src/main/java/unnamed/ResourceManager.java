package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * A singleton manager class for application resources
 */
public final class ResourceManager {

    /**
     * The single instance of the resource manager
     */
    private static ResourceManager instance = null;
    /**
     * The hashtable containing all resource key-value pairs for
     * the application
     */
    private Hashtable entries = new Hashtable();

    /**
     * Returns the singleton instance of the Resource manager
     *
     * @return the singleton instance of the Resource manager
     */
    public static ResourceManager getInstance() {
        // Created on first use; every later call returns this same instance.
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Gets the object stored in the resource by name
     */
    private Object lookup(final String name) {
        // A null name short-circuits here, because Hashtable.get throws on a null key.
        return (name == null) ? null : entries.get(name);
    }

    /**
     * Returns the Border context object stored by the given name in
     * the resources (directly or as the font of a style entry) or returns
     * an empty Border context if no entry in the resources matches the name
     *
     * @param name the name of the entry to look up
     * @return returns the matching Border context or an empty Border context
     */
    public final BorderedElement getFont(final String name) {
        // A direct entry wins over a style's font. A missing name, an unrelated entry or a style
        // without a font gives Margin.EMPTY, never null.
        if (name != null) {
            final Object object = lookup(name);
            if (object != null) {
                if (object instanceof BorderedElement) {
                    return (BorderedElement) object;
                } else if (object instanceof ThemeStyle
                        && ((ThemeStyle) object).font != null) {
                    return ((ThemeStyle) object).font;
                }
            }
        }
        return Margin.EMPTY;
    }

    /**
     * Gets a ThemeStyle entry by the given name or null if no such ThemeStyle
     * entry exists
     *
     * @param name the name of the entry to retrieve
     * @return a ThemeStyle by the given name or null
     */
    public final ThemeStyle getEntry(final String name) {
        final Object object = lookup(name);
        return (object instanceof ThemeStyle) ? (ThemeStyle) object : null;
    }

    /**
     * Gets a TileSet resource matching the provided name,
     *
     * @param name the name of the entry to match
     * @return a TileSet resource matching the provided name or null
     */
    public final Cursor getTileSet(final String name) {
        Cursor icon;
        final Object iconSetHlder = lookup(name);
        icon = (iconSetHlder instanceof ThemeStyle)
                ? ((ThemeStyle) iconSetHlder).icon
                : null;

        // A style's icon is used only when it has a sheet and a non-negative index. Otherwise an
        // Image stored under the same name becomes a new single-tile cursor at index 0 on every
        // call.
        if (icon == null || icon.screen == null || icon.index < 0) {
            final Object object = lookup(name);
            final Image icons = (object instanceof Image) ? (Image) object : null;
            if (icons != null) {
                icon = new Cursor();
                icon.screen = new TileSheet(icons);
                icon.index = 0;
            } else {
                icon = null;
            }
        }
        return icon;
    }

    /**
     * Gets an Integer object stored in the resource by name
     */
    public final Integer getInteger(final String name) {
        if (name != null) {
            final Object object = lookup(name);
            if (object != null) {
                if (object instanceof Integer) {
                    return (Integer) object;
                } else if (object instanceof ThemeStyle
                        && ((ThemeStyle) object).backgroundColor != null) {
                    return ((ThemeStyle) (object)).backgroundColor;
                }
            }
        }
        return null;
    }

    /**
     * Returns an Enumeration object containing all the objects in the
     * resource manager
     *
     * @return an Enumeration object containing all the objects in the
     * resource manager
     */
    public final Enumeration getValues() {
        return entries.elements();
    }

    /**
     * Maps the provided key to the given object
     *
     * @param key the name to look up the object by
     * @param object the object to put in the resource manager
     * @throws IllegalArgumentException on null key
     */
    public final void put(final String key, final Object object)
            throws IllegalArgumentException {
        // Hashtable also rejects a null key, but this check gives the clearer message. A null
        // object still fails inside Hashtable.put.
        if (key == null) {
            throw new IllegalArgumentException("null name");
        }
        entries.put(key, object);
    }

    /**
     * Return true if the resource manager holds an entry named by the given string
     * or false otherwise
     *
     * @param key the name to check for
     * @return true if the resource manager holds an entry named by the given string
     * or false otherwise
     */
    public final boolean contains(final String key) {
        return (key == null) ? false : entries.containsKey(key);
    }

    /**
     * Retrieves an integer entry from the resource manager
     * @param key the key to match the entry
     * @return an integer entry from the resource manager or null if
     * the entry does not exist or is not an integer
     */
    public final Integer getIntegerValue(final String key) {
        // Unlike getInteger, this ignores style entries.
        final Object object = lookup(key);
        return (object instanceof Integer) ? (Integer) object : null;
    }
}
