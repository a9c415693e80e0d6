/*
 * Loads /look/font.bin into a BitmapFont and checks that TextShaper picks the initial, medial,
 * final or isolated glyph for each letter and orders mixed-direction runs, that loading survives
 * short reads, and that wrapping measures each line from its own start and indent.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;

import ir.belvovik.toolkit.Phone;

/** Loading, joining forms, run order and wrapping with the shipped bitmap font /look/font.bin. */
public class TextShaperTest {

    private BitmapFont font;

    private KeyNode node(char c) {
        return (KeyNode) font.glyphMap.get(new Character(c));
    }

    /**
     * One slot per input char, filled in the order traced in the tests below, which is not always
     * typing order.
     */
    private CharSlot[] shape(String text, boolean rtl) {
        CharSlot[] out = new CharSlot[text.length()];
        TextShaper.shapeText(font, text.toCharArray(), out, null, null, rtl, true);
        return out;
    }

    @Test
    public void persianLettersJoinAndMixedRunsReorder() throws Exception {
        Phone.midlet();
        font = new BitmapFont();
        font.loadFont(getClass().getResourceAsStream("/look/font.bin"));
        char seen = '\u0633', lam = '\u0644', alef = '\u0627', meem = '\u0645', beh = '\u0628';

        // Seen joins forward only, lam on both sides and alef only backward, so meem after alef
        // stands isolated; the Persian run fills the slots starting from its last letter.
        CharSlot[] salam = shape("\u0633\u0644\u0627\u0645", false);
        assertSame(node(meem).isolatedForm, salam[0]);
        assertSame(node(alef).finalForm, salam[1]);
        assertSame(node(lam).medialForm, salam[2]);
        assertSame(node(seen).initialForm, salam[3]);

        CharSlot[] ltr = shape("ab \u0628\u0627", false);
        assertSame(node('b').isolatedForm, ltr[1]);
        assertSame(node(' ').isolatedForm, ltr[2]);
        assertSame(node(alef).finalForm, ltr[3]);
        assertSame(node(beh).initialForm, ltr[4]);

        // In a right-to-left line the slots hold beh first and the Latin pair as 'b' then 'a'.
        CharSlot[] rtl = shape("\u0628 ab", true);
        assertSame(node(beh).isolatedForm, rtl[0]);
        assertSame(node('b').isolatedForm, rtl[2]);
        assertSame(node('a').isolatedForm, rtl[3]);
    }

    @Test(timeout = 20000)
    public void fontLoadsFromAStreamGivingFewBytesAtATime() throws Exception {
        Phone.midlet();
        font = new BitmapFont();
        font.loadFont(new FilterInputStream(getClass().getResourceAsStream("/look/font.bin")) {
            public int read(byte[] b, int off, int len) throws IOException {
                // At most 50 bytes per read; the timeout turns a loader that mishandles short
                // reads into a failure instead of a hang.
                return super.read(b, off, Math.min(len, 50));
            }
        });
        assertEquals(12, font.getLineHeight());
    }

    @Test
    public void eachWrappedLineIsMeasuredFromItsOwnStartAndIndent() throws Exception {
        Phone.midlet();
        font = new BitmapFont();
        font.loadFont(getClass().getResourceAsStream("/look/font.bin"));
        // 'a' is 6 px and ' ' 3 px: " aaaa" is 27 px and fits in 28
        assertArrayEquals(new String[] { "aaa", " aaaa" }, font.wrapTextWithFlag("aaa aaaa", 28, false, null, false, true));
        // "aa " is 15 px; only the first line is indented by 20
        String[] lines = TaskRunner.wrapText("aa aa aa aa", font, 40, new int[] { 20 }, true);
        // First line: 20 + "aa " = 35 fits, but 20 + "aa aa" = 47 does not; the second line "aa aa
        // " is 30 px, and adding "aa" would make 42.
        assertEquals("aa aa ", lines[1]);
    }
}
