/*
 * Extends DatePicker to hold a date plus a time of day, kept in dateTimeValue and shown and typed
 * as yyyy-MM-dd HH:mm. Two listeners keep the picker's date and dateTimeValue in step: picking a
 * date keeps the current time, and setting a date-time pushes its date back into the picker. When
 * the editor loses focus, a synthetic ENTER sends the typed text through the converter.
 */
package com.obvivia.facturable.fx.ui.controls;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

public class DateTimePicker extends DatePicker {
  private static final DateTimeFormatter formatter =
      DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

  private final ObjectProperty<LocalDateTime> dateTimeValue =
      new SimpleObjectProperty<>(LocalDateTime.now());

  public DateTimePicker() {
    setConverter(new StringConverter<LocalDate>() {
      // Ignores the given date and formats the held date-time, so the editor shows the time as
      // well.
      @Override
      public String toString(LocalDate object) {
        if (dateTimeValue.get() != null) {
          return dateTimeValue.get().format(formatter);
        } else {
          return "";
        }
      }

      @Override
      public LocalDate fromString(String value) {
        if (value == null) {
          dateTimeValue.set(null);
          return null;
        }
        // Text in any other layout makes parse throw a DateTimeParseException. A match also sets
        // the time of day.
        dateTimeValue.set(LocalDateTime.parse(value, formatter));
        return dateTimeValue.get().toLocalDate();
      }
    });

    valueProperty().addListener((ObservableValue<? extends LocalDate> observable, LocalDate oldValue,
        LocalDate newValue) -> {
      if (newValue == null) {
        dateTimeValue.set(null);
      } else {
        // With no earlier date-time, the current clock time is used.
        if (dateTimeValue.get() == null) {
          dateTimeValue.set(LocalDateTime.of(newValue, LocalTime.now()));
        } else {
          LocalTime time = dateTimeValue.get().toLocalTime();
          dateTimeValue.set(LocalDateTime.of(newValue, time));
        }
      }
    });

    dateTimeValue.addListener((observable, oldValue, newValue) -> {
      // A null date-time leaves the picker's date as it was. Setting the date back does not loop,
      // because the value listener then rebuilds an equal date-time and fires no further change.
      if (newValue != null) {
        valueProperty().set(newValue.toLocalDate());
      }
    });

    getEditor().focusedProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue != null && !newValue) {
        simulateEnterPressed();
      }
    });

  }

  private void simulateEnterPressed() {
    TextField editor = getEditor();
    editor.fireEvent(new KeyEvent(editor, editor, KeyEvent.KEY_PRESSED, null, null, KeyCode.ENTER,
        false, false, false, false));
  }

  public LocalDateTime getDateTimeValue() {
    return dateTimeValue.get();
  }

  public ObjectProperty<LocalDateTime> dateTimeValueProperty() {
    return dateTimeValue;
  }

  public void setDateTimeValue(LocalDateTime dateTimeValue) {
    this.dateTimeValue.set(dateTimeValue);
  }
}
