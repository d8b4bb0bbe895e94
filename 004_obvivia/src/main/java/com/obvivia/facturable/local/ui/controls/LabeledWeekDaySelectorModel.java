package com.obvivia.facturable.local.ui.controls;

import com.obvivia.facturable.cliente.to.FrecuenciaSemanal;
import com.obvivia.facturable.fx.ui.models.BaseModel;

import java.time.DayOfWeek;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * The week days chosen, one property per day, kept equal to the weekly frequency they make up.
 */
public class LabeledWeekDaySelectorModel implements BaseModel {

    private final StringProperty labelText = new SimpleStringProperty();
    private final ObjectProperty<FrecuenciaSemanal> frecuencia = new SimpleObjectProperty<>();
    /**
     * Each day is stored at the index of `DayOfWeek.ordinal()`, so MONDAY is index 0 and SUNDAY is
     * index 6. That is why the array holds 7 entries.
     */
    private final BooleanProperty[] dias = new BooleanProperty[7];
    /**
     * This guard stops the two listeners from triggering each other. Without it, each day set by
     * `toDays` would rebuild the frequency from days that are only partly updated, and that
     * rebuild would call `toDays` again.
     */
    private boolean updating = false;

    public LabeledWeekDaySelectorModel() {
        for (int i = 0; i < dias.length; i++) {
            dias[i] = new SimpleBooleanProperty(false);
            dias[i].addListener((obs, old, value) -> fromDays());
        }
        frecuencia.addListener((obs, old, value) -> toDays(value));
    }

    @Override
    public void initialize() {
    }

    private void fromDays() {
        if (updating) {
            return;
        }
        updating = true;
        // The frequency is always rebuilt as a new object. With no day checked, it is an empty
        // `FrecuenciaSemanal`, never null.
        FrecuenciaSemanal f = new FrecuenciaSemanal();
        for (DayOfWeek day : DayOfWeek.values()) {
            if (dias[day.ordinal()].get()) {
                f.agregarDia(day);
            }
        }
        frecuencia.set(f);
        updating = false;
    }

    private void toDays(FrecuenciaSemanal f) {
        if (updating) {
            return;
        }
        updating = true;
        for (DayOfWeek day : DayOfWeek.values()) {
            // A null frequency unchecks every day.
            dias[day.ordinal()].set(f != null && f.visita(day));
        }
        updating = false;
    }

    public StringProperty labelTextProperty() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText.set(labelText);
    }

    public ObjectProperty<FrecuenciaSemanal> frecuenciaProperty() {
        return frecuencia;
    }

    public BooleanProperty mondayProperty() {
        return dias[DayOfWeek.MONDAY.ordinal()];
    }

    public BooleanProperty tuesdayProperty() {
        return dias[DayOfWeek.TUESDAY.ordinal()];
    }

    public BooleanProperty wednesdayProperty() {
        return dias[DayOfWeek.WEDNESDAY.ordinal()];
    }

    public BooleanProperty thursdayProperty() {
        return dias[DayOfWeek.THURSDAY.ordinal()];
    }

    public BooleanProperty fridayProperty() {
        return dias[DayOfWeek.FRIDAY.ordinal()];
    }

    public BooleanProperty saturdayProperty() {
        return dias[DayOfWeek.SATURDAY.ordinal()];
    }

    public BooleanProperty sundayProperty() {
        return dias[DayOfWeek.SUNDAY.ordinal()];
    }
}
