/*
 * Holds one date for a small form, exposed both as the entity and as the fecha property.
 * initialize creates a not-null validator and a save command, and it must run before busyProperty,
 * getFechaValidator or getSaveCommand are used, since all three return fields assigned there.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;

public class FacturaVencimientoModel implements PaneModel<LocalDate> {

        
    //form
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>();
 
    
    //commands
    private Command saveCommand;
    
    
    //validators
    private CompositeValidator formValidator = new CompositeValidator();
    private Validator fechaValidator;
    
    public void initialize() {
        
        // The form is valid only when fecha holds a date; a null fecha makes formValidation report
        // this message.
        fechaValidator = ValidationUtils.createNotNullValidator(fecha, "Debe seleccionar una fecha");
        
        
        formValidator.addValidators(fechaValidator);
        
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                               
            }

        });
        
    }
   
    
    @Override
    public LocalDate getEntidad() {
        // May return null when no date is chosen; formValidation flags that case.
        return fecha.get();
    }

    @Override
    public void setEntidad(LocalDate entidad) {
        fecha.set(entidad);
    }

    
    

    public LocalDate getFecha() {
        return fecha.get();
    }

    public ObjectProperty<LocalDate> fechaProperty() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha.set(fecha);
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Running state of the save command created in initialize.
        return saveCommand.runningProperty();
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public Validator getFechaValidator() {
        return fechaValidator;
    }

    public Command getSaveCommand() {
        return saveCommand;
    }
}
