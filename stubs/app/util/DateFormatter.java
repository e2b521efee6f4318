// Stand-in for the unserved date helper DateFormatter (the code also named it util.date): reads
// the server's dates ("yyyy-MM-dd HH:mm:ss") and formats them for display.
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date parse(String date) throws ParseException {
        return new SimpleDateFormat(SERVER_PATTERN, Locale.US).parse(date);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A message row's time label, e.g. "03:07 PM"; empty when the date does not parse. */
    public static String formatDate(String date) {
        try {
            return format(parse(date), "KK:mm aa");
        } catch (ParseException e) {
            return "";
        }
    }
}
