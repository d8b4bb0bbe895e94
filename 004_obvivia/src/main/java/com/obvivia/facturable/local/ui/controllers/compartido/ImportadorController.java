/*
 * Lets the user pick an import catalog, download a template for it, and upload a filled-in file to
 * import. For products, clients and suppliers, download builds an XLS template filled with lookup
 * lists from the catalog, product and purchasing services. Initial balances are left to a model
 * command, and any other catalog copies a stored template into the temporary repository as a CSV.
 * Upload copies the chosen file into the temporary repository, gives that location to the model
 * and runs its import command. The model's counters, status and error list drive the labels and
 * table wired in initialize.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.XlsImportaciones;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.DateUtils;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.SceneUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.models.compartido.ImportadorModel;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.stage.FileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportadorController extends PaneController<ImportadorModel> {

    /**
     * Service beans are looked up once, when the controller is constructed, and are used only to
     * fill template parameters in descargaClick.
     */
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);


    private final static Logger logger = LoggerFactory.getLogger(ImportadorController.class);

    @FXML private LabeledChoice<XlsImportaciones> catalogo;
    @FXML private Button btnDescarga;
    @FXML private Button btnCarga;
    @FXML private LabeledLabel nombre;
    @FXML private LabeledLabel noRegistros;
    @FXML private LabeledLabel status;
    @FXML private LabeledLabel noImportados;
    @FXML private LabeledLabel noErrores;
    @FXML private FTableView<ImportacionError> errores;

    public ImportadorController() {
        super(new ImportadorModel());
    }

    @FXML
    public void initialize() {
        // The choice labels each catalog by getNombre and writes the selection into the model;
        // that selection decides which branch descargaClick takes.
        catalogo.bind(model.getCatalogos(),model.catalogoProperty(),XlsImportaciones::getNombre);

        nombre.bind(model.nombreArchivoProperty());
        // The counters are integer properties, so each label needs a converter to display them as
        // text.
        noRegistros.bind(model.noRegistrosProperty(), new IntegerConverter());
        noImportados.bind(model.noImportadosProperty(), new IntegerConverter());
        noErrores.bind(model.noErroresProperty(), new IntegerConverter());
        status.bind(model.statusProperty());
        // Both buttons stay disabled while the model's options validator reports invalid, so
        // neither handler can be triggered until the options pass.
        btnDescarga.disableProperty().bind(model.getOpcionesValidator().getValidationStatus().validProperty().not());
        btnCarga.disableProperty().bind(model.getOpcionesValidator().getValidationStatus().validProperty().not());

        // The row number is turned into a string through a getter, while the error column reads
        // the "error" property by name.
        TableColumn<ImportacionError,String> banColumn = new ColumnBuilder<ImportacionError,String>("Renglon").getter(x -> String.valueOf(x.getRenglon())).width(100).build();
        TableColumn<ImportacionError,String> aliColumn = new ColumnBuilder<ImportacionError,String>("Error","error").width(600).build();

        errores.getColumns().addAll(banColumn,aliColumn);
        // Wrapping the model's list in a list property lets the table show whatever that list
        // holds as it changes.
        errores.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
    }


    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }


    /**
     * Produces a template for the selected catalog. The three XLS cases share one pattern: gather
     * the lookup lists into a parameter map, export into the temporary repository, and on success
     * queue a notification whose action opens the exported file. An ExportException shows an error
     * notification and breaks out of the switch, so no download notice appears.
     */
    public void descargaClick() {
        StorageRequest outp;
        switch (model.getCatalogo()) {
            case PRODUCTOS:
                Map<String,Object> params = new HashMap<>();
                // Each entry is a list fetched from a service at click time, so the template
                // carries the data current at that moment.
                params.put("monedas",catalogosService.getMonedas());
                params.put("retenciones",productoService.getRetenciones());
                params.put("traslados",productoService.getTraslados());
                FReporte reporte = new FReporte();
                reporte.setParams(params)
                        .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("importa_productos%d.xls"))
                        .setTemplateXls(model.getCatalogo().getTemplate());
                try {
                outp = XlsExporter2.export(reporte);
                } catch (ExportException e) {
                    NotificationHelper.showErrorNotif("Importación", "No se pudo descargar la plantilla", null);
                    break;
                }
                // The copy is needed because outp is assigned inside the try block, and a lambda
                // may only capture effectively final variables.
                StorageRequest finalOutp = outp;
                // Queued with Platform.runLater so the notification is shown from the JavaFX
                // application thread.
                Platform.runLater(() -> {
                    NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"), FileHelper.openFileHandler(finalOutp.getPathForFileSystem()));
                });
                break;
            case CLIENTES:
                Map<String,Object> cparams = new HashMap<>();
                cparams.put("regimenes",catalogosService.getRegimenes());
                cparams.put("usos",catalogosService.getUsosTodos());
                FReporte creporte = new FReporte();
                creporte.setParams(cparams);
                creporte.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("importa_clientes%d.xls")).setTemplateXls(model.getCatalogo().getTemplate());
                try {
                   outp = XlsExporter2.export(creporte);
                } catch (ExportException e) {
                    NotificationHelper.showErrorNotif("Importación", "No se pudo descargar la plantilla", null);
                    break;
                }
                StorageRequest finalOutc = outp;
                Platform.runLater(() -> {
                    NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"), FileHelper.openFileHandler(finalOutc.getPathForFileSystem()));
                });
                break;
            case PROVEEDORES:
                Map<String,Object> pparams = new HashMap<>();
                pparams.put("tiposProveedor",comprasService.getTiposProveedor());
                // Besides service data, the supplier template also receives every constant of
                // TipoProveedorAcreedorAmbos.
                pparams.put("tiposEnum", TipoProveedorAcreedorAmbos.values());
                pparams.put("formasPago",catalogosService.getFormasPago());
                pparams.put("metodosPago",catalogosService.getMetodosPago());
                FReporte preporte = new FReporte();
                preporte.setParams(pparams)
                        .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("importa_proveedores%d.xls")).setTemplateXls(model.getCatalogo().getTemplate());
                try {
                    outp = XlsExporter2.export(preporte);
                } catch (ExportException e) {
                    NotificationHelper.showErrorNotif("Importación", "No se pudo descargar la plantilla", null);
                    break;
                }
                StorageRequest finalOutpp = outp;
                Platform.runLater(() -> {
                    NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"), FileHelper.openFileHandler(finalOutpp.getPathForFileSystem()));
                });
                break;
            case SALDOS_INICIALES:
                // No file is built here; the model's command handles the initial-balances
                // download.
                model.getDescargaSaldosCommand().execute();
                break;
            default:
                // Any other catalog has a ready-made template in storage: it is copied into the
                // temporary repository under a date-stamped CSV name and then opened.
                try {
                    String name = "plantilla" + DateUtils.getDateForNames() + ".csv";
                    StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName(name);
                    InputStream is = Storage.getInstance().getFile(model.getCatalogo().getTemplate());
                    Storage.getInstance().putFile(new StoragePutRequest(sr, is));
                    // A fresh request with the same name resolves to the same file-system path the
                    // copy was written to.
                    File file = new File(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName(name).getPathForFileSystem());
                    FileHelper.openFile(file);
                } catch (Exception e) {
                    NotificationHelper.showErrorNotif("Importación", "No se pudo descargar la plantilla", null);
                }
        }
    }

    /**
     * Imports a file the user picks, filtered to XLS or CSV; a cancelled dialog returns null and
     * nothing happens.
     */
    public void importaClick(ActionEvent actionEvent) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Archivos XLS (*.xls)", "*.xls"));
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Archivos CSV (*.csv)", "*.csv"));
        File file = fileChooser.showOpenDialog(SceneUtils.getParentWindow(actionEvent));
        if (file != null) {
            try {
                InputStream fi = new FileInputStream(file);
                // The chosen file is first copied into the temporary repository under a
                // date-stamped name; later steps work from that stored copy.
                StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName(String.format("cimportado%s.xls",DateUtils.getDateForNames()));
                Storage.getInstance().putFile(new StoragePutRequest(sr, fi));
                DownloadHelper.uploadTmpFile(sr);
                // The model is pointed at this stored copy before its import command runs;
                // reversing the two would run the command before the new location is set.
                model.setArchivo(sr);
                model.getImportCommand().execute();
            } catch (IOException | StorageException e) {
                logger.error(e.getMessage(),e);
                DialogHelper.showErrorDialog("","Error de guardado","No se pudo guardar el archivo");
            }
        }
    }
}
