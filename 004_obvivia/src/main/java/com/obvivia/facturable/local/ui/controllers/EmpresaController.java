/*
 * Drives the company data form: initialize() binds each field to an EmpresaModel property. It also
 * adds numeric formatters and address search actions, and chains country, state and municipality
 * choices so that each selection reloads the next list. Validators are attached only after
 * initialize() has returned. The click handlers open dialogs on the model's accounts, contacts and
 * selected regimes lists, and replace each list with the dialog's result when one is returned.
 * They also upload a chosen logo file to storage. save and formValidation hand off to the model's
 * save command and its validation.
 */
package com.obvivia.facturable.local.ui.controllers;

import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;
import com.obvivia.facturable.local.ui.helpers.FileChooserHelper;
import com.obvivia.facturable.local.ui.models.EmpresaModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.apache.commons.io.FileUtils;
import org.controlsfx.glyphfont.Glyph;

/**
 * Controlador vista empresa.
 */
public class EmpresaController extends PaneController<EmpresaModel> {

    @FXML
    public LabeledText rsocial;
    @FXML
    public LabeledText rfc;
    @FXML
    public LabeledText nombrecomercial;
    @FXML
    public LabeledText registropatronal;
    @FXML
    public LabeledText calle;
    @FXML
    public LabeledText noext;
    @FXML
    public LabeledText noint;
    @FXML
    public LabeledText referencia;
    @FXML
    public LabeledText email;
    @FXML
    public LabeledText telefono;
    @FXML
    public LabeledText telefono2;
    @FXML
    public LabeledText curp;
    @FXML
    public LabeledText ciec;
    @FXML
    public LabeledCheckbox sncf;
    @FXML
    public LabeledChoice<PaisTO> pais;
    @FXML
    public LabeledChoice<EstadoTO> estado;
    @FXML
    public LabeledChoice<MunicipioTO> municipio;
    @FXML
    public LabeledCmdText cpostal;
    @FXML
    public LabeledCmdText colonia;
    @FXML
    public LabeledCmdText localidad;

    @FXML
    private LabeledAutoCompleteMultiple<RegimenFiscalTO> regimenes;

    /**
     * Crea el controlador con un nuevo modelo.
     */
    public EmpresaController() {
        // The model passed to PaneController is the one read below through the inherited model
        // field, together with the inherited visualizer.
        super(new EmpresaModel());
    }

