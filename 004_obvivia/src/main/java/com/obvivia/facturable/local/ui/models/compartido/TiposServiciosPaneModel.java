/*
 * Holds the form state for a vehicle service type (an id, a key and a name) as JavaFX properties,
 * and saves it through IServicioAuto. setEntidad copies an existing record into the properties and
 * turns a null key or name into an empty string. getEntidad builds a fresh TipoServicioVehiculo
 * from the properties on each call. initialize must run before getSaveCommand, the validator
 * getters or busyProperty are used, because it creates the validators and the save command. A
 * successful save writes the returned id back, so later saves from the same form send that id.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;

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

public class TiposServiciosPaneModel implements PaneModel<TipoServicioVehiculo> {

    /**
     * Looked up once when the model is constructed, not on each save.
     */
    private IServicioAuto servicioAuto = BeanUtil.getBean(IServicioAuto.class);

    private Command saveCommand;
    /**
     * Zero marks a record that has not been saved yet; getEntidad relies on this.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty clave = new SimpleStringProperty();
    private final StringProperty nombre = new SimpleStringProperty();
    private Validator claveValidator,nombreValidator;
    private CompositeValidator formValidator = new CompositeValidator();

    @Override
    public TipoServicioVehiculo getEntidad() {
        TipoServicioVehiculo entidad = new TipoServicioVehiculo();
        // The id is copied only when it is positive, so a form that was never loaded or saved (id
        // 0) yields an entity with no id set.
        if ( id.get() > 0 )
            entidad.setId(id.get());
        entidad.setClave(clave.get());
        entidad.setNombre(nombre.get());
        return entidad;
    }

    @Override
    public void setEntidad(TipoServicioVehiculo entidad) {
        // The id is narrowed to int to fit the IntegerProperty.
        id.set((int) entidad.getId());
        if ( entidad.getClave() != null )
            clave.set(entidad.getClave());
        else
            clave.set("");

        if ( entidad.getNombre() != null )
            nombre.set(entidad.getNombre());
        else
            nombre.set("");
    }

    public String getClave() {
        return clave.get();
    }

    public StringProperty claveProperty() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave.set(clave);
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

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public Validator getClaveValidator() {
        return claveValidator;
    }

    public Validator getNombreValidator() {
        return nombreValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public void initialize() {
        // Both fields must be non-empty for formValidator to report a valid form.
        this.claveValidator = ValidationUtils.createNotEmptyValidator(clave,"La clave es requerida");
        this.nombreValidator = ValidationUtils.createNotEmptyValidator(nombre,"El nombre es requerido");
        formValidator.addValidators(claveValidator,nombreValidator);
        saveCommand = new DelegateCommand(
                () -> new Action() {
                    @Override
                    protected void action() {
                        ResultadoWS rw = servicioAuto.saveTipoServicio(getEntidad());
                        // Only a result code of 1 counts as success. Any other code leaves id
                        // unchanged and shows no message. For example, a reply with resultado 1
                        // and valor 15 sets id to 15, so the next getEntidad carries id 15.
                        if (rw.getResultado() == 1) {
                            id.set(rw.getValor());
                            // The notification is posted to the JavaFX thread with
                            // Platform.runLater rather than shown directly from inside the action.
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Tipo de Servicio",
                                    "El tipo servicio fue guardado exitosamente", null));
                        }
                    }
                } );
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Reports whether the save command is running; saveCommand stays null until initialize
        // runs, so calling this earlier throws.
        return saveCommand.runningProperty();
    }
}
