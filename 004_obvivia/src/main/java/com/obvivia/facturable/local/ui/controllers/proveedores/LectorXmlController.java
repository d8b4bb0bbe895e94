/*
 * Drives the supplier-invoice reader screen: the user uploads an XML or ZIP file, the results
 * appear in a table, and actions run on the selected rows. initialize binds each control to a
 * LectorXmlModel property, builds the table columns and option menu, then runs the search command
 * so the table starts filled. Each click handler reads the table selection, copies it into the
 * model (the selected list or entidad) and then executes a model command. Buttons and menu items
 * follow the selection through one listener that updates bolAreSelected. Several handlers read the
 * first selected row, so they assume at least one row is selected.
 */
package com.obvivia.facturable.local.ui.controllers.proveedores;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.SceneUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.proveedores.LectorXmlModel;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;

import org.apache.commons.io.FileUtils;
import org.controlsfx.glyphfont.Glyph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The model is created in the constructor and passed to PaneController; every handler reaches it
 * through the inherited model field.
 */
public class LectorXmlController extends PaneController<LectorXmlModel> {

    private static final Logger logger = LoggerFactory.getLogger(LectorXmlController.class);

    //Subir archivo
    @FXML
    private LabeledText archivo;
    @FXML
    private LabeledChoice<SucursalTO> sucursal;
    @FXML
    private LabeledChoice<CuentaPagoTO> caja;
    @FXML
    private LabeledText rfc;
    @FXML
    private LabeledChoice<EstatusRegistro> estatus;
    @FXML
    private LabeledDatePicker fechaInicial;
    @FXML
    private LabeledDatePicker fechaFinal;
    @FXML
    private FTableView<ResultadoRegistroVO> detalle;
    @FXML
    private LabeledCheckbox importacionCompleta;
    @FXML
    private Button btnSubir;
    @FXML
    private LabeledChoice<TipoFecha> tipoFecha;
    @FXML
    private LabeledChoice<TipoComprobante> tipo;
    @FXML
    private Label numRegistros;
    @FXML
    private MenuButton btnOptions;
    public DynamicMenuItem<ResultadoRegistroVO> mnNotificacion;
    public DynamicMenuItem<ResultadoRegistroVO> mnAceptar;
    public DynamicMenuItem<ResultadoRegistroVO> mnDescargarXML;
    public DynamicMenuItem<ResultadoRegistroVO> mnDescargarPDF;
    public DynamicMenuItem<ResultadoRegistroVO> mnEliminar;
    @FXML
    protected ShiroButton btnShow;
    @FXML
    protected ShiroButton btnExcel;
    @FXML
    protected ShiroButton btnRefresh;

    public LectorXmlController() {
        super(new LectorXmlModel());
    }

    @FXML
    public void initialize() {
        // Only the sucursal validator gates the upload button; the archivo validator decorates its
        // field but does not enable or disable the button.
        btnSubir.disableProperty().bind(model.getSucursalValidator().getValidationStatus().validProperty().not());
        archivo.bindBidirectional(model.archivoNombreProperty());
        sucursal.bind(model.getSucursales(), model.sucursalProperty(), SucursalTO::getSucursal);
        caja.bind(model.getCajas(), model.cajaProperty(), CuentaPagoTO::getDescripcion);

        rfc.bindBidirectional(model.rfcProperty());
        estatus.bind(model.getEstatuses(), model.estatusProperty(), EstatusRegistro::getMensaje);
        fechaInicial.bindBidirectional(model.fechaInicialProperty());
        fechaFinal.bindBidirectional(model.fechaFinalProperty());
        importacionCompleta.bindBidirectional(model.importacionCompletaProperty());
        tipoFecha.bind(model.getTiposFecha(), model.tipoFechaProperty(), TipoFecha::getValor);
        tipo.bind(model.getTiposComprobante(), model.tipoComprobanteProperty(), TipoComprobante::getString);
        numRegistros.textProperty().bind(model.numRegistrosProperty());

        // Validators are attached in a later pulse on the FX thread, after initialize has
        // returned, rather than during FXML loading.
        Platform.runLater(() -> {
            archivo.setValidator(model.getArchivoValidator(), visualizer);
            sucursal.setValidator(model.getSucursalValidator(), visualizer);
            tipoFecha.setValidator(model.getftipoFechaValidator(), visualizer);
        });
        initDetalle();
        initOptionMenu();
        // Runs the search once at startup, so the table is filled before the user clicks Buscar.
        model.getSearchCmd().execute();
    }

