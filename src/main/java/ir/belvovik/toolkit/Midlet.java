/*
 * Runs a MIDlet whose screens and behaviour are driven by text actions such as "command:name:arg"
 * or "widget:parser:url", read from configuration, scripts and resource archives. processAction
 * splits an action string on unescaped ';' and hands each part to runAction, which dispatches on
 * the first ':'-separated field to parsers, forms, platform requests or doCommand. processArg
 * expands every unescaped {…} group by running it as a nested action, so arguments can embed other
 * commands. startApp builds the canvas, layer stack and the parser and command tables before it
 * runs any configured archive or start action, because those actions look up these tables.
 */
package ir.belvovik.toolkit;

import ir.belvovik.net.ArchiveUrlHandler;
import ir.belvovik.net.ProtocolHandler;
import ir.belvovik.net.URL;
import ir.belvovik.toolkit.parser.BaseParser;
import ir.belvovik.toolkit.parser.DicParser;
import ir.belvovik.toolkit.parser.HtmlParser;
import ir.belvovik.toolkit.parser.SearchParser;
import ir.belvovik.toolkit.parser.SmsTransferParser;
import ir.belvovik.toolkit.parser.TextParser;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.BufferedWidget;
import unnamed.ChecksumVerifier;
import unnamed.DateFormatter;
import unnamed.IconTextList;
import unnamed.IndexedResource;
import unnamed.LayerStack;
import unnamed.LayoutLoader;
import unnamed.LineReader;
import unnamed.Localizer;
import unnamed.MainCanvas;
import unnamed.PlatformFactory;
import unnamed.Popup;
import unnamed.PropertiesParser;
import unnamed.PropertiesStore;
import unnamed.ResourceArchive;
import unnamed.ResourceManager;
import unnamed.ResourceSource;
import unnamed.ScreenElement;
import unnamed.ScrollPane;
import unnamed.TaskRunner;
import unnamed.TextInputField;
import unnamed.ThemeLoader;
import unnamed.UrlSource;
import unnamed.Widget;

public class Midlet extends MIDlet {

    /**
     * Set in startApp, so it is null until the platform first starts the MIDlet; several command
     * branches reach the MIDlet through it.
     */
    public static Midlet instance;

    /**
     * Resource sources in the order they were added; getTitle searches them in this order, so
     * earlier archives win. Grown by copying into a new array one slot longer.
     */
    private ResourceSource[] archives = new ResourceSource[0];

    /**
     * Hash announced by the cached archives; 0 means none has been recorded yet, which turns off
     * the mismatch check in addResource.
     */
    private int hashCode = 0;

    /**
     * Maps the token in "widget:token:…" to a BaseParser instance; filled in startApp and by the
     * addparser command.
     */
    private Hashtable parsers = new Hashtable();

    /**
     * Maps command names not handled inline by doCommand to CommandHandler objects; filled in
     * startApp and by addcommand.
     */
    private Hashtable commands = new Hashtable();

    /**
     * Layer stack of pages. Actions push pages onto it and "back" pops them, and it sits inside
     * form.
     */
    private LayerStack paging;

    private BufferedWidget form;

    private MainCanvas canvas;

    /**
     * On-screen keyboards kept at the same indexes as layouts, so selectLayout can swap both
     * arrays together; stays null on devices without pointer events.
     */
    private ScreenElement[] keyboards;

    private Localizer[] layouts;

    /**
     * Expands the argument and parses it as an int, returning 0 when it cannot be parsed.
     * Non-numeric operands of larger/smaller therefore compare as 0.
     */
    private int argToInt(Object arg) {
        int number = 0;
        try {
            number = Integer.parseInt(processArg(arg.toString()));
        } catch (Exception ex) {
        }
        return number;
    }

    /* Returns the index of the matching '}', skipping nested groups */
    private int findClosingBrace(char[] line, int start) {
        // Scans from start, just after a '{', and recurses into nested unescaped groups. Example:
        // for "{x{y}z}" with start 1, the inner call returns 4 and the outer call returns 6. If no
        // match exists it returns line.length, so callers take the rest of the text as the group.
        int i = start;
        while (i < line.length) {
            if (line[i] == '}' && !isEscaped(line, i))
                return i;
            if (line[i] == '{' && !isEscaped(line, i)) {
                i = findClosingBrace(line, i + 1);
            }
            i++;
        }
        return i;
    }

    /**
     * Static accessor so code outside the instance can reach the root buffered widget of the given
     * MIDlet.
     */
    static BufferedWidget getForm(Midlet midlet) {
        return midlet.form;
    }

