/*
 * Drives a spreadsheet import pane. The user picks a catalog type from catalogos and a file in
 * archivo; importCommand runs the matching import in the background and publishes the counts, a
 * status word and the per-row errors, while descargaSaldosCommand exports the template for the
 * chosen type. catalogoValidator, grouped in opcionesValidator, checks that a type is chosen; both
 * commands need this because they read catalogo without a null check. initialize must run once
 * before the commands or busyProperty are used, because a second call would add the catalog types
 * again.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.domain.importacion.XlsImportaciones;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ImportadorModel implements PaneModel<ImportacionResumen>{

    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

    /**
     * Null until a type is chosen; with null, the switch in importCommand and the template export
     * both throw.
     */
    private final ObjectProperty<XlsImportaciones> catalogo = new SimpleObjectProperty<>();
    private final ObjectProperty<StorageRequest> archivo = new SimpleObjectProperty<>();
    /**
     * Set by the listener on archivo from the file's path, not typed by the user.
     */
    private final StringProperty nombreArchivo = new SimpleStringProperty();
    private final IntegerProperty noRegistros = new SimpleIntegerProperty();
    private final IntegerProperty noImportados = new SimpleIntegerProperty();
    private final IntegerProperty noErrores = new SimpleIntegerProperty();
    /**
     * Starts empty and becomes "Exitosa" or "Fallida" after each import.
     */
    private final StringProperty status = new SimpleStringProperty("");

    private Validator catalogoValidator;
    private final CompositeValidator opcionesValidator = new CompositeValidator();

    private final ObservableList<XlsImportaciones> catalogos = FXCollections.observableArrayList();
    private final ObservableList<ImportacionError> lista = FXCollections.observableArrayList();

    private Command saveCommand;
    private Command importCommand;
    private Command descargaSaldosCommand;

    /**
     * formValidation reports this validator; the catalog check lives in opcionesValidator instead.
     */
    private CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        // Offers every XlsImportaciones constant, in declaration order.
        catalogos.addAll(XlsImportaciones.values());

        catalogoValidator = ValidationUtils.createNotNullValidator(catalogo,"Primero seleccionar tipo de cat\u00e1logo");

        opcionesValidator.addValidators(catalogoValidator);

        archivo.addListener((observable, oldVal, newVal) ->{
            // A null file leaves the previous name shown.
            if(newVal != null){
                nombreArchivo.set(newVal.getPathForFileSystem());
            }
        });

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });

        // Passing true to DelegateCommand runs the action in the background, so the counters,
        // status and error list are set through Platform.runLater.
        importCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                ImportacionResumen res;
                // Six types are imported by the accounting service from the file name alone. Any
                // other type uses its own importer, which receives the whole StorageRequest plus
                // the current DB session. Both catalogo and archivo must be set; otherwise this
                // throws before runLater is reached, and the counters keep their previous values.
                switch (catalogo.get()){
                    case CLIENTES:
                       res = contabilidadService.importarClientes(archivo.get().getFileName());
                        break;
                    case PRODUCTOS:
                        res = contabilidadService.importarProductos(archivo.get().getFileName());
                        break;
                    case SALDOS_INICIALES:
                        res = contabilidadService.importarSaldosIniciales(archivo.get().getFileName());
                        break;
                    case POLIZAS:
                        res = contabilidadService.importarPolizas(archivo.get().getFileName());
                        break;
                    case CATALOGO_CUENTAS:
                        res = contabilidadService.importarCatalogoCuentas(archivo.get().getFileName());
                        break;
                    case ANEXO_CATALOGO:
                        res = contabilidadService.importarAnexoCuentas(archivo.get().getFileName());
                        break;
                    default:
                        res = catalogo.get().getImportador().importar(archivo.get(),
                                                                       SessionHelper.getDbSession());
                        break;
                  }
                    // Counters, status and the error list are posted to the FX thread; "Exitosa"
                    // or "Fallida" follows isExitosa, not the error count.
                    Platform.runLater( () -> {
                        noRegistros.set(res.getTotalRegistros());
                        noImportados.set(res.getImportados());
                        noErrores.set(res.getErrores());
                        if(res.isExitosa()){
                            status.set("Exitosa");
                        } else {
                            status.set("Fallida");
                        }
                        // Replacing the list rather than appending keeps only the errors of the
                        // latest import.
                        lista.clear();
                        lista.addAll(res.getDetalleErrores());
                    });
            }
        }, true);

        descargaSaldosCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // Runs in the background like importCommand; the template comes from the chosen
                // type's exporter, called with the current DB session.
                ResultadoWS rs = catalogo.get().getExportadorPlantilla().
                                exportar(SessionHelper.getDbSession());

                // When the export does not succeed, nothing is shown.
                if(rs.isSuccess()){
                    // The text comes from the reporte.descarga key in the mule bundle, and the
                    // handler is built by FileHelper.openFileHandler from the result message.
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("",
                            RB.getInstance("mule").get("reporte.descarga"),
                            FileHelper.openFileHandler(rs.getMensaje()))
                    );
                }
            }
        }, true);
    }

    @Override
    public ImportacionResumen getEntidad() {
        // There is no single entity to return; results are read through the counter properties and
        // getLista.
        return null;
    }

    @Override
    public void setEntidad(ImportacionResumen entidad) {
        // The argument is ignored and only the error list is cleared; the counters and status keep
        // their last values.
        lista.clear();
    }

    public XlsImportaciones getCatalogo() {
        return catalogo.get();
    }

    public ObjectProperty<XlsImportaciones> catalogoProperty() {
        return catalogo;
    }

    public void setCatalogo(XlsImportaciones catalogo) {
        this.catalogo.set(catalogo);
    }

    public StorageRequest getArchivo() {
        return archivo.get();
    }

    public ObjectProperty<StorageRequest> archivoProperty() {
        return archivo;
    }

    public void setArchivo(StorageRequest archivo) {
        this.archivo.set(archivo);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation(){
        return formValidator.getValidationStatus();
    }

    public Validator getCatalogoValidator() {
        return catalogoValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableList<ImportacionError> getLista() {
        return lista;
    }

    public ObservableList<XlsImportaciones> getCatalogos() {
        return catalogos;
    }

    public CompositeValidator getOpcionesValidator() {
        return opcionesValidator;
    }

    public Command getImportCommand() {
        return importCommand;
    }

    public Command getDescargaSaldosCommand() {
        return descargaSaldosCommand;
    }

    public int getNoRegistros() {
        return noRegistros.get();
    }

    public IntegerProperty noRegistrosProperty() {
        return noRegistros;
    }

    public void setNoRegistros(int noRegistros) {
        this.noRegistros.set(noRegistros);
    }

    public int getNoImportados() {
        return noImportados.get();
    }

    public IntegerProperty noImportadosProperty() {
        return noImportados;
    }

    public void setNoImportados(int noImportados) {
        this.noImportados.set(noImportados);
    }

    public int getNoErrores() {
        return noErrores.get();
    }

    public IntegerProperty noErroresProperty() {
        return noErrores;
    }

    public void setNoErrores(int noErrores) {
        this.noErrores.set(noErrores);
    }

    public String getStatus() {
        return status.get();
    }

    public StringProperty statusProperty() {
        return status;
    }

    public void setStatus(String status) {
        this.status.set(status);
    }

    @Override
    public ObservableValue<Boolean> busyProperty(){
        // Only importCommand counts, so the pane does not show busy while the template download
        // runs.
        return importCommand.runningProperty();
    }

    public String getNombreArchivo() {
        return nombreArchivo.get();
    }

    public StringProperty nombreArchivoProperty() {
        return nombreArchivo;
    }

    public void setNombreArchivo(String nombreArchivo) {
        this.nombreArchivo.set(nombreArchivo);
    }
}