    private void initDetalle() {
        TableColumn desCol = new ColumnBuilder<ResultadoRegistroVO, String>("RFC Emisor")
                .getter(m -> m.getResultadoValidacionVO().getRfcEmisor())
                .width(120)
                .build();
        TableColumn tipoCol = new ColumnBuilder<ResultadoRegistroVO, String>("Tipo Comprobante")
                .getter(x -> {
                    // A null or non-positive type id leaves the cell empty; any other id is mapped
                    // through TipoComprobante.getByTipo to its display string.
                    if (x.getDetalleRegistroVO().getIdTipoComprobante() != null
                            && x.getDetalleRegistroVO().getIdTipoComprobante() > 0) {
                        return TipoComprobante.getByTipo(x.getDetalleRegistroVO().getIdTipoComprobante()).getString();
                    }

                    return "";
                }).width(150)
                .build();
        TableColumn estatusCol = new ColumnBuilder<ResultadoRegistroVO, String>("Estatus")
                .getter(x -> {
                    // Uses the same guard as the type column: a null id or an id of 0 or less
                    // shows an empty cell instead of calling EstatusRegistro.fromInt.
                    if (x.getResultadoValidacionVO().getIdEstatus() != null && x.getResultadoValidacionVO().getIdEstatus() > 0) {
                        return EstatusRegistro.fromInt(x.getResultadoValidacionVO().getIdEstatus()).getMensaje();
                    }
                    return "";
                })

                .width(150)
                .build();
        TableColumn fechaCol = new ColumnBuilder<ResultadoRegistroVO, String>("Fecha Recepción")
                .getter(m -> m.getFechaRegistro().toString())
                .width(150)
                .build();
        TableColumn totalCol = new ColumnBuilder<ResultadoRegistroVO, String>("Total")
                .getter(m -> {
                    // A missing detail or total gives an empty cell; otherwise the total goes
                    // through Formatter.MONEY_FORMAT, so the column holds formatted text.
                    if (m.getDetalleRegistroVO() != null && m.getDetalleRegistroVO().getTotal() != null) {
                        return Formatter.MONEY_FORMAT.format(m.getDetalleRegistroVO().getTotal());
                    }
                    return "";

                })
                .width(100)
                .currecyComparator()
                .build();
        TableColumn subioCol = new ColumnBuilder<ResultadoRegistroVO, String>("Subió")
                .getter(ResultadoRegistroVO::getUsuario)
                .width(300)
                .build();

        // The selection column from TableViewHelper comes first, followed by the emisor name, RFC,
        // type, status, date, total and uploader columns in that order.
        detalle.getColumns().addAll(
                TableViewHelper.getSelectColumn(detalle),
                new ColumnBuilder<ResultadoRegistroVO, String>("Emisor")
                        .getter(m -> {
                            // Rows without a DetalleRegistroVO show an empty emisor name instead
                            // of failing.
                            if (m.getDetalleRegistroVO() != null) {
                                return m.getDetalleRegistroVO().getRazonSocialEmisor();
                            }
                            return "";

                        })
                        .width(320)
                        .build(),
                desCol,
                tipoCol,
                estatusCol,
                fechaCol,
                totalCol,
                subioCol);
        // The table items are bound to a property that wraps the model's detalles list, so rows
        // the model commands add or remove in that list show up in the table.
        detalle.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getDetalles()));
        // Multiple selection is what lets eliminarClick delete in bulk and importacionClick import
        // several rows at once.
        detalle.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

    }

    private void initOptionMenu() {

        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // Show, Excel and the options menu are enabled only while at least one row is selected;
        // Refresh has no such binding and stays enabled.
        btnShow.disableProperty().bind(model.bolAreSelected().not());

        btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
        btnExcel.disableProperty().bind(model.bolAreSelected().not());

        btnRefresh.setGraphic(Glyph.create("FontAwesome|REFRESH").color(Color.WHITE));
        btnOptions.disableProperty().bind(model.bolAreSelected().not());

        // The listener handles only the first change reported by c.next(). It sets bolAreSelected
        // from the selection size. An empty selection returns early, so the menu items keep their
        // last binding but are unreachable because btnOptions is disabled.
        detalle.getSelectionModel().getSelectedItems().addListener((ListChangeListener<ResultadoRegistroVO>) c -> {
            if (c.next()) {
                model.setBolAreSelected(detalle.getSelectionModel().getSelectedItems().size() > 0);
                if (detalle.getSelectionModel().getSelectedItems().isEmpty()) {
                    return;
                }

                // Each item is bound to the first selected row along with a predicate.
                // Notification, XML and PDF need exactly one row, Eliminar needs any row, and
                // Aceptar needs the first row's status to be VALIDO or OBSERVACIONES. For example,
                // three rows whose first is VALIDO enable Eliminar and Aceptar but not the
                // single-row items.
                mnNotificacion.bind(detalle.getSelectionModel().getSelectedItems().get(0), o -> detalle.getSelectionModel().getSelectedItems().size() == 1);
                mnDescargarXML.bind(detalle.getSelectionModel().getSelectedItems().get(0), o -> detalle.getSelectionModel().getSelectedItems().size() == 1);
                mnDescargarPDF.bind(detalle.getSelectionModel().getSelectedItems().get(0), o -> detalle.getSelectionModel().getSelectedItems().size() == 1);
                mnEliminar.bind(detalle.getSelectionModel().getSelectedItems().get(0), o -> !detalle.getSelectionModel().getSelectedItems().isEmpty());
                mnAceptar.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                        o -> detalle.getSelectionModel().getSelectedItems().size() >= 1 &&
                                (detalle.getSelectionModel().getSelectedItems().get(0).getResultadoValidacionVO().getIdEstatus() == EstatusRegistro.VALIDO.getEstatus() ||
                                 detalle.getSelectionModel().getSelectedItems().get(0).getResultadoValidacionVO().getIdEstatus() == EstatusRegistro.OBSERVACIONES.getEstatus()
                                )
                        );

            }
        });


    }

    /**
     * If the chooser is cancelled it returns null and nothing happens. Otherwise the file is
     * copied into the TMP repository under the "lector" subfolder, sent to the server when that
     * applies, and then registered through the model's registrar command.
     */
    public void archivoClick(ActionEvent actionEvent) {
        FileChooser fileChooser = new FileChooser();

        //Extensions allowed
        FileChooser.ExtensionFilter extFilter =
                new FileChooser.ExtensionFilter("Archivos XML ZIP  ", "*.xml", "*.zip");
        fileChooser.getExtensionFilters().add(extFilter);
        File file = fileChooser.showOpenDialog(SceneUtils.getParentWindow(actionEvent));
        if(file != null){
            try {
                // The same request object is used for the local put, the remote upload and,
                // further on, the stored file name given to the model.
                StorageRequest dest = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                        .setFileName(file.getName()).setSubFolder("lector");

                // A StorageException is only logged, and registration still runs. An IOException
                // from opening the local file skips registration and shows a notification instead.
                try {
                    Storage.getInstance().putFile(new StoragePutRequest(dest, FileUtils.openInputStream(file)));
                    //Aquí se encarga de subirlo al servidor si aplica
                    DownloadHelper.uploadLectorFile(dest.setRemoteOnly(true));
                } catch (StorageException e) {
                    logger.error(e.getMessage(), e);
                }


                model.setArchivo(dest.getFileName());
                // archivo keeps the stored name, while archivoNombre is that name with the path
                // removed, for display in the bound field.
                model.setArchivoNombre(FileUtilities.getNombreArchivoSinRuta(model.getArchivo()));
                model.getRegistrarCmd().execute();
            } catch (IOException e) {
                Platform.runLater(() -> NotificationHelper.showConformationNotif("Lector XMLs",
                        "No se pudo importar el archivo", null));
            }

        }
    }

    /**
     * The table row may hold only summary data, so the full detail is reloaded from the service by
     * idRegistro before the dialog opens. This uses the first selected row.
     */
    public void informacionClick(ActionEvent actionEvent) {
        ResultadoRegistroVO entidad = detalle.getSelectionModel().getSelectedItems().get(0);
        entidad = model.getLectorService().getDetalleRegistro(entidad.getIdRegistro());

        DialogPop<ResultadoRegistroVO> dialog = new DialogPop<>(entidad, Scenes.VALIDACIONES, Configs.getInstance(), "Detalle del Comprobante y Resultado de validaciones");
        dialog.showAndWait();
    }

    public void notificacionClick(ActionEvent actionEvent) {
        // The dialog starts with an empty address list. It returns the entered addresses only if
        // it is confirmed, and the row id is read from the first selected row after the dialog
        // closes.
        DialogPop<List<String>> dialog = new DialogPop<>(new ArrayList<>(), Scenes.ENVIO_EMAIL, Configs.getInstance(),
                "Enviar Notificación de XML inválido al Proveedor");
        dialog.showAndWait().ifPresent(direcciones -> enviarNotificacion(direcciones, detalle
                .getSelectionModel().getSelectedItems().get(0).getIdRegistro()));
    }

    private void enviarNotificacion(List<String> direcciones, int idRegistro) {
        // A null or empty address list sends nothing. The addresses are joined with commas, so
        // ["a@x", "b@y"] becomes "a@x,b@y".
        if (direcciones != null && !direcciones.isEmpty()) {
            ResultadoWS resultado = model.getLectorService().notificacionRegistro(
                    String.join(",", direcciones),
                    idRegistro
            );

            // A resultado of 1 counts as success; any other value shows an error that includes the
            // service's message.
            if (resultado.getResultado() == 1) {
                NotificationHelper.showConformationNotif("Facturas Proveedores", "Notificación enviada", null);
            } else {
                NotificationHelper.showErrorNotif("Facturas Proveedores", "Error al enviar notificación " + resultado.getMensaje(), null);
            }

        }
    }

    /**
     * Importa facturas de proveedores a CFDi que se hayan seleccionado
     */
    public void importacionClick(ActionEvent actionEvent) {
        // Selected rows that are neither VALIDO nor OBSERVACIONES are dropped without notice. For
        // example, selecting three rows where one is invalid imports two. The list is cleared
        // first so that rows from a previous action are not carried over.
        model.getSelected().clear();
        model.getSelected().addAll(detalle.getSelectionModel().getSelectedItems()
                .stream().filter(x -> x.getResultadoValidacionVO().getIdEstatus() == EstatusRegistro.VALIDO.getEstatus()
                || x.getResultadoValidacionVO().getIdEstatus() == EstatusRegistro.OBSERVACIONES.getEstatus()).collect(Collectors.toList()));
        // Advanced import accepts only one document: more than one eligible row shows an error and
        // stops. Otherwise its settings come from a dialog, and cancelling that dialog imports
        // nothing.
        if (model.isImportacionAvanzada()) {
            if (model.getSelected().size() > 1) {
                NotificationHelper.showErrorNotif("Importacion avanzada", "Esta operación es posible solo de 1 documento a la vez", null);
                return;
            }
            ImportacionAvanzada importacionAvanzada = model.prepraraImportacionAvanzada(
                    model.getSelected().get(0).getIdRegistro(),
                    model.getSelected().get(0).getResultadoValidacionVO().getRfcEmisor());
            DialogPop<ImportacionAvanzada> dialog = new DialogPop<>(importacionAvanzada,
                    Scenes.FACT_PROV_IMPORTACION_AVANZADA, Configs.getInstance(), "Importación de Facturas");
            dialog.showAndWait().ifPresent(x -> {
                model.setImporacionVO(x);
                model.getImportarAdvCmd().execute();
            });
        } else {
            model.getImportarCmd().execute();
        }

    }

    /**
     * Descarga el xml del servidor de acuerdo a la ruta
     */
    public void descargaXmlClick(ActionEvent actionEvent) {

        try {
            // The XML is fetched from the FILES repository, using the subfolder and file name
            // stored in the first selected row's rutaArchivo, and opened with FileHelper.
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                    .setSubFolder(detalle.getSelectionModel().getSelectedItems().get(0).getResultadoValidacionVO().getRutaArchivo().getSubFolder())
                    .setFileName(detalle.getSelectionModel().getSelectedItems().get(0).getResultadoValidacionVO().getRutaArchivo().getFileName())));
        } catch (StorageException e) {
            NotificationHelper.showErrorNotif("Facturas Proveedores", "No se pudo abrir el xml", null);
        }
    }

    public void descargaPdfClick(ActionEvent actionEvent) {
        try {
            // The PDF is expected in the same subfolder as the XML, with its name made by
            // replacing ".xml" through a regex replaceAll; for example, "A12.xml" becomes
            // "A12.pdf".
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                    .setSubFolder(detalle.getSelectionModel().getSelectedItems().get(0).getResultadoValidacionVO().getRutaArchivo().getSubFolder())
                    .setFileName(detalle.getSelectionModel().getSelectedItems().get(0).getResultadoValidacionVO().getRutaArchivo().getFileName().replaceAll(".xml", ".pdf"))));
        } catch (StorageException e) {
            NotificationHelper.showErrorNotif("Facturas Proveedores", "No se pudo abrir el pdf", null);
        }
    }

    public void eliminarClick(ActionEvent actionEvent) {
        // Two or more selected rows go through the selected list and the multiple-delete command.
        // A single row is set as entidad and deleted with the single-delete command.
        if (detalle.getSelectionModel().getSelectedItems().size() > 1) {
            model.getSelected().clear();
            model.getSelected().addAll(detalle.getSelectionModel().getSelectedItems());
            model.getDeleteMultipleCmd().execute();
        } else {
            model.setEntidad(detalle.getSelectionModel().getSelectedItems().get(0));
            model.getDeleteCmd().execute();
        }

    }

    /**
     * Revalidation works on the first selected row only, even when several rows are selected.
     */
    public void revalidarClick(ActionEvent actionEvent) {
        model.setEntidad(detalle.getSelectionModel().getSelectedItems().get(0));
        model.getRevalidarCmd().execute();
    }

    /**
     * The export command runs on whatever state the model already holds; nothing from the
     * selection is copied into the model here.
     */
    public void excelClick(ActionEvent actionEvent) {
        model.getExportarRegistrosCmd().execute();
    }

    public void buscarClick(ActionEvent actionEvent) {
        model.getSearchCmd().execute();
    }

    /**
     * save reruns the search instead of persisting anything, which refreshes the table.
     */
    public void save() {
        model.getSearchCmd().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }

}
