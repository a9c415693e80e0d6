/*
 * Turns an index selection into a results form. The event's second value is split on tabs into
 * file names, and each name becomes a text item. Its title is the application's title for that
 * file or, failing that, the name without a .xml or .txt extension. Every item carries a
 * SearchEntry with the selected dictionary and position -1, and all items share one
 * SearchListener.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.TransferForm;

import unnamed.EditorListener;
import unnamed.IconTextList;
import unnamed.Pair;
import unnamed.SelectionPanel;
import unnamed.TaskRunner;

public class SearchParser extends IndexParser {

	@Override
	public final void onEvent(Pair e) {
		SelectionPanel page = (SelectionPanel) e.getFirst();
		TransferForm form = new TransferForm();

		EditorListener listener = new SearchListener(this);
		String[] fileNames = TaskRunner.splitChar(e.getSecond().toString(), '\t');
		String currentDict= page.getSelectedValue();
		for (int i = 0; i < fileNames.length; i++) {
			String s = fileNames[i];
			String title = Midlet.instance.getTitle(s);
			if (title == null) {
				String name = s.toLowerCase();
				
				// Strips the last four characters only for .xml or .txt in any case, so
				// "Notes.TXT" is shown as "Notes".
				title = (name.endsWith(".xml") || name.endsWith(".txt") ? s.substring(0,name.length()-4) : s);
			}
			IconTextList item = form.addTextItem(title,"text");
			item.setUserData(new SearchEntry(this, currentDict, s, title, -1));
			item.addListener(listener);
		}

		Midlet.instance.getPaging().scrollTo(form);
	}

}
