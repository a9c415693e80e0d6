/*
 * Checks resource loading on the running Midlet. str_load is tested on archive entries by bare
 * name, on index redirects, on archives added at run time, on URL schemes, on record stores and on
 * handlers registered by class name, and secure variants must return null. Language bundles and
 * scripts are checked too. Every result is the first element that processAction returns, read
 * through Phone.run.
 */
package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ir.belvovik.net.ProtocolHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Archives, URL schemes, language files and scripts, on the data shipped in src/main/resources. */
public class ResourceTest {

    @Test
    public void configArchivesServeBareNamesAcrossChunksWithTitles() throws Exception {
        // simple.html runs from chunk 0 into chunk 1; note.txt starts 13 bytes into chunk 1
        assertTrue(((String) Phone.run("command:str_load:simple.html")).endsWith("</body></html>\n"));
        // note.txt comes back whole although it spans two chunks.
        assertEquals("A note that starts in one chunk and ends in the next.",
                Phone.run("command:str_load:note.txt"));
        // getTitle gives the title stored for a bare name, separately from its content.
        assertEquals("Note", Phone.midlet().getTitle("note.txt"));
        assertEquals("Index page", Phone.midlet().getTitle("indexed.html"));
        assertTrue(Phone.run("widget:html:simple.html::true") instanceof TransferForm);
    }

    @Test
    public void indexRedirectsFollowToTheirTarget() throws Exception {
        // moved.html redirects to indexed.html, so both load the same text while keeping their own
        // titles.
        assertEquals(Phone.run("command:str_load:indexed.html"), Phone.run("command:str_load:moved.html"));
        assertEquals("Moved page", Phone.midlet().getTitle("moved.html"));
        // Escaped colons keep the archive URL one argument; a name missing from the index gives
        // null.
        assertNull(Phone.run("command:str_load:archive\\:index\\:/res/index/?nope.html"));
    }

    @Test
    public void addarchiveAddsAUrlSourceOnce() throws Exception {
        int n = Phone.midlet().getArchives().length;
        Phone.run("command:addarchive:url:/res/url");
        Phone.run("command:addarchive:url:/res/url/");
        // The same folder, given with and without a trailing slash, is added only once, so the
        // count grows by exactly one.
        assertEquals(n + 1, Phone.midlet().getArchives().length);
        assertTrue(((String) Phone.run("command:str_load:url.html")).indexOf("url source") > 0);
    }

    /** A handler for "upper:text" URLs, added with the addurlhandler command. */
    public static class Upper implements ProtocolHandler {
        /**
         * Claims any URL that starts with "upper:"; open returns the rest in upper case, so
         * "upper:hi" gives the bytes of "HI" in the default charset.
         */
        public boolean supports(String url) {
            return url.startsWith("upper:");
        }

        public InputStream open(String url) {
            return new ByteArrayInputStream(url.substring(6).toUpperCase().getBytes());
        }
    }

    @Test
    public void schemesOpenJarResourcesContentRecordsAndAddedHandlers() throws Exception {
        // The bare path, the res: scheme and the archive:url: form must all read the same file.
        String page = (String) Phone.run("command:str_load:/res/url/url.html");
        assertEquals(page, Phone.run("command:str_load:res\\:/res/url/url.html"));
        assertEquals(page, Phone.run("command:str_load:archive\\:url\\:/res/url/?url.html"));
        assertEquals("hi", Phone.run("command:str_load:content\\:hi"));
        // The store is created if missing; in a new store the first record gets id 1, which the
        // str_load below reads back.
        RecordStore store = RecordStore.openRecordStore("notes", true);
        store.addRecord("kept".getBytes(), 0, 4);
        store.closeRecordStore();
        // the record store's prefix is an emptied literal: any six characters stand for it
        assertEquals("kept", Phone.run("command:str_load:......notes\\:1"));
        // The handler is named by its binary class name, with $ for the nested class, and the
        // command returns "true" once it is added.
        assertEquals("true", Phone.run("command:addurlhandler:ir.belvovik.toolkit.ResourceTest$Upper"));
        assertEquals("HI", Phone.run("command:str_load:upper\\:hi"));
    }

    @Test
    public void secureVariantsAreRefused() throws Exception {
        assertNull(Phone.run("command:str_load:secure\\:/res/url/url.html"));
        assertNull(Phone.run("command:str_load:archive\\:securesimple\\:/res/simple/?note.txt"));
        assertNull(Phone.run("command:str_load:archive\\:secureindex\\:/res/index/?indexed.html"));
        assertNull(Phone.run("command:str_load:archive\\:secureurl\\:/res/url/?url.html"));
    }

    @Test
    public void languageLoadsItsFileAndSelectsItsLayout() throws Exception {
        // Without a locale, bundle answers in the language just chosen; ":en" picks English; the
        // first keyboard layout follows the chosen language.
        assertEquals("fa", Phone.run("command:language:fa"));
        assertEquals("بازگشت", Phone.run("command:bundle:back"));
        assertEquals("Back", Phone.run("command:bundle:back:en"));
        assertEquals("fa", Phone.midlet().getLayouts()[0].getLocale());
    }

    @Test
    public void scriptRunsEachLine() throws Exception {
        Phone.run("command:script:/res/script.txt");
        // The script's lines must leave the runs property at "1".
        assertEquals("1", Phone.run("command:property:runs"));
    }
}