    /**
     * Dispatches one action on its expanded first field. Branches that reassign query loop again
     * rather than return. Every other branch returns either the produced object or the type
     * string.
     */
    private Object runAction(String query, boolean home) {
        while (true) {
            String[] parts = split(query, ':');
            String type = processArg(parts[0], home);
            if (type.equalsIgnoreCase("http") || type.equalsIgnoreCase("https")
                    || type.equalsIgnoreCase("")) {
                // Range form, with an empty type and a '-': the digits before '-' are taken with
                // the same length as the digits after it. Example "abc12-15": sepIndex is 5, the
                // end is "15", the start is query[3..5)="12" and the prefix is "abc". Items 12, 13
                // and 14 are listed, with the end excluded.
                if (query.startsWith("") && type.length() == 0 && query.indexOf('-') >= 0) {
                    int sepIndex = query.indexOf('-');
                    String labelStartStr = query.substring(sepIndex * 2
                            - query.length() + 1, sepIndex);
                    String labelEndStr = query.substring(sepIndex + 1);
                    String numberPrefix = query.substring(0, sepIndex
                            - labelEndStr.length());
                    labelStartStr = TaskRunner.normalizeDigits(labelStartStr);
                    labelEndStr = TaskRunner.normalizeDigits(labelEndStr);
                    int labelStart = Integer.parseInt(labelStartStr);
                    int labelEnd = Integer.parseInt(labelEndStr);
                    TransferForm p = new TransferForm();
                    StateChangeHandler h = new StateChangeHandler();
                    while (labelStart < labelEnd) {
                        // The visible label drops everything up to the prefix's first ':', while
                        // the user data keeps the full prefix plus the number.
                        String label = numberPrefix.substring(numberPrefix
                                .indexOf(':') + 1)
                                + labelStart;
                        IconTextList s = p.addTextItem(label, "call");
                        s.setUserData(numberPrefix + labelStart);
                        s.addListener(h);
                        labelStart++;
                    }
                    // The list is pushed whether or not the range produced any items; a start that
                    // is not below the end gives an empty list.
                    paging.scrollTo(p);
                } else if (query.startsWith("") && type.length() == 0
                        && query.indexOf(',') >= 0) {
                    query = query.substring("".length());
                    // List form: one call item per comma-separated entry, each sharing one
                    // listener.
                    String[] numbers = TaskRunner.splitChar(query, ',');
                    TransferForm p = new TransferForm();
                    StateChangeHandler h = new StateChangeHandler();
                    for (int i = 0; i < numbers.length; i++) {
                        IconTextList s = p.addTextItem(numbers[i], "call");
                        s.setUserData("" + numbers[i]);
                        s.addListener(h);
                    }
                    paging.scrollTo(p);
                } else {
                    // Any other query of this kind is handed to a separate thread, so the platform
                    // request does not block the caller.
                    PlatformRequestThread t = new PlatformRequestThread(this,
                            query);
                    t.start();
                }
                return type;
            } else if (query.startsWith("email:") || query.startsWith("mailto:")) {
                MailFormScreen p = new MailFormScreen(
                        parts.length > 1 ? processArg(parts[1]) : null,
                        parts.length > 2 ? processArg(parts[2]) : null);
                paging.scrollTo(p);
                return type;
            } else if (query.startsWith("sms:")) {
                ToolkitForm p = new ToolkitForm(
                        parts.length > 1 ? processArg(parts[1]) : null,
                        parts.length > 2 ? processArg(parts[2]) : null);
                paging.scrollTo(p);
                return type;
            } else if (type.equals("command") || type.equals("")) {
                // Fields after the command name are passed unexpanded; doCommand expands each one
                // only when a branch uses it.
                if (parts.length > 1) {
                    String[] args = null;
                    if (parts.length > 2) {
                        args = new String[parts.length - 2];
                        System.arraycopy(parts, 2, args, 0, args.length);
                    }
                    String command = processArg(parts[1]);
                    return doCommand(command, args);
                }
                return type;
            } else if ("".equals(type) || "widget".equals(type)) {
                // Fields after the parser token are passed raw: the third is the URL, the rest are
                // parameters. The built widget is pushed only when home is true, so nested {…}
                // evaluations can build a widget without showing it.
                if (parts.length > 1) {
                    String parser = processArg(parts[1]);
                    String url = parts.length > 2 ? parts[2] : null;
                    String params[] = new String[0];
                    if (parts.length > 3) {
                        params = new String[parts.length - 3];
                        System.arraycopy(parts, 3, params, 0, params.length);
                    }
                    BaseParser page = (BaseParser) parsers.get(parser);
                    if (page != null) {
                        Widget widget = page.parse(url, params);
                        if (widget != null && home) {
                            paging.scrollTo(widget);
                        }
                        return widget;
                    } else {
                        System.out.println("Parser not found: "
                                + parser + " ," + "URL: "
                                + url);
                    }
                }
                return type;
            } else if ("html".equals(type)) {
                query = "" + query;
            } else if ("".equals(type) || "property".equals(type)) {
                query = "" + query;
            } else {
                return type;
            }
        }
    }

    /**
     * Keyboards may not be inside the root tree, so they are themed separately to keep them
     * matching the new theme.
     */
    private void applyTheme(Widget root, ResourceManager rm) {
        applyThemeTree(root, rm);
        if (keyboards != null) {
            for (int i = 0; i < keyboards.length; i++) {
                applyThemeTree(keyboards[i], rm);
            }
        }
    }
    
    /**
     * Stores the language before the resource paths are expanded, so any {…} in a path that reads
     * the language property sees the new value.
     */
    private void setLanguage(String lang) {
        AppConfig config = AppConfig.getInstance();
        config.put("language", lang);
        /* Load language resource if exists */
        String langUrl = config.get("languagepath");
        if(langUrl == null) {
	        // Default path whose braced part is replaced by the current language property when
	        // processArg expands it.
	        langUrl = "/{command:property:language}";
        }
        // Several resource paths may be given separated by ';'. Each is loaded into the config in
        // turn; a failure is logged and the next path is still tried.
        String[] langPaths = split(langUrl, ';');
        for (int i = 0; i < langPaths.length; i++) {
			String path = processArg(langPaths[i]);
			if(config.get("language") != null) {
				try {
					config.parse(new URL(path).openStream());
				} catch (Exception e) {
					System.out.println("Error in loading language resource: " + path);
				}
			}
		}
        int number = "".equals(lang) || "".equals(lang) ? 1 : 0;
        canvas.setDirection(number);
        /* Select keyboard layout */
        selectLayout(lang);
    }

