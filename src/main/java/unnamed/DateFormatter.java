/*
 * A StampedText preset with the date pattern {Y}/{M}/{D} {h}:{m}; each constructor chains down to
 * the one that calls setText.
 */
package unnamed;

import java.util.Calendar;

public final class DateFormatter extends StampedText{
    
    public DateFormatter() {
        this("{Y}/{M}/{D} {h}:{m}");
    }
    
    private DateFormatter(String formatString) {
        this(formatString, null);
    }
    
    private DateFormatter(String formatString, Calendar calendar) {
        setText(formatString);
    }
}
