/*
 * Collects a certificate file, a key file and a clave value. The three text fields are bound both
 * ways to CertificadosModel. Two click handlers let the user pick a .cer or .key file, record its
 * name in the model and copy the file into the CERTS repository. save and formValidation delegate
 * to the model.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.helpers.FileChooserHelper;
import com.obvivia.facturable.local.ui.models.compartido.CertificadosModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.io.File;
import java.io.IOException;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import org.apache.commons.io.FileUtils;

public class CertificadosController extends PaneController<CertificadosModel> {

    //  <editor-fold defaultstate="collapsed" desc="Propiedades">
    @FXML
    private LabeledText certificado;
    @FXML
    private LabeledText llave;
    @FXML
    private LabeledText clave;
    //  </editor-fold>

    public CertificadosController() {
        super(new CertificadosModel());
    }

    @FXML
    public void initialize() {
        certificado.bindBidirectional(model.certificadoProperty());
        llave.bindBidirectional(model.llaveProperty());
        clave.bindBidirectional(model.claveProperty());

        // Validators are attached on a later FX pulse, after initialize returns, and report
        // through the inherited visualizer.
        Platform.runLater(() -> {
            certificado.setValidator(model.getCertificadoValidator(), visualizer);
            llave.setValidator(model.getLlaveValidator(), visualizer);
            clave.setValidator(model.getClaveValidator(), visualizer);
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    public void guardaCertificado(ActionEvent actionEvent) {

        File file = FileChooserHelper.showFileChooser(actionEvent, "Archivos CER (.cer)", "*.cer");

        // The user may have cancelled the dialog
        if (file == null) {
            return;
        }

        // The name is stored in the model before the upload, so it stays set even when the upload
        // below fails.
        model.setCertificado(file.getName());

        try {

            // The file is stored in the CERTS repository of the session's database under its local
            // file name, matching the name just put in the model.
            StorageRequest dest = new StorageRequest(SessionHelper.getDbSession(),
                    Repository.CERTS)
                    .setFileName(file.getName());

            Storage.getInstance().putFile(new StoragePutRequest(dest,
                    FileUtils.openInputStream(file)));
            NotificationHelper.showConformationNotif("Certificados", "Certificado guardado", null);
        } catch (StorageException | IOException ex) {

            // Storage errors and I/O errors from opening the file both end here with a dialog; the
            // model keeps the chosen name.
            DialogHelper.showErrorDialog("Certificados",
                    "Error de guardado",
                    "No se pudo guardar el certificado");
        }
    }

    /**
     * Same flow as guardaCertificado, for .key files: the name goes into the model's llave
     * property first, then the file is uploaded to CERTS.
     */
    public void guardarLlave(ActionEvent actionEvent) {

        File file = FileChooserHelper.showFileChooser(actionEvent, "Archivos KEY (.key)", "*.key");

        // The user may have cancelled the dialog
        if (file == null) {
            return;
        }

        model.setLlave(file.getName());

        try {

            StorageRequest dest = new StorageRequest(SessionHelper.getDbSession(),
                    Repository.CERTS)
                    .setFileName(file.getName());

            Storage.getInstance().putFile(new StoragePutRequest(dest,
                    FileUtils.openInputStream(file)));
            NotificationHelper.showConformationNotif("Certificados", "Llave publica guardado", null);

        } catch (StorageException | IOException ex) {
            // A failure leaves llave set to the chosen name, as with the certificate.
            DialogHelper.showErrorDialog("Certificados",
                    "Error de guardado",
                    "No se pudo guardar la llave publica");
        }

    }
}
