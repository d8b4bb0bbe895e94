/*
 * Holds the global-information fields of an invoice: periodicity, month and year. They default to
 * daily and to the current month and year. `getEntidad` builds a new `InformacionGlobal` from the
 * three properties. `setEntidad` copies one back by matching its claves against the option lists,
 * or restores the defaults when it gets null. `initialize` must run first, because it fills those
 * option lists, creates the three not-null validators combined in `formValidator`, and creates the
 * save command that `busyProperty` reads.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.InformacionGlobal;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.MesesFacturacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Periodicidad;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class InfoGlobalFacturaModel implements PaneModel<InformacionGlobal> {
    private final ObjectProperty<Periodicidad> periodicidad = new SimpleObjectProperty<>(Periodicidad.DIARIO);
    /**
     * The current month is formatted as two digits before the lookup, so March becomes "03" and is
     * passed to `MesesFacturacion.fromString`.
     */
    private final ObjectProperty<MesesFacturacion> mes = new SimpleObjectProperty<>(MesesFacturacion.fromString(String.format("%02d", LocalDate.now().getMonthValue())));
    private final IntegerProperty anio = new SimpleIntegerProperty(LocalDate.now().getYear());
    /**
     * Both option lists are empty until `initialize` fills them with every enum value;
     * `setEntidad` searches them.
     */
    private final ObservableList<Periodicidad> periodicidades = FXCollections.observableArrayList();
    private final ObservableList<MesesFacturacion> meses = FXCollections.observableArrayList();
    /**
     * These three validators stay null until `initialize` creates them, so their getters return
     * null before that.
     */
    private Validator periodicidadValidator;
    private Validator mesValidator;
    private Validator anioValidator;
    private Command saveCommand;
    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
       periodicidades.addAll(Periodicidad.values());
       meses.addAll(MesesFacturacion.values());

       periodicidadValidator = ValidationUtils.createNotNullValidator(periodicidad, "La periodicidad es requerida");
       mesValidator = ValidationUtils.createNotNullValidator(mes, "El mes es requerido");
       anioValidator = ValidationUtils.createNotNullValidator(anio, "El año es requerido");

       formValidator.addValidators(periodicidadValidator, mesValidator, anioValidator);

       saveCommand = new DelegateCommand(() -> new Action() {
           @Override
           protected void action() {

           }
       });
    }

    @Override
    public InformacionGlobal getEntidad() {
        // A fresh object is built on each call, so edits made to the returned object do not flow
        // back into the form.
        InformacionGlobal ig = new InformacionGlobal();
        ig.setPeriodicidad(periodicidad.get());
        ig.setMes(mes.get());
        ig.setAnio(anio.get());
        return ig;
    }

    @Override
    public void setEntidad(InformacionGlobal entidad) {
        if(entidad != null) {
            // Matching is by clave against the option lists. When nothing matches, for instance
            // before `initialize` has filled the lists, the property becomes null and the not-null
            // validator reports it. A non-null entity must have both a periodicity and a month,
            // because their claves are read directly.
            periodicidad.set(periodicidades.stream().filter(x -> x.getClave().equals(entidad.getPeriodicidad().getClave())).findFirst().orElse(null));
            mes.set(meses.stream().filter(x -> x.getClave().equals(entidad.getMes().getClave())).findFirst().orElse(null));
            anio.set(entidad.getAnio());
        }
        else {
            clearForm();
        }

    }

    /**
     * These are the same defaults as the field initializers, but the current date is read again at
     * call time.
     */
    private void clearForm() {
        periodicidad.set(Periodicidad.DIARIO);
        mes.set(MesesFacturacion.fromString(String.format("%02d", LocalDate.now().getMonthValue())));
        anio.set(LocalDate.now().getYear());
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public Periodicidad getPeriodicidad() {
        return periodicidad.get();
    }

    public ObjectProperty<Periodicidad> periodicidadProperty() {
        return periodicidad;
    }

    public void setPeriodicidad(Periodicidad periodicidad) {
        this.periodicidad.set(periodicidad);
    }

    public MesesFacturacion getMes() {
        return mes.get();
    }

    public ObjectProperty<MesesFacturacion> mesProperty() {
        return mes;
    }

    public void setMes(MesesFacturacion mes) {
        this.mes.set(mes);
    }

    public int getAnio() {
        return anio.get();
    }

    public IntegerProperty anioProperty() {
        return anio;
    }

    public void setAnio(int anio) {
        this.anio.set(anio);
    }

    public ObservableList<Periodicidad> getPeriodicidades() {
        return periodicidades;
    }

    public ObservableList<MesesFacturacion> getMeses() {
        return meses;
    }

    public Validator getPeriodicidadValidator() {
        return periodicidadValidator;
    }

    public Validator getMesValidator() {
        return mesValidator;
    }

    public Validator getAnioValidator() {
        return anioValidator;
    }
}
