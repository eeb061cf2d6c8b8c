/*
 * Turns an RFC 822-style feed timestamp into a short age string measured against the device clock.
 * Text that fails to parse is returned unchanged.
 */
package hr.ralvelix.vijesti.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class RelativeTime {
    /**
     * The English locale is fixed so that day and month names parse regardless of the device
     * language.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

    public static String toRelativeTime(String date) {
        Date parsedDate;
        try {
            parsedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }

        Date currentTime = new Date();
        long currentTimeStamp = currentTime.getTime();
        long diff = currentTimeStamp - parsedDate.getTime();
        long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        long diffInHours = TimeUnit.MILLISECONDS.toHours(diff);
        long diffInDays = TimeUnit.MILLISECONDS.toDays(diff);
        // Units step at 60 minutes and 24 hours: 90 minutes ago gives "1 h" and 30 hours gives "1
        // d ". The day form ends with a space.
        return diffInMinutes < 60L ? diffInMinutes + " m" : (diffInHours < 24L ? diffInHours + " h" : diffInDays + " d ");
    }

}
