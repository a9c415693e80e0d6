/*
 * Handles clicks on the result buttons of a SendSmsForm. A source whose user data is "back"
 * triggers the back command. Any other source builds a small HTML page from the form's text, with
 * an optional SMS transfer link and a back link, parses it with HtmlParser and scrolls the paging
 * view to the result.
 */
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.HtmlParser;

import unnamed.EditorListener;
import unnamed.Pair;
import unnamed.PagedTextView;
import unnamed.StringCharReader;
import unnamed.TaskRunner;
import unnamed.Widget;

/**
 * EditorListener that shows a page with transfer and back links for the form's text
 */
final class ResultPageListener implements EditorListener {
    private final SendSmsForm screen;

    ResultPageListener(SendSmsForm form) {
        screen = form;
    }

    @Override
    public final void onEvent(Pair event) {
        AppConfig c=AppConfig.getInstance();
        Widget source = (Widget)event.getFirst();
        Object control = source.getUserData();
        if ("back".equals(control)) {
            Midlet.instance.doCommand("back");
        } else {
            // User data "total" takes the whole text of the paged view; anything else takes only
            // the current page.
            String part = "total".equals(control)
                    ? ((PagedTextView) screen.getContent()).getText() : ((PagedTextView) screen.getContent()).getPageText();
            StringBuffer sb=new StringBuffer();
            sb.append("<html><body>");
            	// The link is added only when a "transfersms" parser is registered. Apostrophes in
            	// the encoded text become &apos; because the href is quoted with single quotes.
            	if (Midlet.instance.getParsers().containsKey("transfersms"))
            		sb.append("<a class='sms' href='widget:transfersms::").append(TaskRunner.replaceAll(Midlet.instance.encodeString(part), "'", "&apos;")).append("'>").append(c.getLocalized("transfer.sms")).append("</a>");
            	sb.append("<a class='back' href='command:back'>").append(AppConfig.getInstance().getLocalized("back")).append("</a>");
            sb.append("</body></html>");
            HtmlParser html=new HtmlParser();
            // The parsed page is what the paging view scrolls to, so it replaces the current view.
            Midlet.instance.getPaging().scrollTo(html.parse(new StringCharReader(sb.toString()),new Object[]{}));
        }
    }
}
