package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Push parser of XML documents: reads the events of an {@link XmlReader} and passes them to an
 * {@link XmlHandler}.
 */
public class PropertiesParser {

    private final XmlHandler handler;

    public PropertiesParser(XmlHandler handler) {
        this.handler = handler;
    }

    /**
     * Parses the whole document.
     * @param input the document text
     * @throws IOException on a read error or malformed markup
     */
    public final void parse(Reader input) throws IOException {
        XmlReader reader = new XmlReader(input);
        int event;
        while ((event = reader.getEventType()) != XmlReader.END_DOCUMENT) {
            if (event == XmlReader.START_TAG) {
                Hashtable attrs = new Hashtable();
                for (int i = 0; i < reader.getAttributeCount(); i++) {
                    attrs.put(reader.getAttributeName(i), reader.getAttributeValue(i));
                }
                handler.onStartElement(reader.getName(), attrs);
                // the text that directly follows the start tag
                if (reader.getText() != null) {
                    handler.onText(reader.getText());
                }
            } else if (event == XmlReader.END_TAG) {
                handler.onEndElement(reader.getName());
            } else if (event == XmlReader.TEXT) {
                handler.onText(reader.getText());
            }
        }
    }

    /** Keys of the 12-key pad, in its 4x3 order. */
    private static final String PAD_KEYS = "123456789*0#";

    /** Symbol labels of the 12-key pad; each key cycles through its chars. */
    private static final String[] PAD_SYMBOLS = {
        ".,?!", ":;'\"", "()[]", "+-*/", "=<>%", "@#$&",
        "_~^|", "{}\\`", "\u00ab\u00bb\u060c\u061f", "*", "0", "#"
    };

    /** Latin base keys of the qwerty panel, 3 rows of 11, mapped through the layout. */
    private static final String QWERTY = "qwertyuiop[asdfghjkl;'zxcvbnm,./]";
    private static final String QWERTY_SHIFT = "QWERTYUIOP{ASDFGHJKL:\"ZXCVBNM<>?}";
    /** Numeric pages of the qwerty panel, not mapped. */
    private static final String QWERTY_NUMBERS = "1234567890-/:;()$&@\"'#.,?!%*+=_<>";
    private static final String QWERTY_SYMBOLS = "[]{}#%^*+=|\\~<>!$&@`'\".,?!;:/-()_";

    /**
     * The key map of the layout name, as LayoutLoader finds it under /layouts/; null when it
     * cannot be loaded, and then keys keep their Latin labels.
     */
    private static Localizer loadLayout(String name) {
        Localizer[] found = LayoutLoader.loadLayouts(PlatformFactory.getPlatformName(),
                new String[] { name });
        return (found != null && found.length > 0) ? found[0] : null;
    }

    private static String[] toLabels(String keys, Localizer layout) {
        String[] labels = new String[keys.length()];
        for (int i = 0; i < labels.length; i++) {
            char c = keys.charAt(i);
            labels[i] = String.valueOf(layout == null ? c : layout.translateChar(c));
        }
        return labels;
    }

    /**
     * One 12-key pad per layout name, in the same order. The letter labels are the layout's
     * multi-tap chars of each key.
     */
    public static ScreenElement[] parseLayouts(MainCanvas display, String[] names) {
        ScreenElement[] result = new ScreenElement[names.length];
        for (int n = 0; n < names.length; n++) {
            Localizer layout = loadLayout(names[n]);
            String[] letters = new String[12];
            String[] numbers = new String[12];
            for (int i = 0; i < 12; i++) {
                char c = PAD_KEYS.charAt(i);
                String chars = layout == null ? null : layout.translateString(c);
                letters[i] = (chars == null || chars.length() == 0) ? String.valueOf(c) : chars;
                numbers[i] = String.valueOf(c);
            }
            result[n] = new KeyboardScreen(display, letters, numbers, PAD_SYMBOLS);
        }
        return result;
    }

    /** One qwerty panel per layout name, in the same order. */
    public static ScreenElement[] parseDefaultLayouts(MainCanvas display, String[] names) {
        return buildButtonPanels(display, names);
    }

    public static ButtonPanel[] buildButtonPanels(MainCanvas display, String[] names) {
        ButtonPanel[] result = new ButtonPanel[names.length];
        for (int n = 0; n < names.length; n++) {
            Localizer layout = loadLayout(names[n]);
            result[n] = new ButtonPanel(display, names[n], 3, toLabels(QWERTY, layout),
                    toLabels(QWERTY_SHIFT, layout), toLabels(QWERTY_NUMBERS, null),
                    toLabels(QWERTY_SYMBOLS, null));
        }
        return result;
    }
}
