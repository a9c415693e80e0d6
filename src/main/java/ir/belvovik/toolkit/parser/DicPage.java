/*
 * Builds a dictionary entry page from the selection panel's current word and definition, then
 * parses it into a widget with HtmlParser. When the parser's third argument names a template, that
 * template is loaded from its URL as UTF-8 and its placeholders are filled. Otherwise a default
 * page with the word as title, the definition and a back link is used. The navigator created in
 * the constructor calls buildPage again on each move, so word and result hold the last build.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.Midlet;

import unnamed.SlidingPane;
import unnamed.SelectionPanel;
import unnamed.TaskRunner;
import unnamed.Widget;
import unnamed.StringCharReader;

final class DicPage extends SlidingPane {
	public DicPage(DicParser parser, SelectionPanel dictLst) {
		super(null, true, true, 3);
		this.parser = parser;
		this.result = null;
		this.dictLst = dictLst;

		DicNavigator navigator = new DicNavigator(this, parser, dictLst);
		setSource(navigator);
	}
	/**
	 * Static accessors used by the navigator to read the last build's widget and word.
	 */
	static Widget getResult(DicPage page) {
		return page.result;
	}
	
	static String getWord(DicPage page) {
		return page.word;
	}

	/**
	 * Must build before scrolling, since result is null until buildPage has run.
	 */
	final void syncSize() {
		buildPage();
		scrollTo(result);
	}

	final void buildPage() {
		word = dictLst.getSelectedValue();
		String definition = dictLst.getSelectedText();
		// Double backslashes collapse to one before escaped "\n" pairs become real line breaks, so
		// "a\nb" in the list text ends up as two lines.
		definition = TaskRunner.replaceAll(definition, "\\\\", "\\");
		definition = TaskRunner.replaceAll(definition, "\\n", "\n");
		String definitionHtml = null;
		// The template is used only when a third argument exists and its text is non-empty.
		if (parser.getArgs().length > 2
				&& parser.getArgs()[2].toString().length() > 0) {
			try {
				byte[] raw = new URL(Midlet.instance
						.processArg(parser.getArgs()[2])).readBytes();
				definitionHtml = new String(raw, "UTF-8");
				definitionHtml = TaskRunner.replaceAll(definitionHtml, "{#word}", word);
				definitionHtml = TaskRunner.replaceAll(definitionHtml, "{#translate}",
						definition);
				// Definition line i fills {#translate(i+1)}, so "cat\nfeline" sets {#translate1}
				// to "cat" and {#translate2} to "feline".
				String[] t = TaskRunner.splitChar(definition, '\n');
				for (int i = 0; i < t.length; i++) {
					definitionHtml = TaskRunner.replaceAll(definitionHtml, "{#translate" + (i + 1)
							+ "}", t[i]);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Still null when no template was given or loading failed before the bytes were decoded.
		if (definitionHtml == null) { //default output
			StringBuffer buffer = new StringBuffer();
			buffer.append("<html><body>");
			buffer
					.append("<p class='title'>")
					.append(word)
					.append("</p>");
			buffer.append("<p>").append(definition).append("</p>");
			buffer.append("<a class='back' href='command:back'>")
					.append(
							AppConfig.getInstance().getLocalized(
									"back")).append("</a>");
			buffer.append("</body></html>");
			definitionHtml = buffer.toString();
		}
		// The single "true" argument becomes HtmlParser's first argument, which sets the form's
		// change flag; with no second argument no extra back item is appended.
		result = (new HtmlParser()).parse(new StringCharReader(definitionHtml),
				new Object[] { "true" });
	}

	private String word;
	private final DicParser parser;
	private Widget result;
	private SelectionPanel dictLst;
}
