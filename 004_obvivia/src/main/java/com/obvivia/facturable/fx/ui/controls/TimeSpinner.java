package com.obvivia.facturable.fx.ui.controls;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.util.StringConverter;

/**
 * Spinner of a time of day (HH:mm); the arrows step the hours or the minutes as the mode says.
 */
public class TimeSpinner extends Spinner<LocalTime> {

    public enum Mode {
        HOURS, MINUTES
    }

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("HH:mm");

    /**
     * Hours are stepped until setMode says otherwise.
     */
    private final ObjectProperty<Mode> mode = new SimpleObjectProperty<>(Mode.HOURS);

    public TimeSpinner() {
        setEditable(true);
        StringConverter<LocalTime> converter = new StringConverter<>() {
            @Override
            public String toString(LocalTime time) {
                return time == null ? "" : FORMAT.format(time);
            }

            @Override
            public LocalTime fromString(String text) {
                try {
                    // Blank text clears the value.
                    return text == null || text.isBlank() ? null : LocalTime.parse(text.trim(), FORMAT);
                } catch (DateTimeParseException e) {
                    // Text that does not parse as HH:mm keeps the spinner's current value instead
                    // of throwing.
                    return getValue();
                }
            }
        };
        SpinnerValueFactory<LocalTime> factory = new SpinnerValueFactory<>() {
            @Override
            public void decrement(int steps) {
                step(-steps);
            }

            @Override
            public void increment(int steps) {
                step(steps);
            }

            private void step(int steps) {
                // An empty spinner steps from midnight, so one step up in HOURS mode gives 01:00.
                LocalTime time = getValue() == null ? LocalTime.MIDNIGHT : getValue();
                // LocalTime wraps around the day: 23:30 plus one hour gives 00:30, and 00:10 minus
                // 15 minutes gives 23:55.
                setValue(mode.get() == Mode.MINUTES ? time.plusMinutes(steps) : time.plusHours(steps));
            }
        };
        factory.setConverter(converter);
        setValueFactory(factory);
    }

    public ObjectProperty<LocalTime> timeProperty() {
        return getValueFactory().valueProperty();
    }

    public void setMode(Mode mode) {
        this.mode.set(mode);
    }

    public Mode getMode() {
        return mode.get();
    }
}
