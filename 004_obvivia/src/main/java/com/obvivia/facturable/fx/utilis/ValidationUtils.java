/*
 * Factory methods that wrap JavaFX properties or lists in mvvmFX validators, each yielding an
 * error message whenever its rule fails. Most rules go through FunctionBasedValidator, which
 * checks the predicate again as the observed value changes, while the email rule comes from a
 * separate validator class. In every predicate shown here, a null value fails the rule.
 */
package com.obvivia.facturable.fx.utilis;

import com.obvivia.facturable.fx.utilis.validation.EmailValidator;

import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

public class ValidationUtils {

    public static Validator createNotEmptyValidator(StringProperty property, String message) {
        // Blank text counts as empty, so null, empty and whitespace-only strings all fail.
        return new FunctionBasedValidator<>(property,
                input -> input != null && !input.trim().isEmpty(),
                ValidationMessage.error(message)
        );
    }

    public static <T> Validator createNotEmptyValidator(ObservableList<T> list, String message) {
        // The binding follows the list size, so adding or removing items runs the check again; an
        // empty list fails and a single item passes.
        BooleanBinding sizeBinding = Bindings.size(list).greaterThan(0);

        return new FunctionBasedValidator<>(sizeBinding,
                input -> input != null && input,
                ValidationMessage.error(message)
        );
    }

    public static Validator createNotEmptyValidator(ObjectProperty<String> property, String message) {
        return new FunctionBasedValidator<>(property,
                input -> input != null && !input.trim().isEmpty(),
                ValidationMessage.error(message)
        );
    }

    public static <T> Validator createNotNullValidator(Property<T> property, String message) {
        return new FunctionBasedValidator<>(property,
                Objects::nonNull,
                ValidationMessage.error(message)
        );
    }

    @Deprecated
    public static Validator createMayorCeroValidator(StringProperty property, String message) {
        // Text that is not a number marks the input invalid.
        return new FunctionBasedValidator<>(property,
                input -> input != null && !input.trim().isEmpty() && esMayorCero(input),
                ValidationMessage.error(message)
        );
    }

    /**
     * Parses the trimmed text as a double and compares it with zero: " 2.5 " passes, while "0" and
     * "-1" fail. NaN or infinite values make BigDecimal.valueOf throw NumberFormatException, so
     * they also return false.
     */
    private static boolean esMayorCero(String input) {
        try {
            return BigDecimal.valueOf(Double.parseDouble(input.trim())).compareTo(BigDecimal.ZERO) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * compareTo ignores scale, so 0.00 counts as zero and fails, while 0.01 passes.
     */
    public static Validator createMayorCeroValidator(ObjectProperty<BigDecimal> property, String message) {
        return new FunctionBasedValidator<>(property,
                input -> input != null && input.compareTo(BigDecimal.ZERO) > 0,
                ValidationMessage.error(message)
        );
    }

    /**
     * Same as the strict rule except that zero itself passes; only negative values and null fail.
     */
    public static Validator createMayorIgualCeroValidator(ObjectProperty<BigDecimal> property, String message) {
        return new FunctionBasedValidator<>(property,
                input -> input != null && input.compareTo(BigDecimal.ZERO) >= 0,
                ValidationMessage.error(message)
        );
    }

    /**
     * Passes only for a value numerically equal to zero, such as 0 or 0.00, regardless of scale.
     */
    public static Validator createCeroValidator(ObjectProperty<BigDecimal> property, String message) {
        return new FunctionBasedValidator<>(property,
                input -> input != null && input.compareTo(BigDecimal.ZERO) == 0,
                ValidationMessage.error(message)
        );
    }

    public static Validator createEmailValidator(StringProperty property) {
        return new EmailValidator(property);
    }

    public static Validator createLengthValidator(StringProperty property, int longitudMaxima, String message) {
        // Length is measured after trimming, so "  abc  " with a maximum of 3 passes, while null
        // fails even though it has no length.
        return new FunctionBasedValidator<>(property,
                input -> input != null && input.trim().length() <= longitudMaxima,
                ValidationMessage.error(message)
        );
    }

    public static Validator createLengthValidator(ObjectProperty<String> property, int longitudMaxima, String message) {
        return new FunctionBasedValidator<>(property,
                input -> input != null && input.trim().length() <= longitudMaxima,
                ValidationMessage.error(message)
        );
    }
}
