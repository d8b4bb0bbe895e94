/*
 * Holds the editable form state for a factoring party's details (RFC, business name, postal code
 * and fiscal regime) as JavaFX properties and converts it to and from a FactorajeDetalleTO.
 * initialize must run first. It loads the regime catalogue from the catalog service, builds one
 * required-field validator per field, groups them in formValidator and creates saveCommand, so
 * until then the validator getters and getSaveCommand return null and busyProperty fails. A view
 * binds to the property accessors and to the regime list. setEntidad matches a stored regime name
 * back to a catalogue entry, and getEntidad writes the name out again. asignaMunicipio checks the
 * postal code against the catalog's municipality lookup.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.comprobantesFiscales.to.factoraje.FactorajeDetalleTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class InformacionFactorajeModel implements PaneModel<FactorajeDetalleTO> {

    /**
     * Resolved from the bean container when the model is constructed, so that container must be
     * ready before any instance is created.
     */
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    private final StringProperty rfc = new SimpleStringProperty();
    private final StringProperty razonSocial = new SimpleStringProperty();
    private final StringProperty cPostal = new SimpleStringProperty();

    private final ObjectProperty<RegimenFiscalTO> regimen = new SimpleObjectProperty<>();

    /**
     * Filled in initialize and backing the regime choices; setEntidad can only select a regime
     * that is present in this list.
     */
    private final ObservableList<RegimenFiscalTO> regimenesTodos = FXCollections.observableArrayList();

    private Validator razonValidator;
    private Validator rfcValidator;
    private Validator postalValidator;
    private Validator regimenValidator;

    private Command saveCommand;

    /**
     * Aggregates the four field validators so a view can read one combined status through
     * formValidation.
     */
    private CompositeValidator formValidator = new CompositeValidator();


    public void initialize() {

        // addAll appends, so each call to initialize adds the whole catalogue to the list again.
        regimenesTodos.addAll(catalogosService.getRegimenes());
        razonValidator = ValidationUtils.createNotEmptyValidator(razonSocial, "La razon social es requerida");
        rfcValidator = ValidationUtils.createNotEmptyValidator(rfc, "El rfc es requerido");
        postalValidator = ValidationUtils.createNotEmptyValidator(cPostal, "El código postal es requerido");
        regimenValidator = ValidationUtils.createNotNullValidator(regimen, "El regimen es requerido");

        formValidator.addValidators(razonValidator, rfcValidator, postalValidator, regimenValidator);

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

            }
        });

    }

    @Override
    public FactorajeDetalleTO getEntidad() {
        FactorajeDetalleTO to =  new FactorajeDetalleTO();
        to.setRfc(rfc.get());
        to.setRazonsocial(razonSocial.get());
        to.setCodigoPostal(cPostal.get());
        // Only the regime's name is sent. regimen must be non-null here or getNombre throws, and
        // regimenValidator is what flags an unset regime.
        to.setRegimenCliente(regimen.get().getNombre());
        return to;
    }

    @Override
    public void setEntidad(FactorajeDetalleTO entidad) {
        // Matches by name against the loaded catalogue and keeps the first hit. For example, if
        // the entity's regime name matches no entry, regimen becomes null and regimenValidator
        // reports it as missing.
        regimen.set(regimenesTodos.stream().filter(x -> x.getNombre().equals(entidad.getRegimenCliente())).findFirst().orElse(null));
        razonSocial.set(entidad.getRazonsocial());
        rfc.set(entidad.getRfc());
        cPostal.set(entidad.getCodigoPostal());
    }

    public String getRazonSocial() {
        return razonSocial.get();
    }

    public StringProperty razonSocialProperty() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial.set(razonSocial);
    }

    public String getRfc() {
        return rfc.get();
    }

    public StringProperty rfcProperty() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc.set(rfc);
    }

    public String getcPostal() {
        return cPostal.get();
    }

    public StringProperty cPostalProperty() {
        return cPostal;
    }

    public void setcPostal(String cPostal) {
        this.cPostal.set(cPostal);
    }

    public RegimenFiscalTO getRegimenFiscal() {
        return regimen.get();
    }

    public ObjectProperty<RegimenFiscalTO> regimenProperty() {
        return regimen;
    }

    public void setRegimenFiscal(RegimenFiscalTO regimen) {
        this.regimen.set(regimen);
    }

    public ObservableList<RegimenFiscalTO> getRegimenes() {
        return regimenesTodos;
    }

    /**
     * Looks up the municipality for the current postal code, and UI changes go through
     * Platform.runLater so this may be called from a non-FX thread. A null result clears cPostal,
     * which makes postalValidator report the code as required, and shows an error. Otherwise only
     * a confirmation is shown, and the municipality itself is not stored.
     */
    public void asignaMunicipio(){
        MunicipioTO to = catalogosService.searchMunicipioByCodigoPostal(getcPostal());
        if (to == null){
            Platform.runLater(() -> {
                cPostal.set("");
                NotificationHelper.showErrorNotif("Código Postal", "El código postal es invalido.", null);
            });
        } else {
            Platform.runLater(() -> NotificationHelper.showConformationNotif("Código Postal", "El código postal es valido.", null));
        }

    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation(){
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public Validator getRazonValidator() {
        return razonValidator;
    }

    public Validator getRfcValidator() {
        return rfcValidator;
    }

    public Validator getPostalValidator() {
        return postalValidator;
    }

    public Validator getRegimenValidator() {
        return regimenValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Reports the save command's running state, so initialize must have created saveCommand
        // before this is called.
        return saveCommand.runningProperty();
    }
}
