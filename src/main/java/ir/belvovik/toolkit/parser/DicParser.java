/*
 * Turns a selection on the index list into a dictionary page, filled through syncSize, and scrolls
 * the application's paging to it.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;

import unnamed.Pair;
import unnamed.SelectionPanel;

public class DicParser extends IndexParser {
	@Override
	public final void onEvent(Pair e) {
		SelectionPanel page = (SelectionPanel) e.getFirst();

		DicPage dicPage = new DicPage(this, page);

		dicPage.syncSize();
		Midlet.instance.getPaging().scrollTo(dicPage);
	}

}
