/*
 * Form model for one commercial-line record. nombre and id feed getEntidad, whose result the save
 * command passes to the catalog service's saveGiro. When the result is 1, the value the service
 * returns is stored as the id, and a confirmation is posted to the FX thread. Call initialize
 * before getSaveCommand or busyProperty, since both the validator and the command are created
 * there.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.cliente.to.GiroComercial;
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

public class GirosComercialesPaneModel implements PaneModel<GiroComercial>{

    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * Holds 0 until a save succeeds or setEntidad loads a record; only values above 0 are copied
     * into the outgoing entity.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty nombre = new SimpleStringProperty();

    private Command saveCommand;

    private Validator nombreValidator;
    private CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre es requerido");
        formValidator.addValidators(nombreValidator);

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = catalogosService.saveGiro(getEntidad());
                // Only a result of 1 counts as success; any other value leaves the id as it was
                // and shows nothing.
                if(rw.getResultado() == 1){
                    id.set(rw.getValor());
                    // Posted through Platform.runLater so the notification is built on the FX
                    // thread.
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Giros comerciales",
                            "El giro fue guardado exitosamente",
                            null));
                }
            }
        });
    }

    @Override
    public GiroComercial getEntidad() {
        GiroComercial entidad = new GiroComercial();
        // Example: id 0 sends a record without an id; once a save returns 8, the following
        // getEntidad carries id 8.
        if(id.get() > 0){
            entidad.setId(id.get());
        }
        entidad.setNombre(this.nombre.get());
        return entidad;
    }

    @Override
    public void setEntidad(GiroComercial entidad) {
        // Narrowing to int drops the high bits of a larger id, and a null argument throws before
        // nombre is set.
        id.set((int) entidad.getId());
        nombre.set(entidad.getNombre());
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
        // The busy state tracks only the save command.
        return saveCommand.runningProperty();
    }
}
