/*
 * Shared number and date formats, text-input filters, input listeners and color bindings for
 * JavaFX controls. The DecimalFormat patterns take their separators from the default locale, not
 * from LOCALE. Only FULL_DATE_FORMAT uses LOCALE, and only MX_DATE_TIME uses MX_ZONE. Each format
 * field is a single shared instance, so any change to its settings affects every caller.
 */
package com.obvivia.facturable.fx.utilis;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TextInputControl;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;
import javafx.util.converter.NumberStringConverter;

public class Formatter {
    public static final DecimalFormat MONEY_FORMAT = new DecimalFormat("$#,##0.00");
    public static final DecimalFormat MONEY_FORMAT_LONG = new DecimalFormat("$#,##0.0000");
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
    public static final DecimalFormat DECIMAL_FORMAT_SEPARATED = new DecimalFormat("#,##0.00");
    public static final DecimalFormat DECIMAL3_FORMAT = new DecimalFormat("0.000");
    public static final DecimalFormat DECIMAL4_FORMAT = new DecimalFormat("0.0000");
    public static final DecimalFormat INT_FORMAT_SEPARATED = new DecimalFormat("#,##0");
    public static final DecimalFormat TIPO_CAMBIO_LONG_FORMAT = new DecimalFormat("$0.0000 MXN");
    public static final DecimalFormat TIPO_CAMBIO_FORMAT = new DecimalFormat("0.0000");
    public static final DecimalFormat PCT_FORMAT = new DecimalFormat("0.00%");
    /**
     * The formatters without a locale print the MMM month abbreviation in the default locale.
     */
    public static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd-MMM-yyyy");
    public static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss");
    public static final DateTimeFormatter DATETIME_FORMAT = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss");
    public static final DateTimeFormatter DATETIME_SHORT_FORMAT = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    public static final DateTimeFormatter DATE_FILE_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd");
    public static final Locale LOCALE = new Locale("es", "MX");
    /**
     * Weekday and month names come out in lowercase Spanish, and DateUtils capitalizes them.
     */
    public static final DateTimeFormatter FULL_DATE_FORMAT = DateTimeFormatter.ofPattern("EEEE dd 'de' MMMM yyyy", LOCALE);
    public static final ZoneId MX_ZONE = ZoneId.of("America/Monterrey");
    /**
     * The value is taken once when the class loads and never refreshed, so it holds the start-up
     * moment.
     */
    public static final ZonedDateTime MX_DATE_TIME = ZonedDateTime.now(MX_ZONE);
    /**
     * Keeps six significant digits, rounding half up. For example, 12.345678 becomes 12.3457.
     */
    public static final MathContext PRECIO_CONTEXT = new MathContext(6, RoundingMode.HALF_UP);

    /**
     * Parses and prints with DECIMAL_FORMAT, so values show two decimals.
     */
    public static final StringConverter<Number> NUMBER_STRING_CONVERTER = new NumberStringConverter(DECIMAL_FORMAT);

    /**
     * The filter rejects any edit that leaves text DECIMAL_FORMAT cannot parse in full, because
     * returning null drops the change. For example, "12.5" passes, but "12a" stops at index 2 of 3
     * and is rejected.
     */
    public static TextFormatter<?> getDecimalFormater() {
        return new TextFormatter<>(c -> {
            // A control whose text is still null, or an edit that clears the field, is accepted
            // without parsing.
            if (((TextInputControl) c.getControl()).getText() == null) {
                return c;
            }
            if (c.getControlNewText().isEmpty()) {
                return c;
            }
            final var parsePosition = new ParsePosition(0);
            final var object = DECIMAL_FORMAT.parse(c.getControlNewText(), parsePosition);

            if (object == null || parsePosition.getIndex() < c.getControlNewText().length()) {
                return null;
            } else {
                return c;
            }
        });
    }

    /**
     * Applies the same check as getDecimalFormater against the given format. With MONEY_FORMAT,
     * the text must start with the "$" prefix to parse.
     */
    public static TextFormatter<?> getTextFormater(DecimalFormat format) {
        return new TextFormatter<>(c -> {
            if (((TextInputControl) c.getControl()).getText() == null) {
                return c;
            }
            if (c.getControlNewText().isEmpty()) {
                return c;
            }
            final var parsePosition = new ParsePosition(0);
            final var object = format.parse(c.getControlNewText(), parsePosition);

            if (object == null || parsePosition.getIndex() < c.getControlNewText().length()) {
                return null;
            } else {
                return c;
            }
        });
    }

    public static TextFormatter<?> getNumericFormatter() {
        return new TextFormatter<>(c -> {
            if (((TextInputControl) c.getControl()).getText() == null) {
                return c;
            }
            if (c.getControlNewText().isEmpty()) {
                return c;
            }
            final var parsePosition = new ParsePosition(0);
            final var object = DECIMAL_FORMAT.parse(c.getControlNewText(), parsePosition);

            // Accepts whole numbers only. DecimalFormat.parse returns a Long for "12" but a Double
            // for "12.5", so the instanceof check rejects "12.5".
            if (object == null || parsePosition.getIndex() < c.getControlNewText().length() || !(object instanceof Long)) {
                return null;
            } else {
                return c;
            }
        });
    }

    /**
     * Strips every character other than ASCII letters, digits, underscore, dot and space. \w has
     * no accented letters here, so "año 1" becomes "ao 1". The observable must be a
     * StringProperty. Setting the cleaned text fires the listener again, which then finds nothing
     * to strip.
     */
    public static ChangeListener<String> OnlyDigitLetterListner() {
        return ((observable, oldValue, newValue) -> {
            if (!newValue.matches("[\\w. ]*")) {
                ((StringProperty) observable).setValue(newValue.replaceAll("[^\\w. ]", ""));
            }
        });
    }

    /**
     * Works like OnlyDigitLetterListner but also keeps the hyphen; the '-' placed last in the
     * class is a literal.
     */
    public static ChangeListener<String> OnlyDigitLetterDashListner() {
        return ((observable, oldValue, newValue) -> {
            if (!newValue.matches("[\\w. -]*")) {
                ((StringProperty) observable).setValue(newValue.replaceAll("[^\\w. -]", ""));
            }
        });
    }

    /**
     * Red for values below zero, dark green for zero and above.
     */
    public static ObservableValue<Color> currencyLabelColor(NumberBinding binding) {
        return Bindings.when(binding.lessThan(0)).then(Color.RED).otherwise(Color.DARKGREEN);
    }
    public static ObservableValue<Color> currencyLabelColor(ObjectProperty<BigDecimal> property) {
        // Uses the same colors for a BigDecimal property. The property must not be null when the
        // binding computes.
        return Bindings.when(Bindings.createBooleanBinding(() -> property.get().compareTo(BigDecimal.ZERO) < 0, property)).then(Color.RED).otherwise(Color.DARKGREEN);
    }

    /**
     * Reverses MONEY_FORMAT output. For example, "$1,234.50" gives 1234.50, and "-$5.00" gives
     * -5.00.
     */
    public static BigDecimal convertFormattedStringToBigDecimal(final String formatted) {
        final var clean = formatted.replace(",", "").replace("$", "");
        return new BigDecimal(clean);
    }
}
