/*
 * Form model for a seller-group record. The form edits nombre; getEntidad wraps nombre and any
 * known id into a GrupoVendedor, and the save command sends it to the catalog service's
 * saveGrupoVendedor. When the result is 1, the returned value becomes the id and a confirmation is
 * posted to the FX thread, so a second save from the same form carries that id. initialize has to
 * run first, because it creates the validator and the command that busyProperty reads.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.empresa.to.GrupoVendedor;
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

public class GruposVendedorPaneModel implements PaneModel<GrupoVendedor>{

    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * 0 marks a group with no id yet; getEntidad copies the id only when it is above 0.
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
                ResultadoWS rw = catalogosService.saveGrupoVendedor(getEntidad());
                // Results other than 1 leave the id untouched and show no message.
                if(rw.getResultado() == 1){
                    id.set(rw.getValor());
                    // Platform.runLater queues the confirmation for the FX thread.
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Grupos de Vendedores",
                            "El grupo fue guardado exitosamente",
                            null));
                }
            }
        });
    }

    @Override
    public GrupoVendedor getEntidad() {
        GrupoVendedor entidad = new GrupoVendedor();
        // Example: with id 0 the group is sent without an id; after a save returns 4, later calls
        // set id 4.
        if(id.get() > 0){
            entidad.setId(id.get());
        }
        entidad.setNombre(this.nombre.get());
        return entidad;
    }

    @Override
    public void setEntidad(GrupoVendedor entidad) {
        // The int cast keeps only the low 32 bits, and entidad must not be null.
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
        // Busy exactly while the save command is running.
        return saveCommand.runningProperty();
    }
}
