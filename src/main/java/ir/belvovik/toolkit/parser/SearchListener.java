/*
 * Opens the file behind a chosen search result, matching its extension without regard to case.
 * .txt files open as a text widget whose file name, position and dictionary name are each encoded
 * around a literal "true" flag. .xml and .htm files open as an HTML widget. Any other extension
 * does nothing.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;

import unnamed.EditorListener;
import unnamed.Pair;
import unnamed.Widget;

final class SearchListener implements EditorListener {
	SearchListener(SearchParser parser) {
		this.parser = parser;
	}

	@Override
	public final void onEvent(Pair ev) {
		Widget item = (Widget) ev.getFirst();
		SearchEntry entry = (SearchEntry) item.getUserData();
		if (entry.fileName.toLowerCase().endsWith(".txt"))
			Midlet.instance.processAction("widget:text:"
					+ Midlet.instance.encodeString(entry.fileName) + ":"
					+ "true:"
					+ Midlet.instance.encodeString(Integer.toString(entry.position)) + ":"
					+ Midlet.instance.encodeString(entry.dictName));
		else if (entry.fileName.toLowerCase().endsWith(".xml")
				|| entry.fileName.toLowerCase().endsWith(".htm"))
			Midlet.instance.processAction("widget:html:" + entry.fileName);
	}

	private final SearchParser parser;
}
