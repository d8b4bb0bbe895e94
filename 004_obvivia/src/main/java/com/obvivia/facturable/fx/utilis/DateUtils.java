/*
 * Builds date strings for display and for file names.
 */
package com.obvivia.facturable.fx.utilis;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateUtils {

    public static String getFullFormattedMXDate() {
        // The parts are the weekday, the day, "de", the month and the year. Capitalizing parts 0
        // and 3 capitalizes the weekday and the month. MX_DATE_TIME is fixed when Formatter loads,
        // so the result shows that moment, not the current time.
        final String[] date = Formatter.FULL_DATE_FORMAT.format(Formatter.MX_DATE_TIME).split(" ");
        date[0] = Character.toUpperCase(date[0].charAt(0)) + date[0].substring(1);
        date[3] = Character.toUpperCase(date[3].charAt(0)) + date[3].substring(1);
        return String.join(" ", date);
    }

    public static String getDateForNames() {
        // The result is digits only with no separators and uses the system default zone.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("MMddyyyyHHmmss"));
    }
}
