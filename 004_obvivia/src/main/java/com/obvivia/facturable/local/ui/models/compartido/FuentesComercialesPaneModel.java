/*
 * Form model for one commercial-source record. The id and nombre properties back the form,
 * getEntidad builds a transfer object from them, and the save command sends that object through
 * the catalog service obtained from BeanUtil. When the result is 1, the returned value becomes the
 * id, so later saves carry it, and a confirmation is posted to the FX thread. initialize must run
 * before getSaveCommand or busyProperty, because it creates the validator and the command.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.cliente.to.FuenteComercial;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class FuentesComercialesPaneModel implements PaneModel<FuenteComercial>{

    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * 0 means the record has not been saved yet; getEntidad sends an id only when this value is
     * above 0.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty nombre = new SimpleStringProperty();

    private Command saveCommand;

    private Validator nombreValidator;
    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre es requerido");

        formValidator.addValidators(nombreValidator);

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = catalogosService.saveFuente(getEntidad());
                // Any result other than 1 leaves id unchanged and shows no notification.
                if(rw.getResultado() == 1){
                    id.set(rw.getValor());
                    // The notification is posted with Platform.runLater, so it appears on the FX
                    // thread whatever thread runs the action.
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Giros comerciales",
                                    "El giro fue guardado exitosamente",
                                    null));
                }
            }
        });
    }

    @Override
    public FuenteComercial getEntidad() {
        FuenteComercial entidad = new FuenteComercial();
        // Example: a new record with id 0 goes out without an id; after a save that returns 15,
        // the next getEntidad sets id 15.
        if(id.get() > 0){
            entidad.setId(id.get());
        }
        entidad.setNombre(this.nombre.get());
        return entidad;
    }

    @Override
    public void setEntidad(FuenteComercial entity) {
        // The cast to int keeps only the low 32 bits of the id. The entity must not be null.
        id.set((int) entity.getId());
        nombre.set(entity.getNombre());
    }

    public String getNombre() {
        return nombre.get();
    }

    public StringProperty nombreProperty() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre.set(nombre);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation(){
        return formValidator.getValidationStatus();
    }

    public Validator getNombreValidator() {
        return nombreValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty(){
        // Follows the save command only, so the pane reports busy while saveFuente runs.
        return saveCommand.runningProperty();
    }
}
