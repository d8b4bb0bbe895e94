package com.obvivia.facturable.fx.ui.controls.models;

import com.obvivia.facturable.fx.ui.models.BaseModel;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Keeps dateTime, date and time in step; the links only exist after initialize() runs.
 */
public class LabeledDateTimePickerModel implements BaseModel {

    private final StringProperty labelText = new SimpleStringProperty();

    private final ObjectProperty<LocalDateTime> dateTime = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> date = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalTime> time = new SimpleObjectProperty<>();

    /**
     * Must be called once; each call adds another set of listeners.
     */
    @Override
    public void initialize() {
        // Funcion que actauliza la fecha y hora en funcion de dateTime
        this.dateTime.addListener((observable, oldValue, newValue) -> {
            // A null dateTime leaves date and time as they were instead of clearing them.
            if (newValue != null && newValue != oldValue) {
                // The equality checks stop the listeners from firing each other endlessly:
                // dateTime sets date, whose listener sees a matching dateTime and stops.
                if (this.date.get() == null || !this.date.get().equals(newValue.toLocalDate())) {
                    this.date.set(newValue.toLocalDate());
                }
                if (this.time.get() == null || !this.time.get().equals(newValue.toLocalTime())) {
                    this.time.set(newValue.toLocalTime());
                }
            }
        });

        // Funcion que actauliza la fecha y hora en funcion de time
        this.time.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                // Without a dateTime, the time is combined with the selected date, if there is one.
                if (this.dateTime.get() == null) {
                    if (this.date.get() != null) {
                        this.dateTime.set(this.date.get().atTime(newValue));
                    }
                } else if (!this.dateTime.get().toLocalTime().equals(newValue)) {
                    // Keeps the current day and replaces only the time, e.g. 2020-05-01T10:00 with
                    // 12:30 gives 2020-05-01T12:30.
                    this.dateTime.set(this.dateTime.get().toLocalDate().atTime(newValue));
                }
            }
        });

        // Funcion que actauliza la fecha y hora en funcion de date
        this.date.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                // Without a dateTime, the date is combined with the selected time, or the start of the day.
                if (this.dateTime.get() == null) {
                    LocalTime currentTime = this.time.get();
                    this.dateTime.set(currentTime != null ? newValue.atTime(currentTime) : newValue.atStartOfDay());
                } else if (!this.dateTime.get().toLocalDate().equals(newValue)) {
                    // Keeps the current time and replaces only the day.
                    this.dateTime.set(newValue.atTime(this.dateTime.get().toLocalTime()));
                }
            }
        });
    }

    /**
     * Retorna el titulo del campo
     *
     * @return
     */
    public String getLabelText() {
        return labelText.get();
    }

    /**
     * Retorna la propiedad del titulo del campo
     *
     * @return
     */
    public StringProperty labelTextProperty() {
        return labelText;
    }

    /**
     * Setea el titulo del campo
     *
     * @param labelText
     */
    public void setLabelText(String labelText) {
        this.labelText.set(labelText);
    }

    public LocalDateTime getDateTime() {
        return dateTime.get();
    }

    public ObjectProperty<LocalDateTime> dateTimeProperty() {
        return dateTime;
    }

    public void setDateTime(LocalDateTime dateTime) {
        this.dateTime.set(dateTime);
    }

    public LocalDate getDate() {
        return date.get();
    }

    public ObjectProperty<LocalDate> dateProperty() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date.set(date);
    }

    public LocalTime getTime() {
        return time.get();
    }

    public ObjectProperty<LocalTime> timeProperty() {
        return time;
    }

    public void setTime(LocalTime time) {
        this.time.set(time);
    }
}
