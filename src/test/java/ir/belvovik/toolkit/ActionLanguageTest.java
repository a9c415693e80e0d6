/*
 * Runs action-language strings through Phone.run and checks the values they return: escapes,
 * nested {…} actions, multi-actions, comparisons, dates, JAD attributes, screen size classes and
 * string commands. A value stored with command:property in one call is read back by later calls in
 * the same test.
 */
package ir.belvovik.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The commands of the action language, on the phone's default 176x220 screen. */
public class ActionLanguageTest {

    @Test
    public void escapesAndNestedActionsAreResolved() throws Exception {
        // Backslash escapes: "\:" gives ':', "\;" gives ';', "\\" gives '\' and "\n" gives a
        // newline.
        assertEquals("a:b;c\\d\ne", Phone.run("command:processarg:a\\:b\\;c\\\\d\\ne"));
        assertEquals("{x}", Phone.run("command:processarg:\\{x\\}"));
        // The inner add gives 3, so the outer add gives 2 + 3 = 5, which is stored as k.
        Phone.run("command:property:k:{command:add:2:{command:add:1:2}}");
        // Each {…} is replaced by its action's result, so "[k{…}]" becomes "[k5]".
        assertEquals("[k5]", Phone.run("command:processarg:[k{command:property:k}]"));
        // processAction splits at the unescaped ';'. Plain text "a" comes back unchanged next to
        // the command's result "5".
        assertArrayEquals(new Object[] { "a", "5" },
                Phone.midlet().processAction("a;command:property:k"));
    }

    @Test
    public void multiActionRunsEachActionAndGivesTheFirstResult() throws Exception {
        // "command::" runs each escaped action in turn and returns the first one's result, here
        // the opened page.
        assertTrue(Phone.run("command::widget\\:html\\:/about.html:command\\:property\\:m\\:1")
                instanceof TransferForm);
        assertEquals("1", Phone.run("command:property:m"));
    }

    @Test
    public void comparisonsGiveThenOrElse() throws Exception {
        // With no then/else operands, the result is "true" or "false".
        assertEquals("true", Phone.run("command:larger:5:3"));
        assertEquals("no", Phone.run("command:larger:3:5:yes:no"));
        assertEquals("yes", Phone.run("command:elarger:5:5:yes:no"));
        assertEquals("no", Phone.run("command:smaller:5:5:yes:no"));
        // The nested add gives 5, and 5 <= 5 picks "yes".
        assertEquals("yes", Phone.run("command:esmaller:{command:add:2:3}:5:yes:no"));
        // The inner comparison gives "false", so the and gives "false".
        assertEquals("false", Phone.run("command:and:true:{command:smaller:2:1}"));
    }

    @Test
    public void aBadNumberComparesAsZero() throws Exception {
        // "abc" counts as 0: 0 < 1 gives "yes", and 0 > -1 picks the then operand "no".
        assertEquals("yes", Phone.run("command:smaller:abc:1:yes:no"));
        assertEquals("no", Phone.run("command:larger:abc:-1:no:yes"));
    }

    @Test
    public void ispastTellsPastFromFuture() throws Exception {
        // Colons inside the time are escaped, and the seconds may be left out.
        assertEquals("true", Phone.run("command:ispast:2000/01/31 10\\:00"));
        assertEquals("false", Phone.run("command:ispast:2999/01/31 10\\:00\\:30"));
    }

    @Test
    public void infoAndMidletGiveTheJadAttributes() throws Exception {
        // The result holds one key=value pair per line: six lines, four of them checked.
        List lines = Arrays.asList(((String) Phone.run("command:info")).split("\n"));
        assertEquals(6, lines.size());
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("name=Program",
                "version=1.0", "touch=true", "screen=176x220")));
        assertEquals("Program", Phone.run("command:midlet:name"));
        assertEquals("belvovik", Phone.run("command:midlet:vendor"));
    }

    @Test
    public void sizeClassesOfTheDefaultScreen() throws Exception {
        // On 176x220 the overall class is medium, while each dimension alone is small.
        assertEquals("medium", Phone.run("command:size"));
        assertEquals("small", Phone.run("command:size-width"));
        assertEquals("small", Phone.run("command:size-height"));
    }

    @Test
    public void stringCommands() throws Exception {
        // The nested add gives "12", so "12xyz" has length 5.
        assertEquals("5", Phone.run("command:str_len:{command:add:10:2}xyz"));
        // Operands after the text form from/to pairs: l becomes 1 and o becomes 0.
        assertEquals("he110", Phone.run("command:str_replace:hello:l:1:o:0"));
        assertTrue(((String) Phone.run("command:str_load:/about.html")).startsWith("<html>"));
    }
}
