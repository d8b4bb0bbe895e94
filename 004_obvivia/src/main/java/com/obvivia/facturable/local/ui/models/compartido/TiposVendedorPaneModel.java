/*
 * Holds the form state for a seller type (an id and a name) and saves it through
 * ICatalogosService. setEntidad copies a TipoVendedorTO into the properties, and getEntidad builds
 * a new one from them on each call. initialize creates the name validator and the save command, so
 * it must run before those getters or busyProperty are used. A successful save stores the returned
 * id, so later saves from the same form carry it.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.empresa.to.TipoVendedorTO;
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

public class TiposVendedorPaneModel implements PaneModel<TipoVendedorTO> {

    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    private Command saveCommand;
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty nombre = new SimpleStringProperty();
    private Validator nombreValidator;
    private CompositeValidator formValidator = new CompositeValidator();

    @Override
    public TipoVendedorTO getEntidad() {
        TipoVendedorTO entidad = new TipoVendedorTO();
        // Id 0 means the record has not been saved, so the outgoing entity gets no id. A positive
        // id is sent so the service receives the existing record's id.
        if ( id.get() > 0 )
            entidad.setIdTipo(id.get());
        entidad.setNombre(nombre.get());
        return entidad;
    }

    @Override
    public void setEntidad(TipoVendedorTO entidad) {
        id.set(entidad.getIdTipo());
        // The name is copied as is, with no substitution for null.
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

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public Validator getNombreValidator() {
        return nombreValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public void initialize() {
        this.nombreValidator = ValidationUtils.createNotEmptyValidator(nombre,"El nombre es requerido");
        // The composite holds only the name check, so the form is valid once the name is
        // non-empty.
        formValidator.addValidators(nombreValidator);
        saveCommand = new DelegateCommand(
                () -> new Action() {
                    @Override
                    protected void action() {
                        ResultadoWS rw = catalogosService.saveTipoVendedor(getEntidad());
                        // Result code 1 is the only success case, and the returned valor becomes
                        // the id. For example, valor 4 makes the next save carry id 4. Other codes
                        // change nothing and show no message.
                        if (rw.getResultado() == 1) {
                            id.set(rw.getValor());
                            // The confirmation goes through Platform.runLater so that it is
                            // displayed on the JavaFX thread.
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Tipos de Vendedor",
                                    "El tipo fue guardado exitosamente", null));
                        }
                    }
                } );
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // saveCommand is null until initialize has run, so the view must call initialize first.
        return saveCommand.runningProperty();
    }
}
