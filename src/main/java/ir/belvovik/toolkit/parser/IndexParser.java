/*
 * Base for parsers whose page is a URL-backed index list. parse stores the arguments, resolves the
 * base URL and builds a UrlPageScreen. It also registers the parser as the list's listener, so the
 * subclass's onEvent runs on selections. getArgs gives the pages that subclasses build access to
 * those stored arguments.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.UrlPageScreen;

import java.util.Vector;

import org.microemu.MIDletBridge;

import unnamed.EditorListener;
import unnamed.SelectionPanel;
import unnamed.Widget;
import unnamed.XmlReader;

public abstract class IndexParser extends BaseParser implements EditorListener {
	private Vector charTable;
	private Object[] args;
	private String baseUrl = null;

	@Override
	public final Widget parse(XmlReader xmlParser, Object[] args) {
		UrlPageScreen page;
		// Null or empty arguments yield a null page.
		if (args != null && args.length > 0) {
			this.args = args;
			baseUrl = Midlet.instance.processArg(args[0].toString());
			// Ensures a trailing slash, so "dict" becomes "dict/" before resource names are
			// appended.
			if (!baseUrl.endsWith("/"))
				baseUrl += "/";
			page = new UrlPageScreen(baseUrl);
			if (args.length > 1) {
				// Layout values of length 0 or 1 leave the direction unchanged; "rtl" selects
				// right-to-left and any other longer value left-to-right.
				String layout=Midlet.instance.processArg(args[1]);
				// direction: 1 = right-to-left, 0 = left-to-right
				if (layout.length()>1)
					((SelectionPanel) page.getContent()).setDirection("rtl".equals(layout) ? 1 : 0);
			}
			page.getContent().addListener(this);
			// When no CHARS resource exists under the base URL, charTable is cleared; otherwise it
			// is left as it was.
			if (MIDletBridge.getResourceAsStream(this.getClass(),
					baseUrl + "CHARS") == null) {
				charTable = null;
			}
		} else {
			page = null;
		}
		return page;
	}

	public final Object[] getArgs() {
		return args;
	}
}
