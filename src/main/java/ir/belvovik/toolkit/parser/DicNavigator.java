/*
 * Supplies the title and two page variants for a dictionary page. The content and footer calls
 * each set the shared selection panel's index (1 and -1), rebuild the page from the resulting
 * selection, and return the rebuilt widget. The title reads the page's current word.
 */
package ir.belvovik.toolkit.parser;

import unnamed.Labeled;
import unnamed.SelectionPanel;
import unnamed.Widget;

final class DicNavigator implements Labeled {
	DicNavigator(DicPage page, DicParser parser, SelectionPanel dictLst) {
		this.dictLst = dictLst;
		this.page = page;
	}

	@Override
	public final Widget getContent() {
		dictLst.setIndex(1);
		page.buildPage();
		return page.getResult(page);
	}

	@Override
	public final String getTitle() {
		return page.getWord(page);
	}

	@Override
	public final boolean isVisible() {
		return true;
	}

	@Override
	public final Widget getFooter() {
		dictLst.setIndex(-1);
		page.buildPage();
		return page.getResult(page);
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}

	private final SelectionPanel dictLst;
	private final DicPage page;

}
