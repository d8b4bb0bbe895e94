package com.obvivia.facturable.toolkit.utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats shared by the DAOs, the CFDI code and the reports, and the current date.
 */
public class DateUtils {

    /**
     * Spanish names for months and weekdays come from this locale.
     */
    public static final Locale MX = new Locale("es", "MX");

    public static final SimpleDateFormat FECHA_XML_CFDI = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final SimpleDateFormat READABLE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat DB_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DB_FORMAT_24 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");
    public static final SimpleDateFormat RENAME_FILE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    public static final SimpleDateFormat INCIDENCIA_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    public static final SimpleDateFormat FORMAT_EEEE_dd_MMM_yyyy = new SimpleDateFormat("EEEE dd 'de' MMMM 'de' yyyy", MX);

    public static final DateTimeFormatter FECHA_XML_CFDITER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    public static final DateTimeFormatter FECHA_XML_RIF = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    public static final DateTimeFormatter READABLE_FORMATTER = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    public static final DateTimeFormatter DB_FORMATTER_24 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter FECHA_PDFTER = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    public static final DateTimeFormatter PDF_FORMATTER = DateTimeFormatter.ofPattern("dd/MMM/yyyy", MX);
    public static final DateTimeFormatter XML_FILE_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    public static final DateTimeFormatter FORMATTER_EEEE_dd_MMM_yyyy = DateTimeFormatter.ofPattern("EEEE dd 'de' MMMM 'de' yyyy", MX);

    public static Date getFechaActual() {
        return new Date();
    }

    public static Calendar getCalendarActual() {
        return Calendar.getInstance();
    }

    public static String getAnioActual() {
        return String.valueOf(getCalendarActual().get(Calendar.YEAR));
    }

    /** Month name for 1..12. */
    public static String getMesById(int mes) {
        // Month.of throws for values outside 1..12.
        return java.time.Month.of(mes).getDisplayName(TextStyle.FULL, MX);
    }

    /** Current date and time, spelled out. */
    public static String getFullFormattedMXDate() {
        return DateTimeFormatter.ofPattern("EEEE dd 'de' MMMM 'de' yyyy HH:mm", MX).format(LocalDateTime.now());
    }

    /** A time stamp to put in file names. */
    public static String getDateForNames() {
        return XML_FILE_FORMATTER.format(LocalDateTime.now());
    }

    public static String formatFecha(Date fecha) {
        return formatFecha(fecha, READABLE_FORMAT);
    }

    public static String formatFecha(Date fecha, DateFormat format) {
        if (fecha == null) {
            return null;
        }
        // A null format falls back to dd/MM/yyyy.
        DateFormat f = format == null ? READABLE_FORMAT : format;
        // A SimpleDateFormat is not thread-safe, so a shared instance is locked while it formats.
        synchronized (f) {
            return f.format(fecha);
        }
    }

    public static String formatFecha(long fecha, String pattern) {
        // With a pattern, a new format object is built per call, so the lock is held on an
        // unshared instance.
        return formatFecha(new Date(fecha), pattern == null ? READABLE_FORMAT : new SimpleDateFormat(pattern));
    }

    /** A date from the database (yyyy-MM-dd...) written as dd/MM/yyyy. */
    public static String formatFecha(String fecha) {
        if (fecha == null) {
            return null;
        }
        // The first 10 characters keep only the date part of values like yyyy-MM-dd HH:mm:ss.
        Date date = stringToDate(fecha.length() > 10 ? fecha.substring(0, 10) : fecha, DB_FORMAT.toPattern());
        // Text that cannot be parsed is returned unchanged.
        return date == null ? fecha : formatFecha(date);
    }

    /** Accepts yyyy-MM-dd[ HH:mm:ss] and dd/MM/yyyy; null when the text is neither. */
    public static Date stringToDate(String fecha) {
        if (fecha == null) {
            return null;
        }
        String f = fecha.trim();
        // A slash selects dd/MM/yyyy; otherwise the length chooses between the patterns with and
        // without a time.
        if (f.contains("/")) {
            return stringToDate(f, READABLE_FORMAT.toPattern());
        }
        return stringToDate(f, f.length() > 10 ? DB_FORMAT_24.toPattern() : DB_FORMAT.toPattern());
    }

    public static Date stringToDate(String fecha, String pattern) {
        if (fecha == null) {
            return null;
        }
        try {
            // A new format object is created for each parse, so this needs no lock.
            return new SimpleDateFormat(pattern).parse(fecha.trim());
        } catch (ParseException e) {
            return null;
        }
    }

}
