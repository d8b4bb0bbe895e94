/*
 * Builds JavaFX string converters from a function that picks the display text of an item. One
 * converter can also map text back to an item by searching a given list, while the other converts
 * only toward text.
 */
package com.obvivia.facturable.fx.utilis;

import java.util.List;
import java.util.function.Function;

import javafx.util.StringConverter;

public class StringConverterUtil {

    public static <T> StringConverter<T> createConverter(Function<T, String> getter, List<T> datasource){
        return new StringConverter<T>() {
            @Override
            public String toString(T object) {
                if (object != null) {
                    // Formatting with %s turns a null text from the getter into the string null,
                    // while a null item itself shows as empty.
                    return String.format("%s", getter.apply(object));
                }
                return "";
            }

            @Override
            public T fromString(String string) {
                // Linear search that returns the first item whose display text equals the string,
                // or null when none matches, so items sharing a text resolve to the earlier one.
                return datasource.stream()
                        .filter(ap -> getter.apply(ap).equals(string))
                        .findFirst()
                        .orElse(null);
            }
        };
    }

    public static <T> StringConverter<T> oneWayConverter(Function<T, String> getter){
        return new StringConverter<T>() {
            @Override
            public String toString(T object) {
                if (object != null) {
                    return String.format("%s", getter.apply(object));
                }
                return "";
            }

            @Override
            public T fromString(String string) {
                // Text never maps back to an item here, so any edit committed through this
                // converter yields null.
                return null;
            }
        };
    }
}