    /**
     * Moves the first layout whose locale ends the given locale string to index 0, checking
     * indexes from 1 on. Example: locales [en, fa, ar] and "fa" give [fa, en, ar]. It returns
     * false when nothing matches or the match is already first. Any exception, such as a null
     * locale or a keyboards array shorter than layouts, also gives false.
     */
    private boolean selectLayout(String locale) {
        try {
            /* Select best layout */
            int selectedIndex = 0;
            if (layouts != null) {
                for (int i = 1; i < layouts.length; i++) {
                    if (locale.endsWith(layouts[i].getLocale())) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            /* Select new layout */
            if (selectedIndex > 0) {
                Localizer tmp;
                /* Change layout */
                tmp = layouts[0];
                layouts[0] = layouts[selectedIndex];
                layouts[selectedIndex] = tmp;
                // Keyboards are swapped at the same indexes, which relies on both arrays being
                // built from the same name list in the same order.
                if (keyboards != null) {
                    ScreenElement tmp2;
                    /* Bring up the selected keyboard */
                    tmp2 = keyboards[0];
                    keyboards[0] = keyboards[selectedIndex];
                    keyboards[selectedIndex] = tmp2;
                }
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /* A character is escaped when preceded by an odd number of backslashes */
    private static boolean isEscaped(char[] text, int i) {
        boolean b = false;
        int j = i - 1;
        while (j >= 0 && text[j] == '\\') {
            if (!b) {
                b = true;
            } else {
                b = false;
            }
            j--;
        }
        return b;
    }

    /**
     * Sets the theme and relays out each widget before its children, so parents are sized under
     * the new theme first.
     */
    private void applyThemeTree(Widget parent, ResourceManager rm) {
        parent.setTheme(rm);
        parent.relayoutTree(false);
        Enumeration children = parent.getChildren();
        while (children != null) {
            if (children.hasMoreElements()) {
                Widget child = (Widget) children.nextElement();
                applyThemeTree(child, rm);
            } else {
                break;
            }
        }
    }

    /**
     * Parses "type:path[:cache]"; caching is on when the third field is absent and otherwise only
     * when it is "true". A ':' inside the path must be escaped with a backslash. Returns null with
     * fewer than two fields.
     */
    public ResourceSource addResource(String query) {
        String[] parts = split(query, ':');
        ResourceSource source = null;
        if (parts.length > 1) {
            String path = parts[1];
            boolean cache = parts.length < 3 || "true".equals(parts[2]);
            source = addResource(parts[0], path, cache);
        }
        return source;
    }

    public ResourceSource addResource(String type, String path, boolean cache) {
        // A trailing '/' is added so the same base given with or without a slash matches an
        // existing archive and is not added twice.
        if (!path.endsWith("/")) {
            path += "/";
        }
        for (int i = 0; i < archives.length; i++) {
            if (archives[i] != null
                    && archives[i].getBaseUrl().toString().equals(path)) {
                return archives[i];
            }
        }
        ResourceSource source;
        source = null;
        try {
            // "simple" and "index" sources get a checksum verifier only when caching. An
            // unrecognised type leaves source null; the catch block then reports it and nothing is
            // appended.
            if ("simple".equals(type)) {
                source = new ResourceArchive(new URL(path),
                        cache ? new ChecksumVerifier() : null);
            } else if ("index".equals(type)) {
                source = new IndexedResource(new URL(path),
                        cache ? new ChecksumVerifier() : null);
            } else if ("url".equals(type)) {
                source = new UrlSource(new URL(path));
            }
            if (cache) {
                // A cached archive may publish a decimal hash. If one was already recorded and
                // this one differs, the app runs the exit command, but the new hash is still
                // recorded afterwards.
                String hashDecimal = source.lookup("hashcode");
                if (hashDecimal != null) {
                    int hash = Integer.parseInt(hashDecimal);
                    if (hashCode != 0 && hash != hashCode) {
                        processAction("command:exit");
                    }
                    setHashCode(hash);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Archive not found: " + path);
        }
        if (source != null) {
            ResourceSource[] tmp = new ResourceSource[archives.length + 1];
            System.arraycopy(archives, 0, tmp, 0, archives.length);
            tmp[archives.length] = source;
            archives = tmp;
        }
        return source;
    }

    @Override
    public void destroyApp(boolean unconditional) {
        try {
            // Config changes made during the session are written out on teardown; a save failure
            // is only printed, so teardown continues.
            AppConfig.getInstance().save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Object doCommand(String command) {
        return doCommand(command, null);
    }

    /**
     * Runs an inline command by name, or falls back to a registered CommandHandler. Arguments
     * arrive unexpanded and each branch expands only what it uses. Branches with no result return
     * null, as do branches whose argument count is too small.
     */
    public Object doCommand(String command, String[] args) {
        if (command == null)
            throw new IllegalArgumentException("null command");
        if (args == null) {
            args = new String[0];
        }
        AppConfig config = AppConfig.getInstance();
        if ("exit".equals(command)) {
            exit();
        } else if ("back".equals(command)) {
            paging.popLayers(1);
        } else if ("".equals(command)) {
            // Runs each argument as a full action and keeps the first result of each, but returns
            // only the result of the first argument.
            if (args.length > 0) {
                Object[] results = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Object[] r = processAction(processArg(args[i]));
                    results[i] = r[0];
                }
                return results[0];
            }
        } else if ("direction".equals(command)) {
            if (args.length > 0) {
                String direction = processArg(args[0]);
                config.put("direction", direction);
                // Only the exact value "rtl" selects direction 1; any other value selects 0.
                canvas.setDirection("rtl".equals(direction) ? 1 : 0);
            }
            return config.get("direction");
        } else if ("pagedirection".equals(command)) {
            // Changes only the topmost page, at the last layer index, and does nothing when the
            // stack is empty.
            if (args.length > 0 && paging.getLayerCount() > 0) {
                String direction = processArg(args[0]);
                paging.getPage(paging.getLayerCount() - 1).setDirection("rtl".equals(direction) ? 1 : 0);
            }
        } else if ("language".equals(command)) {
            if (args.length > 0) {
                setLanguage(processArg(args[0]));
            }
            return config.get("language");
        } else if ("layout".equals(command)) {
            // The layout is saved to config only when selectLayout actually moved a layout to the
            // front.
            if (args.length > 0 && selectLayout(processArg(args[0]))) {
                config.put("layout", processArg(args[0]));
            }
            return config.get("layout");
        } else if ("layouts".equals(command)) {
            if (args.length > 0) {
                // The list is expanded with home false, so any widget built while expanding it is
                // not pushed onto the page stack.
                String layoutList = processArg(args[0], false);
                String[] layoutNames = split(layoutList, ',');
                String type = null;
                if (args.length > 1) {
                    type = processArg(args[1]);
                }
                // On-screen keyboards are built only for touch devices: a type of null or "qwerty"
                // uses the default layouts, any other type uses the named ones. Key layouts are
                // always loaded, and the first name is then made active.
                if (PlatformFactory.getInstance().hasPointerEvents()) {
                    if (!(type == null || "qwerty".equals(type))) {
                        keyboards = PropertiesParser.parseLayouts(canvas, layoutNames);
                    } else {
                        keyboards = PropertiesParser.parseDefaultLayouts(canvas, layoutNames);
                    }
                }
                layouts = LayoutLoader.loadLayouts(PlatformFactory.getPlatformName(), layoutNames);
                config.put("layouts", layoutList);
                selectLayout(layoutNames[0]);
            }
            return config.get("layouts");
        } else if ("theme".equals(command)) {
            // Tries each theme path in order and stops at the first that loads. While the form is
            // locked the theme is applied, the paging bounds are recomputed from the new stage and
            // the buffer is rebuilt, then the form unlocks and repaints once.
            for (int i = 0; i < args.length; i++) {
                try {
                    String themePath = processArg(args[i]);
                    URL themeUrl = new URL(themePath);
                    boolean loaded = new ThemeLoader().loadTheme(themeUrl,
                            ResourceManager.getInstance());
                    if (loaded) {
                        config.put("theme", themePath);
                        form.lock();
                        applyTheme(form, ResourceManager.getInstance());
                        paging.setBounds(form.computeStageBounds());
                        form.rebuildBuffer();
                        form.unlockAndRepaint();
                        config.put("theme", themePath);
                        return "true";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "false";
        } else if ("property".equals(command)
                || "".equals(command)) {
            // With a value, the key is set when it is unset or when the third field is absent or
            // "true", so "false" there means "set only as a default". It returns "" rather than
            // null for a missing key.
            String key = processArg(args[0]);
            if (args.length > 1) {
                if (config.get(key) == null
                        || (args.length < 3 || "true".equals(args[2]))) {
                    config.put(key, processArg(args[1]));
                }
            }
            return config.get(key) == null ? "" : config.get(key);
        } else if ("bundle".equals(command)) {
            if (args.length > 0) {
                // With a second argument the key becomes "second.first" and is read as is; with
                // one argument the localized lookup is used.
                String key = processArg(args[0]);
                if (args.length > 1) {
                    key = processArg(args[1]) + "." + key;
                }
                return args.length > 1 ? config.get(key) : config
                        .getLocalized(key);
            }
        } else if ("midlet".equals(command)) {
            if (args.length > 0) {
                // Maps "name", "vendor" and "version" to the matching JAD attribute; any other
                // value returns null.
                String middletProperty = processArg(args[0]);
                if ("name".equals(middletProperty)) {
                    return getAppProperty("MIDlet-Name");
                } else 
                    if ("vendor".equals(middletProperty)) {
                    return getAppProperty("MIDlet-Vendor");
                } else 
                    if ("version".equals(middletProperty)) {
                    return getAppProperty("MIDlet-Version");
                }
            }
        } else if ("touchsupport".equals(command)) {
            return PlatformFactory.getInstance().hasPointerEvents() ? "true" : "false";
        } else if ("font".equals(command)) {
            // A garbage collection runs first because a bitmap font may need a large allocation.
            // The first URL that loads and installs wins, and the layer stack is relaid out and
            // repainted with it. Failures skip silently to the next URL.
            Runtime.getRuntime().gc();
            for (int i = 0; i < args.length; i++) {
                try {
                    String fontUrl = processArg(args[i]);
                    URL url = new URL(fontUrl);
                    InputStream is = url.openStream();
                    BitmapFont bf = new BitmapFont();
                    bf.loadFont(is);
                    try {
                        is.close();
                    } catch (Exception ex) {
                    }
                    try {
                        canvas.setFont(bf);
                        if (paging != null) {
                            paging.relayoutTree(true);
                            paging.repaint();
                        }
                        config.put("font", fontUrl);
                        break;
                    } catch (Exception ex) {
                    }
                } catch (Exception ex) {
                }
            }
            return config.get("font");
        } else if ("size".equals(command)) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Classifies by the sum of width and height: up to 386 is small, above 560 is large.
            // Example: 176x208 (384) is small, 240x320 (560) is medium and 360x640 (1000) is
            // large.
            String res = width + height <= 360 + 26 ? "small"
                    : width + height > 480 + 80 ? "large" : "medium";
            return res;
        } else if ("size-width".equals(command)) {
            int width = canvas.getWidth();
            // Width under 240 is small, 360 or more is large.
            String res = width < 240 ? "small"
                    : width >= 360 ? "large" : "medium";
            return res;
        } else if ("size-height".equals(command)) {
            int height = canvas.getHeight();
            // Height under 320 is small, 480 or more is large.
            String res = height < 320 ? "small"
                    : height >= 480 ? "large" : "medium";
            return res;
        } else if ("ispast".equals(command)) {
            if (args.length > 0) {
                try {
                    // Expects "year/month/day hour:minute[:second]". The month is reduced by 1
                    // because Calendar months start at 0. It returns "true" when the current time
                    // is later. Any parse failure is printed and the command returns null.
                    String str = processArg(args[0]);
                    DateFormatter df = new DateFormatter();
                    if (df.getText() == null) {
                        throw new IllegalArgumentException("null pattern");
                    }
                    String[] parts = TaskRunner.splitChar(str, ' ');
                    String[] dateParts = TaskRunner.splitChar(parts[0],
                            '/');
                    String[] timeParts = TaskRunner.splitChar(parts[1],
                            ':');
                    int year = Integer.parseInt(dateParts[0]);
                    int month = Integer.parseInt(dateParts[1]) - 1;
                    int day = Integer.parseInt(dateParts[2]);
                    int hour = Integer.parseInt(timeParts[0]);
                    int minute = Integer.parseInt(timeParts[1]);
                    df.getTimestamp().set(Calendar.YEAR, year);
                    df.getTimestamp().set(Calendar.MONTH, month);
                    df.getTimestamp().set(Calendar.DAY_OF_MONTH, day);
                    df.getTimestamp().set(Calendar.HOUR_OF_DAY, hour);
                    df.getTimestamp().set(Calendar.MINUTE, minute);
                    if (timeParts.length > 2) {
                        int second = Integer.parseInt(timeParts[2]);
                        df.getTimestamp().set(Calendar.SECOND, second);
                    }
                    Date past = df.getTimestamp().getTime();
                    Date now = new Date();
                    return now.getTime() > past.getTime() ? "true" : "false";
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if ("addarchive".equals(command)) {
            if (args.length > 1) {
                // Same caching rule as addResource(String): on unless a third argument other than
                // "true" is given. The type and path are used unexpanded.
                boolean cache = args.length < 3 || "true".equals(args[2]);
                addResource(args[0], args[1], cache);
            }
        } else if ("".equals(command)) {
            if (args.length > 1) {
                // Compares the two expanded values and returns the expanded third argument on a
                // match, else the fourth; "true"/"false" are used when those are absent.
                String arg1 = processArg(args[0]);
                String arg2 = processArg(args[1]);
                return arg1 != null && arg1.equals(arg2) ? (args.length > 2 ? processArg(args[2])
                        : "true")
                        : (args.length > 3 ? processArg(args[3]) : "false");
            }
        } else if ("larger".equals(command)) {
            if (args.length > 1) {
                // The comparison branches share one pattern: only the chosen result argument is
                // expanded. Example: larger:5:3:yes:no returns "yes", and without a third argument
                // it returns "true".
                int arg1 = argToInt(args[0]);
                int arg2 = argToInt(args[1]);
                return arg1 > arg2 ? (args.length > 2 ? processArg(args[2])
                        : "true")
                        : (args.length > 3 ? processArg(args[3]) : "false");
            }
        } else if ("elarger".equals(command)) {
            if (args.length > 1) {
                int arg1 = argToInt(args[0]);
                int arg2 = argToInt(args[1]);
                return arg1 >= arg2 ? (args.length > 2 ? processArg(args[2])
                        : "true")
                        : (args.length > 3 ? processArg(args[3]) : "false");
            }
        } else if ("smaller".equals(command)) {
            if (args.length > 1) {
                int arg1 = argToInt(args[0]);
                int arg2 = argToInt(args[1]);
                return arg1 < arg2 ? (args.length > 2 ? processArg(args[2])
                        : "true")
                        : (args.length > 3 ? processArg(args[3]) : "false");
            }
        } else if ("esmaller".equals(command)) {
            if (args.length > 1) {
                int arg1 = argToInt(args[0]);
                int arg2 = argToInt(args[1]);
                return arg1 <= arg2 ? (args.length > 2 ? processArg(args[2])
                        : "true")
                        : (args.length > 3 ? processArg(args[3]) : "false");
            }
        } else if ("and".equals(command)) {
            if (args.length > 1) {
                try {
                    String arg1 = processArg(args[0]);
                    String arg2 = processArg(args[1]);
                    // Only the exact string "true" counts as true; any exception while expanding
                    // yields "false".
                    return "true".equals(arg1) && "true".equals(arg2) ? "true"
                            : "false";
                } catch (Exception ex) {
                    return "false";
                }
            }
        } else if ("".equals(command)) {
            if (args.length > 1) {
                try {
                    String arg1 = processArg(args[0]);
                    String arg2 = processArg(args[1]);
                    return "true".equals(arg1) || "true".equals(arg2) ? "true"
                            : "false";
                } catch (Exception ex) {
                    return "false";
                }
            }
        } else if ("add".equals(command)) {
            if (args.length > 1) {
                // Needs at least two arguments. Each expanded value that parses is added and the
                // rest are skipped, so add:2:x:5 returns "7".
                int number = 0;
                for (int i = 0; i < args.length; i++) {
                    try {
                        int n = Integer.parseInt(processArg(args[i]));
                        number += n;
                    } catch (Exception ex) {
                    }
                }
                return Integer.toString(number);
            }
        } else if ("trace".equals(command)) {
            for (int i = 0; i < args.length; i++) {
                System.out.println(i + ": " + processArg(args[i]));
                System.out.println();
            }
        } else if ("message1".equals(command)) {
            if (args.length > 1) {
                String text = instance.processArg(args[0]);
                // The second argument is in seconds and is converted to milliseconds for the
                // popup.
                int duration = TaskRunner.parseInt(instance.processArg(args[1])) * 1000;
                Popup popup = new Popup(text, duration);
                popup.attachTo(paging, 0, 0);
            }
        } else if ("message2".equals(command)) {
        	System.out.println(""+config.get("register_mode"));
            if (args.length > 1) {
                String text1 = instance.processArg(args[0]);
                String okLabel = instance.processArg(args[1]);
                // The cancel button is left out when the third argument is missing or empty. Both
                // actions stay unexpanded and are handed to the listener to run when a key is
                // chosen.
                String cancelLabel = args.length > 2 && args[2].length() > 0 ? instance
                        .processArg(args[2])
                        : null;
                String okAction = args.length > 3 ? args[3] : null;
                String cancelAction = args.length > 4 ? args[4] : null;
                Popup popup = new Popup(text1, okLabel, cancelLabel);
                popup.attachTo(paging, 0, 0);
                popup.addListener(new KeyActionListener(this, okLabel, okAction,
                        cancelLabel, cancelAction));
            }
        } else if ("info".equals(command)) {
            // Collects name, version, platform, time zone, touch support and screen size into a
            // properties store and returns it as text.
            PropertiesStore ps = new PropertiesStore();
            ps.put("name", instance.getAppProperty("MIDlet-Name"));
            ps.put("version", instance.getAppProperty("MIDlet-Version"));
            ps.put("platform", PlatformFactory.getPlatformName());
            ps.put("zone", TimeZone.getDefault().getID());
            ps.put("touch", PlatformFactory.getInstance().hasPointerEvents() ? "true" : "false");
            ps.put("screen", PlatformFactory.getInstance().getSize().
                    toString());
            return ps.toText();
        } else if ("addparser".equals(command)
                || "addcommand".equals(command)) {
            if (args.length > 1) {
                try {
                    String token = processArg(args[0]);
                    String className = processArg(args[1]);
                    // Creates an instance through the class's no-arg constructor and stores it
                    // under the token, replacing any earlier entry. Its type is checked only when
                    // it is later cast as a parser or command handler.
                    Object obj = Class.forName(className).newInstance();
                    Hashtable table = "addparser".equals(command) ? parsers
                            : commands;
                    table.put(token, obj);
                    return "true";
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("Error in " + command + ": " + args[0]
                            + " ," + "URL: " + args[1]);
                    return "false";
                }
            }
        } else if ("addurlhandler".equals(command)) {
            if (args.length > 0) {
                try {
                    // The class must implement ProtocolHandler; a missing class or failed cast
                    // returns "false".
                    ProtocolHandler handler = (ProtocolHandler) Class.forName(
                            processArg(args[0])).newInstance();
                    URL.addHandler(handler);
                    return "true";
                } catch (Exception ex) {
                    System.out.println("Error in " + command + ": " + args[0]);
                    return "false";
                }
            }
        } else if ("script".equals(command)) {
            URL url = new URL(processArg(args[0]));
            InputStream is = null;
            try {
                is = url.openStream();
                if (is != null) {
                    // Runs the script one line at a time as actions. Empty lines and lines
                    // starting with '#' are skipped. The stream is closed in finally even when a
                    // line fails.
                    LineReader reader = new LineReader(is);
                    String line;
                    while (true) {
                        line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        if (line.length() > 0 && line.charAt(0) != '#') {
                            processAction(line);
                        }
                    }
                } else {
                    System.out.println("Address not found: " + args[0]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception ex) {
                }
            }
        } else if ("thread".equals(command)) {
            String action = args[0];
            // The action text is passed unexpanded and is run later on the new thread.
            Thread t = new Thread(new ActionRunnable(this, action));
            t.start();
        } else if ("rand".equals(command)) {
            Random r = new Random();
            int min = 0;
            int max = Integer.MAX_VALUE;
            if (args.length > 0) {
                min = Integer.parseInt(instance.processArg(args[0]));
            }
            if (args.length > 1) {
                max = Integer.parseInt(instance.processArg(args[1]));
            }
            // The result lies in [min, max); for example rand:5:10 gives 5 to 9. With only one
            // argument the upper bound is Integer.MAX_VALUE. A max not above min makes nextInt
            // throw, which reaches processAction and is logged there.
            String res = args.length > 1 ? Integer.toString(r
                    .nextInt(max - min)
                    + min)
                    : Integer.toString(r.nextInt(Integer.MAX_VALUE - min) + min);
            return res;
        } else if ("processarg".equals(command)) {
            return processArg(args[0]);
        } else if ("str_len".equals(command)) {
            return Integer.toString(processArg(args[0]).length());
        } else if ("str_load".equals(command)) {
            try {
                URL url = new URL(instance.processArg(args[0]));
                byte[] buf = url.readBytes();
                String str = new String(buf, "UTF-8");
                return str;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("str_encode".equals(command)) {
            // Encodes the raw argument without expanding it, so braces and separators in it become
            // literal text.
            return encodeString(args[0]);
        } else if ("str_replace".equals(command)) {
            String str = instance.processArg(args[0]);
            // Arguments after the first come in find/replace pairs, applied in order to the string
            // produced so far.
            for (int i = 1; i < args.length; i += 2) {
                str = TaskRunner.replaceAll(str, processArg(args[i]),
                        processArg(args[i + 1]));
            }
            return str;
        } else {
            // Names with no inline branch go to the registered handler, which receives the
            // unexpanded arguments.
            CommandHandler handler = (CommandHandler) commands.get(command);
            if (handler != null) {
                return handler.execute(command, args);
            } else {
                System.out.println("Command not found: " + command);
            }
        }
        return null;
    }

    /**
     * Backslash-escapes ':', ';', '\', '{' and '}' so that split and processArg later treat them
     * as literal characters and not as separators or groups.
     */
    public String encodeString(String str) {
        char[] chars = str.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch == ':' || ch == ';' || ch == '\\' || ch == '{' || ch == '}') {
                sb.append("\\");
                sb.append(ch);
            } else if (ch == '\n') {
                sb.append("");
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Runs the configured "end" action before teardown; its errors are only printed, so the
     * display is cleared and the MIDlet is destroyed regardless.
     */
    public void exit() {
        try {
            String action = AppConfig.getInstance().get("end");
            if (action != null && action.length() > 0) {
                processAction(action);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Display.getDisplay(this).setCurrent(null);
        destroyApp(false);
        notifyDestroyed();
    }

    public ResourceSource[] getArchives() {
        return archives;
    }

    public MainCanvas getCanvas() {
        return canvas;
    }

    public Hashtable getCommands() {
        return commands;
    }

    public int getHashCode() {
        return hashCode;
    }

    public ScreenElement[] getKeyboards() {
        return keyboards;
    }

    /**
     * Follows the focus chain down from the layer stack and returns the first ScrollPane found, or
     * null when the chain ends first.
     */
    public ScrollPane getLastForm() {
        Widget current = paging;
        do {
            current = current.getFocusedChild();
            if (current == null) {
                return null;
            }
        } while (!(current instanceof ScrollPane));
        return (ScrollPane) current;
    }

    public Localizer[] getLayouts() {
        return layouts;
    }

    public LayerStack getPaging() {
        return paging;
    }

    public Hashtable getParsers() {
        return parsers;
    }

    /**
     * Returns the first non-null path any archive resolves for the tag, searching in the order the
     * archives were added.
     */
    public String getTitle(String tag) {
        for (int i = 0; i < archives.length; i++) {
            if (archives[i] != null) {
                String path = archives[i].resolvePath(tag);
                if (path != null) {
                    return path;
                }
            }
        }
        return null;
    }

    /**
     * Falls back to UTF-8 when the config sets no encoding.
     */
    public String getToolkitEncoding() {
        String enc = AppConfig.getInstance().get("toolkit_encoding");
        if (enc == null) {
            enc = "UTF-8";
        }
        return enc;
    }

    @Override
    public void pauseApp() {
    }

    public Object[] processAction(String actions) {
        return processAction(actions, true);
    }

    /**
     * Splits on unescaped ';' and runs each part, collecting one result per part. Any exception
     * drops all results and returns an empty array, although side effects of earlier parts remain.
     * home is passed down to control whether built widgets are pushed.
     */
    public Object[] processAction(String actions, boolean home) {
        Object[] results;
        try {
            if (actions == null) {
                throw new IllegalArgumentException("null query");
            }
            String[] parts;
            parts = split(actions, ';');
            results = new Object[parts.length];
            for (int i = 0; i < parts.length; i++) {
                results[i] = runAction(parts[i], home);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Error in action: " + actions);
            results = new Object[0];
        }
        return results;
    }

    public String processArg(Object arg) {
        return processArg(arg, true);
    }

    /**
     * Copies the text, dropping the backslash before any escaped character and turning an escaped
     * 'n' into a newline. Each unescaped {…} group is replaced by the first result of running its
     * contents as an action. Example: "a{command:add:1:2}" becomes "a3".
     */
    public String processArg(Object arg, boolean home) {
        String argStr = arg.toString();
        StringBuffer buff = new StringBuffer();
        char[] chars = argStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (isEscaped(chars, i)) {
                // The preceding backslash was already appended, so it is removed before the
                // escaped character is added.
                buff.setLength(buff.length() - 1);
                if (ch == 'n') {
                    ch = '\n';
                }
                buff.append(ch);
            } else if (chars[i] == '{') {
                // Nested groups inside the braces are left for the inner action's own expansion; i
                // jumps to the closing brace so its contents are not copied.
                int k = findClosingBrace(chars, i + 1);
                String inner = new String(chars, i + 1, k - i - 1);
                Object result = processAction(inner, home)[0];
                i = k;
                buff.append(result);
            } else {
                buff.append(ch);
            }
        }
        return buff.toString();
    }

    public String processString(String str) {
        // Keeps only the text before the first unescaped NUL character.
        String[] parts = split(str, (char) 0);
        return parts[0];
    }

    /**
     * Records the hash in memory and also stores its decimal text in AppConfig, so it is saved
     * with the config.
     */
    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
        AppConfig.getInstance().put(new String(new char[]{}),
                Integer.toString(hashCode));
    }

    /**
     * Splits on unescaped sep and keeps {…} groups whole, so a separator inside braces does not
     * split. The backslash is removed only before an escaped separator; other escapes stay for
     * processArg. A trailing empty part is dropped: "a;b;" gives [a, b], "a;;b" gives [a, "", b]
     * and "" gives an empty array.
     */
    public String[] split(String query, char sep) {
        Vector list = new Vector();
        StringBuffer buff = new StringBuffer();
        char[] chars = query.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (isEscaped(chars, i)) {
                if (sep == ch) {
                    buff.setLength(buff.length() - 1);
                }
                buff.append(ch);
            } else if (ch == sep) {
                list.addElement(buff.toString());
                buff.setLength(0);
            } else if (ch == '{') {
                int k = findClosingBrace(chars, i + 1);
                buff.append(new String(chars, i, k - i + 1));
                i = k;
            } else {
                buff.append(ch);
            }
        }
        if (buff.length() > 0) {
            list.addElement(buff.toString());
        }
        String[] parts = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            parts[i] = (String) list.elementAt(i);
        }
        return parts;
    }

    @Override
    public void startApp() {
        instance = this;
        // The null check makes a later startApp, after a pause, skip setup and only show the
        // canvas again.
        if (canvas == null) {
            canvas = new ResizeCanvas(this);
            URL.addHandlers(new ProtocolHandler[]{
                new ArchiveUrlHandler(),
                new MinixArchiveUrlHandler()
            });
            // The loading screen is shown and painted before config, archives and the start action
            // are processed, since these can take time.
            LoadingScreen loading = new LoadingScreen();
            canvas.setScreen(loading);
            Display.getDisplay(this).setCurrent(canvas);
            loading.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.repaint();
            loading.markStart();
            AppConfig config = AppConfig.getInstance();
            // The layer stack is placed inside the buffered root form, which is sized to the full
            // canvas.
            paging = new LayerStack();
            form = new BufferedWidget(null);
            canvas.showScreen(form, 0);
            form.add(paging);
            form.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            paging.requestFocus();
            parsers.put("html", new HtmlParser());
            parsers.put("transfer", new SmsTransferParser());
            parsers.put("", new DicParser());
            parsers.put("text", new TextParser());
            parsers.put("search", new SearchParser());
            parsers.put(new String(new char[]{}),
                    new AdvanceRegister());
            // One ExtraCommand answers all its ids: its SMS receivers are kept per instance.
            ExtraCommand extra = new ExtraCommand();
            commands.put("form", extra);
            commands.put("receivesms", extra);
            commands.put("sendsms", extra);
            commands.put("sendpost", extra);
            commands.put("sendget", extra);
            commands.put(new String(new char[]{}), new AdvanceRegister());
            // Configured archives are separated by ';' and each is run as an addarchive command,
            // so every part takes the "type:path[:cache]" form.
            String archives = config.get("archives");
            if (archives != null && archives.length() > 0) {
                String[] archivesParts = split(archives, ';');
                for (int i = 0; i < archivesParts.length; i++) {
                    processAction("command:addarchive:" + archivesParts[i]);
                }
            }
            String startAction = config.get(new String(new char[]{}));
            // The hash is reset to 0 before the start action runs, so archives loaded by that
            // action record their hash afresh instead of being compared with an old one.
            setHashCode(0);
            processAction(startAction);
            String loadingWait = config.get("loadingwait");
            try {
                // A missing or non-numeric "loadingwait" falls back to 0.
                loading.startLoading(Integer.parseInt(loadingWait));
            } catch (Exception ex) {
                loading.startLoading(0);
            }
            TextInputField blank = new TextInputField();
            blank.onKey(1, 96, 0, false);
            canvas.setScreen(blank);
            int n = paging.getLayerCount();
            // The start action must have pushed at least one page; otherwise startup fails with an
            // exception.
            if (n == 0) {
                throw new IllegalArgumentException("No page found!");
            }
            paging.requestFocus();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }
}
