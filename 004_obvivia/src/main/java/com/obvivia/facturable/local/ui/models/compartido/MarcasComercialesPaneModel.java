/*
 * Edits a single commercial brand, made of an id and a name, and saves it through the catalog
 * service. initialize creates the name validator and the save command, and it must run before
 * getSaveCommand, getNombreValidator or busyProperty are used. An id of 0 means the brand has not
 * been saved yet. A successful save stores the id returned by the service, so later saves send it
 * back.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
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

public class MarcasComercialesPaneModel implements PaneModel<MarcaComercial> {

    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * Starts at 0, which getEntidad treats as not yet saved.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty nombre = new SimpleStringProperty();

    private Command saveCommand;

    private Validator nombreValidator;

    private CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {

        nombreValidator =  ValidationUtils.createNotEmptyValidator(nombre, "El nombre es requerido");

        formValidator.addValidators(nombreValidator);

        // No background flag is passed to DelegateCommand here, so the action runs on the thread
        // that executes the command rather than on a worker thread.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                ResultadoWS rw = catalogosService.saveMarca(getEntidad());
                // Only a result code of 1 counts as success; any other code leaves id unchanged
                // and shows nothing. The returned valor becomes the id, so a first save returning
                // 15 makes the next getEntidad send id 15.
                if (rw.getResultado() == 1){
                    id.set(rw.getValor());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Marcas Comerciales", "La marca fue guardada exitosamente", null));
                }

            }
        });
    }

    @Override
    public MarcaComercial getEntidad() {

        MarcaComercial entidad = new MarcaComercial();

        // Leaves the entity's id unset for 0 or negative values, so the service receives a brand
        // without an id.
        if (id.get() > 0)
            entidad.setId(id.get());

        entidad.setNombre(nombre.get());

        return entidad;
    }

    @Override
    public void setEntidad(MarcaComercial entidad) {
        // The entity id is cast to int to fit the integer property.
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
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }
}