    @FXML
    public void initialize() {
        rsocial.bindBidirectional(model.razonSocialProperty());
        rfc.bindBidirectional(model.rfcProperty());
        nombrecomercial.bindBidirectional(model.nombrecomercialProperty());
        registropatronal.bindBidirectional(model.registropatronalProperty());
        calle.bindBidirectional(model.calleProperty());
        noext.bindBidirectional(model.noExteriorProperty());
        noint.bindBidirectional(model.noInteriorProperty());
        referencia.bindBidirectional(model.referenciaProperty());
        curp.bindBidirectional(model.curpProperty());
        ciec.bindBidirectional(model.ciecProperty());
        sncf.bindBidirectional(model.sncfProperty());

        email.bindBidirectional(model.emailProperty());
        telefono.bindBidirectional(model.telefonoProperty());
        // The phone fields and the postal code take a numeric formatter, so they accept only what
        // that formatter allows.
        telefono.setTextFormatter(Formatter.getNumericFormatter());
        telefono2.bindBidirectional(model.telefono2Property());
        telefono2.setTextFormatter(Formatter.getNumericFormatter());

        cpostal.bindBidirectional(model.cPostalProperty());
        cpostal.setTextFormatter(Formatter.getNumericFormatter());
        cpostal.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // The postal code search is filtered by the current state and municipality. The chosen
        // code is written to the model and reaches the field through the two-way binding.
        cpostal.setContextAction(event -> DomicilioHelper.getCodigoPostalAction(model.getEstado(), model.getMunicipio(), vo -> model.setcPostal(vo.getCodigoPostal())));
        colonia.bindBidirectional(model.coloniaProperty());
        colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // The colonia search is keyed by the current postal code, so it depends on the postal code
        // being filled first.
        colonia.setContextAction(event -> DomicilioHelper.getColoniaAction(model.getcPostal(), vo -> model.setColonia(vo.getNombre())));
        localidad.bindBidirectional(model.localidadProperty());
        localidad.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // The locality search is filtered by the state alone.
        localidad.setContextAction(event -> DomicilioHelper.getLocalidadAction(model.getEstado(), vo -> model.setLocalidad(vo.getDescripcion())));

        pais.bind(model.getPaises(), model.paisProperty(), PaisTO::getpais);
        // The states are reloaded only when the new country is non-null and a different instance
        // from the old one, compared by reference. Clearing the country leaves the state list as
        // it was.
        pais.addChangeListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                DomicilioHelper.cambiaEstados(model.paisProperty(), model.getEstados());
            }
        });

        estado.bind(model.getEstados(), model.estadoProperty(), EstadoTO::getestado);
        // The municipality list is reloaded from both the current country and the current state
        // whenever a different, non-null state is chosen.
        estado.addChangeListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                DomicilioHelper.cambiaMunicipios(model.paisProperty(), model.estadoProperty(), model.getMunicipios());
            }
        });

        municipio.bind(model.getMunicipios(), model.municipioProperty(), MunicipioTO::getmunicipio);

        // Regimes are shown by getLabel but resolved from text by matching getDescripcion, taking
        // the first match or null. The popup columns show the nombre and descripcion properties.
        regimenes.bind(model.getRegimenes(), model.getSelRegimenes(), new StringConverter<RegimenFiscalTO>() {
            @Override
            public String toString(RegimenFiscalTO object) {
                return object.getLabel();
            }

            @Override
            public RegimenFiscalTO fromString(String string) {
                return model.getRegimenes().stream().filter(x -> x.getDescripcion().equals(string)).findFirst().orElse(null);
            }
        }, new ColumnBuilder("Clave", "nombre").width(100).build(), new ColumnBuilder("Regimen Fiscal", "descripcion").width(400).build());

        // Validators are attached in a later pulse of the FX thread, after initialize() and the
        // current event work have finished. The email validator is called with an extra false
        // argument that the other validators do not get.
        Platform.runLater(() -> {
            rsocial.setValidator(model.getRazonValidator(), visualizer);
            rfc.setValidator(model.getRfcValidator(), visualizer);
            calle.setValidator(model.getCalleValidator(), visualizer);
            email.setValidator(model.getEmailValidator(), visualizer, false);
            cpostal.setValidator(model.getPostalValidator(), visualizer);
            colonia.setValidator(model.getColoniaValidator(), visualizer);
            municipio.setValidator(model.getMunicipioValidator(), visualizer);
        });
    }

    /**
     * Abre la vista de cuentas de pago.
     *
     * @param event evento.
     */
    public void cuentasClick(ActionEvent event) {
        DialogPop<ObservableList<CuentaPagoTO>> dialog = new DialogPop<>(model.getCuentas(), Scenes.CLIENTE_CUENTAS, Configs.getInstance(), "Cuentas de Pago");
        // A cancelled dialog gives an empty Optional and leaves the accounts untouched. Otherwise
        // the model list is cleared and refilled in place, so bindings to that same list instance
        // keep working.
        dialog.showAndWait().ifPresent(c -> {
            model.getCuentas().clear();
            model.getCuentas().addAll(c);
        });
    }

    /**
     * Abre la vista de contactos.
     *
     * @param actionEvent evento
     */
    public void contactosClick(ActionEvent actionEvent) {
        DialogPop<ObservableList<ContactoTO>> dialog = new DialogPop<>(model.getContactos(), Scenes.CONTACTOS, Configs.getInstance(), "Contactos");
        Optional<ObservableList<ContactoTO>> res = dialog.showAndWait();
        // Same replace-in-place pattern as for the payment accounts.
        res.ifPresent(c -> {
            model.getContactos().clear();
            model.getContactos().addAll(c);
        });
    }

    /**
     * guarda el logotipo.
     *
     * @param actionEvent evento
     */
    public void logotipoClick(ActionEvent actionEvent) {
        // A cancelled chooser (null) changes nothing. The file name is written to the model
        // before the upload, so a failed upload still leaves the new name in place.
        File file = FileChooserHelper.showFileChooser(actionEvent, "Archivos PNG JPG JPEG  ", "*.jpg", "*.png", "*.jpeg");
        if (file == null) {
            return;
        }

        model.getLogotipo().setlogotipo(file.getName());
        try {
            // The file is stored under its bare name in the REPORTS repository of the current
            // database session.
            StorageRequest dest = new StorageRequest(SessionHelper.getDbSession(), Repository.REPORTS).setFileName(file.getName());
            Storage.getInstance().putFile(new StoragePutRequest(dest, FileUtils.openInputStream(file)));
            NotificationHelper.showConformationNotif("Empresa", "Logotipo guardado exitosamente", null);
        } catch (StorageException | IOException e) {
            DialogHelper.showErrorDialog("Empresa", "Error de guardado", "No se pudo guardar el logotipo");
        }
    }

    /**
     * Abre la vista de complementos.
     *
     * @param actionEvent evento
     */
    public void complementosClick(ActionEvent actionEvent) {
        DialogPop<ObservableList<RegimenFiscalTO>> dialog = new DialogPop<>(model.getSelRegimenes(), Scenes.CONFIG_COMPLEMENTOS_EMPRESA, Configs.getInstance(), "Configuración Complementos");
        Optional<ObservableList<RegimenFiscalTO>> res = dialog.showAndWait();
        // The complementos dialog edits the same selected-regimes list that the regimes control is
        // bound to, so its result shows up in that control.
        res.ifPresent(c -> {
            model.getSelRegimenes().clear();
            model.getSelRegimenes().addAll(c);
        });
    }

    /**
     * Guarda la información de la empresa.
     */
    public void save() {
        // Saving is done entirely by the model's save command; this method reads no field values
        // itself.
        model.getSaveCommand().execute();
    }

    /**
     * Valida los datos de la empresa.
     *
     * @return estatus
     */
    public ValidationStatus formValidation() {
        // Returns the model's validation status unchanged.
        return model.formValidation();
    }
}
