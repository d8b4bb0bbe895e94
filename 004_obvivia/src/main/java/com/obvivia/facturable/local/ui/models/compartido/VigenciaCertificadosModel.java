/*
 * Loads the certificates returned by getCertificadosConVigencia into an observable list for the
 * view to display. It has no entity of its own: getEntidad always returns null and setEntidad
 * ignores its argument. initialize fills the list and creates the save command, which is what
 * busyProperty reports on.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class VigenciaCertificadosModel implements PaneModel<Void> {

    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    private Command saveCommand;
    /**
     * addAll appends, so each call to initialize adds the fetched certificates to whatever the
     * list already holds.
     */
    private final ObservableList<CertificadoTO> lista =FXCollections.observableArrayList();
    /**
     * No validators are ever added, so formValidation reports the status of an empty composite.
     */
    private CompositeValidator formValidator = new CompositeValidator();

    @Override
    public Void getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(Void entidad) {

    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public ObservableList<CertificadoTO> getLista() {
        return lista;
    }

    public void initialize() {
        lista.addAll(catalogosService.getCertificadosConVigencia());
        saveCommand = new DelegateCommand(
                () -> new Action() {
                    @Override
                    protected void action() {

                    }
                } );
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Requires initialize to have created saveCommand first; otherwise this throws because
        // saveCommand is null.
        return saveCommand.runningProperty();
    }
}
