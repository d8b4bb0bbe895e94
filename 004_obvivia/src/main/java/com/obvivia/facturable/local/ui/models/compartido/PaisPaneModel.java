/*
 * Lets the user pick one country from the admin country catalogue and save it through the catalog
 * service. initialize loads the list into paises, adds a not-null validator on the selection and
 * builds a save command that runs in the background. It must run before the command, the validator
 * or busyProperty are used. The selected PaisTO is what getEntidad returns and what savePais
 * receives, and a successful save clears the selection.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.empresa.to.PaisTO;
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
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PaisPaneModel implements PaneModel<PaisTO> {

    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);


    /**
     * Holds the chosen country; null means nothing is selected, which paisValidator reports as an
     * error.
     */
    private final ObjectProperty<PaisTO> paisAdmin = new SimpleObjectProperty<>();

    private final ObservableList<PaisTO> paises = FXCollections.observableArrayList();

    private Command saveCommand;
    private Validator paisValidator;
    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {

        paises.addAll(catalogosService.getPaisesAdmin());

        paisValidator = ValidationUtils.createNotNullValidator(paisAdmin, "El país es requerido");

        formValidator.addValidators(paisValidator);

        // The true argument makes the action run on a background thread, which is why both
        // follow-up steps are posted with Platform.runLater.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

                ResultadoWS rw = catalogosService.savePais(paisAdmin.get());
                // Only result code 1 counts as success. Clearing the selection then makes
                // paisValidator report the country as required again until another one is picked.
                if (rw.getResultado() == 1){
                    Platform.runLater(() -> clearForm());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Pais", "El País fue guardado exitosamente", null));
                }

            }
        }, true);
    }

    @Override
    public PaisTO getEntidad() {
        return paisAdmin.get();
    }

    @Override
    public void setEntidad(PaisTO pais) {

    }

    /**
     * Resets the selection to null; after a successful save it is run on the FX thread through
     * Platform.runLater.
     */
    public void clearForm(){
        paisAdmin.set(null);
    }

    public PaisTO getPaisAdmin() {
        return paisAdmin.get();
    }

    public ObjectProperty<PaisTO> paisAdminProperty() {
        return paisAdmin;
    }

    public void setPaisAdmin(PaisTO paisAdmin) {
        this.paisAdmin.set(paisAdmin);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation(){
        return formValidator.getValidationStatus();
    }

    public Validator getPaisValidator() {
        return paisValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public ObservableList<PaisTO> getPaises() {
        return paises;
    }
}
