/*
 * Converts between java.sql.Timestamp and LocalDateTime. Both methods throw NullPointerException
 * on a null argument.
 */
package com.obvivia.facturable.inventarios.utils;

import java.sql.Timestamp;
import java.time.LocalDateTime;

public class InventariosUtils {
    public static Timestamp toTimeStamp(LocalDateTime theDate) {
        return Timestamp.valueOf(theDate);
    }

    public static LocalDateTime TimeStampToDate(Timestamp theDate) {
        return theDate.toLocalDateTime();
    }
}
